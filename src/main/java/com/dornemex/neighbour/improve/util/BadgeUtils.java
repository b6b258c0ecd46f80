package com.dornemex.neighbour.improve.util;

import android.content.Context;
import android.content.Intent;

/**
 * Shows a count as a badge on the app's launcher icon. Launchers that draw badges listen for the
 * BADGE_COUNT_UPDATE broadcast naming the package and its launcher activity; a count of 0 clears
 * the badge. Nothing is sent when the app has no launcher activity.
 */
public class BadgeUtils {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Context context, int count) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launcher == null || launcher.getComponent() == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
