/*
 * Runs a phone-number login screen whose single button moves through steps held in loginStep: a
 * phone check, then either a password form or a password-plus-SMS-code form, each handing its
 * input to LoginPresenter. The presenter answers through the RegisterView callbacks, which show or
 * hide the password and code groups, move loginStep, start the 61-second resend countdown, or
 * route to HomeActivity. WeChat and QQ sign-in start from a third-party login dialog: the WeChat
 * code comes back through a local broadcast, and the QQ result comes back through onActivityResult
 * into qqListener, and both end in presenter calls. A hidden panel switches the server environment
 * and wipes cached stores, and most credential actions first require the persisted privacy
 * checkbox.
 */
package com.dornemex.neighbour.improve.login.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.dialog.ConfirmDialog;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.AppStore;
import com.dornemex.neighbour.improve.common.collection.EditTextUtils;
import com.dornemex.neighbour.improve.common.collection.ClickUtils;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.login.auth.CaptchaDialog;
import com.dornemex.neighbour.improve.login.auth.LoginPresenter;
import com.dornemex.neighbour.improve.login.contract.RegisterContract;
import com.dornemex.neighbour.improve.login.contract2.LoginContractView;
import com.dornemex.neighbour.improve.util.EmptyUiListener;
import com.dornemex.neighbour.improve.util.NetUtils;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.widget.dialog.LoadingDialog;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.view.SelectDistrictActivity;
import com.dornemex.neighbour.model.QQOauth2Entity;
import com.dornemex.neighbour.model.QQUserInfoEntity;
import com.dornemex.neighbour.ui.IDD_Dialling_CodeActivity;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.orhanobut.logger.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.xh.lib.cache.PreferencesManager;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements RegisterContract.RegisterView {

    /**
     * Step codes are only compared for equality: loginStep holds PHONE, PASSWORD or CODE, while
     * pageType holds REGISTER or BIND and only decides the login button's label.
     */
    private static final int STEP_PHONE = 0x0065;
    private static final int STEP_CODE = 0x0066;
    private static final int STEP_PASSWORD = 0x0067;
    private static final int STEP_REGISTER = 0x0068;
    private static final int STEP_BIND = 0x0069;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.tv_get_verify_code)
    TextView mTvGetVerifyCode;
    @BindView(R.id.tv_verify_code_login)
    TextView mTvVerifyCodeLogin;
    @BindView(R.id.tv_forget_psw)
    TextView mTvForgetPassword;
    @BindView(R.id.label_country_code)
    TextView mTvCountryCode;
    @BindView(R.id.iv_pwd_visible)
    ImageView mIvPwdVisible;
    /**
     * Counts onLoginFailed callbacks; once it is above zero, the password step shows a captcha
     * before sending credentials.
     */
    private int failCount;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    /**
     * The running resend countdown; onResume checks it so a live countdown is not started twice,
     * and onDestroy disposes it.
     */
    Disposable countdownDisposable;
    @BindView(R.id.tv_login_title)
    TextView mTvLoginTitle;
    @BindView(R.id.cb_privacy)
    CheckBox mCbPrivacy;

    @BindView(R.id.group_verify_code)
    Group mGroupVerifyCode;
    @BindView(R.id.group_password)
    Group mGroupPassword;
    @BindView(R.id.llSwitchEnv)
    LinearLayout llSwitchEnv;
    private ConfirmDialog unbindDialog;
    /**
     * Set only by a successful QQ authorization and passed to verifyCode in the code step; it
     * stays null for plain phone login.
     */
    String openId;
    private LoadingDialog loadingDialog;
    /**
     * Starts at STEP_PHONE, so the first button press checks the phone number; showNetworkError
     * and showRegisterSuccess move it on.
     */
    int loginStep = STEP_PHONE;
    /**
     * Defaults to register mode; onUnbindConfirmed switches it to STEP_BIND, after which later
     * step changes label the button with the confirm text.
     */
    int pageType = STEP_REGISTER;

    /**
     * Phone text captured by the last login() call; onContainerClicked compares against it to skip
     * re-checking the same number, and goHome stores it.
     */
    private String phoneNum;

    /**
     * Drawable pair handed to togglePasswordVisibility, with the visible icon first and the
     * invisible one second.
     */
    private int[] pswVisibleIcons = {R.drawable.icon_psw_visible, R.drawable.icon_psw_invisible};
    /**
     * Null until the country picker returns (request 24); while it is empty or "86", onResume
     * limits the phone field to 11 characters.
     */
    private String mCountryCode;
    /**
     * Receives the QQ authorization result; a null result is ignored, and any parse or cast
     * exception is caught and dropped, leaving the screen unchanged.
     */
    IUiListener qqListener = new EmptyUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o == null) {
                return;
            }
            try {
                JSONObject response = (JSONObject) o;
                QQOauth2Entity entity = QQOauth2Entity.parse(response);
                // Only ret "0" counts as success; the openid is stored on both the activity and
                // the presenter before checkPhone runs, so later steps can read it.
                if (entity.ret.equals("0")) {
                    openId = entity.openid;
                    ((LoginPresenter) mPresenter).qqOpenId = openId;
                    ((LoginPresenter) mPresenter).checkPhone(openId, null);
                    // The profile request reuses the token held by mTencent and completes
                    // asynchronously, so qqUserInfo may be set on the presenter after checkPhone
                    // has started.
                    UserInfo userInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                    userInfo.getUserInfo(new EmptyUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            try {
                                JSONObject obj = (JSONObject) o;
                                QQUserInfoEntity qqUserInfo = QQUserInfoEntity.parse(obj);
                                ((LoginPresenter) mPresenter).qqUserInfo = qqUserInfo;
                            } catch (Exception e) {
                            }
                        }
                    });
                }

            } catch (Exception e) {
            }
        }
    };

    private ThirdLoginDialog thirdLoginDialog;
    private IWXAPI wxApi;
    private Tencent mTencent;
    private LoginReceiver receiver;

    /**
     * Delegates to createPresenter so a subclass can supply its own; mPresenter is cast to
     * LoginPresenter throughout, so any override must return one.
     */
    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    /**
     * The receiver registered here is unregistered in onDestroy, so the two stay paired over the
     * activity's life.
     */
    @Override
    protected void initBundleData() {
        receiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("target.for.main.tab.activity");
        filter.addAction("target.for.wechat.wx.entry.activity");
        // From Android 13 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // keeps the two actions limited to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // The WeChat API is created and registered here, before any sendReq call from
        // onWechatLogin can use it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    @Override
    protected void initView() {
        // The environment switch panel starts hidden; its buttons are still wired in
        // onViewClicked.
        llSwitchEnv.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(this);
        thirdLoginDialog = new ThirdLoginDialog(this);
        thirdLoginDialog.setListener(new ThirdLoginDialog.LoginListener() {
            @Override
            public void onWechatLogin() {
                // checkPrivacyAccepted returns true when the box is unchecked, so this return
                // aborts the login.
                if (checkPrivacyAccepted()) return;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The auth code from this request is read back by LoginReceiver from the
                // "target.for.wechat.wx.entry.activity" broadcast under the "authResp.code" extra.
                req.state = "LoginActivity";
                req.transaction = "wechat_login";
                wxApi.sendReq(req);
            }

            @Override
            public void onQqLogin() {
                if (checkPrivacyAccepted()) return;
                if (mTencent == null) {
                    return;
                }
                // Requests scope "all"; the result is handed to qqListener when onActivityResult
                // forwards request code 11101 to the Tencent SDK.
                mTencent.login(LoginActivity.this, "all", qqListener);
            }
        });
    }

    @Override
    protected void initListener() {
        // Tapping the login container counts as finishing phone entry and runs the phone step
        // through onContainerClicked.
        findViewById(R.id.container_login).setOnClickListener(this::onContainerClicked);
        SpannableStringBuilder userKnowledge = new SpannableStringBuilder();
        userKnowledge
                .append("请阅读并同意我们的")
                .append(createClickableSpan("《用户协议》", this::openUserAgreement))
                .append("与")
                .append(createClickableSpan("《隐私政策》", this::openPrivacyPolicy));
        // ClickableSpan taps are only delivered when the TextView has LinkMovementMethod, so
        // without this line the two agreement links inside the checkbox text could not be opened.
        mCbPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        mCbPrivacy.setText(userKnowledge);
        // Every change is written under "acceptPrivacy", the same key initData reads to restore
        // the box.
        mCbPrivacy.setOnCheckedChangeListener(LoginActivity::savePrivacyAccepted);
    }

    private void onContainerClicked(View view) {
        // Repeated fast taps are dropped so one tap cannot start two phone checks.
        if (ClickUtils.isFastClickView(view)) {
            return;
        }
        String phone = mEtPhoneNum.getText().toString().trim();
        // 没有电话,或者和缓存的电话一致时不处理
        if (TextUtils.isEmpty(phone) || phone.equals(phoneNum)) {
            return;
        }
        // 否则按照电话号码进行登录
        login(STEP_PHONE);
    }

    private void openUserAgreement() {
        Uri uri = Uri.parse("https://www.app-site.example/privacy/61e4d440edc9100052aa921e");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Uri uri = Uri.parse("https://www.app-site.example/privacy/61e4d41e7334a200604cb8f1");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Static so it can serve as a method reference for the checked-change listener without
     * touching any activity state.
     */
    private static void savePrivacyAccepted(CompoundButton buttonView, boolean isChecked) {
        PrefsUtils.putBoolean("acceptPrivacy", isChecked);
    }

    private SpannableString createClickableSpan(String content, Runnable r) {
        SpannableString privacyPolicy = new SpannableString(content);
        // Both the colour span and the click span cover the whole string, from 0 to its length, so
        // the entire bracketed title is green and clickable.
        privacyPolicy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                r.run();
            }
        }, 0, privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return privacyPolicy;
    }

    @Override
    protected void initData() {
        // Defaults to false, so on a first run the box starts unchecked; setChecked also fires the
        // listener, which writes the same value back.
        boolean accepted = PrefsUtils.getBoolean("acceptPrivacy", false);
        mCbPrivacy.setChecked(accepted);
    }

    @OnClick({R.id.tv_third_login, R.id.btn_login, R.id.iv_pwd_visible, R.id.label_country_code,
            R.id.tv_verify_code_login, R.id.tv_get_verify_code, R.id.btnAlpha,
            R.id.btnEnvRelease, R.id.btnEnvReleaseAlpha, R.id.btnEnvGray, R.id.btnEnvNew,
            R.id.btnEnvTAG, R.id.tv_forget_psw})
    public void onViewClicked(View view) {
        // Debounces every annotated view, including the environment buttons, through the same
        // fast-click check.
        if (ClickUtils.isFastClickView(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_login:
                login(loginStep);
                break;
            case R.id.iv_pwd_visible:
                EditTextUtils.togglePasswordVisibility(mEtPassword, mIvPwdVisible, pswVisibleIcons);
                break;
            case R.id.label_country_code:
                //跳转选择区号
                Intent intent = new Intent();
                intent.setClass(this, IDD_Dialling_CodeActivity.class);
                // Request code 24 is matched in onActivityResult, which reads the chosen code from
                // the "shortNumber" extra.
                startActivityForResult(intent, 24);
                break;
            case R.id.tv_verify_code_login:
                if (checkPrivacyAccepted()) return;
                // Passes phoneNum cached by the last login() call, not the field's current text,
                // so it is null if no step has run yet.
                VerifyCodeActivity.start(this, mCountryCode, phoneNum);
                break;
            case R.id.tv_get_verify_code:
                requestVerifyCode();
                break;
            case R.id.tv_third_login:
                if (thirdLoginDialog == null) {
                    thirdLoginDialog = new ThirdLoginDialog(this);
                }
                thirdLoginDialog.show();
                break;
            case R.id.btnEnvTAG:
                // Each environment button stores its own KEY_NET_TYPE (TAG 5, RELEASE 4, GRAY 3,
                // NEWENV 2, ALPHA 1, SIT 0), then switchEnv writes the enum ordinal under the same
                // key.
                AppConstants.currentEnv = AppConstants.ServerEnv.TAG;
                PrefsUtils.putInt("KEY_NET_TYPE", 5);
                switchEnv();
                break;
            case R.id.btnEnvRelease:
                AppConstants.currentEnv = AppConstants.ServerEnv.RELEASE;
                PrefsUtils.putInt("KEY_NET_TYPE", 4);
                switchEnv();
                break;
            case R.id.btnEnvGray:
                AppConstants.currentEnv = AppConstants.ServerEnv.GRAY;
                PrefsUtils.putInt("KEY_NET_TYPE", 3);
                switchEnv();
                break;
            case R.id.btnEnvNew:
                AppConstants.currentEnv = AppConstants.ServerEnv.NEWENV;
                PrefsUtils.putInt("KEY_NET_TYPE", 2);
                switchEnv();
                break;
            case R.id.btnEnvReleaseAlpha:
                AppConstants.currentEnv = AppConstants.ServerEnv.ALPHA;
                PrefsUtils.putInt("KEY_NET_TYPE", 1);
                switchEnv();
                break;
            case R.id.btnAlpha:
                AppConstants.currentEnv = AppConstants.ServerEnv.SIT;
                PrefsUtils.putInt("KEY_NET_TYPE", 0);
                switchEnv();
                break;
            case R.id.tv_forget_psw:
                FindPswActivity.start(this);
                break;
        }
    }

    /**
     * Reads and trims phone and password once, caching the phone in phoneNum, then validates only
     * the fields the given step needs before calling the presenter; the presenter's callbacks
     * decide the next step.
     */
    private void login(int loginStep) {
        phoneNum = mEtPhoneNum.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        switch (loginStep) {
            case STEP_PHONE:
                phoneNum = mEtPhoneNum.getText().toString().trim();
                //判断输入是否合法
                if (TextUtils.isEmpty(phoneNum)) {
                    showMessage(R.string.login_phone_empty);
                    return;
                }
                ((LoginPresenter) mPresenter).checkPassword(mCountryCode, phoneNum);
                break;
            case STEP_PASSWORD:
                if (TextUtils.isEmpty(password)) {
                    showMessage(R.string.login_psw_empty);
                    return;
                }
                if (checkPrivacyAccepted()) return;
                // After any failure a captcha token is gathered first and passed as the last
                // sendCode argument; otherwise that argument is null.
                if (failCount > 0) {
                    CaptchaDialog.showCaptchaDialog(this, validate -> loginWithVerify(password, validate));
                } else {
                    ((LoginPresenter) mPresenter).sendCode(mCountryCode, phoneNum, password, "1", null);
                }
                break;
            case STEP_CODE:
                // Both groups are forced visible so that reaching this step by any path shows both
                // the password and code fields.
                if (mGroupPassword.getVisibility() != View.VISIBLE) {
                    mGroupPassword.setVisibility(View.VISIBLE);
                }
                if (mGroupVerifyCode.getVisibility() != View.VISIBLE) {
                    mGroupVerifyCode.setVisibility(View.VISIBLE);
                }
                String verifyCode = mEtVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showMessage(R.string.login_psw_empty);
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    showMessage(R.string.login_code_empty);
                    return;
                }
                // Length must be 6 to 20 inclusive, checked only in the code step: a 5-character
                // password is rejected, a 20-character one passes.
                if (password.length() < 6 || password.length() > 20) {
                    showMessage(R.string.login_psw_input_err);
                    return;
                }
                if (checkPrivacyAccepted()) return;
                ((LoginPresenter) mPresenter).verifyCode(mCountryCode, phoneNum, password, verifyCode, openId);
                break;
        }
    }

    private void loginWithVerify(String password, String validate) {
        ((LoginPresenter) mPresenter).sendCode(mCountryCode, phoneNum, password, "1", validate);
    }

    /**
     * Returns true when the box is not checked, after showing a toast, so callers abort on true.
     */
    private boolean checkPrivacyAccepted() {
        if (!mCbPrivacy.isChecked()) {
            showMessage("请先阅读并同意我们的《用户协议》与《隐私政策》");
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputFilter[] filters = new InputFilter[1];
        // The 11-character limit applies to the default and "86" country codes; any other code
        // removes the length limit.
        if (TextUtils.isEmpty(mCountryCode) || "86".equals(mCountryCode)) {
            filters[0] = new InputFilter.LengthFilter(11); //设置可输入的长度
        } else {
            filters[0] = new InputFilter.LengthFilter(Integer.MAX_VALUE); //设置可输入的长度
        }
        mEtPhoneNum.setFilters(filters);
        // A countdown still running, for example when returning from another screen, is left alone
        // rather than restarted.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            return;
        }
        long lastTime = PreferencesManager.getLong("code_last_time", 0L);
        if (lastTime != 0L) {
            // Elapsed whole seconds since the last code was sent; integer division truncates, so
            // 20.9 seconds gives 20, and startCountdown(41) resumes the remaining time.
            long seconds = (System.currentTimeMillis() - lastTime) / 1000;
            if(seconds < 61L){
                startCountdown(61 - seconds);
            }
        }
    }

    private void requestVerifyCode() {
        // Reads the field directly instead of the cached phoneNum, so a code can be requested
        // before any login step has run.
        String phoneNum = mEtPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(getString(R.string.login_phone_empty));
            return;
        }
        // Proceeds only while the label shows the get or resend text; during a countdown it shows
        // "NS", so taps are ignored.
        if (mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_get_verify_code)) ||
                mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_resend_verify_code))) {
            // A captcha token is required before the presenter's register call asks for the SMS
            // code.
            CaptchaDialog.showCaptchaDialog(this, validate ->
                    requestCodeWithToken(phoneNum, validate));
        }
    }

    private void requestCodeWithToken(String phone, String validate) {
        ((LoginPresenter) mPresenter).register(mCountryCode, phone, "1", validate);
    }

    /**
     * interval(0, 1s) emits 0 right away and then one value per second; take(time) stops after
     * time values, and the lifecycle binding ends it with the activity.
     */
    private void startCountdown(long time) {
        countdownDisposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(time)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleUtils.bindToLifecycle(this))
                .subscribe(aLong -> updateCountdown(time, aLong));
    }

    /**
     * Shows total-1-aLong seconds left: with total 61, tick 0 shows "60S" and the last tick, 60,
     * shows the resend text; with total 41 the label runs from "40S".
     */
    private void updateCountdown(long total, Long aLong) throws Exception {
        // A null label means the views are gone, so the stream is disposed instead of updating
        // them.
        if (mTvGetVerifyCode == null) {
            if (countdownDisposable != null) {
                countdownDisposable.dispose();
            }
            return;
        }
        if ((total - 1) - aLong <= 0) {
            mTvGetVerifyCode.setText(R.string.login_resend_verify_code);
        } else {
            String verifyCodeText = String.valueOf((total - 1) - aLong) + "S";
            mTvGetVerifyCode.setText(verifyCodeText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBundleData.
        unregisterReceiver(receiver);
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void showNetworkError() {
        // Moves to the password step: password shown, code hidden, forgot-password and code-login
        // links offered; the button text depends on pageType.
        mGroupPassword.setVisibility(View.VISIBLE);
        mGroupVerifyCode.setVisibility(View.GONE);
        mTvForgetPassword.setVisibility(View.VISIBLE);
        mTvVerifyCodeLogin.setVisibility(View.VISIBLE);
        loginStep = STEP_PASSWORD;
        if (pageType == STEP_BIND) {
            mBtnLogin.setText(getResources().getString(R.string.common_confirm));
        } else if (pageType == STEP_REGISTER) {
            mBtnLogin.setText(getResources().getString(R.string.text_login));
        }
    }

    @Override
    public void showRegisterError() {
    }

    @Override
    public void showRegisterSuccess() {
        // Moves to the code step: both input groups shown and the alternative links hidden, so the
        // next press runs the STEP_CODE validation.
        mGroupPassword.setVisibility(View.VISIBLE);
        mGroupVerifyCode.setVisibility(View.VISIBLE);
        mTvForgetPassword.setVisibility(View.GONE);
        mTvVerifyCodeLogin.setVisibility(View.GONE);
        loginStep = STEP_CODE;
        if (pageType == STEP_BIND) {
            mBtnLogin.setText(R.string.common_confirm);
        } else if (pageType == STEP_REGISTER) {
            mBtnLogin.setText(getResources().getString(R.string.text_register));
        }
    }

    @Override
    public void showNameError() {
        ((LoginPresenter) mPresenter).bindPendingAccounts();
        goHome();
    }

    private void goHome() {
        EventBus.getDefault().post(new LoginContractView());
        PreferenceStore.setLoginPhone(LoginActivity.this, phoneNum);
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes the login screens from the back stack, so back from
        // HomeActivity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showPhoneError() {
        Intent intent = new Intent();
        // Request code 8 returning RESULT_OK continues to showNameError and then home.
        intent.putExtra("isFrom", 2);
        intent.setClass(this, SelectDistrictActivity.class);
        startActivityForResult(intent, 8);
    }

    @Override
    public void showCodeSent() {
        startCountdown(61);
        mTvGetVerifyCode.requestFocus();
        // The send time is persisted so onResume can resume the countdown after the activity is
        // recreated.
        PreferencesManager.putLong("code_last_time", System.currentTimeMillis());
    }

    @Override
    public void showPasswordError() {
        // The dialog is built once and reused, so repeated callbacks show the same instance.
        if (unbindDialog == null)
            unbindDialog = new ConfirmDialog.Builder()
                    .setContent2(getString(R.string.login_unbind_third_part))
                    .setConfirmListener(this::onUnbindConfirmed)
                    .build(this);
        unbindDialog.show();
    }

    private void onUnbindConfirmed() {
        // Switches to bind mode before setting the pending flag on the presenter; the "next" label
        // lasts only until a later step callback replaces it.
        pageType = STEP_BIND;
        mTvLoginTitle.setText(R.string.login_title_bind_phone);
        showNextButton();
        ((LoginPresenter) mPresenter).setPendingBind(true);
    }

    @Override
    public void onLoginFailed() {
        failCount++;
    }

    private void showNextButton() {
        mBtnLogin.setText(R.string.common_next);
    }

    @Override
    public void showProgress() {
        loadingDialog.show();
    }

    @Override
    public void hideProgress() {
        // hide only hides the dialog; onPause dismisses it, so it is not left attached when the
        // activity pauses.
        loadingDialog.hide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK; cancelled or failed results from every request code are ignored,
        // including the QQ one.
        if (resultCode == -1) {
            switch (requestCode) {
                case 8:
                    showNameError();
                    break;
                case 1111:
                    if (intent != null) {
                        // Request 1111 pre-fills the phone and moves focus to the password field;
                        // an empty phone extra leaves the form unchanged.
                        String phoneNum = intent.getStringExtra("phone");
                        if (!TextUtils.isEmpty(phoneNum)) {
                            mEtPhoneNum.setText(phoneNum);
                            mEtPassword.requestFocus();
                        }
                    }
                    break;
                case 315:
                    if (intent != null) {
                        // -1 is the fallback when the extra is missing; 1021 goes home, 1022 opens
                        // the district picker, and other values do nothing.
                        int key_login_result = intent.getIntExtra("key_login_result", -1);
                        switch (key_login_result) {
                            case 1021:
                                showNameError();
                                return;
                            case 1022:
                                showPhoneError();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 24:
                    mCountryCode = (String) intent.getSerializableExtra("shortNumber");
                    mTvCountryCode.setText(String.format("+%s", mCountryCode));
                    if (!TextUtils.isEmpty(mEtPhoneNum.getText().toString())) {
                        // A new country code with a number already typed runs the phone check
                        // again for the new combination.
                        login(STEP_PHONE);
                    }
                    break;
                default:
                    break;
                // The position of default before this case has no effect on matching; the SDK
                // parses the data and calls qqListener.
                case 11101:
                    Tencent.onActivityResultData(requestCode, resultCode, intent, qqListener);
                    break;
            }
        }
    }

    /**
     * Handles the two actions registered in initBundleData: the main-tab action closes this screen
     * with RESULT_OK, and the WeChat action passes the auth code to the presenter.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("target.for.main.tab.activity")) {
                LoginActivity.this.setResult(RESULT_OK);
                finish();
            } else if (action.equals("target.for.wechat.wx.entry.activity")) {
                String code = intent.getStringExtra("authResp.code");
                ((LoginPresenter) mPresenter).loginWithWechat(code);
            }
        }
    }

    @BindView(R.id.rg_switch_env)
    RadioGroup mRgSwitch;
    @BindView(R.id.btnAlpha)
    Button btnEnvTest;
    @BindView(R.id.btnEnvReleaseAlpha)
    Button btnEnvAlpha;
    @BindView(R.id.btnEnvRelease)
    Button btnEnvRelease;
    @BindView(R.id.tvCurrentIp)
    TextView tvCurrentIP;
    @BindView(R.id.tvCurrentEnv)
    TextView tvCurrentEnv;

    /**
     * Resets the captcha cache, shows the new base URL, sets ApiClient.rebuildClient, clears
     * several preference stores and in-memory caches, then resolves the new host's IP addresses
     * for display.
     */
    private void switchEnv() {
        CaptchaDialog.cachedResult = "";
        tvCurrentEnv.setText(getResources().getString(R.string.current_env) + AppConstants.getBaseUrl());
        ApiClient.rebuildClient = true;
        PreferenceHelper.clear(this);
        PrefsUtils.putInt("KEY_NET_TYPE", AppConstants.currentEnv.ordinal());
        PreferenceStore.clearAllStores(this);
        AppStore.stringCache.clear();
        AppStore.booleanCache.clear();
        loadLocalIp();
    }

    private void loadLocalIp() {
        // The lambdas take untyped values, so the emitted array and the error are cast before they
        // reach showIp and logIpError.
        Observable
                .create(LoginActivity::fetchIp)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(ips -> showIp((String[]) ips), e -> logIpError((Throwable) e));
    }

    /**
     * Host resolution runs on the scheduler applied by SwitchSchedulers; an exception thrown here
     * becomes the stream's error and is handled by logIpError.
     */
    private static void fetchIp(ObservableEmitter<String[]> emitter) throws Exception {
        String baseUrl = AppConstants.getBaseUrl();
        String host = NetUtils.extractHost(baseUrl);
        String[] ips = NetUtils.resolveIpAddresses(host);
        emitter.onNext(ips);
        emitter.onComplete();
    }

    private void showIp(String[] ips) throws Exception {
        // Arrays.toString shows every resolved address in one bracketed, comma-separated list.
        tvCurrentIP.setText(Arrays.toString(ips));
    }

    private static void logIpError(Throwable e) throws Exception {
        Logger.e("解析IP:", e);
    }
}
