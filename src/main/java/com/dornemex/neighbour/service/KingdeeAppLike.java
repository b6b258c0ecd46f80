package com.dornemex.neighbour.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dornemex.neighbour.crash.CrashHandler;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.LocaleUtils;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.utils.AppConstants;
import com.example.yyj.guosim.ble.GuoSimApplication;
import com.xh.lib.AppEngine;
import com.xh.lib.constant.BuildCons;
import com.xh.lib.utils.LogUtils;

/**
 * The application. It extends GuoSimApplication so that the bundled lock module's queue and
 * Bluetooth context are set up too, hands itself to AppEngine, and runs the app-wide
 * initialisers. SDKs that need the user's consent start later, in AppServiceManager.
 */
public class KingdeeAppLike extends GuoSimApplication {

    private static KingdeeAppLike instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppEngine.setApplication(this);
        BuildCons.DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LogUtils.init(BuildCons.DEBUG);
        PreferenceHelper.init(this);
        // The server environment last chosen on the login screen (stored as its ordinal).
        AppConstants.currentEnv = AppConstants.ServerEnv.values()[PreferenceHelper.getInt(
                Constants.NET_TYPE_KEY, AppConstants.currentEnv.ordinal())];
        LocaleUtils.init(this);
        CrashHandler.getInstance().init(this);
    }
}
