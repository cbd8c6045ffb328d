/*
 * Converts dp to pixels and looks up the status bar height from the framework dimension resource.
 */
package com.galvolio.util;

import android.content.Context;

/**
 * 尺寸换算及状态栏高度
 */
public class NavigationUtil {

    private NavigationUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // e.g. 24dp at density 1.5 is 36.0 + 0.5, cast to 36.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度（px），取系统 status_bar_height，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is absent, so the method falls back to 0
        // instead of throwing Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
