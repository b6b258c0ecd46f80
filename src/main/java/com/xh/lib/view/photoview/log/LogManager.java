/*
 * Holds one static Logger, initially LoggerDefault; setLogger replaces it for every later
 * getLogger call.
 */
package com.xh.lib.view.photoview.log;

public final class LogManager {

    private static Logger logger = new LoggerDefault();

    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }

}
