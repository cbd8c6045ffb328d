/*
 * Progress dialog whose static show(Context) builds and configures a new instance, keeps it in a
 * static field and returns it without displaying it. The spinning drawable is created lazily on
 * the first window focus change and runs only while the dialog has focus, and setMessage fills an
 * optional text line.
 */
package com.galvolio.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.util.MaterialProgressDrawable;

public class BaseProgressDialog extends Dialog {
	private Context			   context         	= null;
	private MaterialProgressDrawable progressDrawable = null;
	private ImageView imageView = null;
	private int[] colors = { Color.parseColor("#fecc34") };
	/**
	 * Each show(Context) call sets this field; setMessage and onWindowFocusChanged do nothing
	 * while it is null, and setMessage returns it rather than this.
	 */
	private static BaseProgressDialog progressDialog;

	public BaseProgressDialog(Context context) {
		super(context);
		this.context = context;
		// Replaces the parsed default colour with the app colour resource before any drawable is
		// built.
		colors[0] = context.getResources().getColor(R.color.app_yellow);
	}

	public BaseProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		colors[0] = context.getResources().getColor(R.color.app_yellow);
	}

	/**
	 * 设置提示信息
	 */
	public BaseProgressDialog setMessage(CharSequence message) {
		if (progressDialog == null) {
			return null;
		}
		// Null or empty messages leave the text line untouched, and the view lookup depends on the
		// content view that show(Context) sets.
		if (message != null && message.length() > 0) {
			final TextView tv = (TextView) findViewById(R.id.base_progress_dialog_message);
			tv.setVisibility(View.VISIBLE);
			tv.setText(message);
			tv.invalidate();
		}
		return progressDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static BaseProgressDialog show(Context context) {
		try {
			progressDialog = new BaseProgressDialog(context, R.style.progress_style);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setContentView(R.layout.base_progress_dailog);
			WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.1f; // 变暗效果
			progressDialog.getWindow().setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (progressDialog == null) {
			return;
		}
		if (imageView == null) {
			imageView = (ImageView) findViewById(R.id.base_progress_dialog_image);
		}
		// Built once per instance on the first focus change, after the image view has been looked
		// up, so the drawable targets that view.
		if (progressDrawable == null) {
			progressDrawable = new MaterialProgressDrawable(getContext(), imageView);
			progressDrawable.setColorSchemeColors(colors);
			progressDrawable.setAlpha(255);
			progressDrawable.setStartEndTrim(0, 0.6f);
			progressDrawable.setProgressRotation(1);
			imageView.setImageDrawable(progressDrawable);
		}
		if (hasFocus) {
			progressDrawable.start();
		} else {
			progressDrawable.stop();
		}
	}

}
