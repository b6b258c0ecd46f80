/*
 * Keeps one static Application reference that setApplication stores and getApplication returns; it
 * is null until first set.
 */
package com.xh.lib;

import android.app.Application;

public class AppEngine {

    private static Application application;


    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppEngine.application = application;
    }
}
