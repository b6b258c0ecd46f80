package com.dornemex.neighbour.improve.talkback;

import android.content.Context;
import android.content.Intent;

import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.talkback.view.activity.PhoneCallActivity;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DongSDK;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoUser;
import com.melvirex.GlobalPushManager;
import com.orhanobut.logger.Logger;

/**
 * The talkback (video intercom) session of the logged-in user, held in the intercom SDK's account.
 * HomeActivity and the settings switch open it, logout and the switch close it. While it is open,
 * this phone's push tokens are bound to the account, and a door station's call rings
 * PhoneCallActivity with the call's time (calls older than five minutes expire there).
 */
public class GlManager {

    /** Whether the talkback session is open. */
    public static boolean isLogin;

    private static final AccountCallback ACCOUNT_CALLBACK = new AccountCallback();

    /**
     * Logs the intercom account in when a user is logged in and talkback is switched on (the
     * default); the session opens when the SDK answers.
     */
    public static void login(Context context) {
        if (!LoginHelper.isLoggedIn() || !PrefsUtils.getBoolean("talkback_enable", true)) {
            return;
        }
        DongSDKProxy.initDongAccount(ACCOUNT_CALLBACK);
    }

    /** Closes the session and logs the intercom account out, e.g. when it logged in elsewhere. */
    public static void logout() {
        isLogin = false;
        DongSDKProxy.unRegisterAccountCallback(ACCOUNT_CALLBACK);
        DongSDK.reInitDongSDK();
    }

    /**
     * Withdraws this phone's push tokens from the intercom platform, so no more calls ring here,
     * then closes the session: on app logout or when talkback is switched off.
     */
    public static void logoutClear() {
        GlobalPushManager.logout();
        logout();
    }

    private static class AccountCallback extends AbstractDongCallbackProxy.DongAccountCallbackImp {
        @Override
        public int onAuthenticate(InfoUser tInfo) {
            isLogin = true;
            DongConfiguration.mUserInfo = tInfo;
            // Binds the push tokens to the account and fetches its door stations.
            GlobalPushManager.register(KingdeeAppLike.getContext());
            DongSDKProxy.requestGetDeviceListFromPlatform();
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            Logger.e("云对讲登录失败:" + nErrNo);
            isLogin = false;
            return 0;
        }

        @Override
        public int onLoginOtherPlace(String ip) {
            logout();
            return 0;
        }

        @Override
        public int onCall(int nDwDeviceID, long nTime) {
            Context context = KingdeeAppLike.getContext();
            Intent intent = new Intent(context, PhoneCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("deviceID", String.valueOf(nDwDeviceID));
            intent.putExtra("time", nTime);
            context.startActivity(intent);
            return 0;
        }
    }
}
