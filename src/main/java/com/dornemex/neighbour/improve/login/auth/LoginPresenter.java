package com.dornemex.neighbour.improve.login.auth;

import com.dornemex.neighbour.improve.common.api.NeighbourApi;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.common.network.BaseObserver;
import com.dornemex.neighbour.improve.common.network.WeChatClient;
import com.dornemex.neighbour.improve.login.contract.RegisterContract;
import com.dornemex.neighbour.model.QQUserInfoEntity;
import com.dornemex.neighbour.model.WechatOauth2Entity;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.RsaUtils;
import com.orhanobut.logger.Logger;
import com.xh.lib.AppEngine;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.List;

/**
 * Drives LoginActivity: finds whether a phone has an account (then the password step) or not
 * (then SMS registration), logs in with the password, registers with the SMS code, and signs in
 * with a WeChat or QQ id, binding that id to a phone account when it is bound to none.
 * <p>
 * View callbacks: showNetworkError = password step, showRegisterSuccess = SMS-code step,
 * showCodeSent = code sent, showNameError = logged in, showPhoneError = logged in but the phone
 * has no community yet, showPasswordError = the third-party id is bound to no phone,
 * onLoginFailed = the server refused a password or code. Phones, passwords and codes go out
 * encrypted with the key from {@link CaptchaDialog#fetchWithCache}.
 */
public class LoginPresenter extends BasePresenter<RegisterContract.RegisterView> implements RegisterContract.RegisterPresenter {

    /**
     * Codes with which a login succeeds (the token is in the result) for a phone that has no
     * community yet.
     */
    private static final List<Integer> NO_COMMUNITY_CODES = Arrays.asList(1031, 600013, 600015, 600017, 5013, 5014, 5015);

    /** The QQ sign-in, set by LoginActivity; bound to the phone account on login. */
    public String qqOpenId;
    public QQUserInfoEntity qqUserInfo;
    private String wxOpenId;
    private String wxUnionId;
    private String wxAccessToken;
    private boolean pendingBind;

    public LoginPresenter(RegisterContract.RegisterView view) {
        super(view);
    }

    @Override
    public void start() {
    }

