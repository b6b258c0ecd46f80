/*
 * Pairs a presenter that binds an account from a key-value request body, unbinds by phone and
 * type, or verifies a bind with a code and image. Its view receives a failure message, an error
 * with a numeric code, or the UpdateAccInfoResult on success.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.dornemex.neighbour.improve.wallet.bean.UpdateAccInfoResult;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.Map;

public interface BindAccountContract {

    interface View2 extends IView {
        void onBindFailed(String error);

        void onBindError(String error,int code);

        void onBindSuccess(UpdateAccInfoResult outer);
    }

    interface Presenter extends IPresenter {
        void bindAccount(Map<String, String> body);

        void unbindAccount(String mobilePhone, int type);

        void verifyBind(String mobile, int type, String code, String verifyImage);
    }


}
