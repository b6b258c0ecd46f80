/*
 * Answers session questions from values stored in PreferenceStore and tears the session down on
 * logout. hasAccessToken and hasUserInfo count a value as present only when it is neither null nor
 * empty.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.improve.mine.event.LogoutEvent;
import com.dornemex.neighbour.improve.talkback.GlManager;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.xh.lib.AppEngine;

import org.greenrobot.eventbus.EventBus;

public class SessionUtils {
    public static boolean hasAccessToken() {
        return !TextUtils.isEmpty(PreferenceStore.getAccessToken(KingdeeAppLike.getContext()));
    }

    public static boolean hasUserInfo() {
        return !TextUtils.isEmpty(PreferenceStore.getLoginProjectId(KingdeeAppLike.getContext()));
    }

    public static void logout() {
        Context context = AppEngine.getApplication();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // The application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Preferences are cleared only after the login screen is started. The gesture password and
        // XgToken are then set to empty strings, GlManager.logoutClear runs, and a LogoutEvent is
        // posted on the default EventBus for any subscribers.
        PreferenceStore.clear(context);
        PreferenceStore.setGesturePassword(context, "");
        PreferenceStore.setXgToken(context, "");
        GlManager.logoutClear();
        EventBus.getDefault().post(new LogoutEvent());
    }
}
