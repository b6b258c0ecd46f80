package com.xh.lib.view;

import android.view.View;
import android.widget.Toast;

import com.xh.lib.AppEngine;

/**
 * Shows toasts on the application context. A duration of 3000 ms or more shows a long toast,
 * anything shorter a short one. A new toast replaces the one still showing.
 */
public class CustomToastView {

    private static final CustomToastView instance = new CustomToastView();

    private Toast current;

    private CustomToastView() {
    }

    public static CustomToastView getInstance() {
        return instance;
    }

    public void showToast(int resId, int duration) {
        showToast(AppEngine.getApplication().getString(resId), duration);
    }

    public void showToast(String text, int duration) {
        show(Toast.makeText(AppEngine.getApplication(), text, toastLength(duration)));
    }

    public void showToast(View view, int duration) {
        Toast toast = new Toast(AppEngine.getApplication());
        toast.setView(view);
        toast.setDuration(toastLength(duration));
        show(toast);
    }

    private static int toastLength(int duration) {
        return duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private void show(Toast toast) {
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }
}
