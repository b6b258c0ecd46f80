// Stand-in for the Tencent XG/TPNS push SDK (com.tencent.android.tpush, not served here). Plain
// stand-in: the push host is not here. registerPush succeeds on the main looper with a token made
// on this device (a random UUID hex, kept in the "xg_push_stand_in" preferences so it stays the
// same across runs); unregisterPush succeeds with that token and forgets it. Tags are the push
// server's business and are dropped. No notification is ever clicked, so onActivityStarted
// returns null. Messages reach the app's receiver as broadcasts: see XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "token";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        String registered = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(registered, 0));
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, "");
        prefs.edit().remove(KEY_TOKEN).apply();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
    }

    public static void setTag(Context context, String tag) {
    }

    public static void deleteTag(Context context, String tag) {
    }

    public static Intent onActivityStarted(Activity activity) {
        return null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
