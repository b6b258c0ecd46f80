/*
 * Drives the signed-in user's "mine" page: name and avatar, advance and stored-money totals,
 * wallet balance, badge counts, and a set of entries that open native screens or token-bearing web
 * pages. Loads run through MineHomePresenter on first data init and on every resume, but only
 * while an access token is stored. Results come back through the View2 and LoginView callbacks,
 * which write straight into the bound views. Wallet state is read from static fields on
 * WalletManager and Constants, and clicks that need bank details set actionType and wait for the
 * asynchronous showBankInfo callback. EventBus events registered in createView re-run loads,
 * restore the cached balance or swap theme drawables.
 */
package com.dornemex.neighbour.main.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.common.model.EmptyModelTry;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.login.contract2.LoginContractPresenter;
import com.dornemex.neighbour.improve.login.contract2.LoginContractView;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.improve.mine.contract.BankInfoContract;
import com.dornemex.neighbour.improve.mine.contract.MinePageContract;
import com.dornemex.neighbour.improve.mine.event.ProfileReloadEvent;
import com.dornemex.neighbour.improve.mine.event.ProfileRefreshEvent;
import com.dornemex.neighbour.improve.mine.presenter.BankInfoPresenter;
import com.dornemex.neighbour.improve.mine.presenter.MineHomePresenter;
import com.dornemex.neighbour.improve.mine.view.ChargeActivity;
import com.dornemex.neighbour.improve.mine.view.CheckCodeActivity;
import com.dornemex.neighbour.improve.mine.view.MyBankCardActivity;
import com.dornemex.neighbour.improve.mine.view.MyInfoActivity;
import com.dornemex.neighbour.improve.mine.view.OpenBankCardActvity;
import com.dornemex.neighbour.improve.mine.view.TradeRecordListActivity;
import com.dornemex.neighbour.improve.mine.view.UserSettingActivity;
import com.dornemex.neighbour.improve.mine.view.WithdrawalActivity;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.util.WalletPrefs;
import com.dornemex.neighbour.improve.wallet.WalletPwdGuard;
import com.dornemex.neighbour.main.home.contract.LoginContract;
import com.dornemex.neighbour.main.home.presenter.LoginPresenterImpl;
import com.dornemex.neighbour.main.home.view.MyDoorKeyActivity;
import com.dornemex.neighbour.model.LoginUserBean;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.xh.lib.gui.BaseFragment;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for three contracts at once: mine-page data, bank info and login user, so one
 * fragment receives callbacks from MineHomePresenter, BankInfoPresenter and LoginPresenterImpl.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, BankInfoContract.View2, MinePageContract.View2, LoginContract.LoginView {
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvMyCart)
    TextView tvMyCart;
    @BindView(R.id.tvMyOrder)
    TextView tvMyOrder;
    @BindView(R.id.tvMyAddress)
    TextView tvMyAddress;

    @BindView(R.id.llIntegral)
    LinearLayout llIntegral;

    @BindView(R.id.tv_customer_service)
    TextView tvCustomerService;

    @BindView(R.id.ll_customer_service)
    View llCustomerService;

    @BindView(R.id.tv_refund_count)
    TextView tvRefundCount;

    @BindView(R.id.divider_refund)
    View dividerRefund;

    @BindView(R.id.ll_refund)
    LinearLayout llRefund;

    /**
     * Delegates to createPresenter, which also builds walletPresenter as a side effect, so the
     * wallet presenter exists only once this has been called.
     */
    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @BindView(R.id.tvIntegral)
    TextView tvIntegral;
    @BindView(R.id.tvIntegralName)
    TextView tvIntegralName;
    @BindView(R.id.tvCouponCount)
    TextView tvCouponCount;
    @BindView(R.id.tvMyCoupon)
    TextView tvMyCoupon;
    @BindView(R.id.rlMyCoupon)
    RelativeLayout rlMyCoupon;

    @BindView(R.id.tvLeftAmount)
    TextView tvLeftAmount;
    @BindView(R.id.tvMyActive)
    TextView tvMyActive;

    @BindView(R.id.tvMyKey)
    TextView tvMyKey;
    @BindView(R.id.tvMyHouse)
    TextView tvMyHouse;
    @BindView(R.id.rlPreAccount)
    LinearLayout rlPreAccount;
    @BindView(R.id.tvPreAccount)
    TextView tvPreAccount;
    @BindView(R.id.rlStoreAccount)
    LinearLayout rlStoreAccount;

    @BindView(R.id.tvStoreAccount)
    TextView tvStoreAccount;
    @BindView(R.id.tvMyBill)
    TextView tvMyBill;
    @BindView(R.id.tvMyService)
    TextView tvMyService;

    @BindView(R.id.tvOrderCount)
    TextView tvOrderCount;
    @BindView(R.id.rlMineTop)
    RelativeLayout rlMineTop;

    @BindView(R.id.tvCartCount)
    TextView tvCartCount;

    @BindView(R.id.ivUserHeader)
    ImageView ivUserHeader;

    /**
     * Set only in onMineFailed, true when the wallet's projectOpenStatus is 1; until then the
     * charge and withdrawal buttons just show the not-yet-available toast.
     */
    private boolean walletOpened;
    /**
     * Tells showBankInfo what to do when bank info arrives: 0 (the default, set by the charge
     * path) opens code verification, 1 (set by the dialog's action button) runs the pay-password
     * check. It must be set before walletPresenter.loadBankInfo is called.
     */
    private int actionType;
    /**
     * Created once in initView and reused by showSetPasswordDialog, which replaces its content
     * each time; tvAction clicks and showBankInfo dismiss it.
     */
    private Dialog resultDialog;
    /**
     * Filled by showSettings; when true the coupon and integral entries call the presenter instead
     * of opening their web pages.
     */
    private boolean guestMode;

    /**
     * Separate presenter for bank-card lookups, kept apart from mPresenter so both can report to
     * this fragment.
     */
    private BankInfoPresenter walletPresenter;


    /**
     * Registers with EventBus as the view is built; the matching unregister is in onDestroy, so
     * the subscriptions outlive the view and last until the fragment itself is destroyed.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }


    @Override
    protected void initBundleData() {

    }

    /**
     * Lighter load than onResume: profile data, login user and message count. It runs only when an
     * access token is stored, so a logged-out user triggers no requests.
     */
    @Override
    protected void initData() {
        if (!StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(getContext()))) {
            ((MineHomePresenter) mPresenter).loadMineInfo();
            new LoginPresenterImpl(this).saveLoginUser();
            ((MineHomePresenter) mPresenter).loadMessageCount();
        }

    }

    /**
     * Reloads everything on each return to the page, again only when an access token exists. The
     * casts of mPresenter require it to be the MineHomePresenter that createPresenter returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(getContext()))) {
            ((MineHomePresenter) mPresenter).loadMineInfo();
            new LoginPresenterImpl(this).saveLoginUser();
            ((MineHomePresenter) mPresenter).refreshProfile();
            ((MineHomePresenter) mPresenter).loadBalance();
            // Shows the cart count saved by the last showMessageCount right away, before
            // loadMessageCount brings a fresh value.
            showCount(tvCartCount, PreferenceHelper.getCartTotalCount(getContext()));
            ((MineHomePresenter) mPresenter).loadAccountInfo();
            ((MineHomePresenter) mPresenter).loadMessageCount();
            ((MineHomePresenter) mPresenter).loadOrders();
        }

    }

    /**
     * Builds both presenters with this fragment as their view; only MineHomePresenter is returned
     * and becomes the main presenter.
     */
    protected MineHomePresenter createPresenter() {
        walletPresenter = new BankInfoPresenter(this);
        return new MineHomePresenter(this);
    }


    /**
     * Sets the name from stored preferences before any network result: "未登录" with no token,
     * otherwise nickname, else username. If both are empty the layout's own text stays, and
     * showLoginUser may overwrite it later.
     */
    @Override
    protected void initView() {
        if (StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(getContext()))) {
            tvUserName.setText("未登录");
        } else if (!StringUtils.isEmptyOrNull(PreferenceStore.getLoginNickName(getContext()))) {
            tvUserName.setText(PreferenceStore.getLoginNickName(getContext()));
        } else if (!StringUtils.isEmptyOrNull(PreferenceStore.getLoginUserName(getContext()))) {
            tvUserName.setText(PreferenceStore.getLoginUserName(getContext()));
        }

        // Uses whatever bill data Constants already holds, so the totals can appear before
        // onMineLoaded fires.
        refreshAccountAmounts();

        // The dialog is created here with no content; showSetPasswordDialog fills it on demand.
        resultDialog = new Dialog(getContext(), R.style.round_corner_mask_dialog);
        String customerServicePhone = "";
        if (TextUtils.isEmpty(customerServicePhone)) {
            llCustomerService.setVisibility(View.GONE);
        } else {
            llCustomerService.setVisibility(View.VISIBLE);
            tvCustomerService.setText(customerServicePhone);
            llCustomerService.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"));
                startActivity(intent);
            });
        }
    }

    /**
     * Shows the advance and stored-money totals from the static Constants.preBill, which the
     * presenter is expected to fill before onMineLoaded calls this again. With no bill both
     * amounts are made INVISIBLE, keeping their layout space.
     */
    private void refreshAccountAmounts() {
        if (Constants.preBill != null) {
            Constants.preBill.getPremoneySet();
            tvPreAccount.setVisibility(View.VISIBLE);
            Double preTotalAmount = Constants.preBill.getPreTotalAmount();
            if (preTotalAmount != null) {
                // Two decimal places, e.g. 12.5 becomes "¥12.50"; a null total shows "¥0.00"
                // instead of failing.
                tvPreAccount.setText("¥" + String.format("%.2f", preTotalAmount));
            } else {
                tvPreAccount.setText("¥0.00");
            }
            Constants.preBill.getStoremoneySet();
            tvStoreAccount.setVisibility(View.VISIBLE);
            rlStoreAccount.setVisibility(View.VISIBLE);
            Double storeTotalAmount = Constants.preBill.getStoreTotalAmount();
            if (storeTotalAmount != null) {
                tvStoreAccount.setText("¥" + String.format("%.2f", storeTotalAmount));
            } else {
                tvStoreAccount.setText("¥0.00");
            }
        } else {
            // Only the amount texts are hidden here; rlStoreAccount keeps whatever visibility it
            // had.
            tvPreAccount.setVisibility(View.INVISIBLE);
            tvStoreAccount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initListener() {
        rlMyCoupon.setOnClickListener(this);
        llIntegral.setOnClickListener(this);
        tvLeftAmount.setOnClickListener(this);
    }

    /**
     * Single dispatcher for every clickable view, including tvAction inside the password dialog,
     * which showSetPasswordDialog wires to this method by hand.
     */
    @Override
    @OnClick({R.id.ivUserHeader, R.id.tvUserName, R.id.rlStoreAccount, R.id.rlPreAccount, R.id.rlMyCoupon,
            R.id.ivSetting, R.id.ivMessage, R.id.tvMyKey, R.id.lyt_user_center_bill, R.id.lyt_user_center_service,
            R.id.lyt_user_center_cart, R.id.lyt_user_center_order, R.id.tvMyActive, R.id.tvMyHouse, R.id.tvMyAddress,
            R.id.tvCharge, R.id.tvWithdrawal, R.id.ll_refund, R.id.tvCommunityHome})
    public void onClick(View v) {
        // When the login check returns true, the click is dropped and no case runs.
        if (LoginHelper.checkLoginOrRedirect(getContext())) return;
        switch (v.getId()) {
            case R.id.rlMyCoupon:
                // In guest mode the coupon entry asks the presenter for the red-point state
                // instead of opening the coupon page.
                if (guestMode) {
                    ((MineHomePresenter) mPresenter).checkRedPoint();
                    return;
                }
                // Web entries share one shape: base URL, mobile path, "?", the access-token
                // parameter and a route, here "/user/myCoupon/all". Only the route changes from
                // case to case.
                String url = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/user/myCoupon/all";
                WebPageLauncher.openPage(getContext(), url);
                break;
            case R.id.ivMessage:
                String baseUrl = AppConstants.getBaseUrl();
                String mobilePath = AppConstants.getMobilePath();
                // Builds the token parameter by hand as "access_token=" plus the stored token, and
                // puts the route after "#", unlike the other entries that use getAccessTokenParam.
                String token = "access_token=" + PreferenceStore.getAccessToken(getContext());
                WebPageLauncher.openPage(getContext(), baseUrl + mobilePath + "?" + token + "#/home/msg/community");
                break;
            case R.id.ivUserHeader:
            case R.id.tvUserName:
                startActivity(new Intent(getContext(), MyInfoActivity.class));
                break;
            case R.id.tvCharge:
                // Wallet actions need walletOpened, which only onMineFailed sets; without it the
                // user gets a toast and nothing opens.
                if (!walletOpened) {
                    ToastUtils.showMessage("暂未开通，敬请期待！");
                    return;
                }
                // With wallet info loaded, checks run in order: wallet not opened (userOpenStatus
                // other than 1) opens the wallet-opening screen with selectOpenStatus, then no
                // bound card (bindBankCardStatus 0) opens the bank-card screen. A null walletInfo
                // skips both checks.
                if (WalletManager.walletInfo != null) {
                    if (WalletManager.walletInfo.userOpenStatus != 1) {
                        ToastUtils.show("请先开通钱包");
                        Intent intent1 = new Intent(getContext(), OpenBankCardActvity.class);
                        intent1.putExtra("selectOpenStatus", true);
                        startActivity(intent1);
                        return;
                    }
                    if (WalletManager.walletInfo.bindBankCardStatus == 0) {
                        Toast.makeText(getContext(), "还没绑定银行卡,请先绑定银行卡", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getContext(), MyBankCardActivity.class));
                        return;
                    }
                }
                // When agreementStatus is 1, charging first fetches bank info with actionType 0,
                // and showBankInfo then opens code verification with the card's phone.
                if (WalletManager.agreementStatus == 1) {
                    actionType = 0;
                    walletPresenter.loadBankInfo();
                } else {
                    SubscribeHelper.fetchData("App充值");
                    Intent intent2 = new Intent(getContext(), ChargeActivity.class);
                    // A wallet with setPwd 0 gets the set-password dialog instead of the charge
                    // screen; intent2 is built either way but only started when a password exists.
                    if (WalletManager.walletInfo != null && WalletManager.walletInfo.setPwd == 0) {
                        showSetPasswordDialog();
                    } else {
                        startActivity(intent2);
                    }
                }
                break;
            case R.id.tvWithdrawal:
                if (!walletOpened) {
                    ToastUtils.showMessage("暂未开通，敬请期待！");
                    return;
                }
                if (WalletManager.walletInfo != null) {
                    if (WalletManager.walletInfo.userOpenStatus != 1) {
                        ToastUtils.show("请先开通钱包");
                        Intent intent1 = new Intent(getContext(), OpenBankCardActvity.class);
                        intent1.putExtra("selectOpenStatus", true);
                        startActivity(intent1);
                        return;
                    }
                    if (WalletManager.walletInfo.bindBankCardStatus == 0) {
                        Toast.makeText(getContext(), "还没绑定银行卡,请先绑定银行卡", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getContext(), MyBankCardActivity.class));
                        return;
                    }
                }
                SubscribeHelper.fetchData("App提现");
                Intent intent = new Intent(getContext(), WithdrawalActivity.class);
                // The withdrawal screen receives the wallet balance as "amount", or "0" when the
                // balance is empty; with no wallet info it opens with no amount extra at all.
                if (WalletManager.walletInfo != null) {
                    if (WalletManager.walletInfo.setPwd == 0) {
                        showSetPasswordDialog();
                    } else if (!StringUtils.isEmptyOrNull(WalletManager.walletInfo.balance)) {
                        intent.putExtra("amount", WalletManager.walletInfo.balance);
                        startActivity(intent);
                    } else {
                        intent.putExtra("amount", "0");
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.tvLeftAmount:
                startActivity(new Intent(getContext(), TradeRecordListActivity.class));
                break;

            case R.id.ivSetting:
                Intent settingIntent = new Intent(getContext(), UserSettingActivity.class);
                // Passes the project's wallet status to settings, or -1 when no wallet info is
                // loaded.
                settingIntent.putExtra("projectHasOpenWallet", WalletManager.walletInfo != null ? WalletManager.walletInfo.projectOpenStatus : -1);
                startActivity(settingIntent);
                break;
            case R.id.tvMyActive:
                WebPageLauncher.openPage(getContext(), AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(getContext()) + "/user/activity/sign");
                break;
            case R.id.tvMyAddress:
                WebPageLauncher.openPage(getContext(), AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(getContext()) + "/commerce/myAddress/0/0");
                break;
            case R.id.llIntegral:
                if (guestMode) {
                    ((MineHomePresenter) mPresenter).loadCoupons();
                    return;
                }
                String integralUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/user/integral";
                WebPageLauncher.openPage(getContext(), integralUrl);
                break;
            case R.id.tvMyHouse:
                WebPageLauncher.openPage(getContext(), AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(getContext()) + "/user/project");
                break;
            case R.id.tvMyKey:
                // The door-key, advance, stored-money and bill entries all depend on
                // Constants.initialized; when it is false each of them opens the "/account/review"
                // page instead.
                if (Constants.initialized) {
                    Intent intent2 = new Intent();
                    intent2.setClass(getContext(), MyDoorKeyActivity.class);
                    startActivity(intent2);
                } else {
                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/account/review");
                }
                break;
            case R.id.rlPreAccount:
                if (Constants.initialized) {
                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/user/advance");
                } else {
                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/account/review");
                }
                break;
            case R.id.rlStoreAccount:
                if (Constants.initialized) {
                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/user/store");
                } else {
                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/account/review");
                }
                break;
            case R.id.lyt_user_center_bill:  //我的账单
                if (Constants.initialized) {
                    // The bill entry goes to the advance page only when bill data exists and both
                    // wjHomeBillSet and premoneySet are 1; any other combination opens
                    // "/user/myBill".
                    if (Constants.preBill != null && Constants.preBill.getWjHomeBillSet() == 1 && Constants.preBill.getPremoneySet() == 1) {
                        WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/user/advance");
                    } else {
                        WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/user/myBill");
                    }
                } else {
                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/account/review");
                }
                break;
            case R.id.lyt_user_center_service: //服务处理
                WebPageLauncher.openPage(getContext(), AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/user/service/handling");
                break;
            case R.id.lyt_user_center_cart: //购物车
                WebPageLauncher.openPage(getContext(), AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/commerce/shoppingCar");
                break;
            case R.id.lyt_user_center_order:
                WebPageLauncher.openPage(getContext(), AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/commerce/myOrders/");
                break;
            case R.id.ll_refund: //退款
                // Assigns the url local declared in the coupon case; it is legal because the whole
                // switch shares one scope, so moving that declaration into braces would break this
                // line.
                url = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/user/refund/list";
                WebPageLauncher.openPage(getContext(), url);
                break;
            case R.id.tvCommunityHome:
                ((MineHomePresenter) mPresenter).loadSettings();
                break;
            // Reached from the password dialog's button. With bank info already cached in
            // WalletManager it runs the pay-password check at once; otherwise it fetches bank info
            // with actionType 1 and showBankInfo does the same work when the data arrives.
            case R.id.tvAction:
                if (WalletManager.bankInfo != null) {
                    WalletPwdGuard.checkPayPwdSet(getActivity(), () -> showProgressDialog(), () -> hideProgressDialog());
                    resultDialog.dismiss();
                } else {
                    actionType = 1;
                    walletPresenter.loadBankInfo();
                }
                break;
        }
    }

    @Override
    public void showMessageCount(int messageCount) {
        // Saves the count so onResume can show it before the next load completes.
        PreferenceHelper.setCartTotalCount(getContext(), messageCount);
        showCount(tvCartCount, messageCount);
    }

    /**
     * Shows a badge only for positive counts, e.g. 3 shows "3"; zero or below hides the view as
     * INVISIBLE so the layout does not shift.
     */
    private void showCount(TextView countView, int messageCount) {
        if (messageCount > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText("" + messageCount);
        } else {
            countView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showCouponCount(int messageCount) {
        showCount(tvOrderCount, messageCount);
    }


    @Override
    public void onMineLoaded() {
        refreshAccountAmounts();
    }

    @Override
    public void onMineFailed() {
        walletOpened = false;
        if (WalletManager.walletInfo != null) {
            if (WalletManager.walletInfo.projectOpenStatus == 1) {
                walletOpened = true;
                if (!TextUtils.isEmpty(WalletManager.walletInfo.balance)) {
                    tvLeftAmount.setText(String.format("¥%s", WalletManager.walletInfo.balance));
                } else {
                    tvLeftAmount.setText("¥0.00");
                }
            }
        }

    }

    @Override
    public void showBalance(String propertyName, int integralCount, int couponCount) {
        tvIntegralName.setText(propertyName);
        tvIntegral.setVisibility(View.VISIBLE);
        tvIntegral.setText("" + integralCount);
        if (couponCount > 0) {
            tvCouponCount.setVisibility(View.VISIBLE);
            tvCouponCount.setText("" + couponCount);
        } else {
            tvCouponCount.setVisibility(View.GONE);
            tvCouponCount.setText("" + 0);
        }
    }

    @Override
    public void showOrderCount(int orderCount) {
        if (orderCount > 0) {
            tvRefundCount.setText(String.format(Locale.getDefault(), "%d", orderCount));
            tvRefundCount.setVisibility(View.VISIBLE);
        } else {
            tvRefundCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRedPoint(boolean showRedPoint) {
        llRefund.setVisibility(showRedPoint ? View.VISIBLE : View.GONE);
        dividerRefund.setVisibility(showRedPoint ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNickname(String redirectUrl) {
        WebPageLauncher.openPage(getContext(), redirectUrl);
    }

    @Override
    public void showSettings(boolean guestMode) {
        this.guestMode = guestMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginContractView event) {
        initData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelFor event) {
        initData();
        restoreBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginContractPresenter event) {
        tvUserName.setText(PreferenceStore.getLoginNickName(getContext()));
    }

    /**
     * Reads a balance cached under the login phone followed by "_balance"; an empty value leaves
     * the shown balance untouched.
     */
    private void restoreBalance() {
        String balance = WalletPrefs.getString(PreferenceStore.getLoginPhone(KingdeeAppLike.getContext()) + "_balance", "");
        if (!StringUtils.isEmptyOrNull(balance)) {
            tvLeftAmount.setText("¥" + balance);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelTry event) { //主题变色
        // Events can arrive after the fragment is detached; without a context getResources would
        // fail, so the event is ignored.
        if (getContext() == null) {
            return;
        }
        switch (ThemeUtils.currentThemeType) {
            case 0:
                rlMineTop.setBackground(getResources().getDrawable(R.drawable.bg_mine_top_theme0));
                tvMyBill.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_bill_theme0, 0, 0);
                tvMyService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_service_theme0, 0, 0);
                tvMyCart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_cart_theme0, 0, 0);
                tvMyOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_order_theme0, 0, 0);
                tvMyCoupon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_card_coupon_theme0, 0, 0);
                tvMyActive.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_activity_theme0, 0, R.drawable.icon_arrow_right, 0);
                tvMyKey.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_key_theme0, 0, R.drawable.icon_arrow_right, 0);
                tvMyHouse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_room_theme0, 0, R.drawable.icon_arrow_right, 0);
                tvMyAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_address_theme0, 0, R.drawable.icon_arrow_right, 0);
                break;
            case 1:
                rlMineTop.setBackground(getResources().getDrawable(R.drawable.bg_mine_top_theme1));
                tvMyBill.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_bill_theme1, 0, 0);
                tvMyService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_service_theme1, 0, 0);
                tvMyCart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_cart_theme1, 0, 0);
                tvMyOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_order_theme1, 0, 0);
                tvMyCoupon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_card_coupon_theme1, 0, 0);
                tvMyActive.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_activity_theme1, 0, R.drawable.icon_arrow_right, 0);
                tvMyKey.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_key_theme1, 0, R.drawable.icon_arrow_right, 0);
                tvMyHouse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_room_theme1, 0, R.drawable.icon_arrow_right, 0);
                tvMyAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_address_theme1, 0, R.drawable.icon_arrow_right, 0);
                break;
            case 2:
                rlMineTop.setBackground(getResources().getDrawable(R.drawable.bg_mine_top_theme2));
                tvMyBill.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_bill_theme2, 0, 0);
                tvMyService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_service_theme2, 0, 0);
                tvMyCart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_cart_theme2, 0, 0);
                tvMyOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_order_theme2, 0, 0);
                tvMyCoupon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_card_coupon_theme2, 0, 0);
                tvMyActive.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_activity_theme2, 0, R.drawable.icon_arrow_right, 0);
                tvMyKey.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_key_theme2, 0, R.drawable.icon_arrow_right, 0);
                tvMyHouse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_room_theme2, 0, R.drawable.icon_arrow_right, 0);
                tvMyAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_address_theme2, 0, R.drawable.icon_arrow_right, 0);
                break;
            case 3:
                rlMineTop.setBackground(getResources().getDrawable(R.drawable.bg_mine_top_theme3));
                tvMyBill.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_bill_theme3, 0, 0);
                tvMyService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_service_theme3, 0, 0);
                tvMyCart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_cart_theme3, 0, 0);
                tvMyOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_order_theme3, 0, 0);
                tvMyCoupon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_card_coupon_theme3, 0, 0);
                tvMyActive.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_activity_theme3, 0, R.drawable.icon_arrow_right, 0);
                tvMyKey.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_key_theme3, 0, R.drawable.icon_arrow_right, 0);
                tvMyHouse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_room_theme3, 0, R.drawable.icon_arrow_right, 0);
                tvMyAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_address_theme3, 0, R.drawable.icon_arrow_right, 0);

                break;
            // Theme type 5 uses the theme4 drawable set.
            case 5:
                rlMineTop.setBackground(getResources().getDrawable(R.drawable.bg_mine_top_theme4));
                tvMyBill.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_bill_theme4, 0, 0);
                tvMyService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_service_theme4, 0, 0);
                tvMyCart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_cart_theme4, 0, 0);
                tvMyOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_order_theme4, 0, 0);
                tvMyCoupon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_card_coupon_theme4, 0, 0);
                // Only this theme also puts an icon on the refund badge; the other themes leave it
                // unchanged.
                tvRefundCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_refund_theme4, 0, 0);
                tvMyActive.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_activity_theme4, 0, R.drawable.icon_arrow_right, 0);
                tvMyKey.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_key_theme4, 0, R.drawable.icon_arrow_right, 0);
                tvMyHouse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_room_theme4, 0, R.drawable.icon_arrow_right, 0);
                tvMyAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_address_theme4, 0, R.drawable.icon_arrow_right, 0);

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileRefreshEvent event) {
        ((MineHomePresenter) mPresenter).refreshProfile();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileReloadEvent event) {
        ((MineHomePresenter) mPresenter).refreshProfile();
    }


    /**
     * Fills the shared resultDialog with a warning that a trade password must be set, with a "去设置"
     * button whose click goes to the tvAction case of onClick.
     */
    private void showSetPasswordDialog() {
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_card_result, null);
        TextView tvAction = (TextView) layoutView.findViewById(R.id.tvAction);
        // Routes the button to this fragment's onClick, whose tvAction case is not in the @OnClick
        // list and is reached only this way.
        tvAction.setOnClickListener(this);
        tvAction.setText("去设置");
        TextView tvResult = (TextView) layoutView.findViewById(R.id.tvResult);
        tvResult.setTextSize(15);
        tvResult.setText("为了您的账户安全，请先设置交易密码");
        tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_dialog_warning, 0, 0);
        ((TextView) layoutView.findViewById(R.id.tvMessage)).setVisibility(View.GONE);
        // Dialog width is screen width minus 300 pixels, e.g. 1080 gives 780, with height fitting
        // the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(getContext()) - 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultDialog.setContentView(layoutView, layoutParams);
        // Neither outside touches nor back close it, so the user must use the action button.
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        // When the page is not visible the content is set but the dialog is not shown; the
        // isShowing check stops a second show.
        if (!isVisibleToUser) return;
        if (!resultDialog.isShowing())
            resultDialog.show();
    }

    @Override
    public void onUnbindSuccess() {

    }

    @Override
    public void showBankInfo(MyBankInfo bankInfo) {
        WalletManager.bankInfo = bankInfo;
        // Type 0 comes from charging and opens code verification with from 6 and the card's phone;
        // type 1 comes from the dialog button and runs the pay-password check, then closes the
        // dialog.
        if (actionType == 0) {
            Intent intent = new Intent(getContext(), CheckCodeActivity.class);
            intent.putExtra("from", 6);
            intent.putExtra("phone", bankInfo.getPhone());
            startActivity(intent);
        } else if (actionType == 1) {
            WalletPwdGuard.checkPayPwdSet(getActivity(), () -> showProgressDialog(), () -> hideProgressDialog());
            resultDialog.dismiss();
        }
    }

    @Override
    public void showLoginUser(LoginUserBean loginUserBean) {
        if (!StringUtils.isEmptyOrNull(loginUserBean.getNickName())) {
            tvUserName.setText(loginUserBean.getNickName());
        } else {
            tvUserName.setText("用户昵称");
        }
        // Loads the avatar as a circle only when a URL exists; with none, the current image is
        // kept.
        if (!StringUtils.isEmptyOrNull(loginUserBean.getUserImageUrl())) {
            Glide.with(this).load(loginUserBean.getUserImageUrl()).circleCrop().into(ivUserHeader);
        }

    }


}
