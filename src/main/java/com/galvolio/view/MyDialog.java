/*
 * A dialog that shows a given view centred in its window, at a fixed pixel size or wrapped to its
 * content.
 */
package com.galvolio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义内容的居中弹框
 */
public class MyDialog extends Dialog {

    /**
     * @param width  宽（px），不大于 0 时为 wrap_content
     * @param height 高（px），不大于 0 时为 wrap_content
     * @param layout 弹框内容，在构造时设置，之后即可 findViewById
     * @param style  主题
     */
    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Any value of 0 or less means wrap content, e.g. width 600 stays 600 px and 0 wraps;
            // MATCH_PARENT (-1) is therefore also treated as wrap.
            params.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
