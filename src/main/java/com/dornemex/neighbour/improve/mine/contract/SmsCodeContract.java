/*
 * Pairs a presenter that requests an SMS code for a phone number with a view that is told once the
 * code has been sent.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface SmsCodeContract {

    interface View2 extends IView {
        void onSmsSent();
    }

    interface Presenter extends IPresenter {
        void sendSmsCode(String mobilePhone);
    }


}
