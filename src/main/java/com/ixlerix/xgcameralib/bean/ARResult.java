/*
 * Result bundle with a code starting at -1, a bitmap, a face center and two int counters.
 */
package com.ixlerix.xgcameralib.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

public class ARResult {
    public int code=-1;
    public Bitmap bmp=null;
    public Point faceCenter=null;
    public int regSuccess;
    public int curPicNum;
}
