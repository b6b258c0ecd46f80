/*
 * Runs the settings screen: account info, bank card, password, phone and integral-password
 * entries, logout, account deletion, the version check, agreement links and the talkback switch.
 * onResume branches on the wallet status passed in by the caller. It either shows the cached
 * WalletManager state and refreshes it, hides the bank card row, or asks WalletPresenter to load
 * the account status. The presenter callbacks showDetail, showDetailLoading and showDetailStatus
 * then fill accountInfo, the bank card row and the integral row. The activity is registered on the
 * default EventBus from onCreate to onDestroy, so a posted RefreshWalletEvent refreshes wallet
 * detail.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.dialog.ConfirmDialog;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.login.view.DeleteAccountActivity;
import com.dornemex.neighbour.improve.login.view.FindPswActivity;
import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.contract.AccountDetailContract;
import com.dornemex.neighbour.improve.mine.event.LogoutEvent;
import com.dornemex.neighbour.improve.mine.event.RefreshWalletEvent;
import com.dornemex.neighbour.improve.mine.presenter.WalletPresenter;
import com.dornemex.neighbour.improve.talkback.GlManager;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.update.download.UpdateManager;
import com.dornemex.neighbour.improve.widget.MessageDialog;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.AppVersionUtils;
import com.dornemex.neighbour.utils.PermissionUtils;
import com.dornemex.neighbour.utils.PushRegistrar;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.suke.widget.SwitchButton;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles its own row taps and receives account detail and status from WalletPresenter through
 * DetailStatusView.
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener, AccountDetailContract.DetailStatusView {

    @BindView(R.id.rlModifyPassword)
    RelativeLayout rlModifyPassword;
    @BindView(R.id.rlModifyPhone)
    RelativeLayout rlModifyPhone;
    @BindView(R.id.rlBankCard)
    RelativeLayout rlBankCard;
    @BindView(R.id.ivDivenLine)
    ImageView ivDivenLine;
    @BindView(R.id.tvCertificateStatus)
    TextView tvCertificateStatus;
    @BindView(R.id.btnLogout)
    Button btnLogout;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.rlMyInfo)
    RelativeLayout rlMyInfo;
    @BindView(R.id.tvUserAgreement)
    TextView tvUserAgreement;
    @BindView(R.id.tvPrivacyAgreement)
    TextView tvPrivacyAgreement;
    @BindView(R.id.rl_delete_account)
    RelativeLayout rLDeleteAccount;
    @BindView(R.id.sb_talkback)
    SwitchButton sbTalkback;


    @Override
    protected IPresenter getPresenter() {
        return getSettingPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so RefreshWalletEvent reaches this
        // activity only during its lifetime.
        EventBus.getDefault().register(this);
    }

    protected WalletPresenter getSettingPresenter() {
        // Builds a WalletPresenter with this activity as its view; the rest of the class reaches
        // the presenter by casting mPresenter.
        return new WalletPresenter(this);
    }

    /**
     * Set only by showDetail and null until then; the bank card flow reads it.
     */
    private AccountInfo accountInfo;
    @BindView(R.id.rlIntegral)
    RelativeLayout rlIntegral;
    @BindView(R.id.tvIntegralPwdStatus)
    TextView tvIntegralPwdStatus;
    @BindView(R.id.ivDivenIntegral)
    ImageView ivDivenIntegral;

    /**
     * Taken from the launching intent. The values 1, 0 and -1 select the three branches in
     * onResume, and -1 is also the default when the extra is absent.
     */
    private int projectOpenWalletStatus = -1;

    /**
     * Only 1 and 2 make a tap on the integral row open a page; at 0 a tap does nothing.
     */
    private int integralPasswordStatus = 0;//0 隐藏，1 未设置，2 已设置

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_setting;
    }


    @Override
    protected void initBundleData() {
        projectOpenWalletStatus = getIntent().getIntExtra("projectHasOpenWallet", -1);
    }

    @Override
    protected void initView() {
        mTitleTv.setText(getResources().getString(R.string.setting));
        String versionName = AppVersionUtils.getAppVersionName(this);
        // The version label is the localized prefix followed by the name returned by
        // AppVersionUtils.
        tvVersion.setText(getResources().getString(R.string.current_version) + versionName);
    }

    @Override
    protected void initListener() {
        rlMyInfo.setOnClickListener(this);
        rlBankCard.setOnClickListener(this);
        rlModifyPassword.setOnClickListener(this);
        rlModifyPhone.setOnClickListener(this);
        rlIntegral.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        tvVersion.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyAgreement.setOnClickListener(this);
        rLDeleteAccount.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Talkback counts as on when the preference has never been written.
        boolean isEnable = PrefsUtils.getBoolean("talkback_enable", true);
        sbTalkback.setChecked(isEnable);
        // The listener is attached after setChecked, so restoring the saved state does not run the
        // login or logout logic.
        sbTalkback.setOnCheckedChangeListener((view, isChecked) -> {
            onTalkbackToggled(view, isChecked);
        });
    }

    /**
     * Keeps the stored preference in step with the switch. Turning it on asks for the background
     * popup permission, stores true and logs in to GlManager. Turning it off logs out first and
     * then stores false.
     */
    private void onTalkbackToggled(SwitchButton view, boolean isChecked) {
        if (isChecked) {
            // 请求显示在后台弹出窗口的权限
            PermissionUtils.openBackgroundPopupPermission(this);
            // 记录语音对讲已开启
            PrefsUtils.putBoolean("talkback_enable", true);
            GlManager.login(this);
        } else {
            GlManager.logoutClear();
            // 记录语音对讲已关闭
            PrefsUtils.putBoolean("talkback_enable", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((WalletPresenter) mPresenter).closeDetail();
        // With value 1, the status label is set from the cached WalletManager.walletInfo before
        // refreshDetail asks for fresh detail. An opened wallet shows one label when
        // bindBankCardStatus is 0 and another otherwise. A null walletInfo leaves the label's
        // earlier text in place.
        if (projectOpenWalletStatus == 1) {
            showLoading();
            if (WalletManager.walletInfo != null) {
                if (WalletManager.walletInfo.userOpenStatus == 1) {
                    if (WalletManager.walletInfo.bindBankCardStatus == 0) {
                        tvCertificateStatus.setText("已开通");
                    } else {
                        tvCertificateStatus.setText("认证通过");
                    }
                } else {
                    tvCertificateStatus.setText("未开通");
                }
            }
            ((WalletPresenter) mPresenter).refreshDetail();
        } else if (projectOpenWalletStatus == 0) {
            // Value 0 hides the bank card row and its divider without sending any request.
            hideLoading();
            ivDivenLine.setVisibility(View.GONE);
            rlBankCard.setVisibility(View.GONE);
        } else if (projectOpenWalletStatus == -1) {
            // Value -1 shows the loading indicator and asks the presenter to load the account
            // status; any other value only closes the detail.
            showLoading();
            ((WalletPresenter) mPresenter).loadAccountStatus();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlModifyPassword:
                Intent intent = new Intent();
                intent.setClass(this, FindPswActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                SubscribeHelper.fetchData("修改密码");
                break;
            case R.id.rlModifyPhone:
                // The page URL is the base URL plus the mobile path, then, after the '?', the
                // access-token parameter and the page route.
                WebPageLauncher.openPage(UserSettingActivity.this, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(this) + "/user/changePhonePre");
                break;
            case R.id.rlBankCard:
                // With no cached walletInfo the tap does nothing. An opened wallet goes through
                // WalletManager.checkAccountAndModify, which is given openMyBankCard as its
                // callback; otherwise OpenBankCardActvity starts.
                if (WalletManager.walletInfo != null) {
                    if (WalletManager.walletInfo.userOpenStatus == 1) {
                        WalletManager.checkAccountAndModify(this, accountInfo, UserSettingActivity.this, () -> {
                            openMyBankCard();
                        });
                    } else {
                        Intent intent3 = new Intent(this, OpenBankCardActvity.class);
                        startActivity(intent3);
                    }
                }
                break;
            case R.id.rlMyInfo:
                Intent intent4 = new Intent(this, MyInfoActivity.class);
                startActivity(intent4);
                break;
            case R.id.btnLogout:
                // Logout runs only after the user confirms in this dialog.
                final MessageDialog messageDialog = new MessageDialog(UserSettingActivity.this, R.style.round_corner_mask_dialog, true);
                messageDialog.setMessage("是否确定注销登录？");
                messageDialog.setSureButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is dismissed before finish so it does not outlive the
                        // activity. LogoutEvent is posted before LoginHelper.loginOut runs, push
                        // is then unregistered, and HomeActivity starts in a new, cleared task so
                        // no earlier screen remains in the back stack.
                        messageDialog.dismiss();
                        UserSettingActivity.this.finish();
                        EventBus.getDefault().post(new LogoutEvent());
                        LoginHelper.loginOut();
                        PushRegistrar.unregisterPush(UserSettingActivity.this, new Handler());
                        Intent intent = new Intent();
                        intent.setClass(UserSettingActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                messageDialog.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
                break;
            case R.id.rlIntegral:
                // Opens the change page when the status is 2 and the set-up page when it is 1;
                // status 0 opens nothing.
                if (integralPasswordStatus == 2) {//已设置
                    WebPageLauncher.openPage(UserSettingActivity.this, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(this) + "/user/integralPassword");
                } else if (integralPasswordStatus == 1) {//未设置
                    WebPageLauncher.openPage(UserSettingActivity.this, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(this) + "/user/integralPasswordSet");
                }
                break;
            case R.id.tvVersion:
                UpdateManager.checkUpdate(UserSettingActivity.this, true);
                break;
            case R.id.tvUserAgreement:
                // Both agreement entries open their page in whichever app handles ACTION_VIEW for
                // that URI.
                Intent intent6 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.neighbour-service.example/privacy/61e4d440edc9100052aa921e"));
                startActivity(intent6);
                break;
            case R.id.tvPrivacyAgreement:
                Intent intent7 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.neighbour-service.example/privacy/61e4d41e7334a200604cb8f1"));
                startActivity(intent7);
                break;
            case R.id.rl_delete_account:
                // The deletion itself is left to DeleteAccountActivity, which starts only after
                // the user confirms.
                new ConfirmDialog.Builder()
                        .setTitle("注销账号")
                        .setContent2("是否真的要注销该账号？")
                        .setConfirmListener(()->{
                            deleteAccount();
                        })
                        .build(this)
                        .show();
                        break;
            default:
                break;
        }
    }

    private void deleteAccount(){
        DeleteAccountActivity.start(this);
    }

    /**
     * linkedBankCode is added only when showDetail has already stored accountInfo; otherwise
     * MyBankCardActivity starts without it.
     */
    private void openMyBankCard() {
        Intent intent = new Intent(this, MyBankCardActivity.class);
        if (accountInfo != null) {
            intent.putExtra("linkedBankCode", accountInfo.getLinkedBankCode());
        }
        startActivity(intent);
    }

    @Override
    public void showDetail(AccountInfo accountInfo) {
        // Cached for the bank card flow, replacing any earlier value.
        this.accountInfo = accountInfo;
    }

    //刷新钱包信息
    @Subscribe
    public void onEventMainThread(RefreshWalletEvent event) {
        ((WalletPresenter) mPresenter).refreshDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showDetailLoading() {
        // Hides the loading indicator, then refreshes detail only when
        // walletInfo.projectOpenStatus is 1. A null walletInfo or any other status hides the bank
        // card row and its divider.
        hideLoading();
        if (WalletManager.walletInfo != null) {
            if (1 == WalletManager.walletInfo.projectOpenStatus) {
                ((WalletPresenter) mPresenter).refreshDetail();
            } else {
                ivDivenLine.setVisibility(View.GONE);
                rlBankCard.setVisibility(View.GONE);
            }
        } else {
            ivDivenLine.setVisibility(View.GONE);
            rlBankCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDetailStatus(int integralPasswordStatus) {
        // Stored so onClick can choose the integral page. A status of 0 hides the row and its
        // divider, 2 shows the set label, and any other nonzero value shows the not-set label.
        this.integralPasswordStatus = integralPasswordStatus;
        if (integralPasswordStatus == 0) {
            rlIntegral.setVisibility(View.GONE);
            ivDivenIntegral.setVisibility(View.GONE);
        } else {
            rlIntegral.setVisibility(View.VISIBLE);
            ivDivenIntegral.setVisibility(View.VISIBLE);
            if (integralPasswordStatus == 2) {
                tvIntegralPwdStatus.setText("已设置");
            } else {
                tvIntegralPwdStatus.setText("未设置");
            }
        }
    }
}
