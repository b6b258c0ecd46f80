/*
 * Decides whether a tap is too fast. Each call compares the current time with the previous call's
 * time, which is one static value shared by all callers, and treats a gap under 400 ms as too
 * fast.
 */
package com.dornemex.neighbour.utils;

/**
 * 统一控制点击频率，防止连续点击
 *
 */
public class ClickThrottle {
    private static final int CLICK_INTERVAL_MS = 400;
    private static long lastClickTime = 0;

    /**
     * 返回当前是否为连续快速点击（即需要被拦截）
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean isFast = now - lastClickTime < CLICK_INTERVAL_MS;
        // Every call resets the timestamp, including a blocked one. So taps every 300 ms stay
        // blocked for as long as they keep coming.
        lastClickTime = now;
        return isFast;
    }
}
