/*
 * A fluent wrapper around a private BaseDialog subclass that shows an optional title, a message
 * and up to two buttons. The constructor builds the inner dialog from a fixed layout and sizes its
 * window to wrap its content. Each setter forwards to the inner dialog and returns this, so calls
 * can be chained before show. Default button labels come from string resources; the overloads that
 * take a name use that text instead.
 */
package com.galvolio.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvolio.R;

public class TextDialog {

    private Context context;
    private TextDialogUtils dialog;

    public TextDialog(Context context) {
        this.context = context;
        // Built here so every setter can forward to it; its window is resized below, before
        // anything is shown.
        dialog = new TextDialogUtils(context, R.layout.com_textdialog_layout);

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // WRAP_CONTENT on both axes lets the layout's own size decide the dialog's size.
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(attributes);

    }

    /**
     * Factory equivalent to the constructor, for starting a chain.
     */
    public static TextDialog createDialog(Context context) {
        return new TextDialog(context);
    }

    public void setDialogDismiss() {
        dialog.dismiss();
    }

    public TextDialog setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    /**
     * An empty title hides the title view, an empty message hides the message view, and the
     * gravity applies to both.
     */
    public TextDialog setMessage(String title, CharSequence message, int gravity) {
        dialog.setMessage(title, message, gravity);
        return this;
    }

    public TextDialog setPositiveButton(BaseDialog.ButtonClickListener buttonClickListener) {
        // Uses the app's confirm string as the label; the two-argument overload below accepts any
        // label.
        dialog.setPositiveButton(context.getString(R.string.app_confirm), buttonClickListener);
        return this;
    }

    public TextDialog setNegativeButton(BaseDialog.ButtonClickListener buttonClickListener) {
        dialog.setNegativeButton(context.getString(R.string.app_cancel), buttonClickListener);
        return this;
    }

    public TextDialog setPositiveButton(String postiveName, BaseDialog.ButtonClickListener buttonClickListener) {
        dialog.setPositiveButton(postiveName, buttonClickListener);
        return this;
    }

    public TextDialog setNegativeButton(String negativeName, BaseDialog.ButtonClickListener buttonClickListener) {
        dialog.setNegativeButton(negativeName, buttonClickListener);
        return this;
    }

    public TextDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShow() {
        return dialog.isShow();
    }

    /**
     * Holds the two text views from the inflated panel; the panel is added as content once, in the
     * constructor.
     */
    private class TextDialogUtils extends BaseDialog {

        private TextView textView;
        private TextView txtTitle;

        public TextDialogUtils(Context context, int style) {
            super(context);
            // The constructor argument named style is a layout resource id, which is inflated
            // here.
            View textPanel = getInfater().inflate(style, null);
            textView = (TextView) textPanel.findViewById(R.id.message_tv);
            txtTitle = (TextView) textPanel.findViewById(R.id.title_tv);
            addContentView(textPanel, null);
        }

        @Override
        protected void addContentView(View view, ViewGroup.LayoutParams params) {
            super.addContentView(view, params);
        }

        public void setMessage(CharSequence message) {
            textView.setText(message);
            // Delegates to the three-argument form with a null title, so this overload always
            // hides the title and centres the text; the setText above is repeated there when the
            // message is not empty.
            setMessage(null, message, Gravity.CENTER);
        }

        public void setMessage(String title, CharSequence message, int gravity) {
            if (TextUtils.isEmpty(title)) {
                txtTitle.setVisibility(View.GONE);
            } else {
                txtTitle.setText(title);
                txtTitle.setVisibility(View.VISIBLE);
            }
            txtTitle.setGravity(gravity);
            textView.setGravity(gravity);
            if (TextUtils.isEmpty(message)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(message);
                textView.setVisibility(View.VISIBLE);
            }
        }

    }

}
