/*
 * Static getters and setters over the private SharedPreferences file named wallet, each delegating
 * to NullSafePrefs with the one shared instance.
 */
package com.dornemex.neighbour.improve.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.neighbour.service.KingdeeAppLike;

/**
 * 读写名为 wallet 的 SharedPreferences
 */
public class WalletPrefs {
    /**
     * Opened once at class load from the application context, so that context must exist before
     * first use; every method reads and writes this same instance.
     */
    private static SharedPreferences prefs = KingdeeAppLike.getContext().getSharedPreferences("wallet", Context.MODE_PRIVATE);

    /**
     * defValue is passed through to NullSafePrefs, which decides what comes back when the key is
     * absent.
     */
    public static String getString(String key, String defValue) {
        return NullSafePrefs.getStringSafe(prefs, key, defValue);
    }

    public static void putString(String key, String string) {
        NullSafePrefs.putStringSafe(prefs, key, string);
    }

    public static int getInt(String key, int defValue) {
        return NullSafePrefs.getIntSafe(prefs, key, defValue);
    }

    public static void putInt(String key, int value) {
        NullSafePrefs.putIntSafe(prefs, key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return NullSafePrefs.getBooleanSafe(prefs, key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        NullSafePrefs.putBooleanSafe(prefs, key, value);
    }
}
