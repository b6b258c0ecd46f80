/*
 * Maps a file name or path to an image MIME type or file extension, using the text after its last
 * dot compared in lower case. Only jpg, jpeg, png and gif are recognised.
 */
package com.dornemex.neighbour.utils;

/**
 * @包名 com.dornemex.neighbour.utils
 */
public class ImageTypeUtils {

    public static String getMimeType(String str) {
        String type = "";
        // With no dot, lastIndexOf returns -1 and the whole string is taken, so "photo" stays
        // "photo" and counts as unknown. A null input throws.
        String tmp = str.substring(str.lastIndexOf(".") + 1, str.length()).toLowerCase();
        if (tmp.equals("jpg") || tmp.equals("jpeg")) {
            type = "image/jpeg";
        } else if (tmp.equals("png")) {
            type = "image/png";
        } else if (tmp.equals("gif")) {
            type = "image/gif";
        } else {
            // Unlike getImageExtension, an unknown type returns null, so callers must check the
            // result.
            return null;
        }
        return type;
    }

    public static String getImageExtension(String str) {
        String type = "";
        String tmp = str.substring(str.lastIndexOf(".") + 1, str.length()).toLowerCase();
        if (tmp.equals("jpg") || tmp.equals("jpeg")) {
            // "jpeg" is normalised to "jpg"; for example "A.JPEG" gives "jpg".
            type = "jpg";
        } else if (tmp.equals("png")) {
            type = "png";
        } else if (tmp.equals("gif")) {
            type = "gif";
        } else {
            // unknown extensions default to "jpg"
            return "jpg";
        }
        return type;
    }
}
