/*
 * Holds build settings in public, non-final static fields that other code can overwrite at
 * runtime; toStr joins five of them into one readable string.
 */
package com.xh.lib.constant;

public class BuildCons {

    public static boolean DEBUG = false;

    public static String APPLICATION_ID = "";

    public static int VERSION_CODE = 0;

    public static String VERSION_NAME = "";

    public static String FLAVOR = "";

    public static String RELEASE_LEVEL = "1";

    public static String APP_PARAMS = "zhe";

    /**
     * Fields are read at call time, so any values assigned after class loading show up in the
     * result.
     */
    public static String toStr() {
        return "BuildCons{" +
                "DEBUG=" + DEBUG +
                ", VERSION_CODE=" + VERSION_CODE +
                ", VERSION_NAME=" + VERSION_NAME +
                ", FLAVOR=" + FLAVOR +
                ", RELEASE_LEVEL=" + RELEASE_LEVEL +
                '}';
    }
}
