/*
 * Links a presenter that submits an entered code with phone, captha and token to a view that shows
 * the result.
 */
package com.dornemex.neighbour.improve.login.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface VerifyContract {
    interface VerifyPresenter extends IPresenter {
        void submitVerification(String verificationCode, String phone, String captha, String token);
    }
    interface VerifyView extends IView {
        void showVerificationResult();
    }
}
