/*
 * Debounces clicks per view id: each call stores the current time in a shared 30-entry LRU cache
 * and reports whether the previous click on that id came at most 800 ms earlier.
 */
package com.dornemex.neighbour.improve.common.collection;

import android.util.LruCache;
import android.view.View;

/**
 * to prevent fast click
 */
public class ClickUtils {

    private static final LruCache<Integer, Long> clickTimes = new LruCache<>(30);

    private static final long DOUBLE_CLICK_INTERVAL = 800;

    public static boolean isFastClick(int viewId) {
        boolean isFast = false;
        Long record = clickTimes.get(viewId);
        long curTime = System.currentTimeMillis();
        // Stored before the comparison, so taps every 500 ms keep returning true.
        clickTimes.put(viewId, curTime);
        if (record != null) {
            long span = curTime - record;
            isFast = span <= DOUBLE_CLICK_INTERVAL;
        }
        return isFast;
    }

    public static boolean isFastClickView(View v) {
        return isFastClick(v.getId());
    }
}
