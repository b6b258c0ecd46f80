package com.dornemex.neighbour.improve.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.utils.AppStateMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String and list checks shared by the screens: emptiness, mainland mobile numbers, keyword
 * highlighting, and whether the app is in the foreground.
 */
public class StringUtils {

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return ListUtils.isEmpty(list);
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /** A modifiable list holding the array's items in order. */
    public static List<String> toList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    /** The text with every occurrence of keyword shown in the given colour. */
    public static SpannableString highlightText(int color, String text, String keyword) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        int start = text.indexOf(keyword);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, start + keyword.length());
        }
        return spannable;
    }

    /** Whether this app's process is the one the user currently sees. */
    public static boolean isAppInForeground(Context context) {
        return AppStateMonitor.isAppOnForeground(context);
    }
}
