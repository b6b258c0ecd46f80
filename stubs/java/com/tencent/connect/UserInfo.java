// Stand-in for the Tencent QQ SDK's UserInfo (not served here). Plain stand-in: the QQ host is not
// here, so asking for the user's profile ends in onError (not signed in) on the main looper.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public static final int ERROR_NOT_SIGNED_IN = -1;

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "not signed in to QQ")));
    }
}
