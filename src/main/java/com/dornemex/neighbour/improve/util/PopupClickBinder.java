package com.dornemex.neighbour.improve.util;

import android.view.View;

/**
 * Sets one click listener on several views of a popup.
 */
public class PopupClickBinder {

    public static void setOnClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
