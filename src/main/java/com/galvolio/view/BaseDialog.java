/*
 * Wraps a Dialog that inflates a shared frame holding a content area and two hidden buttons, and
 * subclasses place their own views in the content area with addContentView. Callers configure the
 * buttons and cancelability first, and show() turns that stored configuration into visibility,
 * backgrounds and the divider. Both button handlers dismiss the dialog and then report which
 * button was pressed through ButtonClickListener.
 */
package com.galvolio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvolio.R;

public class BaseDialog {

    protected LayoutInflater inflater;
    protected Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private Button postiveBtn, negativeBtn;
    private boolean showPostive = false;
    private boolean showNegative = false;
    /**
     * Stored by setCancelable but applied to the dialog only inside show(), so a change made after
     * show() takes effect on the next show().
     */
    private boolean cancelable = false;
    private View helfLine;
    /**
     * Callback that receives BUTTON_POSITIVE or BUTTON_NEGATIVE plus the clicked button view; it
     * runs after the dialog has already been dismissed.
     */
    public static interface ButtonClickListener {
        public static final int BUTTON_POSITIVE = 0;
        public static final int BUTTON_NEGATIVE = 1;

        public void onButtonClick(int which, View dialogView);
    }

    public BaseDialog(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        dialog = new Dialog(context, R.style.dialog_style_new);
        dialog.setCancelable(cancelable);
        // The constructor calls init(), so a subclass override runs before the subclass's own
        // field initializers.
        init();
    }

    /**
     * Inflates with a null parent and hides both buttons and the divider; they stay hidden unless
     * a setter flags them before show().
     */
    protected void init() {
        View contentView = getInfater().inflate(R.layout.com_basedialog_layout, null);
        dialog.setContentView(contentView);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        postiveBtn = contentView.findViewById(R.id.dialog_button_confirm);
        helfLine = contentView.findViewById(R.id.helf_line);
        negativeBtn = (Button) contentView.findViewById(R.id.dialog_button_cancel);
        postiveBtn.setVisibility(View.GONE);
        helfLine.setVisibility(View.GONE);
        negativeBtn.setVisibility(View.GONE);
    }

    protected LayoutInflater getInfater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    /**
     * A null params defaults to full width and wrapped height, and views are appended to the
     * content layout in call order.
     */
    protected void addContentView(View contentView, ViewGroup.LayoutParams params) {
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentLayout.addView(contentView, params);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setPositiveButton(CharSequence text, ButtonClickListener listener) {
        initPositiveButton(text, listener);
    }

    /**
     * Null or empty text falls back to a default label, and calling this again replaces the click
     * handler.
     */
    private void initPositiveButton(CharSequence text, ButtonClickListener listener) {
        showPostive = true;
        if (!TextUtils.isEmpty(text)) {
            postiveBtn.setText(text);
        } else {
            postiveBtn.setText("确定");
        }
        postiveBtn.setOnClickListener(new MyOnClickListener(postiveBtn, listener));
    }

    public void setNegativeButton(CharSequence text, ButtonClickListener listener) {
        initNegativeButton(text, listener);
    }

    private void initNegativeButton(CharSequence text, ButtonClickListener listener) {
        showNegative = true;
        if (!TextUtils.isEmpty(text)) {
            negativeBtn.setText(text);
        } else {
            negativeBtn.setText("取消");
        }
        negativeBtn.setOnClickListener(new MyOnClickListener(negativeBtn, listener));
    }

    public boolean isShow(){
        return dialog.isShowing();
    }

    public void show() {
        dialog.setCancelable(cancelable);
        if (showNegative) {
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setBackgroundResource(R.drawable.com_btn_confirm_selector);
        }
        if (showPostive) {
            postiveBtn.setVisibility(View.VISIBLE);
            postiveBtn.setBackgroundResource(R.drawable.com_btn_confirm_selector);
        }

        // When both buttons are shown, the divider appears and the single-button backgrounds set
        // above are replaced by left and right variants.
        if (showNegative && showPostive) {
            helfLine.setVisibility(View.VISIBLE);
            negativeBtn.setBackgroundResource(R.drawable.com_btn_confirm_selector_left);
            postiveBtn.setBackgroundResource(R.drawable.com_btn_confirm_selector_right);
        }
        // If context is not an Activity, the cast throws, the exception is only printed, and the
        // dialog is still shown; a finishing Activity skips showing.
        try {
            if (((Activity) context).isFinishing()) { //判断调用该方法的activity是否已经finish
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Window getWindow() {
        return dialog.getWindow();
    }


    class MyOnClickListener implements View.OnClickListener {

        private ButtonClickListener listener;

        public MyOnClickListener(View v, ButtonClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Dismissal happens before the callback, so a listener that calls show() again reopens
            // the dialog.
            dialog.dismiss();
            if (listener != null) {
                // The button is identified by comparing the clicked view with postiveBtn, and
                // anything else is reported as negative.
                listener.onButtonClick(v == postiveBtn ? ButtonClickListener.BUTTON_POSITIVE
                        : ButtonClickListener.BUTTON_NEGATIVE, v);
            }
        }

    }
}
