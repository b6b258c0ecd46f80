/*
 * Shows the user's bound bank card and the pay-password actions around it. The presenter delivers
 * card data to showBankInfo, which either draws the card (colour, logo, name, number) or falls
 * back to the add-card state, and a BindCardSuccessEvent reloads it. Whether a pay password exists
 * is kept in payPwdSet: onResume fills it from the cached WalletManager.walletInfo or a wallet
 * query, PayPasswordSetEvent sets it, and it gates the modify and forgot-password actions.
 * WalletManager.channelType splits the screen: channel 1 gets add, unbind and in-app password
 * setup, while other channels get a change button and SMS-code verification.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.dialog.ConfirmDialog;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.improve.mine.bean.WalletInfo;
import com.dornemex.neighbour.improve.mine.contract.BankInfoContract;
import com.dornemex.neighbour.improve.mine.event.PayPasswordSetEvent;
import com.dornemex.neighbour.improve.mine.event.BindCardSuccessEvent;
import com.dornemex.neighbour.improve.mine.presenter.BankInfoPresenter;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.wallet.PayPwdSetupHelper;
import com.dornemex.neighbour.improve.wallet.WalletPwdGuard;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener, BankInfoContract.View2 {

    @BindView(R.id.rlBankCard)
    RelativeLayout rlBankCard;
    @BindView(R.id.ivBankLogo)
    ImageView ivBankLogo;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.tvBankNo)
    TextView tvBankNo;
    @BindView(R.id.iv_add_bank_card)
    ImageView ivAddBankCard;
    @BindView(R.id.tv_add_bank_card)
    TextView tvAddBankCard;
    @BindView(R.id.tv_unbind_card)
    TextView tvUnbindCard;
    @BindView(R.id.tvModifyPayPassword)
    TextView tvModifyPayPassword;
    @BindView(R.id.tvForgetPassword)
    TextView tvForgetPassword;

    /**
     * Last card handed to showBankInfo, possibly null; it is passed to the change-bind screen and
     * supplies the phone for verification and the id for unbinding.
     */
    private MyBankInfo bankInfo;
    /**
     * Starts false and is updated from wallet info, the wallet query callback or a
     * PayPasswordSetEvent; while false, both password actions open the set-password dialog
     * instead.
     */
    private boolean payPwdSet = false;
    /**
     * Optional intent extra, null when absent; it is stamped onto every card the presenter loads.
     */
    private String linkedBankCode;

    /**
     * A single instance is built in initView and reused by showSetPayPwdDialog, so it exists
     * before any click can reach onClick.
     */
    private Dialog dialog;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Override point for the presenter; the return type guarantees that the later casts of
     * mPresenter to BankInfoPresenter succeed.
     */
    protected BankInfoPresenter createPresenter() {
        return new BankInfoPresenter(this);
    }

    @Override
    protected void initBundleData() {
        linkedBankCode = getIntent().getStringExtra("linkedBankCode");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; both subscriber methods below only receive
        // events between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mTitleTv.setText("银行卡");
        // Channel 1 hides the toolbar button, while other channels show it as the change-card
        // entry and hide the forgot-password row.
        if (WalletManager.channelType == 1) {
            mRightTv.setVisibility(View.GONE);
        } else {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText("更换");
            tvForgetPassword.setVisibility(View.GONE);
        }
        dialog = new Dialog(this, R.style.round_corner_mask_dialog);
    }

    @Override
    protected void initListener() {
        mRightTv.setOnClickListener(this);
        tvModifyPayPassword.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((BankInfoPresenter) mPresenter).loadBankInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新信息
        if (WalletManager.walletInfo != null) {
            // Cached wallet info is used without a network call; a setPwd other than 1 sets the
            // flag back to false.
            payPwdSet = WalletManager.walletInfo.setPwd == 1;
        } else {
            // With no cached info, the password status is fetched and handed to syncPayPwdStatus
            // once the query returns.
            WalletManager.queryWalletInfo(this,
                    WalletManager.WalletQueryType.ACCOUNT_PASSWORD, this::syncPayPwdStatus);
        }
    }

    /**
     * Stores the status per account under the key login phone + "setPayPwdStatus", holding 1 or 0;
     * it only ever sets payPwdSet to true, never to false.
     */
    private void syncPayPwdStatus(WalletInfo info) {
        if (info.setPwd == 1) {
            payPwdSet = true;
            PreferenceHelper.putInt(
                    PreferenceStore.getLoginPhone(this) + "setPayPwdStatus", 1);
        } else {
            PreferenceHelper.putInt(
                    PreferenceStore.getLoginPhone(this) + "setPayPwdStatus", 0);
        }
    }

    @Override
    public void showBankInfo(MyBankInfo bankInfo) {
        // Published globally before the empty check, so a null or empty result also replaces the
        // shared card info.
        WalletManager.bankInfo = bankInfo;
        // The card layout is shown first and then switched back by showAddCardState below when the
        // card turns out to be empty.
        showBankCardState();
        if (bankInfo != null && linkedBankCode != null) {
            bankInfo.setLinkedBankCode(linkedBankCode);
        }
        this.bankInfo = bankInfo;
        // A card counts as bound only when both name and number are non-empty; otherwise the
        // add-card state is shown and nothing is drawn.
        if (bankInfo == null || TextUtils.isEmpty(bankInfo.getBankName())
                || TextUtils.isEmpty(bankInfo.getBankNo())) {
            showAddCardState();
            return;
        }
        if (WalletManager.channelType == 1) {
            tvUnbindCard.setVisibility(View.VISIBLE);
        } else {
            tvUnbindCard.setVisibility(View.GONE);
        }

        GradientDrawable bankCardBackground = new GradientDrawable();
        // The card colour must be a string Color.parseColor accepts, such as "#RRGGBB" with
        // surrounding spaces trimmed, or parseColor throws IllegalArgumentException.
        bankCardBackground.setColor(Color.parseColor(bankInfo.getBankColor().trim()));
        // GradientDrawable takes the radius in pixels, so the rounding looks smaller on denser
        // screens.
        bankCardBackground.setCornerRadius(14.0F);
        rlBankCard.setBackgroundDrawable(bankCardBackground);

        // The logo field is a path relative to the app's base URL; the default image shows until
        // it loads.
        Glide.with(this)
                .load(AppConstants.getBaseUrl() + bankInfo.getBankLogo())
                .placeholder(R.drawable.image_default)
                .into(ivBankLogo);
        tvBankName.setText(bankInfo.getBankName());
        tvBankNo.setText(bankInfo.getBankNo());
    }

    /**
     * Only channel 1 changes visibility here, so on other channels the layout's own visibility
     * stays as it is.
     */
    private void showAddCardState() {
        if (WalletManager.channelType == 1) {
            rlBankCard.setVisibility(View.GONE);
            ivAddBankCard.setVisibility(View.VISIBLE);
            tvAddBankCard.setVisibility(View.VISIBLE);
        }
    }

    private void showBankCardState() {
        if (WalletManager.channelType == 1) {
            rlBankCard.setVisibility(View.VISIBLE);
            ivAddBankCard.setVisibility(View.GONE);
            tvAddBankCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAction:
                // Handles the "去设置" button of the set-password dialog, which routes clicks here
                // through setOnClickListener(this); the dialog is dismissed and the screen closed.
                WalletPwdGuard.checkPayPwdSet(this, null, this::finish);
                dialog.dismiss();
                finish();
                break;
            case R.id.toolbarRightTv:
                // bankInfo may still be null here when no card has loaded; the extra is then null.
                Intent iBind = new Intent(this, ChangeBindBankCardActivity.class);
                iBind.putExtra("myBankInfo", bankInfo);
                startActivity(iBind);
                break;
            case R.id.tvModifyPayPassword:
                if (!payPwdSet) {
                    showSetPayPwdDialog();
                } else {
                    if (WalletManager.channelType == 1) {
                        //修改支付密码
                        PayPwdSetupHelper.jumpToPayPwdSetup(this, 2,
                                this::showProgressDialog, this::hideProgressDialog);
                    } else {
                        // Other channels verify by SMS code; without a loaded card no phone is
                        // passed and CheckCodeActivity falls back to the login phone.
                        Intent intent = new Intent(this, CheckCodeActivity.class);
                        intent.putExtra("from", 3);
                        if (bankInfo != null) {
                            intent.putExtra("phone", bankInfo.getPhone());
                        }
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onUnbindSuccess() {
        //显示添加银行卡
        showAddCardState();
    }

    /**
     * Butter Knife wires these three ids to this method through the generated binding; the other
     * clickable views use onClick.
     */
    @OnClick({R.id.iv_add_bank_card, R.id.tvForgetPassword, R.id.tv_unbind_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add_bank_card:
                Intent i = new Intent(this, ChangeBindBankCardActivity.class);
                i.putExtra("myBankInfo", bankInfo);
                startActivity(i);
                break;
            case R.id.tvForgetPassword:
                if (!payPwdSet) {
                    showSetPayPwdDialog();
                    return;
                }
                // The guard's boolean result decides whether the phone-verification step starts;
                // the card phone is passed only when a card is loaded.
                if (WalletPwdGuard.checkPayPwdSet(this,
                        this::showProgressDialog, this::hideProgressDialog)) {
                    WalletPwdGuard.verifyPhoneForPwd(this, bankInfo == null ? null : bankInfo.getPhone(),
                            this::showProgressDialog, this::hideProgressDialog);
                }
                break;
            case R.id.tv_unbind_card:
                // Unbinding is refused while the cached balance parses to more than zero, e.g.
                // "12.50" shows the withdraw-first notice and returns.
                if (WalletManager.walletInfo != null) {
                    try {
                        double balance = Double.parseDouble(WalletManager.walletInfo.balance);
                        if (balance > 0) {
                            new ConfirmDialog.Builder()
                                    .setContent2("余额为0才可解绑，请先进行提现")
                                    .setHideCancel(true)
                                    .build(this)
                                    .show();
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                new ConfirmDialog.Builder()
                        .setContent2("是否确定要解绑当前银行卡？")
                        .setConfirmListener(this::unbindCard)
                        .build(this)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a loaded card, since it reads bankInfo's id; the unbind row is shown only after a card
     * with a name and number is drawn, and onUnbindSuccess switches the screen back to the
     * add-card state.
     */
    private void unbindCard() {
        ((BankInfoPresenter) mPresenter).unbindBankCard(bankInfo.getId());
    }

    private void showSetPayPwdDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_open_card_result, null);
        TextView tvAction = (TextView) contentView.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(this);
        tvAction.setText("去设置");
        TextView tvResult = (TextView) contentView.findViewById(R.id.tvResult);
        tvResult.setTextSize(15);
        tvResult.setText("为了您的账户安全，请先设置交易密码");
        tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_dialog_warning, 0, 0);
        TextView tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.GONE);
        // Width is the screen width minus 300, e.g. 1080 gives a 780-wide dialog; height wraps its
        // content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(this) - 150 * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(contentView, params);
        // Neither back nor an outside tap closes it, so the action button is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Skips showing on a finishing activity or when the shared dialog is already up, avoiding
        // a second show of the same window.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A successful bind elsewhere re-requests the card so showBankInfo redraws it.
     */
    @Subscribe
    public void onEventMainThread(BindCardSuccessEvent event) {
        Logger.d("UpdateBankCardSuccessEvent");
        //刷新银行卡
        ((BankInfoPresenter) mPresenter).loadBankInfo();
    }

    /**
     * Marks the password as set and writes 1 under the same per-phone key that syncPayPwdStatus
     * uses.
     */
    @Subscribe
    public void onEventMainThread(PayPasswordSetEvent event) {
        payPwdSet = true;
        PreferenceHelper.putInt(
                PreferenceStore.getLoginPhone(this) + "setPayPwdStatus", 1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
