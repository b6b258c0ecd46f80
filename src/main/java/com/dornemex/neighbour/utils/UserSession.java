/*
 * Starts the in-app web page activity and builds its app URLs. Each page opener delegates to
 * startDetailActivity, which passes the URL and display flags as intent extras. openAppPage joins
 * the base URL, the mobile path and the access-token parameter with a route. finishOnPush asks the
 * push SDK whether the activity was started from a notification, and finishes the activity if so.
 */
package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.neighbour.ui.TargetDetailActivityV5;
import com.tencent.android.tpush.XGPushManager;

public class UserSession {

    public static boolean finishOnPush(Activity activity) {
        Intent intent = XGPushManager.onActivityStarted(activity);
        // A non-null intent from the push SDK makes this activity finish, and the caller is told
        // through the true result.
        if (intent != null) {
            activity.finish();
            return true;
        }
        return false;
    }



    public static void openWebPage(Context mActivity, String url, String name, String isThird) {
        startDetailActivity(mActivity, url, name, false, isThird, false);
    }


    public static void openPage(Context context, String url) {
        startDetailActivity(context, url,  "", false, "0", false);
    }


    public static void openPageWithBack(Context context, String url, boolean finish) {
        startDetailActivity(context, url, "", false, "0", finish);
    }




    public static void startDetailActivity
            (Context context, String targetUrl,
             String name, boolean showBack, String isThird, boolean isFinish) {
        // An empty or null URL starts nothing.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("targetUrl", targetUrl);
        intent.setClass(context, TargetDetailActivityV5.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity Context, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showBack", showBack);
        intent.putExtra("name", name);//webview的标题通过传递过来
        intent.putExtra("isThird", isThird);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    public static String getAccessTokenParam(Context context) {
        // The trailing "#" puts any appended route into the URL fragment. For example, token T and
        // route "/home" give "?access_token=T#/home".
        return "access_token=" + PreferenceStore.getAccessToken(context) + "#";
    }

    public static void openAppPage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A leading "#" in url is removed so the fragment marker is not doubled. For example,
        // "#/home" and "/home" build the same URL.
        openPage(context, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + getAccessTokenParam(context) + (url.startsWith("#") ? url.substring(1) : url));
    }
}
