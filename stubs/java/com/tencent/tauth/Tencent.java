// Stand-in for the Tencent QQ SDK (com.tencent.tauth, not served here). Plain stand-in: a sign-in
// host the machine lacks (QQ is not installed), so login always ends as not signed in: the
// listener gets onCancel on the main looper, and so does every login result handed back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data,
                                            IUiListener listener) {
        listener.onCancel();
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }
}
