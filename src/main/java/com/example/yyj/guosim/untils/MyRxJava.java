/*
 * Passes one value to a MyRxJavaResult callback through an Observable that emits the value once
 * and completes.
 */
package com.example.yyj.guosim.untils;

import android.util.Log;

import com.example.yyj.guosim.untils.untilsinterface.MyRxJavaResult;

import rx.Observable;
import rx.Subscriber;

public class MyRxJava<T>  {

    private static final String TAG = "MyRxJava";
    public void childThreadExecutive(final T object, final MyRxJavaResult myRxJavaResult){
        // No scheduler is set, so emission and the callback run on the calling thread before
        // childThreadExecutive returns. The "发送" log prints after the subscriber has already
        // handled onNext and onCompleted.
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(object);
                subscriber.onCompleted();
                Log.i(TAG, "onNext---发送>");
            }
        }).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                Log.i(TAG, "onCompleted---接受>");
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "onError---接受>");
                // Errors reach the callback as null, so a null result can also mean failure.
                myRxJavaResult.myResult(null);
            }

            @Override
            public void onNext(T o) {
                Log.i(TAG, "onNext---接受>");
                myRxJavaResult.myResult(o);
            }
        });
    }
}
