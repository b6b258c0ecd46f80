/*
 * Shared callback logic for the network observers: it holds the RxJava Disposable, turns any
 * throwable into the network_error string, and treats server codes 9001 through 9999 as an expired
 * session by showing a hint and logging out. onFinish disposes the subscription, and isFinish
 * counts a missing or disposed one as finished.
 */
package com.dornemex.neighbour.improve.common.network;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.utils.SessionUtils;
import com.orhanobut.logger.Logger;
import com.xh.lib.AppEngine;
import com.xh.lib.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import retrofit2.HttpException;

/**
 * Description: 观察者
 */

public abstract class BaseObserver {
    /**
     * onFinish needs this to be non-null, so a subclass must set it in onSubscribe before any
     * result arrives.
     */
    protected Disposable disposable;

    //成功服务器响应时的代码
    protected static final int CODE_SUCCESS = 0;
    protected static final int CODE_FAILURE = 1;
    /**
     * Code reported for stream errors; -1001 lies outside the logout range checked in
     * handleErrorCode.
     */
    protected final int errorCode = -1001;


    /**
     * Logs the throwable when it has a message; every throwable, listed type or not, yields the
     * same network_error resource string.
     */
    public static String getErrorMessage(Throwable e) {
        if (e.getMessage() != null) {
            Logger.e(e,"网络");
        }
        if (e instanceof HttpException
                //网络原因: JSON解析错误
                || e instanceof JsonParseException
                //请求超时
                || e instanceof SocketTimeoutException
                //连接错误
                || e instanceof ConnectException
                //无法解析该域名
                || e instanceof UnknownHostException
                //非法数据
                || e instanceof UnknownServiceException
                || e instanceof IOException
                || e instanceof NetworkOnMainThreadException
                || e instanceof RuntimeException
                ) {

            return AppEngine.getApplication()
                    .getResources().getString(R.string.network_error);
        }
        return AppEngine.getApplication()
                .getResources().getString(R.string.network_error);
    }

    /**
     * Null-safe: a null observer counts as finished, like one whose subscription is gone.
     */
    public static boolean isNullOrFinished(BaseObserver observer) {
        return observer == null || observer.isFinish();
    }

    public boolean isFinish() {
        return disposable == null || disposable.isDisposed();
    }

    /**
     * 业务代码出错时的返回或者网络错误时的返回,默认提示原因,如果原因不为空的话。
     */
    public void onFailure(int code, String errorMessage) {

        handleErrorCode(code);
    }

    /**
     * 结束,无论成功或者失败
     */
    public void onFinish() {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    protected void handleErrorCode(int code) {
        // Bounds are 9000 exclusive and 9999 inclusive: 9002 shows the login timeout hint and logs
        // out, while 9000 does nothing.
        if (code > 9000 && code <= 9999) {

            showMsg(AppEngine.getApplication().getString(R.string.login_time_out_hint));
            SessionUtils.logout();
        }
    }

    protected void showMsg(String msg) {
        // Toasts only on the main looper, so a call from a worker thread shows nothing; an empty
        // message falls back to network_error.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(msg);
            } else {
                ToastUtils.showShort(R.string.network_error);
            }
        }
    }


}
