/*
 * Static helpers: one formats the current time as a log timestamp, the other shows or hides the
 * soft keyboard for a given view through InputMethodManager.
 */
package com.galvolio.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间及软键盘工具
 */
public class DateUtil {

    private DateUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 日志时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getLogTime() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe;
        // Locale.CHINA keeps the output the same whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * 打开或关闭软键盘
     *
     * @param view   获取焦点的输入框
     * @param status "open" 打开，其它值关闭
     */
    public static void KeyBoard(View view, String status) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Any status other than exactly "open", including null, takes the hide branch.
        if ("open".equals(status)) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
