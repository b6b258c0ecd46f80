/*
 * Stand-in for StatusBarUtil (com.jaeger.library), not served here: small working replacement
 * with the members this app calls.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity's window, and lays the content under it or below it.
 */
public class StatusBarUtil {
    private static final int TRANSLUCENT_COLOR = 0x70000000;
    private static final int LAYOUT_BEHIND_STATUS_BAR =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    /**
     * A fully transparent status bar with the content drawn under it.
     */
    public static void setTransparent(Activity activity) {
        setStatusBar(activity, Color.TRANSPARENT, true);
    }

    /**
     * A half-transparent dark status bar with the content drawn under it.
     */
    public static void setTranslucent(Activity activity) {
        setStatusBar(activity, TRANSLUCENT_COLOR, true);
    }

    /**
     * A status bar in the given colour, with the content starting below it.
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        setStatusBar(activity, color, false);
    }

    private static void setStatusBar(Activity activity, int color, boolean contentBehind) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(contentBehind ? flags | LAYOUT_BEHIND_STATUS_BAR : flags & ~LAYOUT_BEHIND_STATUS_BAR);
    }
}
