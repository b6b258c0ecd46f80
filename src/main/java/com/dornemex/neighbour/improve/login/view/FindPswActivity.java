/*
 * Screen for resetting (extra "from" 0) or changing (from 1) the password by phone number and SMS
 * code, implementing LoginContract.LoginView with a CaptchaPresenter. Sending a code goes through
 * the captcha dialog and then the presenter's requestLogin. Submitting validates the inputs and
 * calls requestRegister. The view callbacks are reused: showLoginSuccess starts the 61-second
 * countdown and stores "code_last_time" as DeleteAccountActivity does, while showLoginFailure
 * reports a completed reset, returns the phone to the caller and finishes. The chosen country code
 * sets the phone length limit on each resume.
 */
package com.dornemex.neighbour.improve.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.EditTextUtils;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.login.auth.CaptchaDialog;
import com.dornemex.neighbour.improve.login.auth.CaptchaPresenter;
import com.dornemex.neighbour.improve.login.contract.LoginContract;
import com.dornemex.neighbour.improve.widget.dialog.LoadingDialog;
import com.dornemex.neighbour.ui.IDD_Dialling_CodeActivity;
import com.xh.lib.cache.PreferencesManager;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.StatusBarUtil;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FindPswActivity extends BaseActivity implements LoginContract.LoginView {

    @BindView(R.id.toolbarTitleTv)
    TextView mTvToolbarTitle;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.tv_get_verify_code)
    TextView mTvGetVerifyCode;
    @BindView(R.id.label_country_code)
    TextView mTvCountryCode;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.group_verify_code)
    Group mGroupVerifyCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.iv_pwd_visible)
    ImageView mIvPwdVisible;
    @BindView(R.id.group_password)
    Group mGroupPassword;


    /**
     * Null until a code is picked in the dialling-code screen. Null or "86" keeps the 11-digit
     * limit. It is passed to the presenter as is.
     */
    private String mCountryCode;

    /**
     * Read from the "from" extra, default 0. Values other than 0 and 1 leave the title unchanged
     * and show no toast.
     */
    private int fromType;

    /**
     * The two drawables that EditTextUtils toggles between for the password eye icon.
     */
    private int[] pwdVisibleIcons = new int[]{R.drawable.icon_psw_visible, R.drawable.icon_psw_invisible};
    Disposable countdownDisposable;

    private LoadingDialog progressDialog;


    /**
     * Starts for result with request code 1111 and no "from" extra, so fromType is 0. The result
     * carries "phone".
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, FindPswActivity.class);
        context.startActivityForResult(starter, 1111);
    }


    /**
     * Builds a new presenter each time it is called.
     */
    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    protected CaptchaPresenter createPresenter() {
        return new CaptchaPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        StatusBarUtil.setStatusBarLightMode(this);
        return R.layout.activity_find_psw;
    }

    @Override
    protected void initBundleData() {
        fromType = getIntent().getIntExtra("from", 0);

    }


    @Override
    protected void initView() {
        if (fromType == 0) {
            mTvToolbarTitle.setText(R.string.login_title_forget_psw);
        } else if (fromType == 1) {
            mTvToolbarTitle.setText(R.string.modify_password);
        }

        progressDialog = new LoadingDialog(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }


    /**
     * Despite its name, this path shows the reset or modify success text. It returns RESULT_OK
     * with the phone captured at the last submit click.
     */
    @Override
    public void showLoginFailure() {
        if (fromType == 0) {
            Toast.makeText(this, getString(R.string.reset_password_success), Toast.LENGTH_SHORT).show();

        } else if (fromType == 1) {
            Toast.makeText(this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_OK, new Intent().putExtra("phone", phoneNumber));
        finish();
    }

    /**
     * Rebuilding the filter on every resume applies a country picked meanwhile. Example: "44"
     * gives no practical limit, while null or "86" gives 11. setFilters replaces any filters the
     * field had. The countdown then resumes as in DeleteAccountActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //根据国家码设置手机号最大长度
        InputFilter[] filters = new InputFilter[1];
        if (!TextUtils.isEmpty(mCountryCode) && !"86".equals(mCountryCode)) {
            filters[0] = new InputFilter.LengthFilter(Integer.MAX_VALUE);
        } else {
            filters[0] = new InputFilter.LengthFilter(11);
        }
        mEtPhoneNum.setFilters(filters);

        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            return;
        }
        long lastSendCodeTime = PreferencesManager.getLong("code_last_time", 0);
        if (lastSendCodeTime != 0) {
            long interval = (System.currentTimeMillis() - lastSendCodeTime) / 1000;
            if (interval < 61) {
                startCountdown(61 - interval);
            }
        }

    }


    /**
     * Needs a non-empty phone and an idle label, not "NS". The captcha result is forwarded as the
     * ticket.
     */
    private void requestVerifyCode() {
        String phone = mEtPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getString(R.string.login_phone_empty));
        } else {
            if (mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_get_verify_code)) ||
                    mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_resend_verify_code))) {
                CaptchaDialog.showCaptchaDialog(FindPswActivity.this, (ticket -> sendVerifyCode(phone, ticket)) );
            }
        }
    }

    private void sendVerifyCode(String phone, String ticket) {
        ((CaptchaPresenter) mPresenter).requestLogin(mCountryCode, phone, ticket);
    }

    /**
     * Same timing as DeleteAccountActivity: 61 shows "60S" first, and the last tick restores the
     * resend text.
     */
    private void startCountdown(long interval) {
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(interval)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleUtils.bindToLifecycle(this))
                .subscribe(aLong -> {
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
     * Starts the 61-second lock and saves the send time for onResume.
     */
    @Override
    public void showLoginSuccess() {
        startCountdown(61);
        mTvGetVerifyCode.requestFocus();
        PreferencesManager.putLong("code_last_time", System.currentTimeMillis());
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    /**
     * hide keeps the dialog object for reuse; onPause dismisses it.
     */
    @Override
    public void hideProgress() {
        progressDialog.hide();

    }

    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }

    /**
     * Set on every submit click, even when validation fails, and read later by showLoginFailure.
     */
    String phoneNumber;

    @OnClick({R.id.label_country_code, R.id.tv_get_verify_code, R.id.btn_login, R.id.iv_pwd_visible})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                phoneNumber = mEtPhoneNum.getText().toString().trim();
                String password = mEtPassword.getText().toString().trim();
                String code = mEtVerifyCode.getText().toString().trim();

                // Checks run in order: phone, then code, then password. Only the first failing one
                // is reported.
                if (TextUtils.isEmpty(phoneNumber)) {
                    showMessage(R.string.login_phone_empty);
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    showMessage(R.string.login_code_empty);
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    showMessage(R.string.login_psw_empty);
                } else if (password.length() < 6 || password.length() > 20) {
                    showMessage(R.string.login_psw_input_err);
                } else {
                    ((CaptchaPresenter) mPresenter).requestRegister(mCountryCode, phoneNumber, password, code);
                }
                break;
            case R.id.tv_get_verify_code: // 发送短信验证码
                requestVerifyCode();
                break;
            case R.id.iv_pwd_visible:
                EditTextUtils.togglePasswordVisibility(mEtPassword, mIvPwdVisible, pwdVisibleIcons);
                break;
            // Opens the dialling-code picker with request code 24, handled in onActivityResult.
            case R.id.label_country_code:
                Intent in = new Intent();
                in.setClass(this, IDD_Dialling_CodeActivity.class);
                this.startActivityForResult(in, 24);
                break;
        }
    }

    /**
     * Only RESULT_OK with request code 24 is handled. "shortNumber" is read as a serializable and
     * cast to String. Example: "86" labels as "+86". The length filter follows in the next
     * onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 24:
                        mCountryCode = (String) data.getSerializableExtra("shortNumber");
                        mTvCountryCode.setText(String.format("+%s", mCountryCode));
                        break;
                }
                break;
            default:
                break;
        }
    }
}
