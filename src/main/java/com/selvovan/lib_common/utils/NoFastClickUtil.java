package com.selvovan.lib_common.utils;

/**
 * 防止快速重复点击
 */
public class NoFastClickUtil {

    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(MIN_DELAY_TIME);
    }

    /**
     * True when the previous click was less than delayMs ago; otherwise the click is recorded.
     */
    public static synchronized boolean isFastClick(int delayMs) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < delayMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
