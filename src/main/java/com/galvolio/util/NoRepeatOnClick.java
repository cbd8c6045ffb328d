/*
 * Returns true only when at least 1000 ms have passed since the previous call; every call, true or
 * false, resets the shared static timestamp.
 */
package com.galvolio.util;

public class NoRepeatOnClick {
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime;

    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if((curClickTime-lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }
}
