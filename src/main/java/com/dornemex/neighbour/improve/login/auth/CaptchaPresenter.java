/*
 * Builds the two requests of the password-reset screen and runs both through track. track attaches
 * the shared schedulers, binds the request to the view's lifecycle and shows the view's progress
 * indicator while the request runs. The code request comes ready-made from
 * CaptchaDialog.requestSmsCode. The reset request first waits for a key from
 * CaptchaDialog.fetchWithCache and then encrypts the phone, the new password and the code with
 * that key.
 */
package com.dornemex.neighbour.improve.login.auth;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.login.contract.LoginContract;
import com.dornemex.neighbour.utils.RsaUtils;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.Observable;

/**
 * Resets the login password for FindPswActivity: requestLogin texts a reset code (type "2") after
 * the captcha, and showLoginSuccess starts the countdown; requestRegister sets the new password
 * with that code (/users/v2/forgetKDPwd), and showLoginFailure reports the change.
 */
public class CaptchaPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    public CaptchaPresenter(LoginContract.LoginView view) {
        super(view);
    }

    @Override
    public void start() {
    }

    @Override
    public void requestLogin(String countryCode, String phone, String captcha) {
        // track only wraps the Observable, so the code is requested when subscribe runs, with type
        // "2" and the captcha answer passed through unchanged.
        track(CaptchaDialog.requestSmsCode(countryCode, phone, "2", captcha))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        mView.showLoginSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // super.onFailure runs before the message is shown, so the base observer's
                        // own failure handling comes first.
                        super.onFailure(code, msg);
                        mView.showMessage(msg);
                    }
                });
    }

    @Override
    public void requestRegister(String countryCode, String phone, String password, String code) {
        // flatMap builds the reset call only after the key arrives, so all three encrypted fields
        // use the same key; if the key fetch fails, forgetKDPassword is never called.
        track(CaptchaDialog.fetchWithCache().flatMap(key -> ApiClient.getApi().forgetKDPassword(
                CaptchaDialog.encryptPhone(key, countryCode, phone),
                CaptchaDialog.encodeSecret(key, password), RsaUtils.encryptWithKeyString(key, code))))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        mView.showLoginFailure();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        mView.showMessage(msg);
                    }
                });
    }

    /**
     * doOnSubscribe shows progress when the subscription starts, and doFinally hides it on
     * completion, error or disposal, so the indicator is not left up after a lifecycle-bound
     * cancel.
     */
    private Observable track(Observable request) {
        return request.compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .doOnSubscribe(d -> mView.showProgress())
                .doFinally(mView::hideProgress);
    }
}
