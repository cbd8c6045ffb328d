/*
 * Text view that reapplies fixed extra line spacing every time its text changes, using a watcher
 * that each constructor attaches through init().
 */
package com.galvolio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描述： 文本变化时重新设置行间距
 */
@SuppressLint("AppCompatCustomView")
public class AutoLineSpaceTextView extends TextView {

    public AutoLineSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AutoLineSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLineSpaceTextView(Context context) {
        super(context);
        init();
    }

    /**
     * The watcher field is already set when init() runs, because field initializers execute right
     * after super() returns; text that XML sets inside the super constructor arrives before the
     * watcher exists and does not trigger it.
     */
    private void init(){
        /**
         * 为TextView添加内容变化监听，当TextView内容变化时重新设置 setLineSpacing
         */
        addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Adds 9 pixels of extra spacing with a multiplier of 1 after each edit.
            setLineSpacing(9, 1);
        }
    };
}
