package com.dornemex.neighbour.improve.util;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Desc   : 获取 文件的 Base64编码
 */

public class FileBase64 {

    /**
     * Reads the whole file in one buffer sized by available(). If opening or reading fails, the
     * error is only printed; if no buffer was allocated, null is returned. NO_WRAP gives
     * a single line with no line breaks.
     */
    public static String readFileToBase64(String fileName){
        InputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(fileName);
            data = new byte[in.available()];
            in.read(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

}
