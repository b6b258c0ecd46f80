/*
 * Toast helpers: the show, showShort and showLong forms hand text, a string resource or a view to
 * the CustomToastView singleton with a duration of 2000 or 3500, while the showMessage forms use
 * the platform Toast directly. Empty text and a resource id of 0 are dropped before they reach
 * CustomToastView.
 */
package com.xh.lib.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xh.lib.AppEngine;
import com.xh.lib.view.CustomToastView;

public class ToastUtils {

    public static void show(String tip) {
        showShort(tip);
    }

    public static void show(int resId) {
        showShort(resId);
    }

    public static void showShort(int resId) {
        if (0 == resId) return;
        CustomToastView.getInstance().showToast(resId, 2000);
    }

    public static void showShort(String tip) {
        if (TextUtils.isEmpty(tip)) return;
        CustomToastView.getInstance().showToast(tip, 2000);
    }

    public static void showLong(String tip) {
        if (TextUtils.isEmpty(tip)) return;
        CustomToastView.getInstance().showToast(tip, 3500);
    }

    public static void showToast(View aView, int aDuration) {
        CustomToastView.getInstance().showToast(aView, aDuration);
    }

    public static void showMessage(String msg) {
        // Thread ids are compared, and off the main thread the message is dropped instead of being
        // posted to it.
        if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            // 当前线程不是主线程无法弹出toast
            return;
        }
        Toast.makeText(AppEngine.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(int id) {
        if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            // 当前线程不是主线程无法弹出toast
            return;
        }
        Toast.makeText(AppEngine.getApplication(), id, Toast.LENGTH_SHORT).show();
    }
}
