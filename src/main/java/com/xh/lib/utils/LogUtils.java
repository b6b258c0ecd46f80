/*
 * Sets up Logger with one formatter that sends each message to disk files under the app's external
 * files dir, to logcat and to a dialog, and offers static wrappers that log only when enabled.
 * init must run before the wrappers, because LOG_ENABLE stays false until then. Direct Logger
 * calls elsewhere, as in DeviceInfoUtil, skip LOG_ENABLE and depend only on the adapter's
 * isLoggable.
 */
package com.xh.lib.utils;

import android.os.HandlerThread;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DialogLogStrategy;
import com.orhanobut.logger.DiskLogStrategy;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.MyWriteHandler;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.xh.lib.AppEngine;

import java.io.File;

public class LogUtils {

    public static String TAG = "Kingdee";

    private static boolean LOG_ENABLE;

    public static void init(final boolean enable) {
        LOG_ENABLE = enable;
        // The disk path is the external files dir plus "logger", and the HandlerThread that writes
        // there is named after it; each init call starts another thread and registers another
        // adapter.
        String diskPath = AppEngine.getApplication().getExternalFilesDir(null).getAbsolutePath()
                + File.separatorChar + "logger";
        HandlerThread ht = new HandlerThread("AndroidFileLogger." + diskPath);
        ht.start();
        // The write handler runs on that thread's looper, so disk writes happen off the caller's
        // thread; its size argument is 20 * 1024 * 1024 = 20,971,520.
        MyWriteHandler handler = new MyWriteHandler(ht.getLooper(), diskPath, 20 * 1024 * 1024);
        DiskLogStrategy diskStrategy = new DiskLogStrategy(handler);
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // (Optional) Whether to show thread info or not.
                .methodCount(0)         // (Optional) How many method line to show.
                .methodOffset(7)        // (Optional) Hides internal method calls up to offset.
                .addLogStrategy(diskStrategy)
                .addLogStrategy(new LogcatLogStrategy())
                .addLogStrategy(new DialogLogStrategy())
                .showBorder(false)
                .showVerticalLine(false)
                .tag(TAG)               // (Optional) Global tag for every log.
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Answers with the enable argument captured by this anonymous class; a later init
                // sets LOG_ENABLE anew but leaves this adapter's answer unchanged.
                return enable;
            }
        });
    }

    public static void i(String omsg) {
        if (LOG_ENABLE) Logger.i(omsg);
    }

    public static void e(String omsg) {
        if (LOG_ENABLE) Logger.e(omsg);
    }

    public static void json(String omsg) {
        if (LOG_ENABLE) Logger.json(omsg);
    }

    public static void xml(String omsg) {
        if (LOG_ENABLE) Logger.xml(omsg);
    }

    public static void e(String message, Throwable throwable) {
        if (LOG_ENABLE) Logger.e(message, throwable);
    }

    public static void d(Object omsg) {
        if (LOG_ENABLE) Logger.d(omsg);
    }

    public static void w(String omsg) {
        if (LOG_ENABLE) Logger.w(omsg);
    }

    public static void print(Object omsg) {
        // Writes to System.out instead of Logger, so it bypasses the disk, logcat and dialog
        // strategies.
        if (LOG_ENABLE) System.out.println(omsg);
    }

    public static void error(String message) {
        if (LOG_ENABLE) Logger.e(message);
    }
}
