/*
 * Wraps SharedPreferences reads and writes so that a null preferences object is tolerated: puts
 * become no-ops and gets return the caller's default. Writes use apply(), which updates memory at
 * once and persists in the background.
 */
package com.dornemex.neighbour.improve.util;

import android.content.SharedPreferences;

public class NullSafePrefs {

    public static void putStringSafe(SharedPreferences sharedPreferences, String key, String value) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public static String getStringSafe(SharedPreferences sharedPreferences, String key, String defaultValue) {
        if (null != sharedPreferences) {
            // The default doubles as the result; it is replaced only when preferences exist, and
            // getString itself returns it for a missing key.
            defaultValue = sharedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putBooleanSafe(SharedPreferences sharedPreferences, String key, boolean value) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Returns a boxed Boolean, but it is never null because it comes from the primitive default.
     */
    public static Boolean getBooleanSafe(SharedPreferences sharedPreferences, String key, boolean
            defaultValue) {
        if (null != sharedPreferences) {
            defaultValue = sharedPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putIntSafe(SharedPreferences sharedPreferences, String key, int value) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    public static int getIntSafe(SharedPreferences sharedPreferences, String key, int defaultValue) {
        if (null != sharedPreferences) {
            defaultValue = sharedPreferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

}
