/*
 * Stand-in for the modified orhanobut logger (see LogStrategy). Small working replacement.
 */
package com.orhanobut.logger;

/** One registered output of Logger, with its own filter. */
public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
