// Stand-in for the China UMS unified pay plugin (com.chinaums.pppay.unify, not served here). Plain
// stand-in: a payment host the machine lacks. sendPayRequest never pays: it only logs the request,
// and since the callers register no result path, the order simply stays unpaid.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

public class UnifyPayPlugin {
    private static final String TAG = "UnifyPayPlugin";
    private static final UnifyPayPlugin INSTANCE = new UnifyPayPlugin();

    private String appId;

    public static UnifyPayPlugin getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize(String appId) {
        this.appId = appId;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        Log.i(TAG, "not paid (no payment host): channel " + request.payChannel + ", app " + appId);
    }
}