    /**
     * /users/v2/chkMyHomeAccount: result true when the phone has an account.
     */
    @Override
    public void checkPassword(String countryCode, String phone) {
        withKey(key -> ApiClient.getApi().checkMyHomeAccount(CaptchaDialog.encryptPhone(key, countryCode, phone)))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object registered) {
                        if (Boolean.TRUE.equals(registered)) {
                            mView.showNetworkError();
                        } else {
                            mView.showRegisterSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        mView.showMessage(msg);
                        // Without an answer the screen falls back to the password step.
                        if (code == errorCode) {
                            mView.showNetworkError();
                        }
                    }
                });
    }

    /**
     * Password login (/users/v3/userLogin, type "1"); captcha is the CaptchaDialog answer after
     * an earlier failure, or null.
     */
    @Override
    public void sendCode(String countryCode, String phone, String password, String type, String captcha) {
        withKey(key -> {
            String[] fields = CaptchaDialog.captchaFields(key, captcha);
            return ApiClient.getApi().requestLogin(CaptchaDialog.encryptPhone(key, countryCode, phone),
                    CaptchaDialog.encodeSecret(key, password), type, "android", fields[0], fields[1], fields[2]);
        }).subscribe(new LoginObserver());
    }

    /**
     * Registers the phone with the texted code and a password, and logs in
     * (/users/v2/registerPhoneAndChkLogin). The WeChat ids and the QQ openId, when signed in with
     * one, go with it.
     */
    @Override
    public void verifyCode(String countryCode, String phone, String password, String verifyCode, String openId) {
        withKey(key -> ApiClient.getApi().registerPhoneAndLogin(CaptchaDialog.encryptPhone(key, countryCode, phone),
                CaptchaDialog.encodeSecret(key, password), RsaUtils.encryptWithKeyString(key, verifyCode),
                wxOpenId, wxUnionId, wxAccessToken, openId))
                .subscribe(new LoginObserver());
    }

    /**
     * Texts a registration code (type "1") after the captcha.
     */
    @Override
    public void register(String countryCode, String phone, String type, String captcha) {
        track(CaptchaDialog.requestSmsCode(countryCode, phone, type, captcha))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        mView.showCodeSent();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        mView.showMessage(msg);
                    }
                });
    }

    /**
     * Signs in with a WeChat or QQ id (/thirdUser/getUserByThirdID): the token of the account it
     * is bound to, or a failure when it is bound to none.
     */
    @Override
    public void checkPhone(String openId, String unionId) {
        track(ApiClient.getApi().getUserByThirdId(openId, unionId))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onSuccess(String token) {
                        PreferenceStore.setAccessToken(AppEngine.getApplication(), token);
                        mView.showNameError();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if (code == errorCode) {
                            mView.showMessage(msg);
                        } else {
                            mView.showPasswordError();
                        }
                    }
                });
    }

    /**
     * The auth code from WXEntryActivity: exchanged at WeChat for the user's ids, then used to
     * sign in.
     */
    public void loginWithWechat(String code) {
        WeChatClient.getWeChatApi()
                .getWechatOauth2Token("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code, "authorization_code")
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(entity -> onWechatToken((WechatOauth2Entity) entity),
                        e -> mView.showMessage(BaseObserver.getErrorMessage((Throwable) e)));
    }

    private void onWechatToken(WechatOauth2Entity entity) {
        wxOpenId = entity.openid;
        wxUnionId = entity.unionid;
        wxAccessToken = entity.access_token;
        checkPhone(entity.openid, entity.unionid);
    }

    /**
     * Set when the user agrees to bind the third-party id to a phone: the next login binds it.
     */
    public void setPendingBind(boolean pendingBind) {
        this.pendingBind = pendingBind;
    }

    /**
     * After a login in bind mode, binds the WeChat and QQ ids to the logged-in account.
     */
    public void bindPendingAccounts() {
        if (!pendingBind) {
            return;
        }
        pendingBind = false;
        NeighbourApi api = ApiClient.getApi();
        if (wxOpenId != null) {
            bind(api.bindWeChat(wxOpenId, wxUnionId, wxAccessToken, null));
        }
        if (qqOpenId != null) {
            QQUserInfoEntity info = qqUserInfo != null ? qqUserInfo : new QQUserInfoEntity();
            bind(api.bindQQ(info.figureurl_qq_2, info.gender, info.nickname, info.province, info.city, qqOpenId));
        }
    }

    private void bind(Observable<ApiResult> request) {
        request.compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        Logger.e("绑定第三方账号:" + msg);
                    }
                });
    }

    private <T> Observable<T> withKey(Function<String, ObservableSource<T>> request) {
        return track(CaptchaDialog.fetchWithCache().flatMap(request));
    }

    /**
     * On the main thread, bound to the screen, with the loading dialog up while it runs.
     */
    private <T> Observable<T> track(Observable<T> request) {
        return request.compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .doOnSubscribe(d -> mView.showProgress())
                .doFinally(mView::hideProgress);
    }

    /**
     * The answer of a login: code 0 is logged in; the no-community codes are logged in but lead
     * to choosing a community; any other code is a refused login.
     */
    private class LoginObserver extends ApiObserver<String> {
        @Override
        protected void onSuccess(String token) {
            PreferenceStore.setAccessToken(AppEngine.getApplication(), token);
            mView.showNameError();
        }

        @Override
        public void onFailure(int code, String msg) {
            if (NO_COMMUNITY_CODES.contains(code)) {
                return;
            }
            super.onFailure(code, msg);
            mView.showMessage(msg);
            if (code != errorCode) {
                mView.onLoginFailed();
            }
        }

        @Override
        public void onBusinessError(ApiResult<String> result) {
            if (NO_COMMUNITY_CODES.contains(result.getCode())) {
                PreferenceStore.setAccessToken(AppEngine.getApplication(), result.getResult());
                mView.showPhoneError();
            }
        }
    }
}
