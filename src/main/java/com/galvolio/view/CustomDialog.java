/*
 * A dialog whose optional title, message and two button labels arrive through constructors and
 * wait in fields until onCreate. onCreate inflates the layout resource and fills each text view,
 * hiding any view whose string is null. When either button label is null the divider view is
 * hidden too, so a lone button shows without a separator. No click listeners are set in this
 * class.
 */
package com.galvolio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvolio.R;

public class CustomDialog extends Dialog {

    /**
     * Layout inflated in onCreate; it must contain views with the ids Title, message, ok, cancel
     * and line, because each lookup result is dereferenced in one branch or the other.
     */
    private int resId;
    /**
     * Null in this or the next three fields means the matching view is hidden in onCreate.
     */
    private String title = null;
    private String cancel = null;
    private String ok = null;
    private String message = null;

    /**
     * Takes a theme and layout directly; every string stays null, so all four text views and the
     * line end up hidden.
     */
    public CustomDialog(Context context, int defStyleRes, int resId) {
        super(context, defStyleRes);
        this.resId = resId;
    }

    public CustomDialog(Context context, int defStyleRes, int resId, String ok, String message) {
        super(context, defStyleRes);
        this.resId = resId;
        this.ok = ok;
        this.message = message;
    }

    /**
     * Default theme and layout; the constructors that take only strings all chain through here and
     * then set their fields.
     */
    public CustomDialog(@NonNull Context context) {
        this(context, R.style.MyDialogStylenew, R.layout.custom_dialog);

    }

    public CustomDialog(@NonNull Context context, String cancel, String ok, String message) {
        this(context);
        this.cancel = cancel;
        this.ok = ok;
        this.message = message;
    }

    public CustomDialog(@NonNull Context context, String ok, String message) {
        this(context);
        this.ok = ok;
        this.message = message;
    }

    public CustomDialog(@NonNull Context context, String title, String cancel, String ok, String message) {
        this(context);
        this.title = title;
        this.cancel = cancel;
        this.ok = ok;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below, which search this content view.
        setContentView(resId);
        TextView Title = (TextView) findViewById(R.id.Title);
        TextView message = (TextView) findViewById(R.id.message);
        TextView ok = (TextView) findViewById(R.id.ok);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        View line = findViewById(R.id.line);
        if (this.title != null) {
            Title.setText(this.title);
            Title.setVisibility(View.VISIBLE);
        } else {
            Title.setVisibility(View.GONE);
        }
        //设置按钮文本
        if (this.cancel != null) {
            cancel.setText(this.cancel);
        } else {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        //设置按钮文本
        if (this.ok != null) {
            ok.setText(this.ok);
        } else {
            ok.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (this.message != null) {
            message.setText(this.message);
        } else {
            message.setVisibility(View.GONE);
        }
    }
}
