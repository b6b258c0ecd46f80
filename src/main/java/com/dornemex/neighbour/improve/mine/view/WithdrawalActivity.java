/*
 * Takes a withdrawal amount and starts either a wallet withdrawal or a bank-card withdrawal.
 * initBundleData reads the available balance from the "amount" extra. initData asks
 * BankInfoPresenter for the card, which is shown in showBankInfo. afterTextChanged keeps the
 * amount field up to date and, on channel type 1, also sets the fee. Tapping tvGoNext runs the
 * checks in onClick, then goes to WalletManager or to CheckPayPasswordActivity. A
 * WithdrawApplyEvent on EventBus closes the screen.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.bean.WithdrawBean;
import com.dornemex.neighbour.improve.common.collection.DateUtils;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.improve.mine.contract.BankInfoContract;
import com.dornemex.neighbour.improve.mine.event.WithdrawApplyEvent;
import com.dornemex.neighbour.improve.mine.presenter.BankInfoPresenter;
import com.dornemex.neighbour.improve.util.DecimalInputFilter;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.wallet.PayPwdSetupHelper;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawalActivity extends BaseActivity implements TextWatcher, View.OnClickListener, BankInfoContract.View2 {
  @BindView(R.id.tvBankName)
  TextView tvBankName;
  @BindView(R.id.tvBankNo)
  TextView tvBankNo;
  @BindView(R.id.etAmount)
  EditText etAmount;
  @BindView(R.id.tvAmount)
  TextView tvAmount;
  @BindView(R.id.tvPoundage)
  TextView tvPoundage;

  /**
   * Stays null until showBankInfo runs, and onClick checks for that before taking the bank-card
   * path.
   */
  private MyBankInfo bankInfo;
  /**
   * Parsed value of etAmount, with 0 for an empty field or a lone ".". It is refreshed on every
   * text change.
   */
  private double amount;
  /**
   * Fee for the typed amount. Only afterTextChanged sets it, and only when
   * WalletManager.channelType is 1.
   */
  private double poundage;
  /**
   * Available balance from the "amount" extra. It stays 0 when the extra is absent or empty.
   */
  private double intentAmount;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_withdrawal;
  }

  @Override
  protected IPresenter getPresenter() {
    return createPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with unregister in onDestroy; a WithdrawApplyEvent closes this screen.
    EventBus.getDefault().register(this);
  }

  protected BankInfoPresenter createPresenter() {
    return new BankInfoPresenter(this);
  }

  @Override
  protected void initBundleData() {
    String amount = getIntent().getStringExtra("amount");
    if (!StringUtils.isEmptyOrNull(amount)) {
      // parseDouble throws NumberFormatException on non-numeric text, so the extra must hold a
      // number string.
      intentAmount = Double.parseDouble(amount);
    }
  }

  @Override
  protected void initView() {
    mTitleTv.setText("提现");
    etAmount.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
  }

  @Override
  protected void initListener() {
    // The activity is its own watcher. afterTextChanged is the only one of the three callbacks
    // that does work.
    etAmount.addTextChangedListener(this);
  }

  /**
   * showBankInfo is this screen's BankInfoContract.View2 callback for the card requested here.
   */
  @Override
  protected void initData() {
    ((BankInfoPresenter) mPresenter).loadBankInfo();
  }

  @Override
  public void showBankInfo(MyBankInfo bankInfo) {
    this.bankInfo = bankInfo;
    tvBankName.setText(bankInfo.getBankName());

    // Group the card number in blocks of four digits
    String bankNo = bankInfo.getBankNo();
    StringBuffer buffer = new StringBuffer();
    // A space goes after every fourth digit. For example, "1234567890" becomes "1234 5678 90", and
    // "12345678" gets a trailing space, "1234 5678 ".
    for (int i = 0; i < bankNo.length(); i++) {
      buffer.append(bankNo.charAt(i));
      if ((i + 1) % 4 == 0) buffer.append(' ');
    }
    tvBankNo.setText(buffer.toString());
    // Double concatenation prints decimal form, so a balance of 100 shows as "100.0", and a
    // missing extra shows "0.0".
    tvAmount.setText(intentAmount + "");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(WithdrawApplyEvent event) {
    // Runs on the main thread, so finish() is called from the UI thread.
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  @OnClick(R.id.tvGoNext)
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvGoNext:
        // Order matters. An empty field is rejected first. A lone "." falls through to the zero
        // check, because afterTextChanged sets amount to 0 for it. The third check applies only
        // when the "amount" extra is present: it refuses a balance under 0.5 or a larger typed amount.
        if (StringUtils.isEmptyOrNull(etAmount.getText().toString())) {
          ToastUtils.show("请输入提现金额");
          return;
        }
        if (amount == 0) {
          ToastUtils.show("提现金额应大于0");
          return;
        }
        // Worked example: with the extra "80", typing 100 is refused and 80 passes. With the extra
        // "0.3", every amount is refused.
        if (!StringUtils.isEmptyOrNull(getIntent().getStringExtra("amount")) && (intentAmount < 0.5 || amount > intentAmount)) {
          ToastUtils.show("输入金额已超过可提现金额");
          return;
        }
        // Withdrawals are taken only from 09:00 to 17:00; outside that window the dialog says so.
        if (!isWithinWorkHours()) {
          showWrongTimeDialog();
          return;
        }
        // Channel type 1 goes through the wallet before the bankInfo check, so it never needs the
        // card. The callback's WithdrawBean goes to startWithdraw.
        if (WalletManager.channelType == 1) {
          WalletManager.withdrawWallet(this, "", amount + "", bean -> startWithdraw(bean));
          return;
        }
        if (bankInfo == null) {
          ToastUtils.show("银行卡信息加载中，请稍后重试");
          ((BankInfoPresenter) mPresenter).loadBankInfo();
          return;
        }
        Intent intent = new Intent(this, CheckPayPasswordActivity.class);
        intent.putExtra("from", 2);
        // Passed as double text, so 100 is sent as "100.0".
        intent.putExtra("amount", amount + "");
        intent.putExtra("phone", bankInfo.getPhone());
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  private void startWithdraw(WithdrawBean withdrawBean) {
    // Opens the payment page with the bean's URL, params and signature. The finish() call then
    // closes this form.
    PayPwdSetupHelper.openPwdHtml(withdrawBean.payUrl, withdrawBean.params, withdrawBean.reqSign, "hs_withdraw.html", this);
    finish();
  }

  private boolean isWithinWorkHours() {
    // Now is formatted to "HH:mm:ss" and parsed back, so it and both bounds share one base day and
    // differ only in time of day. Comparing the raw current Date with the parsed bounds would
    // always fall outside. Whether 09:00:00 and 17:00:00 themselves count depends on
    // DateUtils.isInRange.
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");// 设置日期格式
    String currentTime = dateFormat.format(new Date()); // 当前时间
    Date date = null;
    Date startDate = null;
    Date endDate = null;
    try {
      date = new SimpleDateFormat("HH:mm:ss").parse(currentTime);
      startDate = new SimpleDateFormat("HH:mm:ss").parse("09:00:00");
      endDate = new SimpleDateFormat("HH:mm:ss").parse("17:00:00");
    } catch (ParseException e) {
      e.printStackTrace();
      // A parse failure counts as outside working hours, so onClick shows the wrong-time dialog.
      return false;
    }
    if (DateUtils.isInRange(date, startDate, endDate)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    String curStr = s.toString();
    // A lone "." would make parseDouble throw, so it maps to 0 like an empty field. "12.5" gives
    // 12.5.
    if (TextUtils.isEmpty(curStr) || curStr.equals(".")) {
      amount = 0;
    } else {
      amount = Double.parseDouble(curStr);
    }
    // Other channels keep the earlier poundage value and label text.
    if (WalletManager.channelType != 1) {
      return;
    }
    if (amount > 0) {
      // Fee tiers: above 0 and up to 50000 costs 0.5, and anything larger costs 3. For example,
      // 50000 gives 0.5, and 50000.01 gives 3.
      if (amount <= 5 * 10000) {
        poundage = 0.5;
        tvPoundage.setText("0.5¥");
      } else {
        poundage = 3;
        tvPoundage.setText("3¥");
      }
    } else {
      poundage = 0;
      tvPoundage.setText("0¥");
    }
  }

  @Override
  public void onUnbindSuccess() {

  }

  private void showWrongTimeDialog() {
    final Dialog dialog = new Dialog(this, R.style.round_corner_mask_dialog);
    View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_withdrawal_at_wrong_time, null);
    TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
    tvCancel.setOnClickListener(v -> dismissDialog(dialog, v));
    // The width is the screen width from ScreenUtils minus 300, so a 1080-wide screen gives 780.
    // The height wraps the content.
    dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(this) - 300, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Neither an outside touch nor the back key closes the dialog. Only tvCancel dismisses it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  private static void dismissDialog(Dialog dialog, View v) {
    dialog.dismiss();
  }
}
