/*
 * Static helpers that change an activity window's status bar: whether the root view reserves space
 * for it, making it transparent with content drawn beneath, setting its color, and switching its
 * icons between dark and light. Each works by toggling window flags or system UI visibility bits
 * on the decor view. Visibility flags are OR-ed onto the existing bits, so other visibility
 * settings survive. The light-status-bar flag needs API 23, and setStatusBarDarkTheme reports
 * whether it could apply it.
 */
package com.galvolio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明、颜色、深色文字
 */
public class StatusBarUtil {

    private StatusBarUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 设置根布局是否为状态栏留出空间
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The first child of android.R.id.content is the layout passed to setContentView; before
        // that call it is null and nothing changes.
        View rootView = content.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * 全透明状态栏，内容延伸到状态栏下方
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS would overlay a system scrim and override setStatusBarColor, so
        // it is cleared first; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor
        // to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int vis = decor.getSystemUiVisibility();
        // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
        // insets constant when the bars show or hide.
        decor.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 半透明状态栏
     */
    public static void setTranslucentStatus(Activity activity) {
        // Same steps as setTransparent except that FLAG_TRANSLUCENT_STATUS is not cleared, so a
        // translucent flag set elsewhere keeps its scrim.
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int vis = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorId is passed straight to setStatusBarColor, so it must be a resolved ARGB color,
        // not a resource id.
        window.setStatusBarColor(colorId);
    }

    /**
     * 状态栏深色（dark=true）或浅色文字；系统低于 6.0 不支持时返回 false
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // setTextDark repeats the API check; it is done here as well so the result can be
        // returned.
        setTextDark(activity, dark);
        return true;
    }

    /**
     * 状态栏文字深色或浅色；context 不是 Activity 时不做处理
     */
    public static void setTextDark(Context context, boolean dark) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        int vis = decor.getSystemUiVisibility();
        if (dark) {
            // LIGHT_STATUS_BAR means dark icons for a light bar, so dark text sets it and light
            // text clears it; other bits are kept.
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(vis);
    }
}
