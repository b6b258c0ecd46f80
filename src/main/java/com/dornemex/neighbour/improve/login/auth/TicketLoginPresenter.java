package com.dornemex.neighbour.improve.login.auth;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.login.contract.VerifyContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

/**
 * Texts the login code for VerifyCodeActivity once the captcha is passed; the login with that
 * code is made by the screen itself.
 */
public class TicketLoginPresenter extends BasePresenter<VerifyContract.VerifyView> implements VerifyContract.VerifyPresenter {

    public TicketLoginPresenter(VerifyContract.VerifyView view) {
        super(view);
    }

    @Override
    public void start() {
    }

    /**
     * Sends a code of the given type ("11" = SMS login) to the phone; showVerificationResult
     * starts the resend countdown.
     */
    @Override
    public void submitVerification(String countryCode, String phone, String type, String captcha) {
        CaptchaDialog.requestSmsCode(countryCode, phone, type, captcha)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .doOnSubscribe(d -> mView.showProgressDialog())
                .doFinally(mView::hideProgressDialog)
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        mView.showVerificationResult();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        mView.showMessage(msg);
                    }
                });
    }
}
