package com.dornemex.neighbour.improve.util;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Makes the web addresses in a text tappable links.
 */
public class LinkSpanUtils {

    public static SpannableString linkify(String text) {
        SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return spannable;
    }
}
