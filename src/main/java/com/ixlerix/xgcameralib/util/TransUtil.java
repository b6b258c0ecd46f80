/*
 * Maps camera face-detection coordinates onto view coordinates, and packs an int into four
 * little-endian bytes and back.
 */
package com.ixlerix.xgcameralib.util;

import android.graphics.Matrix;

/**
 * transform util
 * 
 * */
public class TransUtil {
    //做矩阵转换，目的是为了将检测结果转换为图片上的坐标
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
                                     int width, int height) {
        // Need mirror for front camera
        matrix.setScale(mirror ? -1 : 1, 1);  // 前置摄像头设置镜像
        // The order matters: mirror and rotate around the origin while coordinates are still in
        // the camera range, then scale and shift into view space. With width 1000, the x value
        // 1000 scales to 1000*0.5 = 500 and shifts to 500+500 = 1000, the right edge of the view.
        matrix.postRotate(displayOrientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
    }


    /**
     * b must have at least four bytes, with b[0] the least significant. This is the inverse of
     * intToByteArray, so 0x01020304 corresponds to the bytes {4, 3, 2, 1}.
     */
    public static int byteArrayToInt(byte[] b) {
        return   b[0] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[2] & 0xFF) << 16 |
                (b[3] & 0xFF) << 24;
    }

    /**
     * The int is split least significant byte first. A negative value such as -1 gives four bytes
     * of 0xFF, which byteArrayToInt turns back into -1.
     */
    public static byte[] intToByteArray (final int i) {
        byte[] result = new byte[4];
        result[0] = (byte)(i & 0xFF);
        result[1] = (byte)((i >> 8) & 0xFF);
        result[2] = (byte)((i >> 16) & 0xFF);
        result[3] = (byte)((i >> 24) & 0xFF);
        return result;
    }


}
