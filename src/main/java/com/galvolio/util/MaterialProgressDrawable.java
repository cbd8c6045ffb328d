/*
 * Wraps CircularProgressDrawable with the default style and reports a fixed 40dp square intrinsic
 * size, so layouts that size drawables by their intrinsic bounds get a consistent spinner.
 */
package com.galvolio.util;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * Material 风格的旋转加载圈（BaseProgressDialog 使用），绘制与动画由 CircularProgressDrawable 完成。
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    /**
     * 默认大小 40dp
     */
    private static final int SIZE_DP = 40;

    private final int size;

    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
        setStyle(DEFAULT);
        // Converted once with rounding, e.g. density 3 gives 120px.
        size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // With the parent as callback, the drawable can invalidate that view on each animation
        // frame.
        setCallback(parent);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
