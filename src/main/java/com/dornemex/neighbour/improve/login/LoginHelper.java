/*
 * Static helpers that end the signed-in session and send the user to the login screen. Logged-in
 * state is judged only by whether the stored access token is non-empty. So blanking that token in
 * loginOut is what makes isLoggedIn return false and makes checkLoginOrRedirect open the login
 * screen.
 */
package com.dornemex.neighbour.improve.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.improve.talkback.GlManager;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.AppEngine;

public class LoginHelper {

    /**
     * Runs GlManager.logoutClear() first, then blanks the token, gesture password and push token
     * before clearing the whole store, and finally resets the gray-mode flag through PrefsUtils.
     */
    public static void loginOut() {
        Application application = AppEngine.getApplication();
        GlManager.logoutClear();
        PreferenceStore.setAccessToken(application, "");
        PreferenceStore.setGesturePassword(application, "");
        PreferenceStore.setXgToken(application, "");
        PreferenceStore.clear(application);

        // 清除全局变量
        PrefsUtils.putBoolean("isAppGray", false);
    }

    /**
     * 首先清空登录用户token信息，在跳转到登录界面
     */
    public static void restartLogin() {
        LoginHelper.loginOut();

        Context application = AppEngine.getApplication();
        Intent intent = new Intent();
        intent.setClass(application, LoginActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * 如果没有登录,则会自动跳转到登录界面并返回 true
     */
    public static boolean checkLoginOrRedirect(Context context) {
        String accessToken = PreferenceStore.getAccessToken(context);
        // TextUtils.isEmpty treats null and "" alike, so a never-saved token also redirects.
        if (TextUtils.isEmpty(accessToken)) {
            openLogin(context);
            return true;
        }
        return false;
    }

    /**
     * 跳转到登录界面
     */
    public static void openLogin(Context context) {
        LoginActivity.start(context);
    }

    public static boolean isLoggedIn() {
        String accessToken = PreferenceStore.getAccessToken(AppEngine.getApplication());
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        return true;
    }
}
