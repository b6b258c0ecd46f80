/*
 * Converts strings to and from Base64 over UTF-8 bytes. mockVal decodes a value and returns its
 * first part only when the text has the form value, SEPARATOR, DATE_FORMAT, with the part after
 * the first separator exactly equal to DATE_FORMAT. Any other shape gives null. main builds such a
 * string from "111111", encodes it, and then prints the encoded text and the recovered value.
 */
package com.dornemex.neighbour.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class EncodedValueCodec {


    public static String encode(String content) {
        byte[] resultByte = null;
        try {
            resultByte = content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (null != resultByte) {
            // Android's Base64.DEFAULT inserts line breaks into longer output and ends with a
            // newline.
            return Base64.encodeToString(resultByte, Base64.DEFAULT);
        }
        return null;
    }

    public static String mockKey(String content) {
        if (content != null) {
            try {
                byte[] resultByte = Base64.decode(content, Base64.DEFAULT);
                return new String(resultByte, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * mockVal only compares this against the decoded text for equality, as a marker.
     */
    public static String DATE_FORMAT = "yyyy/MM-dd%HH:mm|ss|mmm";
    public static String SEPARATOR = "_wojiacloud_";


    public static String mockVal(String content) {
        String decodeKey = mockKey(content);
        // split takes a regex, but SEPARATOR holds no regex metacharacters, so it matches
        // literally. Only the part after the first separator is checked, and any further parts are
        // ignored.
        String[] contentSplit = decodeKey.split(SEPARATOR);
        if (contentSplit.length > 1) {
            String formatStr = contentSplit[1];
            if (formatStr.equals(DATE_FORMAT)) {
                return contentSplit[0];
            }
        }
        return null;
    }


    public static void main(String[] args) {
        String encode = EncodedValueCodec.encode("111111" + SEPARATOR + DATE_FORMAT);
        System.out.println(encode);

        String mockVal =  EncodedValueCodec.mockVal(encode);

        System.out.println(mockVal);
    }


}
