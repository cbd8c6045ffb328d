package com.galvolio.util;

import android.util.Log;

/**
 * 自定义日志类
 */
public class LogUtil {

    /** 默认Tag */
    private static final String TAG = "default";
    /** 是否调试模式 */
    public static boolean isDebug;

    /**
     * The constructor throws so the class can only be used through its static methods, even if
     * reflection creates an instance.
     */
    private LogUtil() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 默认Tag info日志
     * @param msg:要打印的日志
     */
    public static void i(String msg) {
        // Every method writes only while isDebug is true. The flag defaults to false, so nothing
        // is logged until something sets it.
        if (isDebug)
            Log.i(TAG, msg);
    }

    /**
     * 默认Tag debug日志
     * @param msg:要打印的日志
     */
    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }
    /**
     * 默认Tag error日志
     * @param msg:要打印的日志
     */
    public static void error(String msg) {
        // This single-argument error method has a different name from the two-argument e(tag,
        // msg), but both log at error level.
        if (isDebug)
            Log.e(TAG, msg);
    }
    /**
     * 默认Tag VERBOSE日志
     * @param msg:要打印的日志
     */
    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    /**
     * 自定义Tag info日志
     * @param tag:自定义的tag
     * @param msg:要打印的日志
     */
    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }
    /**
     * 自定义Tag debug日志
     * @param tag:自定义的tag
     * @param msg:要打印的日志
     */
    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }
    /**
     * 自定义Tag error日志
     * @param tag:自定义的tag
     * @param msg:要打印的日志
     */
    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }
    /**
     * 自定义Tag verbose日志
     * @param tag:自定义的tag
     * @param msg:要打印的日志
     */
    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }
}
