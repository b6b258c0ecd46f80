package com.dornemex.neighbour.utils;

import java.util.List;

/**
 * Image helpers for upload results and picked images.
 */
public class ImageUtils2 {

    /**
     * Joins the items with commas, e.g. ["1", "2"] gives "1,2"; an empty list gives "".
     */
    public static String joinWithComma(List<String> items) {
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
