/*
 * Stand-in for the modified orhanobut logger (see LogStrategy). Small working replacement.
 */
package com.orhanobut.logger;

import android.util.Log;

/** Writes each line to logcat. */
public class LogcatLogStrategy implements LogStrategy {
    @Override
    public void log(int priority, String tag, String message) {
        Utils.checkNotNull(message);
        Log.println(priority, tag == null ? "NO_TAG" : tag, message);
    }
}
