/*
 * Converts a packed byte array of three bytes per pixel, in red, green, blue order, into an opaque
 * RGB_565 Bitmap. convertByteToColor builds one ARGB int per byte triple with alpha fixed at 0xFF.
 * createMyBitmap passes that array to Bitmap.createBitmap, using width as the row stride. An empty
 * byte array yields null at both levels.
 */
package com.ixlerix.xgcameralib.util;

import android.graphics.Bitmap;

public class BitmapUtil {


    /**
     * The color array must hold at least width*height entries, that is, at least 3*width*height
     * bytes.
     */
    public static Bitmap createMyBitmap(byte[] bytes,int width,int height){

        int[] pixels = convertByteToColor(bytes);
        if(pixels == null){
            return null;
        }


        Bitmap bitmap =Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);

        return bitmap;
    }

    public static int[] convertByteToColor(byte[] data){
        int size = data.length;
        if (size == 0) {
            return null;
        }

// 理论上data的长度应该是3的倍数，这里做个兼容
        int arg = 0;
        // With a length that is not a multiple of 3, one extra slot is added and later set to
        // opaque black, and the 1 or 2 leftover bytes are dropped. For example, 7 bytes give 7/3+1
        // = 3 colors: the loop fills i = 0 and 1, and color[2] becomes 0xFF000000.
        if (size % 3 != 0) {
            arg = 1;
        }

// 一般RGB字节数组的长度应该是3的倍数，
// 不排除有特殊情况，多余的RGB数据用黑色0XFF000000填充
        int[] color = new int[size / 3 + arg];
        int red, green, blue;
        int colorLen = color.length;
        if (arg == 0) {
            for (int i = 0; i < colorLen; ++i) {
                red = convertByteToInt(data[i * 3]);
                green = convertByteToInt(data[i * 3 + 1]);
                blue = convertByteToInt(data[i * 3 + 2]);

// 获取RGB分量值通过按位或生成int的色值
                color[i] = blue | (green << 8) | (red << 16) | 0xFF000000;
            }
        } else {
            for (int i = 0; i < colorLen - 1; ++i) {
                red = convertByteToInt(data[i * 3]);
                green = convertByteToInt(data[i * 3 + 1]);
                blue = convertByteToInt(data[i * 3 + 2]);
                color[i] = blue | (green << 8) | (red << 16) | 0xFF000000;
            }


            color[colorLen - 1] = 0xFF000000;
        }

        return color;
    }

    /**
     * This rebuilds the unsigned value of a signed byte from its two nibbles. For byte -1, the
     * high nibble is (-1>>4)&0x0F = 15 and the low nibble is 15, giving 15*16+15 = 255, the same
     * as data & 0xFF.
     */
    public static int convertByteToInt(byte data){

        int heightBit = (int) ((data>>4) & 0x0F);
        int lowBit = (int) (0x0F & data);

        return heightBit * 16 + lowBit;
    }
}
