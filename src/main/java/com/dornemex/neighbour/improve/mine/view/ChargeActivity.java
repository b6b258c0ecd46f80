/*
 * Top-up screen where the user enters an amount and taps tvGoNext to reach a password setup or
 * password check step. Which step is chosen depends on WalletManager's shared walletInfo.setPwd
 * and channelType. The presenter loads the bound card through loadBankInfo and answers in
 * showBankInfo, which stores the card for its phone number. afterTextChanged keeps amount in step
 * with the field. ChargeSuccessEvent, and the finish callback of the password setup helper, both
 * close the screen.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.improve.mine.bean.WalletInfo;
import com.dornemex.neighbour.improve.mine.contract.BankInfoContract;
import com.dornemex.neighbour.improve.mine.event.ChargeSuccessEvent;
import com.dornemex.neighbour.improve.mine.presenter.BankInfoPresenter;
import com.dornemex.neighbour.improve.util.DecimalInputFilter;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.wallet.PayPwdSetupHelper;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 充值
public class ChargeActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, BankInfoContract.View2 {

    @BindView(R.id.tvCardInfo)
    TextView tvCardInfo;
    @BindView(R.id.etAmount)
    EditText etAmount;

    /**
     * Parsed from the field on every text change. It is 0 when the field is empty or holds only
     * ".".
     */
    private double amount;
    /**
     * Null until showBankInfo runs. Most branches of goToPasswordStep read the phone from it.
     */
    private MyBankInfo bankInfo;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_charge;
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected void initView() {
        mTitleTv.setText("充值");
        etAmount.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
    }

    protected BankInfoPresenter createPresenter() {
        return new BankInfoPresenter(this);
    }

    @Override
    protected void initListener() {
        etAmount.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        ((BankInfoPresenter) mPresenter).loadBankInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so after returning from password setup the cached setPwd flag is
        // refreshed.
        WalletManager.queryWalletInfo(this, WalletManager.WalletQueryType.ACCOUNT_PASSWORD,
                walletInfo -> updateWalletPassword(walletInfo));
    }

    /**
     * Copies only setPwd into the shared walletInfo. If that object has not been loaded yet, the
     * query result is dropped.
     */
    private static void updateWalletPassword(WalletInfo walletInfo) {
        if (WalletManager.walletInfo != null) {
            WalletManager.walletInfo.setPwd = walletInfo.setPwd;
        }
    }

    @OnClick({R.id.tvGoNext})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGoNext:
                if (StringUtils.isEmptyOrNull(etAmount.getText().toString())) {
                    ToastUtils.show("请输入充值金额");
                    return;
                }

                // A field holding just "." passes the empty check above but leaves amount at 0, so
                // it is stopped here.
                if (amount == 0) {
                    ToastUtils.show("充值金额应大于0");
                    return;
                }

                // With no wallet info cached, a spinner shows while it loads, and onWalletReady
                // either continues or shows the network error view.
                if (WalletManager.walletInfo == null) {
                    showLoading();
                    WalletManager.loadWalletInfo(this, this::onWalletReady);
                } else {
                    goToPasswordStep();
                }

                break;
        }
    }

    private void onWalletReady() {
        if (WalletManager.walletInfo != null) {
            hideLoading();
            goToPasswordStep();
        } else {
            showNetErrorView();
        }
    }

    private void goToPasswordStep() {
        // Card info is needed except when no password is set and channelType is 1, the only branch
        // that never reads bankInfo. Otherwise a reload is started and the user has to tap again.
        if (bankInfo == null && !(WalletManager.walletInfo.setPwd == 0 && WalletManager.channelType == 1)) {
            ToastUtils.show("银行卡信息加载中，请稍后重试");
            ((BankInfoPresenter) mPresenter).loadBankInfo();
            return;
        }
        // 未设置密码时先设置密码，否则进入密码校验页面
        if (WalletManager.walletInfo.setPwd == 0) {
            // With channelType 1, setup runs through PayPwdSetupHelper, which shows a progress
            // dialog and closes this screen when done.
            if (WalletManager.channelType == 1) {
                PayPwdSetupHelper.jumpToPayPwdSetup(this, 1, this::showProgressDialog, this::onPayFinished);
            } else {
                ToastUtils.show("请先设置交易密码");
                Intent intent = new Intent(this, CheckCodeActivity.class);
                intent.putExtra("from", 4);
                intent.putExtra("phone", bankInfo.getPhone());
                startActivity(intent);
            }
        } else {
            Intent intent;

            // The amount is sent as a string built by concatenating a double, so 100 becomes
            // "100.0" and 12.5 becomes "12.5".
            if (WalletManager.channelType == 1) {
                intent = new Intent(this, CheckCodeActivity.class);
                intent.putExtra("from", 5);
                intent.putExtra("phone", bankInfo.getPhone());
                intent.putExtra("amount", amount + "");
                startActivity(intent);
            } else {
                intent = new Intent(this, CheckPayPasswordActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("amount", amount + "");
                intent.putExtra("phone", bankInfo.getPhone());
                startActivity(intent);
            }
        }
    }

    private void onPayFinished() {
        hideProgressDialog();
        finish();
    }

    @Override
    public void showBankInfo(MyBankInfo bankInfo) {
        this.bankInfo = bankInfo;
        // Keeps the last four characters of the card number, so "1234567890" shows as "(尾号7890)".
        // A number shorter than four characters throws StringIndexOutOfBoundsException.
        String substring = bankInfo.getBankNo().substring(bankInfo.getBankNo().length() - 4, bankInfo.getBankNo().length());
        tvCardInfo.setText(bankInfo.getBankName() + "(尾号" + substring + ")");
    }

    @Override
    public void onUnbindSuccess() {
        //  No-Op
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //  No-Op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //  No-Op
    }

    @Override
    public void afterTextChanged(Editable s) {
        String editable = s.toString();
        // "." is excluded because Double.parseDouble would throw NumberFormatException on it.
        if (!TextUtils.isEmpty(editable) && !editable.equals(".")) {
            amount = Double.parseDouble(editable);
        } else {
            amount = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChargeSuccessEvent str) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Helper tasks are disposed before the base class tears the activity down.
        PayPwdSetupHelper.disposeAll();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
