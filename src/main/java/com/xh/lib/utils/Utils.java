package com.xh.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.xh.lib.AppEngine;

/**
 * Screen, network and keyboard helpers on the application set in AppEngine.
 */
public class Utils {

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(float dp) {
        float density = AppEngine.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The screen width in pixels.
     */
    public static int getWidth() {
        return AppEngine.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetWorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppEngine.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftInput(View view) {
        KeyboardTool.hideKeyboard(view.getContext(), view);
    }
}
