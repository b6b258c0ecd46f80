/*
 * Integer codes that name pixel layouts, for use as an int data format.
 */
package com.ixlerix.xgcameralib.event;

public class DataFormat {
    public static final int RGB = 0;
    public static final int BGR = 1;
    public static final int YV12 = 2;
}
