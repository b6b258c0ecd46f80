package com.ixlerix.xgcameralib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers of the camera code.
 */
public class ImageUtil {

    /**
     * A copy of the bitmap turned clockwise by the given degrees (90 turns a landscape camera
     * picture upright); the source is left as it is.
     */
    public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
    }
}
