/*
 * Reads the installed package's version, compares it with a server-supplied AppVersionEntity to
 * choose between an optional update prompt and a forced update, and keeps dismissal flags in one
 * private SharedPreferences file named by PREFERENCE_NAME. needUpdate and isForceUpdate use the
 * same comparison: each version string has its dots removed and is parsed as an integer, with the
 * installed side taken from getAppVersionName. The remaining setter/getter pairs write and read a
 * boolean or string under fixed keys, or under per-user keys for screen notices, and each write is
 * committed synchronously.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.dornemex.neighbour.model.AppVersionEntity;

public class AppVersionUtils {
    private static final String PREFERENCE_NAME = "com.dornemex.neighbour";

    /**
     * Returns the package's versionName, falls back to "1" when it is null or empty, and returns
     * "" if the lookup throws; an empty result reaching Integer.valueOf in the comparison methods
     * throws NumberFormatException.
     */
    public static String getAppVersionName(final Context context) {
        try {
            PackageInfo info = null;
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            if (version != null && version.length() > 0)
                return version;
            else return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = info.versionCode;
            // Clamps the code to at least 1, so a versionCode of 0 or a failed lookup both give 1.
            return versionCode > 1 ? versionCode : 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 判断当前版本是否需要提示升级
     *
     * @param context       上下文
     * @param currentEntity 服务器返回的版本信息
     */

    public static boolean needUpdate(Context context, AppVersionEntity currentEntity) {
        // Removing the dots turns "2.1.3" into 213, so the three values are compared by their
        // concatenated digits: "2.10.0" becomes 2100 and "2.9.9" becomes 299.
        int appVersionCode = Integer.valueOf(currentEntity.version.replace(".", ""));
        int appMinVersionCode = Integer.valueOf(currentEntity.minVersion.replace(".", ""));
        int pkgVersionCode = Integer.valueOf(getAppVersionName(context).replace(".", ""));
        // Example: with minVersion "1.2.0" (120), version "1.5.0" (150) and installed "1.3.0"
        // (130), 120 <= 130 < 150 gives true; an installed version below the minimum gives false
        // here and is left to isForceUpdate.
        if (pkgVersionCode >= appMinVersionCode && pkgVersionCode < appVersionCode) {
            // 提示升级的情况一
            return true;
        } else if (pkgVersionCode >= appVersionCode) {
            //不用升级的情况
            return false;
        } else if (pkgVersionCode < appMinVersionCode) {
            //低于最低版本的情况
            return false;
        }
        return false;

    }


    /**
     * 是否需要强制升级
     */
    public static boolean isForceUpdate(Context context, AppVersionEntity currentEntity){
        int appVersionCode = Integer.valueOf(currentEntity.version.replace(".", ""));
        int appMinVersionCode = Integer.valueOf(currentEntity.minVersion.replace(".", ""));
        int pkgVersionCode = Integer.valueOf(getAppVersionName(context).replace(".", ""));
        // Returns true only when the installed value is below minVersion, e.g. installed 110 with
        // minimum 120, so this method and needUpdate never both return true for the same input.
        if (pkgVersionCode >= appMinVersionCode && pkgVersionCode < appVersionCode) {
            // 提示升级的情况一
            return false;
        } else if (pkgVersionCode >= appVersionCode) {
            //不用升级的情况
            return false;
        } else if (pkgVersionCode < appMinVersionCode) {
            //低于最低版本，强制升级的情况
            return true;
        }
        return false;

    }


    private static final String PASS_VERSION_KEY ="b.pass.this.version.key.value";

    /**
     * 保存版本是否pass的flag
     */
    public static void setVersionPassed(Context context, boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A single boolean under a constant key, not tied to any version; setPassedVersionName
        // stores which version name it refers to.
        editor.putBoolean(PASS_VERSION_KEY,value);
        editor.commit();
    }

    public static boolean isVersionPassed(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context
                .MODE_PRIVATE);
        boolean versionPassed = sharedPreferences.getBoolean(PASS_VERSION_KEY, false);
        return versionPassed;
    }

    public static void setPassedVersionName(Context context, String version){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PASS_VERSION_NAME_KEY,version);
        editor.commit();
    }

    public static String getPassedVersionName(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context
                .MODE_PRIVATE);
        // Returns "" until setPassedVersionName has stored a value.
        String versionName = sharedPreferences.getString(PASS_VERSION_NAME_KEY, "");
        return versionName;
    }

    private static final String PASS_VERSION_NAME_KEY = "pass.version.name.key.value";

    public static void setScreenNoticePassed(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key joins the login user id with the notice id, so each user dismisses each notice
        // separately; only true is ever written here.
        editor.putBoolean("passScreenNotice" + PreferenceStore.getLoginUserId(context) + id,true );
        editor.commit();
    }

    public static boolean isScreenNoticePassed(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context
                .MODE_PRIVATE);
        // Stays false until setScreenNoticePassed has been called with the same user and notice
        // id.
        boolean passed = sharedPreferences.getBoolean("passScreenNotice" + PreferenceStore.getLoginUserId(context)
                + id ,false);
        return passed;
    }
}
