/*
 * Adapts a raw RxJava Observer to ApiResult replies: each item goes to onSuccess, or to onFailure
 * and then onBusinessError, and then to onFinish. An exception from those callbacks, like a stream
 * error, ends in onError, which reports errorCode and the generic network message through
 * onFailure before onFinish.
 */
package com.dornemex.neighbour.improve.common.network;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class ApiObserver<T> extends BaseObserver implements Observer {

    private final String TAG = ApiObserver.class.getSimpleName();

    @Override
    public void onNext(Object result) {

        // The cast is unchecked, so an item that is not an ApiResult throws here, before
        // handleResult's catch can see it.
        handleResult((ApiResult<T>) result);
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccess(T result);

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    /**
     * If a callback throws, the subscription is disposed and the exception is passed to onError.
     */
    public final void handleResult(ApiResult<T> apiResult) {
        try {
            if (apiResult.isSuccess()) {

                onSuccess(apiResult.getResult());
            } else {

                //回调业务代码失败处理接口
                onFailure(apiResult.getCode(), apiResult.getMsg());
                // onFailure runs first, so the session-timeout check in handleErrorCode happens
                // before any subclass business handling.
                onBusinessError(apiResult);
            }
            //无论结果成功与否，都执行onFinish()方法
            onFinish();
        } catch (Exception e) {
            e.printStackTrace();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            onError(e);
        }
    }

    @Override
    public final void onError(Throwable e) {
        /**
         * 相应的异常处理
         */
        if (e instanceof HttpException) {
            //可以根据不同的状态码来提示症结
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
        }
        // errorCode is -1001, outside the 9001 to 9999 range, so with the default handleErrorCode
        // a stream error never logs the user out.
        onFailure(errorCode, getErrorMessage(e));

        //无论结果成功与否，都执行onFinish()方法
        onFinish();
    }

    /**
     * 业务代码失败处理接口
     * @param apiResult
     */
    public void onBusinessError(ApiResult<T> apiResult) {

    }
}
