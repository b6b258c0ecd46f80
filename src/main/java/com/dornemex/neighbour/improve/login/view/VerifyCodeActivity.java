/*
 * Logs in with a verify code for a phone number passed in by the caller, and returns the outcome
 * through setResult. Tapping the get-code text shows a captcha dialog and, once it passes, asks
 * the TicketLoginPresenter to send the code. showVerificationResult, the VerifyView callback, then
 * starts a 61-second countdown on that same text and stores the send time in preferences so
 * onResume can pick the countdown up again. Tapping login fetches a ticket through CaptchaDialog,
 * encrypts the phone and code with it, posts the login request and finishes with a result code.
 * The label of the get-code view doubles as state: a code can only be requested while it shows the
 * get or resend string.
 */
package com.dornemex.neighbour.improve.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.common.network.BaseObserver;
import com.dornemex.neighbour.improve.common.network.SimpleObserver;
import com.dornemex.neighbour.improve.login.auth.CaptchaDialog;
import com.dornemex.neighbour.improve.login.auth.TicketLoginPresenter;
import com.dornemex.neighbour.improve.login.contract.VerifyContract;
import com.dornemex.neighbour.utils.EncodedValueCodec;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.RsaUtils;
import com.xh.lib.AppEngine;
import com.xh.lib.cache.PreferencesManager;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.utils.StatusBarUtil;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VerifyCodeActivity extends BaseActivity implements VerifyContract.VerifyView {
    /**
     * Passed to startActivityForResult by start, so the caller can recognise this screen's result.
     */
    public static final int REQUEST_CODE = 315;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.tv_get_verify_code)
    TextView mTvGetVerifyCode;
    @BindView(R.id.divider_password)
    View mDividerPassword;

    private String phone;
    private String mCountryCode;

    /**
     * initBundleData reads the extras back under the same keys. A missing extra leaves the field
     * null, and a null or empty phone blocks requesting a code.
     */
    public static void start(Activity activity, String countryCode, String phone) {
        Intent intent = new Intent(activity, VerifyCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("country_code", countryCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getContentViewId() {
        StatusBarUtil.setStatusBarLightMode(this);
        return R.layout.activity_verify_code;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            mCountryCode = intent.getStringExtra("country_code");
        }
    }

    @Override
    protected void initView() {
        setTitle(R.string.login_verify_code_login);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CaptchaDialog.fetchWithCache();
        // Only resumes a countdown when none is running; the saved time lets the countdown outlast
        // leaving and re-entering the screen. Example: a code sent 20 seconds ago gives elapsed 20
        // and startCountdown(41), which shows 40S down to 1S. At 61 seconds or more nothing
        // starts.
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            // 未开始计时，计算Last获取验证码的时间
            long lastTime = PreferencesManager.getLong("code_last_time", 0);
            // Zero is the default passed for a time that was never stored, so no countdown is due.
            if (lastTime == 0) return;
            // Integer division truncates to whole seconds, so 20.9 seconds counts as 20.
            long elapsed = (System.currentTimeMillis() - lastTime) / 1000;
            if (elapsed < 61) startCountdown(61 - elapsed);
        }
    }

    protected TicketLoginPresenter createPresenter() {
        return new TicketLoginPresenter(this);
    }

    /**
     * Handle for the running countdown; null before the first one. It is checked with isDisposed
     * so a finished or disposed countdown can be replaced.
     */
    Disposable timerDisposable;

    @Override
    protected IPresenter getPresenter() {
        // sendCode casts mPresenter to TicketLoginPresenter, so whatever the base class stores
        // there must be of that type.
        return createPresenter();
    }

    /**
     * 向云端申请验证码
     */
    private void requestVerifyCode() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getString(R.string.login_phone_empty));
            return;
        }
        // The label shows the get or resend string only when no countdown is running, since
        // updateCountdown writes a number with an S suffix in the meantime. Any other text makes
        // the tap do nothing, which blocks repeat requests during the countdown.
        boolean b = mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_get_verify_code))
                || mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_resend_verify_code));
        if (b) {
            // The code is sent only after the captcha dialog hands back a captcha value.
            CaptchaDialog.showCaptchaDialog(this, captcha -> {
                sendCode(captcha);
            });
        }
    }

    private void sendCode(String captcha) {
        // 发送云端验证码请求。
        ((TicketLoginPresenter) mPresenter).submitVerification(mCountryCode, phone, "11", captcha);
    }

    /**
     * 开始验证码倒计时
     *
     * @param countDown 倒计时秒数
     */
    private void startCountdown(long countDown) {
        // interval(0, 1, SECONDS) emits 0 at once and one more value each second. take(countDown)
        // stops after countDown values, so n runs from 0 to countDown - 1. Ticks are handled on
        // the main thread because they update the label.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDown)//计时次数
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleUtils.bindToLifecycle(this))
                .subscribe(n -> updateCountdown(countDown, n));
    }

    private void updateCountdown(long countDown, Long n) throws Exception {
        // If the view field has been cleared, the timer is stopped rather than updating a missing
        // view.
        if (mTvGetVerifyCode == null) {
            if (timerDisposable != null) timerDisposable.dispose();
            return;
        }
        // Shows countDown - 1 - n seconds left. Example with countDown 61: n = 0 shows 60S, n = 59
        // shows 1S, and the last tick, n = 60, gives 0 and restores the resend text, which lets
        // requestVerifyCode work again.
        long remainTime = countDown - 1;
        if (remainTime - n <= 0) {
            mTvGetVerifyCode.setText(R.string.login_resend_verify_code);
        } else {
            mTvGetVerifyCode.setText(String.valueOf(remainTime - n) + "S");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running so no ticks arrive after destruction. The start
        // time stays in preferences for the next visit.
        if (timerDisposable != null) timerDisposable.dispose();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void showVerificationResult() {
        // Starts a full countdown and stores the current time, which onResume reads to continue
        // the countdown later.
        startCountdown(61);
        mTvGetVerifyCode.requestFocus();
        //记录本次获取验证码的时间
        PreferencesManager.putLong("code_last_time", System.currentTimeMillis());
    }

    @OnClick({R.id.tv_get_verify_code, R.id.btn_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verify_code:
                requestVerifyCode();
                break;

            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * 验证码登录（云端）
     */
    private void login() {
        // The local named phone holds the trimmed verify-code input, not the phone number. It
        // shadows the field, which buildLoginRequest reads as this.phone.
        String phone = mEtVerifyCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showMessage(R.string.login_code_empty);
            return;
        }
        try {
            // flatMap waits for the ticket from fetchWithCache before building the request. The
            // progress dialog appears on subscribe and doFinally hides it on completion, error or
            // disposal.
            CaptchaDialog.fetchWithCache().flatMap(ticket -> buildLoginRequest(phone, ticket))
                    .compose(SwitchSchedulers.applySchedulers())
                    .compose(LifecycleUtils.bindToLifecycle(VerifyCodeActivity.this))
                    .doOnSubscribe(disposable -> showLoading3((Disposable) disposable))
                    .doFinally(this::hideProgressDialog)
                    .subscribe(new SimpleObserver<ApiResult<String>>() {
                        @Override
                        public void onNext(ApiResult<String> value) {
                            handleResult(value);
                        }

                        public void handleResult(ApiResult<String> value) {
                            // Code 0 counts only when isSuccess also holds. Then the result string
                            // is saved as the access token and the caller gets RESULT_OK with
                            // key_login_result 1021.
                            switch (value.getCode()) {
                                // 直接登录成功
                                case 0:
                                    // When isSuccess is false for code 0, nothing happens and the
                                    // screen stays open.
                                    if (value.isSuccess()) {
                                        PreferenceStore.setAccessToken(AppEngine.getApplication(), value.getResult());
                                        Intent intent = new Intent();
                                        intent.putExtra("key_login_result", 1021);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                    break;
                                // These codes also save the result as the access token and finish
                                // with RESULT_OK, but with key_login_result 1022, so the caller
                                // can tell the two outcomes apart.
                                case 1031:
                                case 600013:
                                case 600015:
                                case 600017:
                                case 5013:
                                case 5014:
                                case 5015:
                                    PreferenceStore.setAccessToken(AppEngine.getApplication(), value.getResult());
                                    Intent intent = new Intent();
                                    intent.putExtra("key_login_result", 1022);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                    break;
                                default:
                                    // Any other code leaves the screen open and shows the server's
                                    // message.
                                    showMessage(value.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // BaseObserver turns the stream error into a message to show; the
                            // screen stays open.
                            String message = BaseObserver.getErrorMessage(e);
                            showMessage(message);
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while the chain is being built land here; errors during the
            // request reach onError instead.
            e.printStackTrace();
        }
    }

    /**
     * The phone parameter carries the verify code. The actual number comes from this.phone, with
     * the region prefix for mCountryCode put in front.
     */
    private ObservableSource<ApiResult<String>> buildLoginRequest(String phone, String ticket) throws Exception {
        // Appends a fixed marker and the current time in milliseconds to the code, so the
        // plaintext differs on every attempt. It is then encoded and encrypted with the ticket as
        // RSA key string, the same key that encrypts the phone.
        String validCode = phone + "_exampleapp_" + System.currentTimeMillis();
        String encryptCode = EncodedValueCodec.encode(validCode);
        String targetPhone = CaptchaDialog.getRegionPrefix(mCountryCode) + this.phone;
        String encodePhone = RsaUtils.encryptWithKeyString(ticket, targetPhone);
        encryptCode = RsaUtils.encryptWithKeyString(ticket, encryptCode);
        String inviteCode = null;
        String inviteType = null;
        // Sends the encrypted phone and code with the fixed values "2" and "android". The invite
        // code and invite type are always null here.
        return ApiClient.getApi().requestLogin(encodePhone, encryptCode, "2", "android", null, inviteCode, inviteType);
    }

    /**
     * Matches the doOnSubscribe consumer's signature and only shows the progress dialog that
     * doFinally later hides.
     */
    private void showLoading3(Disposable disposable) throws Exception {
        showProgressDialog();
    }
}
