/*
 * Shows short toasts from any thread by posting them to the activity's UI thread. Also turns
 * server error codes into Chinese user-facing messages, falling back to a default the caller
 * gives.
 */
package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
    public static void showToastOnUiThread(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Toast creation runs on the UI thread, and any exception while building or
                // showing the toast is printed instead of propagating.
                try {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Codes are matched by exact string equality, so a null errorCode throws and an unknown code
     * returns defaultMsg. Several codes (3, 400, 9001, 9002 and 9003) all produce messages telling
     * the user to log in again.
     */
    public static String getErrorMessage(String errorCode, Context context, String defaultMsg) {
        if (errorCode.equals("10")) {
            return "账号不存在";
        } else if (errorCode.equals("11")) {
            return "密码错误";
        } else if (errorCode.equals("10000")) {
            return "系统异常，请联系管理员";
        } else if (errorCode.equals("400")) {
            return "access_token过期，请重新登录";
        } else if (errorCode.equals("1003")) {
            return "非法的用户名";
        } else if (errorCode.equals("1005")) {
            return "验证码不正确";
        } else if (errorCode.equals("1032")) {
            return "用户未激活";
        } else if (errorCode.equals("2")) {
            return "暂无数据";
        } else if (errorCode.equals("3")) {
            return "token失效，请重新登录";
        } else if (errorCode.equals("9001")) {
            return "access_token 为空，请重新登录";
        } else if (errorCode.equals("9002")) {
            return "access_token 过期，请重新登录";
        } else if (errorCode.equals("9003")) {
            return "access_token 无效，请重新登录";
        }
        return defaultMsg;
    }

}
