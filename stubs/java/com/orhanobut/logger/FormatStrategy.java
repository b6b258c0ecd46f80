/*
 * Stand-in for the modified orhanobut logger (see LogStrategy). Small working replacement.
 */
package com.orhanobut.logger;

/** Turns one log call into output lines and hands them to its log strategies. */
public interface FormatStrategy {
    void log(int priority, String tag, String message);
}
