package com.xh.lib.utils.click;

/**
 * Tells a repeated click from a fresh one by the time since the last click that got through.
 */
public class CheckClickUtil {

    private static long lastClickTime;

    /**
     * True when this click comes less than interval ms after the last accepted one; a click that
     * is not a double click becomes the new reference point.
     */
    public static synchronized boolean isDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
