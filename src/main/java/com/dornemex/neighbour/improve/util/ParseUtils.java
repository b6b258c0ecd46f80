/*
 * Lenient conversions that map bad input to a fallback value instead of throwing.
 */
package com.dornemex.neighbour.improve.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class ParseUtils {

    public static int toInt(String value) {
        try {
            // Malformed, out-of-range or null text gives 0, since Integer.valueOf throws
            // NumberFormatException for each; "12a" gives 0.
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Long parseLong(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int unboxInt(Integer value) {
        try {
            // Unboxing null throws NullPointerException, which is caught here, so null gives 0.
            return value;
        } catch (Exception e) {
            return 0;
        }
    }

    public static List<String> splitToList(String value) {
        // Null or empty input gives null, not an empty list; "a,,b" gives [a, "", b] in a
        // fixed-size list.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return Arrays.asList(value.split(","));
    }

}
