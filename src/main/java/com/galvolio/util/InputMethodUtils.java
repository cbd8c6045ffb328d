/*
 * Hides the soft keyboard for an activity's window and reports whether the input method is serving
 * a given view; non-activity contexts and null arguments are ignored or reported as false.
 */
package com.galvolio.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputMethodUtils {

    private InputMethodUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 隐藏软键盘；context 不是 Activity 或当前没有焦点时不做处理
     */
    public static void hide(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        // With nothing focused, the decor view supplies a token for the same window, so the
        // keyboard can still be closed.
        if (focus == null) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘是否正在为 view 输入
     */
    public static boolean isShow(Context context, View view) {
        if (context == null || view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive(view) reports whether that view is the input method's current target, which is
        // not the same as the keyboard being visible.
        return imm != null && imm.isActive(view);
    }
}
