/*
 * Sends an API request of the given type for a logged-in user and ignores the response; when no
 * one is logged in, it does nothing.
 */
package com.dornemex.neighbour.improve.util;

import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

public class SubscribeHelper {

    public static void fetchData(String type) {
        if (!LoginHelper.isLoggedIn()) {  // 未登录
            return;
        }
        // Thread switching comes from SwitchSchedulers.applySchedulers, and onSuccess is empty, so
        // the call matters only for what the request does on the server.
        ApiClient.getApi().request(type)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                    }
                });
    }

}
