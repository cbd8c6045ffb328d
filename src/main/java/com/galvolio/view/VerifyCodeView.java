/*
 * Takes a six-digit code through a transparent numeric EditText laid over a row of six equal
 * boxes. After every text change, each character is copied into its box and the listener is
 * notified. It gets inputComplete when the length is exactly six and invalidContent for any
 * shorter length. A click on the view focuses the hidden field and asks for the soft keyboard.
 * getEditContent reads the field directly, so the boxes only display the text.
 */
package com.galvolio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码输入框：一排数字格子，背后是一个透明的 EditText 接收输入。
 * 输满时回调 inputComplete()，删除后未满时回调 invalidContent()。
 */
public class VerifyCodeView extends FrameLayout {

    /**
     * 验证码位数
     */
    private static final int MAX = 6;

    private final EditText editText;
    /**
     * Box i shows character i of the field, or nothing.
     */
    private final TextView[] textViews = new TextView[MAX];
    /**
     * May be null; afterTextChanged checks before each call.
     */
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < MAX; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tv.setTextColor(Color.parseColor("#333333"));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(4));
            bg.setStroke(dp(1), Color.parseColor("#DDDDDD"));
            tv.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(48), 1);
            // Each box has width 0 and weight 1, so all six share the width equally. An 8dp gap
            // comes before every box except the first.
            lp.leftMargin = i == 0 ? 0 : dp(8);
            boxes.addView(tv, lp);
            textViews[i] = tv;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is cut at MAX characters, so content.length() never exceeds 6 and the box loop
        // cannot index past the array.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and no cursor leave the digits visible only in the boxes.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        // Added after the boxes, so it is drawn over them at the same 48dp height.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Clears every box past the text length, so deleting a digit empties the last
                // filled box. For example, "1234" fills boxes 0 to 3 and blanks 4 and 5.
                for (int i = 0; i < MAX; i++) {
                    textViews[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
                }
                if (inputCompleteListener != null) {
                    // Any change that leaves fewer than six digits calls invalidContent, including
                    // typing the first digits: typing "12" calls it twice.
                    if (content.length() == MAX) {
                        inputCompleteListener.inputComplete();
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    /**
     * 获取输入的验证码
     */
    public String getEditContent() {
        // Returns the raw field text, which can be anything from empty to six digits.
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    private void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so showSoftInput is called only when a manager exists.
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 输入监听
     */
    public interface InputCompleteListener {
        /**
         * 输满 MAX 位
         */
        void inputComplete();

        /**
         * 内容未满（删除时）
         */
        void invalidContent();
    }
}
