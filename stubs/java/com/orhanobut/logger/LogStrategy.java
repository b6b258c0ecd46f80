/*
 * Stand-in for the modified orhanobut logger that the project's code was written against (the
 * served com.orhanobut:logger 2.2.0 lacks the members it calls). Small working replacement.
 */
package com.orhanobut.logger;

/** Where a formatted log line ends up: logcat, a file, or nowhere. */
public interface LogStrategy {
    void log(int priority, String tag, String message);
}
