/*
 * Polls the app's process importance through ActivityManager to tell whether it runs in the
 * foreground or the background, and returns fixed values for client and device details.
 * startBackgroundWatcher starts a thread that calls isBackground once a second. Whenever that
 * check reports true, the thread sets the need-verify flag in PreferenceStore, and that flag is
 * the state shared with the rest of the app. Both importance checks scan the running process list
 * for the entry whose process name equals the package name.
 */
package com.dornemex.neighbour.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppStateMonitor {


    /**
     * The thread has no exit condition of its own. It loops until sleep or a check throws, which
     * prints the stack trace and ends the loop. It only ever sets the flag to true, so clearing it
     * is up to other callers of PreferenceStore.
     */
    public static void startBackgroundWatcher(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        sleep(1000);
                        if (isBackground(context)) {
                            PreferenceStore.setNeedVerify(context, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 返回是否在前台运行
     *
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null)
            return false;

        boolean isMainProcess = false;
        boolean isRunningForeground = false;
        // Both flags must end up set: a process named after the package has to exist and report
        // IMPORTANCE_FOREGROUND. The loop does not stop at a match, so any such entry among
        // several is enough.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)) {
                isMainProcess = true;
                // 前台运行
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isRunningForeground = true;
                }
            }
        }

        return (isMainProcess && isRunningForeground);
    }

    /**
     * 返回是否在后台
     *
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null list is treated as not in the background.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the exact IMPORTANCE_BACKGROUND value counts. Other non-foreground importance
            // levels return false here, so isBackground and isAppOnForeground can both be false at
            // once.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取pushToken
     *
     * @param context
     * @return
     */
    public static String getPushToken(Context context) {
        // This getter and the ones below return fixed values instead of reading the device or the
        // build.
        return "";

    }

    /**
     * 获取ChannelId
     *
     * @param context
     * @return
     */
    public static String getChannelId(Context context) {
        return "";
    }

    /**
     * 当前操作系统的名称 android ios ipad
     *
     * @param context
     * @return
     */
    public static String getOsName(Context context) {
        return "android";
    }

    public static String getDeviceModel(Context context) {
        return "";
    }

    public static String getDeviceBrand(Context context) {
        return "";
    }

    /**
     * 版本
     *
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {
        return "1.25";
    }
}
