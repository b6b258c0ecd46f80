package com.dornemex.neighbour.service;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.melvirex.GlobalPushManager;
import com.melvirex.message.NotificationUtils;
import com.pritatec.smartsdk.bleself.BluetoothSuperApi;

/**
 * Starts the SDKs that may only run once the user has accepted the privacy policy: the push
 * clients, the talkback notification channel and the Bluetooth lock SDK. The splash calls init
 * after consent on every launch; only the first call in a process does the work.
 */
public class AppServiceManager {

    private static final AppServiceManager INSTANCE = new AppServiceManager();

    private boolean initialized;

    public static AppServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        Context context = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.setupNotificationChannel(context);
        }
        GlobalPushManager.register(context);
        BluetoothSuperApi.initBluetoothSDK(context);
    }
}
