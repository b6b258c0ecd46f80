/*
 * Confirms a charge or a withdrawal with the pay password, chosen by the "from" extra (1 = charge,
 * 2 = withdrawal). The amount extra is shown with two decimals. As soon as six or more characters
 * are typed, the password and amount go to ChargeWithdrawPresenter. The presenter reports back
 * through showUpdateStatus for a charge, onAccountUpdated for a withdrawal, or onUpdateError.
 * Wrong-password errors are counted and switch the error dialog to a phone-verification route at
 * three. onResume refreshes the wallet's setPwd flag.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.mine.bean.WalletInfo;
import com.dornemex.neighbour.improve.mine.contract.AccountUpdateContract;
import com.dornemex.neighbour.improve.mine.event.ChargeSuccessEvent;
import com.dornemex.neighbour.improve.mine.event.WithdrawApplyEvent;
import com.dornemex.neighbour.improve.mine.presenter.ChargeWithdrawPresenter;
import com.dornemex.neighbour.improve.util.ToastUtils2;
import com.dornemex.neighbour.improve.wallet.WalletPwdGuard;
import com.dornemex.neighbour.improve.widget.PasswordEditText;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 充值/提现-验证支付密码
 */
public class CheckPayPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AccountUpdateContract.View2 {
    @BindView(R.id.etPassword)
    PasswordEditText etPassword;
    @BindView(R.id.tvChargeAmount)
    TextView tvChargeAmount;

    /**
     * Defaults to 0; initView labels 0 and any value but 1 as a withdrawal, yet onTextChanged
     * submits only for 1 or 2.
     */
    private int fromType;
    private String phone;
    private String amount;
    /**
     * The latest text of the password field, overwritten on every change.
     */
    private String password;
    /**
     * Counts code -1 errors and is only incremented, so from the third on every wrong password
     * shows the three-times dialog.
     */
    private int wrongPasswordCount;
    /**
     * The latest error dialog, dismissed by its own retry button.
     */
    private Dialog dialog;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    protected ChargeWithdrawPresenter createPresenter() {
        return new ChargeWithdrawPresenter(this);
    }

    @Override
    protected void initBundleData() {
        fromType = getIntent().getIntExtra("from", 0);
        phone = getIntent().getStringExtra("phone");
        amount = getIntent().getStringExtra("amount");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_check_pay_password;
    }

