/*
 * Stores longs and strings in one private SharedPreferences file, looked up again on each call
 * through AppEngine's application, so that application must be set before any call.
 */
package com.xh.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.lib.AppEngine;

/**
 * Library-level preferences in their own file, read through the application set in AppEngine.
 */
public class PreferencesManager {

    private static final String NAME = "xh_lib_preferences";

    private static SharedPreferences prefs() {
        return AppEngine.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        // apply writes to disk in the background, but the value is already visible to getLong.
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
