/*
 * Gives static access to one private SharedPreferences file, PREF_NAME, which init opens and keeps
 * in a static field. init must run before any other method, because every getter and setter
 * dereferences that field. Writes use commit(), which persists synchronously. Cart counts and the
 * circle-time key are scoped by the login ids from PreferenceStore.
 */
package com.dornemex.neighbour.improve.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.neighbour.utils.PreferenceStore;

/**
 * PreferenceHelper for Project.
 *
 *      SharedPreferences 的帮助类
 */
public class PreferenceHelper {

    public static final String PREF_NAME = "com.dornemex.neighbour";

    public static String firstCircleTimeKey = "FirstCircleTime";

    private static SharedPreferences preferences;

    public static final String LAUNCH_IMG_URL   = "LAUNCH_IMG_URL";           // 启动图的链接
    public static final String LAUNCH_AD_IMG_URL = "LAUNCH_AD_IMG_URL";       // 开屏广告的图片地址

    // 当前用户和项目对应的 FirstCircleTime 键
    public static String getCircleTimeKey(Context context) {
        // Joins user id, project id and the suffix with no separator; user 12 and project 34 give
        // "1234FirstCircleTime".
        return PreferenceStore.getLoginUserId(context) + PreferenceStore.getLoginProjectId(context) + firstCircleTimeKey;
    }

    // 应用启动 初始化 SharedPreferences
    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // 设置购物车总数量
    public static void setCartTotalCount(Context context,int count) {
        // The project id prefixes the key, so each project keeps its own count; project 7 uses
        // "7cart.total.count".
        preferences.edit().putInt(PreferenceStore.getLoginProjectId(context) + "cart.total.count", count).commit();
    }

    // 获取购物车总数量
    public static int getCartTotalCount(Context context) {
        return preferences.getInt(PreferenceStore.getLoginProjectId(context) + "cart.total.count", 0);
    }

    // 获取字符串
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    // 获取字符串
    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    // 设置 字符串
    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    // 获取int
    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    // 设置int
    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    // 获取 long
    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    // 设置 long
    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    // 获取 double
    public static double getDouble(String key, double defaultValue) {
        // Doubles are stored as strings. The default is turned into text and parsed back, and a
        // stored non-numeric string makes parseDouble throw.
        return Double.parseDouble(preferences.getString(key, defaultValue + ""));
    }

    // 设置 double
    public static void putDouble(String key, double value) {
        // Stored by string concatenation, so 1.5 becomes "1.5", which getDouble reads back.
        preferences.edit().putString(key, value + "").commit();
    }

    // 获取 boolean
    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    // 设置 boolean
    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
    // 清除所有 preference设置
    public static void clear(Context context) {
        // Clears every key in PREF_NAME, including the per-project cart counts and circle-time
        // keys.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

}
