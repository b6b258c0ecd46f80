/*
 * Screen that deletes the signed-in account after SMS verification. Tapping the code link opens a
 * captcha dialog. Its result and the public key from CaptchaDialog.fetchWithCache are used to
 * RSA-encrypt the stored login phone and the captcha data into a code request. On success a
 * 61-second countdown starts and the send time is saved under "code_last_time", so onResume can
 * pick the countdown up again. Submitting encrypts the phone and the typed code with a freshly
 * fetched key, calls deleteAccount, and on success finishes the screen and logs out.
 */
package com.dornemex.neighbour.improve.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.login.auth.CaptchaDialog;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.RsaUtils;
import com.dornemex.neighbour.utils.SessionUtils;
import com.orhanobut.logger.Logger;
import com.xh.lib.cache.PreferencesManager;
import com.xh.lib.gui.SimpleActivity;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountActivity extends SimpleActivity {
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.tv_get_verify_code)
    TextView mTvGetVerifyCode;
    @BindView(R.id.divider_password)
    View mDividerPassword;
    /**
     * The running countdown. While it is non-null and not disposed, onResume must not start a
     * second timer over the same label.
     */
    Disposable countdownDisposable;
    private boolean codeSending;

    /**
     * Launches the screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DeleteAccountActivity.class);

        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_delete_account;
    }


    @Override
    protected void initView() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColorNoTranslucent(this, Color.WHITE);
        setTitle("注销账户");

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    /**
     * Resumes a countdown left over from an earlier send. FindPswActivity writes the same
     * preference key, so a code sent from either screen throttles both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A countdown is already ticking, so starting another would make two timers fight over the
        // label.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            return;
        }
        long lastSendCodeTime = PreferencesManager.getLong("code_last_time", 0);
        if (lastSendCodeTime != 0) {
            // Whole seconds since the last send; the integer division drops the remainder.
            // Example: sent 20 s ago, so interval is 20 and startCountdown(41) first shows "40S".
            long interval = (System.currentTimeMillis() - lastSendCodeTime) / 1000;
            if (interval < 61) {
                startCountdown(61 - interval);
            }
        }

    }


    /**
     * The label text acts as the lock. Only the get or resend text lets a request through, so taps
     * while it shows "NS" are ignored.
     */
    private void requestVerifyCode() {
        if (mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_get_verify_code)) ||
                mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_resend_verify_code))) {
            codeSending = true;
            CaptchaDialog.showCaptchaDialog(DeleteAccountActivity.this, DeleteAccountActivity.this::sendVerifyCode );
        }
    }

    /**
     * Takes the captcha result string, fetches the public key, builds and sends the request, and
     * starts the countdown on success. A failure only shows the server message, so the label stays
     * clickable.
     */
    private void sendVerifyCode(String captcha) {

        CaptchaDialog.fetchWithCache()
                .flatMap(publicKey-> buildVerifyCodeRequest(captcha, publicKey))
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(this))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        onCodeSent();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showMsg(msg);
                    }
                });

    }

    /**
     * Encrypts the login phone with the fetched key. The captcha JSON is split: its "ticket" goes
     * in plain and the remaining fields go encrypted. On malformed captcha JSON it logs the error
     * and returns null.
     */
    private ObservableSource buildVerifyCodeRequest(String captcha, String publicKey) throws Exception {

        String passportEncrypt = RsaUtils.encryptWithKeyString(publicKey, PreferenceStore.getLoginPhone(this));
        try {
            JSONObject json = new JSONObject(captcha);
            // remove() takes the ticket out of the JSON, so it is not part of the encrypted proof
            // built next.
            String ticket = (String) json.remove("ticket");
            Logger.d("ticket:" + ticket);
            String captchaProof = RsaUtils.encryptWithKeyString(publicKey, json.toString());
            Observable sendImageCodeVerify = ApiClient.getApi()
                    .sendVerifyCode(passportEncrypt, "4", captchaProof, "3", ticket);

            return sendImageCodeVerify;
        } catch (JSONException e) {
            Logger.d("图形验证码", e);
        }

        return null;
    }

    /**
     * interval(0, 1s) emits at once and then every second, and take(interval) stops after interval
     * ticks numbered 0 to interval-1. The label shows interval-1-aLong. Example with 61: the first
     * tick shows "60S", and tick 60 gives 0, which restores the resend text and unlocks
     * requestVerifyCode.
     */
    private void startCountdown(long interval) {
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(interval)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleUtils.bindToLifecycle(this))
                .subscribe(aLong -> {
                    // Views already unbound means the screen is gone, so the timer stops itself
                    // instead of touching a null label.
                    if (mTvGetVerifyCode == null) {
                        if (countdownDisposable != null) {
                            countdownDisposable.dispose();
                        }
                        return;
                    }
                    if (interval - 1 - aLong <= 0) {
                        mTvGetVerifyCode.setText(R.string.login_resend_verify_code);
                    } else {
                        mTvGetVerifyCode.setText(String.valueOf(interval - 1 - aLong) + "S");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Starts the full 61-second lock and records the send time so a later onResume can continue
     * it.
     */
    public void onCodeSent() {
        startCountdown(61);
        mTvGetVerifyCode.requestFocus();
        PreferencesManager.putLong("code_last_time", System.currentTimeMillis());
    }

    @OnClick({R.id.tv_get_verify_code, R.id.btn_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                submitDeleteAccount();

                break;
            case R.id.tv_get_verify_code: // 发送短信验证码
                requestVerifyCode();
                break;
        }
    }


    /**
     * Requires a non-empty trimmed code before any network call.
     */
    private void submitDeleteAccount() {
        String code = mEtVerifyCode.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            showMessage(R.string.login_code_empty);
            return;
        }

        // The io subscribeOn, being nearest the source, runs the key fetch and request. The later
        // main-thread subscribeOn makes doOnSubscribe, and so the progress dialog, run on the main
        // thread. doFinally hides the dialog on success, error or disposal.
        CaptchaDialog.fetchWithCache()
                .flatMap(publicKey ->  buildDeleteAccountRequest(code, publicKey))
                .compose(LifecycleUtils.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading2((Disposable) disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideProgressDialog)

                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        // The screen finishes before SessionUtils.logout runs.
                        showMessage("注销成功");
                        finish();
                        SessionUtils.logout();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showMsg(msg);
                    }
                });

    }



    /**
     * Encrypts both the login phone and the code with the same key before calling deleteAccount.
     */
    private ObservableSource buildDeleteAccountRequest(String code, String publicKey) throws Exception {
        String passportEncrypt = RsaUtils.encryptWithKeyString(publicKey, PreferenceStore.getLoginPhone(this));
        String verifyCodeEncrypt = RsaUtils.encryptWithKeyString(publicKey, code);

        Observable deleteAccountObserver = ApiClient.getApi()
                .deleteAccount(passportEncrypt, verifyCodeEncrypt);

        return deleteAccountObserver;
    }


    /**
     * Only shows the progress dialog; the disposable is not used.
     */
    private void showLoading2(Disposable disposable) throws Exception {
        showProgressDialog();

    }


}
