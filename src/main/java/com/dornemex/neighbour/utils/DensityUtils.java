package com.dornemex.neighbour.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the given context's screen.
 */
public class DensityUtils {

    /**
     * dp to pixels, rounded to the nearest pixel: 15dp at density 2 gives 30.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The same conversion under the name some screens use.
     */
    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
