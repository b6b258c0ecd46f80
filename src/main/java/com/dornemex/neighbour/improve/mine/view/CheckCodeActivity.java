/*
 * Runs an SMS verification step whose behaviour is chosen by the integer "from" extra (fromType).
 * requestVerifyCode picks the phone number and asks the presenter to send a code. onClick submits
 * the typed code through a matching presenter or WalletManager call. The presenter answers through
 * the CheckCodeContract.BindAccountView callbacks: onSmsSent starts the 60-second resend countdown
 * and stores the trade sequence number that the type 1 and type 6 submissions pass back. Result
 * dialogs share the resultDialog field, and their tvAction button comes back into onClick, where
 * fromType and openCardSuccess decide whether the screen finishes, returns a result or checks the
 * pay password.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.custom_view.action_bar.com.wesley.quickactionbar.util.QuickToast;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.bean.ChargeBean;
import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.improve.mine.contract.CheckCodeContract;
import com.dornemex.neighbour.improve.mine.event.BindCardSuccessEvent;
import com.dornemex.neighbour.improve.mine.event.AccountOpenedEvent;
import com.dornemex.neighbour.improve.mine.presenter.BindAccountPresenter;
import com.dornemex.neighbour.improve.util.SmsCodeTimer;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.wallet.WalletPwdGuard;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.model.OpenCardSmsEntity;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import org.greenrobot.eventbus.EventBus;

public class CheckCodeActivity extends BaseActivity implements View.OnClickListener,
        CheckCodeContract.BindAccountView {
    /**
     * Length of the resend countdown in seconds; startCountDown turns 60 into 60000 ms in total,
     * ticking every 1000 ms.
     */
    private final static int COUNT_DOWN_SECONDS = 60;
    @BindView(R.id.tvCommit)
    TextView tvCommit;
    @BindView(R.id.tvHasSendTag)
    TextView tvHasSendTag;
    @BindView(R.id.btnGetCode)
    Button btnGetCode;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    private AccountInfo accountInfo;
    private String phone;
    private MyBankInfo bankInfo;
    /**
     * Filled by onSmsSent or setTradeSeqNo and sent back with the code on the fromType 1 and 6
     * submissions; stays null if neither callback has run.
     */
    private String tradeSeqNo;
    private String amount;
    /**
     * Set by the presenter; returned as the "accountID" extra when the open-account failure dialog
     * is left.
     */
    private String linkedAccountId;
    /**
     * Chooses every branch in this class; defaults to 1 when the extra is absent.
     */
    private int fromType;
    private SmsCodeTimer countDownTimer;
    /**
     * The number the code goes to: shown in the prompt and reused by confirmSignAgreement on
     * submit.
     */
    private String displayPhone;
    private boolean codeSent = false;
    /**
     * True after the success dialog and false after the failure dialog; onClick reads it for the
     * fromType 1 dialog button.
     */
    private boolean openCardSuccess;
    /**
     * Holds the latest open-card or bind-card result dialog so onPause can dismiss it.
     */
    private Dialog resultDialog;

    @Override
    protected IPresenter getPresenter() {
        // Goes through createPresenter, which a subclass can override, but every call site casts
        // mPresenter to BindAccountPresenter.
        return createPresenter();
    }

    protected BindAccountPresenter createPresenter() {
        return new BindAccountPresenter(this);
    }

    @Override
    protected void initBundleData() {
        fromType = getIntent().getIntExtra("from", 1);
        amount = getIntent().getStringExtra("amount");
        accountInfo = getIntent().getParcelableExtra("accountInfo");
        bankInfo = getIntent().getParcelableExtra("myBankInfo");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_check_code;
    }

    @Override
    protected void initView() {
        // Only fromType 6 shows the agreement text and uses its own title.
        if (fromType == 6) {
            mTitleTv.setText("快捷支付授权");
            tvAgreement.setVisibility(View.VISIBLE);
        } else {
            mTitleTv.setText("验证");
            tvAgreement.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        tvCommit.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // requestVerifyCode must run first because it assigns displayPhone, which the prompt text
        // below shows.
        requestVerifyCode();
        tvHasSendTag.setText(Html.fromHtml("已向手机号" + "<font color='#5F9DF0'>" +
                displayPhone + "</font>发送一条验证码，请输入"));
    }

    /**
     * Also runs when btnGetCode is pressed, so a resend repeats the same branch, the same
     * presenter request and the same phone choice.
     */
    private void requestVerifyCode() {
        //设置号码
        displayPhone = PreferenceStore.getLoginPhone(this);
        if (fromType == 1) {
            // Open-account path: the number comes from the passed AccountInfo, and bindAccount
            // receives the whole object.
            displayPhone = accountInfo.getLinkedPhone();
            ((BindAccountPresenter) mPresenter).bindAccount(accountInfo);
        } else if (fromType == 5) {
            displayPhone = phone;
            // Builds an AccountInfo that holds only the phone for the bindBankCard request with
            // "3".
            AccountInfo tempInfo = new AccountInfo();
            tempInfo.setLinkedPhone(phone);
            ((BindAccountPresenter) mPresenter).bindBankCard(tempInfo, "3");
        } else if (fromType == 6) {//充值授权
            displayPhone = phone;
            ((BindAccountPresenter) mPresenter).signPayAgreement();
        } else if (fromType == 2) {
            // Bank-card path: with channelType 1 the card number and phone go to bindBankCard with
            // "2"; otherwise only a code is sent with "1".
            displayPhone = bankInfo.getPhone();
            if (WalletManager.channelType == 1) {
                AccountInfo info = new AccountInfo();
                info.setLinkedPhone(displayPhone);
                info.setBankNumber(bankInfo.getBankNo());
                ((BindAccountPresenter) mPresenter).bindBankCard(info, "2");
            } else {
                ((BindAccountPresenter) mPresenter).sendVerificationCode(1, displayPhone, "1");
            }
        } else {
            // Covers fromType 3, 4 and any unlisted value: uses the phone extra if it is
            // non-empty, else the login phone.
            if (!TextUtils.isEmpty(phone)) {
                displayPhone = phone;
            } else {
                displayPhone = PreferenceStore.getLoginPhone(this);
            }
            ((BindAccountPresenter) mPresenter).sendVerificationCode(1, displayPhone, "3");
        }
    }

    @Override
    public void onSmsSent(OpenCardSmsEntity data) {
        // The countdown starts even when data is null; in that case tradeSeqNo keeps its earlier
        // value.
        startCountDown();
        if (data != null) {
            tradeSeqNo = data.getTradeSeqNo();
        }
    }

    @Override
    public void setAccountId(String linkedAccountId) {
        this.linkedAccountId = linkedAccountId;
    }

    @Override
    public void setTradeSeqNo(String tradeSeqNo) {
        this.tradeSeqNo = tradeSeqNo;
    }

    @Override
    public void onAuthSuccess() {
        // finish() does not end this method, so ChargeActivity is still started after this screen
        // is marked to close.
        showMessage("授权成功，充值页面跳转中");
        finish();
        SubscribeHelper.fetchData("App充值");
        startActivity(new Intent(this, ChargeActivity.class));
    }

    @Override
    public void closeWindow() {
        finish();
    }

    @Override
    public void onBindFailed(String info) {
        // Hides the resend button, so the user cannot request another code from this screen after
        // the failure.
        btnGetCode.setVisibility(View.GONE);
        QuickToast.showToast(this, info);
    }

    @Override
    public void startCountDown() {
        // The button is disabled before the timer starts; SmsCodeTimer receives the input and
        // button views.
        btnGetCode.setEnabled(false);
        countDownTimer = new SmsCodeTimer(COUNT_DOWN_SECONDS * 1000, 1000, etCode, btnGetCode);
        countDownTimer.start();
    }

    @Override
    public void onVerifySuccess() {
        // Type 2 goes on to add the card with the entered code; types 3 and 4 open
        // SetPayPasswordActivity and forward fromType; other types do nothing here.
        if (fromType == 2) {
            ((BindAccountPresenter) mPresenter).addBankCard(bankInfo, etCode.getText().toString());
        } else if (fromType == 3 || fromType == 4) {
            Intent intent = new Intent(this, SetPayPasswordActivity.class);
            intent.putExtra("from", fromType);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showFailToast(String info) {
        QuickToast.showToast(this, info);
    }

    @Override
    public void onOpenCardSuccess() {
        // The event is posted before the dialog appears, so subscribers hear of the opened account
        // at once.
        EventBus.getDefault().post(new AccountOpenedEvent());
        showOpenCardSuccessDialog();
    }

    @Override
    public void onOpenCardFail(String info) {
        showOpenCardFailDialog(info);
    }

    @Override
    public void onBindCardSuccess() {
        EventBus.getDefault().post(new BindCardSuccessEvent());
        showBindSuccessDialog();
    }

    private void showBindSuccessDialog() {
        // The tvAction button ("返回") goes to onClick, where fromType 2 finishes the screen; the
        // dialog cannot be cancelled, so that button is the only way out.
        resultDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_open_card_result, null);
        TextView tvAction = (TextView) rootView.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(this);
        tvAction.setText("返回");
        TextView tvResultView = (TextView) rootView.findViewById(R.id.tvResult);
        // channelType 1 reports a card binding, any other value a card change.
        if (WalletManager.channelType == 1) {
            tvResultView.setText("绑定银行卡成功");
        } else {
            tvResultView.setText("更换银行卡成功");
        }
        tvResultView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_open_card_success, 0, 0);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.GONE);
        // Width is the screen width minus 300 px, for example 1080 gives 780; height wraps the
        // content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(CheckCodeActivity.this) - 300,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        resultDialog.setContentView(rootView, layoutParams);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        resultDialog.show();
    }

    @Override
    public void showErrorToast(String info) {
        QuickToast.showToast(this, info);
    }

    private void showOpenCardFailDialog(String info) {
        //显示开户失败的弹出
        openCardSuccess = false;
        resultDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_open_card_result, null);
        TextView tvAction = (TextView) rootView.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(this);
        tvAction.setText("重新编辑");
        TextView tvResultView = (TextView) rootView.findViewById(R.id.tvResult);
        tvResultView.setText("开户失败");
        tvResultView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_open_card_fail, 0, 0);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(info);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(CheckCodeActivity.this) - 300,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        resultDialog.setContentView(rootView, layoutParams);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        resultDialog.show();
    }

    private void showOpenCardSuccessDialog() {
        // Marks success so the "设置交易密码" button goes to the pay-password check in onClick.
        openCardSuccess = true;
        //显示开户成功的弹出
        resultDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_open_card_result, null);
        TextView tvAction = (TextView) rootView.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(this);
        tvAction.setText("设置交易密码");
        TextView tvResultView = (TextView) rootView.findViewById(R.id.tvResult);
        tvResultView.setText("开户成功");
        tvResultView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_open_card_success, 0, 0);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(CheckCodeActivity.this) - 300,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        resultDialog.setContentView(rootView, layoutParams);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        resultDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles the resend button, the commit button and the tvAction button of the result
        // dialogs, which register this activity as their listener.
        switch (v.getId()) {
            case R.id.btnGetCode:
                requestVerifyCode();
                break;
            case R.id.tvCommit:
                String code = etCode.getText().toString();
                // The empty check comes before showProgressDialog, so a rejected submit leaves no
                // spinner.
                if (StringUtils.isEmptyOrNull(code)) {
                    QuickToast.showToast(this, "请输入验证码");
                    return;
                }
                showProgressDialog();
                if (fromType == 1) {//开户
                    ((BindAccountPresenter) mPresenter).openPersonAccount(accountInfo,
                            etCode.getText().toString(), tradeSeqNo);
                } else if (fromType == 5) {//充值
                    // Type 5 submits through WalletManager with an empty second argument; the
                    // result goes to handleChargeResult, which hides the progress dialog.
                    WalletManager.chargeWallet(this, code, "", amount,
                            chargeBean -> handleChargeResult(chargeBean));
                } else if (fromType == 6) {//签约
                    ((BindAccountPresenter) mPresenter).verifySmsCode(code, tradeSeqNo);
                } else {
                    // Type 2 with channelType 1 adds the card directly; type 2 on other channels,
                    // types 3 and 4 and unknown types confirm with displayPhone and the code.
                    if (fromType == 2 && WalletManager.channelType == 1) {
                        //确认绑卡
                        ((BindAccountPresenter) mPresenter).addBankCard(bankInfo, code);
                    } else {
                        //确认签约
                        ((BindAccountPresenter) mPresenter).confirmSignAgreement(displayPhone, code);
                    }
                }
                break;
            // Only the result dialogs reach this case; fromType values other than 1 and 2 do
            // nothing.
            case R.id.tvAction: {
                if (fromType == 1) {
                    if (openCardSuccess) {
                        // On success the pay-password check gets a progress callback and a done
                        // callback; onPaymentDone hides progress and finishes.
                        WalletPwdGuard.checkPayPwdSet(CheckCodeActivity.this,
                                this::showProgressDialog,
                                () -> onPaymentDone());
                    } else {
                        // On failure the caller gets RESULT_CANCELED, with "accountID" added only
                        // when the presenter supplied a non-empty id.
                        Intent intent = new Intent();
                        if (!TextUtils.isEmpty(linkedAccountId)) {
                            intent.putExtra("accountID", linkedAccountId);
                        }
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                } else if (fromType == 2) {
                    finish();
                }
                break;
            }
        }
    }

    private void handleChargeResult(ChargeBean chargeBean) {
        hideProgressDialog();
        // A positive point count shows the reward dialog, for example 20 gives "本次充值奖励20积分"; zero
        // or less toasts, opens HomeActivity and finishes.
        if (chargeBean.getIntegralCount() > 0) {
            showChargeRewardDialog(chargeBean.getIntegralCount());
        } else {
            Toast.makeText(this, "充值成功!", Toast.LENGTH_SHORT).show();
            Intent intentCharge = new Intent(this, HomeActivity.class);
            startActivity(intentCharge);
            finish();
        }
    }

    private void onPaymentDone() {
        hideProgressDialog();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any showing result dialog when the activity pauses.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest countdown before the activity is torn down, so the timer stops
        // updating these views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showChargeRewardDialog(int chargeIntegral) {
        // A local variable hides the field, so onPause does not dismiss this dialog; its own
        // button dismisses it before goHome.
        Dialog resultDialog = new Dialog(CheckCodeActivity.this, R.style.round_corner_mask_dialog);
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
                ScreenUtils.getScreenWidth(CheckCodeActivity.this) - 300,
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
}
