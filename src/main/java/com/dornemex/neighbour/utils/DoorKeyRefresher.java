/*
 * Asks the server whether the current user is an enterprise user and stores the answer as a
 * preference flag. It then posts a sticky event so screens that read the flag can update. The
 * request runs through the shared scheduler transformer. Errors from the request itself are
 * dropped silently, and a failure while handling the result is caught and only printed.
 */
package com.dornemex.neighbour.utils;

import com.xh.lib.AppEngine;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import com.dornemex.neighbour.improve.common.model.TypedItem;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiResult;

public class DoorKeyRefresher {


    /**
     * 刷新钥匙状态
     */
    public static void refreshKeyState() {
        ApiClient.getApi().checkEnterpriseUser().compose(SwitchSchedulers.applySchedulers())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object apiResult) {
                        // The raw Observer delivers Object, so each item is cast to ApiResult
                        // here; an item of another type would throw ClassCastException inside
                        // onNext.
                        handleResult((ApiResult) apiResult);
                    }

                    public void handleResult(ApiResult s) {
                        if (s != null) {
                            try {
                                // The stored flag is the inverse of this Boolean: true from the
                                // server stores false. A null result makes the unboxing in
                                // !showBusiness throw NullPointerException. The catch then prints
                                // it, and nothing is stored or posted.
                                Boolean showBusiness = (Boolean) s.getResult();

                                //通过标志位来判定改变门禁小标志
                                PreferenceStore.setShowBusiness(AppEngine.getApplication(), !showBusiness);
                                // The event is posted only after the preference is written. It is
                                // sticky, so a subscriber that registers later still receives the
                                // TypedItem with type 2.
                                EventBus.getDefault().postSticky(new TypedItem(2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