    @Override
    protected void initView() {
        if (fromType == 1) {
            mTitleTv.setText("充值");
            // parseDouble plus "%.2f" shows "100" as "100.00"; a null or non-numeric amount throws
            // here.
            tvChargeAmount.setText(Html.fromHtml("<font color='#0FC1AF'>" +
                    String.format("%.2f", Double.parseDouble(amount)) +
                    "</font>元充值至个人账户"));
        } else {
            mTitleTv.setText("提现");
            tvChargeAmount.setText(Html.fromHtml("<font color='#0FC1AF'>" +
                    String.format("%.2f", Double.parseDouble(amount)) +
                    "</font>元提现至个人账户"));
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        etPassword.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Submits whenever the text after a change has six or more characters, so typing the sixth
     * digit sends it at once.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        password = s.toString();
        if (password.length() >= 6) {//输入完成
            showProgressDialog();
            // Charge sends password and amount to updateAccountInfo, withdrawal to
            // updateAccountName.
            if (fromType == 1) {
                ((ChargeWithdrawPresenter) mPresenter).updateAccountInfo(password, amount);
            } else if (fromType == 2) {
                ((ChargeWithdrawPresenter) mPresenter).updateAccountName(password, amount);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Shown at the third wrong password; its action button starts phone verification because the
     * count is then at least 3.
     */
    private void showPasswordErrorThreeTimesDialog() {
        dialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_password_error_three_times, null);
        TextView tvAction = (TextView) rootView.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(this);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(CheckPayPasswordActivity.this) - 300,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(rootView, layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown for the first and second wrong password; its action button clears the field for
     * another try.
     */
    private void showPasswordErrorDialog() {
        dialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_password_error, null);
        TextView tvAction = (TextView) rootView.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(this);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(CheckPayPasswordActivity.this) - 300,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(rootView, layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @OnClick(R.id.tvForgetPassword)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForgetPassword:
                // Phone verification starts only when checkPayPwdSet returns true; its done
                // callback hides progress and finishes.
                if (WalletPwdGuard.checkPayPwdSet(CheckPayPasswordActivity.this,
                        this::showProgressDialog, this::hideProgressDialog)) {
                    WalletPwdGuard.verifyPhoneForPwd(CheckPayPasswordActivity.this, phone,
                            this::showProgressDialog, () -> onForgotPasswordDone());
                }
                break;
            // Retry branch: at three or more errors it starts phone verification and leaves the
            // dialog showing; below three it resets the input.
            case R.id.tvAction:
                //重新输入
                if (wrongPasswordCount >= 3) {
                    //发送验证码
                    WalletPwdGuard.verifyPhoneForPwd(CheckPayPasswordActivity.this, phone,
                            CheckPayPasswordActivity.this::showProgressDialog,
                            CheckPayPasswordActivity.this::hideProgressDialog);
                } else {
                    etPassword.setText("");
                    etPassword.requestFocus();
                    KeyboardUtils.showKeyboard(this);
                    // Dismisses only while the activity is not finishing.
                    if (dialog != null && !isFinishing()) {
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.tvCancel:
                //取消操作，直接关闭
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
        }
    }

    private void onForgotPasswordDone() {
        hideProgressDialog();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a password set elsewhere is picked up when the user returns.
        WalletManager.queryWalletInfo(this, WalletManager.WalletQueryType.ACCOUNT_PASSWORD,
                CheckPayPasswordActivity::updateWalletPassword);
    }

    /**
     * Copies only the setPwd flag onto the shared WalletManager.walletInfo, and does nothing while
     * that is null.
     */
    private static void updateWalletPassword(WalletInfo walletInfo) {
        if (WalletManager.walletInfo != null) {
            WalletManager.walletInfo.setPwd = walletInfo.setPwd;
        }
    }

    @Override
    public void showUpdateStatus(int status) {
        KeyboardUtils.hideKeyboard(CheckPayPasswordActivity.this);
        EventBus.getDefault().post(new ChargeSuccessEvent());
        // A positive status is the reward point count, for example 50 gives "本次充值奖励50积分"; zero or
        // less toasts and finishes. The event above is posted in both cases.
        if (status > 0) {
            showChargeRewardDialog(status);
        } else {
            ToastUtils2.showSuccessToast(this, "充值成功");
            finish();
        }
    }

    @Override
    public void onAccountUpdated() {
        ToastUtils2.showSuccessToast(this, "提现申请已提交");
        // Withdrawal success: toast, event, keyboard hidden, then the screen closes.
        EventBus.getDefault().post(new WithdrawApplyEvent());
        KeyboardUtils.hideKeyboard(CheckPayPasswordActivity.this);
        finish();
    }

    @Override
    public void onUpdateError(int code, String rsp) {
        // Trace: the count goes 0→1 and 1→2 with the plain error dialog, and 2→3 with the
        // three-times dialog; other codes only toast rsp.
        if (code == -1) {//密码错误
            wrongPasswordCount++;
            if (wrongPasswordCount >= 3) {
                showPasswordErrorThreeTimesDialog();
            } else {
                showPasswordErrorDialog();
            }
        } else {
            ToastUtils.show(rsp);
        }
    }

    private void showChargeRewardDialog(int chargeIntegral) {
        // This local dialog is not stored in the dialog field, so its own action dismisses it.
        Dialog resultDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_charge_result, null);
        TextView tvAction = (TextView) rootView.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(view -> {
            resultDialog.dismiss();
            goHome(view);
        });
        TextView tvResultView = (TextView) rootView.findViewById(R.id.tvResult);
        tvResultView.setText("充值成功");
        tvResultView.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.iv_open_card_success, 0, 0);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        tvMessage.setText("本次充值奖励" + chargeIntegral + "积分");
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(CheckPayPasswordActivity.this) - 300,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        resultDialog.setContentView(rootView, layoutParams);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        resultDialog.show();
    }

    /**
     * The view argument is not used; opens HomeActivity and closes this screen.
     */
    private void goHome(View view) {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
