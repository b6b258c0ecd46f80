/*
 * Input bundle for a face operation: user ID and name, a bitmap, its face center point, and
 * picture bytes held in a stream.
 */
package com.ixlerix.xgcameralib.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;

public class ARParam {
    public String userID;
    public String userName;
    public Bitmap bmp;
    public Point faceCenter;
    public ByteArrayOutputStream picData;

}
