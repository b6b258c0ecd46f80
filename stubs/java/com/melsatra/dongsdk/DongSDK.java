package com.melsatra.dongsdk;

/**
 * Stand-in for the intercom SDK's entry (com.melsatra.dongsdk.DongSDK, a native SDK not served by
 * any registry). Re-initialising drops the account login and the cached device list; registered
 * callbacks and open sessions stay.
 */
public class DongSDK {

    public static void reInitDongSDK() {
        DongSDKProxy.reset();
    }
}
