package com.dornemex.neighbour.improve.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts that confirm a finished money operation, shown in the middle of the screen.
 */
public class ToastUtils2 {

    public static void showSuccessToast(Context context, String message) {
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
