package com.melsatra.util;

import android.util.Log;

/**
 * Log helper of the intercom media classes (com.melsatra.viewsdk): every line goes to logcat under
 * one tag.
 */
public class LogUtils {

    private static final String TAG = "melsatra";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
