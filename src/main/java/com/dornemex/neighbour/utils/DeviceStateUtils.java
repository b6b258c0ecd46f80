/*
 * Reads device state from system services: whether a process named after the package has
 * foreground importance, and whether the screen is interactive. isForeground returns false when
 * the context, the ActivityManager or the process list is missing. isScreenOn returns false when
 * PowerManager is missing or the API level is below 20.
 */
package com.dornemex.neighbour.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.List;

public class DeviceStateUtils {
    /**
     * 判断app是否处于前台
     * 穿进来的context建议使用applicationContext
     * @param context
     * @return
     */
    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        boolean isForeground = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        if (manager != null) {
            // The running processes report their importance, which shows whether this app is in front.
            processes = manager.getRunningAppProcesses();
        }
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The loop does not stop at a match, and any matching entry sets the result to
                // true.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    isForeground = true;
                }
            }
        }
        return isForeground;
    }

    /**
     * 屏幕是否处于点亮状态
     *
     * @param context
     * @return
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // PowerManager.isInteractive exists from API 20 (KITKAT_WATCH), and on older versions this
        // method always reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager != null ? powerManager.isInteractive() : false;
        } else {
            return false;
        }
    }
}
