/*
 * An EditText that notifies a listener when the back key is released, since onKeyPreIme sees keys
 * before the input method does. Only the back key's up event reaches the listener; the listener is
 * optional, and the keyboard still closes as usual.
 */
package com.galvolio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * @Name TextEditTextView
 * @Description 自定义EditText 监听软键盘隐藏事件 监听返回按钮
 */
@SuppressLint("AppCompatCustomView")
public class TextEditTextView extends EditText {


    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        //返回键抬起时软键盘被隐藏
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // super runs first for its default handling, and only then is the listener told.
            super.onKeyPreIme(keyCode, event);
            // Returning false after this lets the event continue to the input method, which hides
            // the keyboard.
            if (onKeyBoardHideListener != null) {
                onKeyBoardHideListener.onKeyHide(keyCode, event);
            }
            //允许默认键盘收回
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }

    /**
     * Null until set; no callback is made while it is null.
     */
    OnKeyBoardHideListener onKeyBoardHideListener;

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }
}
