/*
 * Shows short or long toasts and drops calls that have a null context; all three public methods go
 * through show.
 */
package com.galvolio.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The null check must come before getString, which would otherwise throw before show could
        // guard against it.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence message, int duration) {
        // The adapters may pass a context they never received.
        if (context == null) {
            return;
        }
        // The application context is used when available, so the toast holds no reference to an
        // activity that may finish while the toast is showing.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                message, duration).show();
    }
}
