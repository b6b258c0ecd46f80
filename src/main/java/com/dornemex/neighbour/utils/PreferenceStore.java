/*
 * Static accessors read or write one key each, picking the user or project file through the two
 * private lookups, and keep no copy of any value. A missing key reads as "" for strings and false
 * for flags. Every write uses apply(), so later reads see the new value at once while the disk
 * write runs in the background.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data and the chosen community, kept in SharedPreferences.
 *
 * Two files: the user file (token, user ids, phone, names, device token, server public key) and
 * the project file (chosen community id and name, and the flags derived from it). Logging out
 * clears the user file only, so the chosen community stays; clearAllStores clears both.
 */
public class PreferenceStore {

    /**
     * Renaming either file name makes installed copies start from empty stores, since the old file
     * is no longer read.
     */
    private static final String USER_STORE = "com.dornemex.neighbour.user";
    private static final String PROJECT_STORE = "com.dornemex.neighbour.project";

    /**
     * Key names are the identifiers on disk: ACCESS_TOKEN through PUBLIC_KEY_E live in the user
     * file and LOGIN_PROJECT_ID through SHOW_BUSINESS in the project file, which is why clear()
     * drops only the former.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String LOGIN_PHONE = "login_phone";
    private static final String LOGIN_USER_ID = "login_user_id";
    private static final String LOGIN_USER_NAME = "login_user_name";
    private static final String LOGIN_NICK_NAME = "login_nick_name";
    private static final String LOGIN_CUSTOMER_ID = "login_customer_id";
    private static final String LOGIN_USER_IMAGE_URL = "login_user_image_url";
    private static final String GESTURE_PASSWORD = "gesture_password";
    private static final String XG_TOKEN = "xg_token";
    private static final String NEED_VERIFY = "need_verify";
    private static final String PUBLIC_KEY_M = "public_key_m";
    private static final String PUBLIC_KEY_E = "public_key_e";
    private static final String LOGIN_PROJECT_ID = "login_project_id";
    private static final String LOGIN_NAME = "login_name";
    private static final String SHOW_KEY_ICON = "show_key_icon";
    private static final String SHOW_BUSINESS = "show_business";

    /**
     * MODE_PRIVATE keeps the file readable by this app only; the platform hands back the same
     * instance for a name, so looking it up on each access is cheap.
     */
    private static SharedPreferences user(Context context) {
        return context.getSharedPreferences(USER_STORE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences project(Context context) {
        return context.getSharedPreferences(PROJECT_STORE, Context.MODE_PRIVATE);
    }

    /**
     * Gives an empty string, not null, when no token is stored, as before sign-in or after
     * clear().
     */
    public static String getAccessToken(Context context) {
        return user(context).getString(ACCESS_TOKEN, "");
    }

    /**
     * apply() updates memory at once and writes to disk later, so the value can be lost if the
     * process dies before that write finishes.
     */
    public static void setAccessToken(Context context, String token) {
        user(context).edit().putString(ACCESS_TOKEN, token).apply();
    }

    public static String getLoginPhone(Context context) {
        return user(context).getString(LOGIN_PHONE, "");
    }

    public static void setLoginPhone(Context context, String phone) {
        user(context).edit().putString(LOGIN_PHONE, phone).apply();
    }

    public static String getLoginUserId(Context context) {
        return user(context).getString(LOGIN_USER_ID, "");
    }

    public static void setLoginUserId(Context context, String userId) {
        user(context).edit().putString(LOGIN_USER_ID, userId).apply();
    }

    public static String getLoginUserName(Context context) {
        return user(context).getString(LOGIN_USER_NAME, "");
    }

    public static void setLoginUserName(Context context, String userName) {
        user(context).edit().putString(LOGIN_USER_NAME, userName).apply();
    }

    public static String getLoginNickName(Context context) {
        return user(context).getString(LOGIN_NICK_NAME, "");
    }

    public static void setLoginNickName(Context context, String nickName) {
        user(context).edit().putString(LOGIN_NICK_NAME, nickName).apply();
    }

    public static String getLoginCustomerId(Context context) {
        return user(context).getString(LOGIN_CUSTOMER_ID, "");
    }

    public static void setLoginCustomerId(Context context, String customerId) {
        user(context).edit().putString(LOGIN_CUSTOMER_ID, customerId).apply();
    }

    public static String getLoginUserImageUrl(Context context) {
        return user(context).getString(LOGIN_USER_IMAGE_URL, "");
    }

    public static void setLoginUserImageUrl(Context context, String url) {
        user(context).edit().putString(LOGIN_USER_IMAGE_URL, url).apply();
    }

    /**
     * Kept in the user file, so clear() removes it together with the token.
     */
    public static void setGesturePassword(Context context, String password) {
        user(context).edit().putString(GESTURE_PASSWORD, password).apply();
    }

    public static String getXgToken(Context context) {
        return user(context).getString(XG_TOKEN, "");
    }

    public static void setXgToken(Context context, String token) {
        user(context).edit().putString(XG_TOKEN, token).apply();
    }

    /**
     * Stored as a boolean; reading this key with getString would throw ClassCastException.
     */
    public static void setNeedVerify(Context context, boolean needVerify) {
        user(context).edit().putBoolean(NEED_VERIFY, needVerify).apply();
    }

    /**
     * Each half of the server public key is read on its own and comes back "" when it is not
     * stored.
     */
    public static String getPublicKeyM(Context context) {
        return user(context).getString(PUBLIC_KEY_M, "");
    }

    public static String getPublicKeyE(Context context) {
        return user(context).getString(PUBLIC_KEY_E, "");
    }

    /**
     * Kept in the project file, so the chosen community id survives clear().
     */
    public static String getLoginProjectId(Context context) {
        return project(context).getString(LOGIN_PROJECT_ID, "");
    }

    public static void setLoginProjectId(Context context, String projectId) {
        project(context).edit().putString(LOGIN_PROJECT_ID, projectId).apply();
    }

    /**
     * The name of the chosen community.
     */
    public static String getLoginName(Context context) {
        return project(context).getString(LOGIN_NAME, "");
    }

    public static void setLoginName(Context context, String name) {
        project(context).edit().putString(LOGIN_NAME, name).apply();
    }

    /**
     * Both flags read false until they are written, as on a fresh install or after clearAllStores.
     */
    public static boolean isShowKeyIcon(Context context) {
        return project(context).getBoolean(SHOW_KEY_ICON, false);
    }

    public static void setShowKeyIcon(Context context, boolean show) {
        project(context).edit().putBoolean(SHOW_KEY_ICON, show).apply();
    }

    public static boolean isShowBusiness(Context context) {
        return project(context).getBoolean(SHOW_BUSINESS, false);
    }

    public static void setShowBusiness(Context context, boolean show) {
        project(context).edit().putBoolean(SHOW_BUSINESS, show).apply();
    }

    /**
     * Forgets the signed-in user; the chosen community stays.
     */
    public static void clear(Context context) {
        // LOGIN_PROJECT_ID, LOGIN_NAME and both flags are left as they were.
        user(context).edit().clear().apply();
    }

    public static void clearAllStores(Context context) {
        // Each file is cleared by its own edit, and the two edits are not one atomic step, so a
        // reader on another thread may see the user file empty while the project file still holds
        // its values.
        user(context).edit().clear().apply();
        project(context).edit().clear().apply();
    }
}
