/*
 * Keeps wallet state in static fields and wraps the wallet endpoints of ApiClient in RxJava chains
 * bound to the calling view's lifecycle. loadWalletInfo sets walletInfo and channelType, caches
 * balance and channel per login phone in WalletPrefs, and starts fetchPayAgreement for opened
 * users. chargeWallet, withdrawWallet and checkAccountAndModify then branch on
 * walletInfo.channelType, so they depend on loadWalletInfo having stored a WalletInfo first.
 * queryWalletInfoWith hands a WalletInfo to a callback without changing the static fields. Charge
 * and withdraw failures go to the pay password screen's own error handler when the view is that
 * screen.
 */
package com.dornemex.neighbour.improve.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.neighbour.improve.common.bean.ChargeBean;
import com.dornemex.neighbour.improve.common.bean.PayAgreementBean;
import com.dornemex.neighbour.improve.common.bean.WithdrawBean;
import com.dornemex.neighbour.improve.common.collection.DateUtils;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.improve.mine.bean.WalletInfo;
import com.dornemex.neighbour.improve.mine.contract.AccountUpdateContract;
import com.dornemex.neighbour.improve.mine.view.ModifyAccountInfoActivity;
import com.dornemex.neighbour.improve.util.WalletPrefs;
import com.dornemex.neighbour.improve.wallet.bean.QueryAccountInfoBean;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.EncodedValueCodec;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.orhanobut.logger.Logger;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.vp.IView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe 钱包信息查询管理
 */
public class WalletManager {


    /**
     * Assigned only on loadWalletInfo's success path with a non-null result; the charge, withdraw
     * and account-check methods read its channelType.
     */
    public static WalletInfo walletInfo;

    public static AccountInfo accountInfo;

    public static MyBankInfo bankInfo;

    /**
     * -1 means unknown; loadWalletInfo replaces a -1 from the server with the cached per-phone
     * value.
     */
    public static int channelType = -1;

    /**
     * Stays -1 until fetchPayAgreement succeeds.
     */
    public static int agreementStatus = -1;

    /**
     * Channel values: charge and withdraw test the value 1 directly, while checkAccountAndModify
     * compares against CHANNEL_TYPE_TWO.
     */
    public static final int CHANNEL_TYPE_ONE = 1;

    public static final int CHANNEL_TYPE_TWO = 2;

    /**
     * The callback runs in doFinally, so it fires after success, after failure, and when the
     * subscription is disposed.
     */
    public static void loadWalletInfo(IView view, Runnable callback) {
        ApiClient.getApi().getWalletInfo()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(view))
                .doFinally(() -> runAfterLoad(callback))
                .subscribe(new ApiObserver<WalletInfo>() {
                    @Override
                    protected void onSuccess(WalletInfo info) {
                        if (info != null) {
                            channelType = info.channelType;
                            // An open status of 1 starts the agreement fetch, which runs
                            // independently and later stores its result in agreementStatus.
                            if (info.userOpenStatus == 1) {
                                fetchPayAgreement();
                            }
                            walletInfo = info;
                            // The cache key is the login phone plus "_balance", so phone P uses
                            // "P_balance". A non-empty balance overwrites the cache; an empty one
                            // is replaced by the cached value, or by "" if nothing is cached.
                            if (!TextUtils.isEmpty(walletInfo.balance)) {
                                WalletPrefs.putString(PreferenceStore.getLoginPhone(KingdeeAppLike.getContext()) + "_balance", walletInfo.balance);
                            } else {
                                walletInfo.balance = WalletPrefs.getString(PreferenceStore.getLoginPhone(KingdeeAppLike.getContext()) + "_balance", "");
                            }
                            // The "_channel" key works the same way: a -1 from the server falls
                            // back to the cached channel, which also defaults to -1.
                            if (channelType != -1) {
                                WalletPrefs.putInt(PreferenceStore.getLoginPhone(KingdeeAppLike.getContext()) + "_channel", channelType);
                            } else {
                                channelType = WalletPrefs.getInt(PreferenceStore.getLoginPhone(KingdeeAppLike.getContext()) + "_channel", -1);
                            }
                            Logger.d("pwd:" + walletInfo.setPwd);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        super.onFailure(errorCode, message);
                    }
                });
    }

    private static void runAfterLoad(Runnable callback) throws Exception {
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Each constant's name() is the exact string sent to queryWalletInfo, so renaming a constant
     * changes the request.
     */
    public enum WalletQueryType {
        CHANNEL_TYPE,                   //获取一方或三方钱包标识
        PROJECT_OPEN_WALLET,            //查询项目是否开通钱包
        USER_OPEN_WALLET,               //查询业主钱包开通情况
        ACCOUNT_PASSWORD,               //查询是否设置钱包支付密码
        BIND_BANKCARD_STATUS;           //查询业主银行卡状态
    }

    public interface WalletCallback {

        void onSuccess(WalletInfo info);

    }

    /**
     * Runs no follow-up action and shows no loading view.
     */
    public static void queryWalletInfo(IView mvpView, WalletQueryType queryType, WalletCallback callback) {
        queryWalletInfoWith(mvpView, queryType, callback, null, false);
    }

    /**
     * runnableAfter runs in doFinally, after the result or error has been handled.
     */
    public static void queryWalletInfoThen(IView mvpView, WalletQueryType queryType, WalletCallback callback, Runnable runnableAfter) {
        queryWalletInfoWith(mvpView, queryType, callback, runnableAfter, false);
    }

    /**
     * With showLoading, the view shows its loading state on subscribe. It hides it for a non-null
     * result, or switches to the net error view for a null result or a failure. Without
     * showLoading, only messages are shown. callback is never called for a null result.
     */
    public static void queryWalletInfoWith(IView mvpView, WalletQueryType queryType, WalletCallback callback, Runnable runnableAfter, boolean showLoading) {
        ApiClient.getApi().queryWalletInfo(queryType.name())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> showLoadingIf(showLoading, mvpView, d))
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mvpView))
                .doFinally(() -> runAfterQuery(runnableAfter))
                .subscribe(new ApiObserver<WalletInfo>() {
                    @Override
                    protected void onSuccess(WalletInfo info) {
                        if (info != null) {
                            if (callback != null) {
                                callback.onSuccess(info);
                            }
                            if (showLoading) {
                                mvpView.hideLoading();
                            }
                        } else {
                            if (showLoading) {
                                mvpView.showNetErrorView();
                            }
                            // A null result counts as a failure, so this message appears even when
                            // showLoading is false.
                            mvpView.showMessage("获取信息失败");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        super.onFailure(errorCode, message);
                        mvpView.showMessage(message);
                        if (showLoading) {
                            mvpView.showNetErrorView();
                        }
                    }
                });
    }

    private static void showLoadingIf(boolean showLoading, IView mvpView, Disposable d) throws Exception {
        if (showLoading) {
            mvpView.showLoading();
        }
    }

    private static void runAfterQuery(Runnable runnableAfter) throws Exception {
        if (runnableAfter != null) {
            runnableAfter.run();
        }
    }

    /**
     * 获取代扣协议状态
     */
    public static void fetchPayAgreement() {
        // Not bound to any lifecycle. The untyped observer casts its result to PayAgreementBean
        // and keeps only the status.
        ApiClient.getApi().getPayAgreement()
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        setAgreementStatus((PayAgreementBean) o);
                    }

                    protected void setAgreementStatus(PayAgreementBean bean) {
                        agreementStatus = bean.status;
                    }
                });
    }

    public interface ChargeCallback {

        void onSuccess(ChargeBean bean);
    }

    /**
     * Channel 1 sends the verification code. Any other channel sends auth: the password, a fixed
     * marker and the current time joined together and encoded with EncodedValueCodec. The amount
     * string is sent as given.
     */
    public static void chargeWallet(IView mvpView, String code, String password, String charge, ChargeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", charge);
        if (walletInfo.channelType == 1) {
            params.put("code", code);
        } else {
            params.put("auth", EncodedValueCodec.encode(password + "_SALT_PLACEHOLDER_" + DateUtils.getCurrentTime()));
        }
        // The progress dialog appears on subscribe; hideProgressDialog is called both in the
        // observer and in doFinally, so it runs twice for each finished request.
        ApiClient.getApi().charge(params)
                .compose(LifecycleUtils.bindToLifecycle(mvpView))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> showProgressOnSubscribe(mvpView, d))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(mvpView::hideProgressDialog)
                .subscribe(new ApiObserver<ChargeBean>() {
                    @Override
                    protected void onSuccess(ChargeBean chargeBean) {
                        mvpView.hideProgressDialog();
                        if (callback != null) {
                            callback.onSuccess(chargeBean);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        super.onFailure(errorCode, message);
                        mvpView.hideProgressDialog();
                        // Error code and message go on to the pay-screen handler or to a plain
                        // message.
                        showPayFailure(mvpView, errorCode, message);
                    }
                });
    }

    private static void showProgressOnSubscribe(IView mvpView, Disposable disposable) throws Exception {
        mvpView.showProgressDialog();
    }

    /**
     * A failed charge or withdrawal from the pay password screen goes to its onUpdateError, which
     * counts wrong passwords (code -1); any other screen just shows the message.
     */
    private static void showPayFailure(IView mvpView, int errorCode, String message) {
        if (mvpView instanceof AccountUpdateContract.View2) {
            ((AccountUpdateContract.View2) mvpView).onUpdateError(errorCode, message);
        } else {
            mvpView.showMessage(message);
        }
    }

    public interface WithdrawCallback {

        void onSuccess(WithdrawBean bean);
    }

    /**
     * loginName holds the stored access token. Channel 1 sends a returnUrl made of the base URL,
     * the token as a query parameter and a route fragment for the cash-out result. Other channels
     * send the same encoded auth as chargeWallet.
     */
    public static void withdrawWallet(IView mvpView, String password, String withdraw, WithdrawCallback callback) {
        String loginName = PreferenceStore.getAccessToken(KingdeeAppLike.getContext());
        Map<String, String> params = new HashMap<>();
        params.put("amount", withdraw);
        if (walletInfo.channelType == 1) {
            params.put("returnUrl", AppConstants.getBaseUrl() + "/mobile?access_token=" + loginName + "#/common/cashOutResult");
        } else {
            params.put("auth", EncodedValueCodec.encode(password + "_SALT_PLACEHOLDER_" + DateUtils.getCurrentTime()));
        }
        ApiClient.getApi().withdraw(params)
                .compose(LifecycleUtils.bindToLifecycle(mvpView))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> showProgressOnWithdraw(mvpView, d))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(mvpView::hideProgressDialog)
                .subscribe(new ApiObserver<WithdrawBean>() {
                    @Override
                    protected void onSuccess(WithdrawBean bean) {
                        mvpView.hideProgressDialog();
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        super.onFailure(errorCode, message);
                        mvpView.hideProgressDialog();
                        showPayFailure(mvpView, errorCode, message);
                    }
                });
    }

    private static void showProgressOnWithdraw(IView mvpView, Disposable disposable) throws Exception {
        mvpView.showProgressDialog();
    }

    /**
     * 检测是否需要修改账户信息
     */
    public static void checkAccountAndModify(Context context, AccountInfo accountInfo,
                                             IView mvpView, Runnable runnable) {
        // Only channel two checks account info with the server; every other channel runs runnable
        // at once.
        if (walletInfo.channelType == WalletManager.CHANNEL_TYPE_TWO) {
            ApiClient.getApi().queryAccountInfo().compose(LifecycleUtils.bindToLifecycle(mvpView))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(d -> showProgressOnCheck(mvpView, d))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(mvpView::hideProgressDialog)
                    .subscribe(new ApiObserver() {
                        @Override
                        protected void onSuccess(Object o) {
                            handleAccountInfoList((List<QueryAccountInfoBean>) o);
                        }

                        protected void handleAccountInfoList(List<QueryAccountInfoBean> accountInfoList) {
                            // An empty list, or a list whose entries all have status "0", runs
                            // runnable. Any entry with another status opens
                            // ModifyAccountInfoActivity with the given accountInfo and the whole
                            // list, and runnable is not run.
                            if (!ListUtils.isEmpty(accountInfoList)) {
                                boolean needModifyAccount = false;
                                // The loop does not stop early, but the result is the same:
                                // statuses "0" and "1" give true.
                                for (QueryAccountInfoBean infoBean : accountInfoList) {
                                    if (!"0".equals(infoBean.status)) {
                                        needModifyAccount = true;
                                    }
                                }
                                if (!needModifyAccount) {
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                } else {
                                    Intent intent = new Intent(context, ModifyAccountInfoActivity.class);
                                    intent.putExtra("accountInfo", accountInfo);
                                    // The list is copied into an ArrayList so it can travel as a
                                    // single intent extra.
                                    intent.putExtra("modifyTypes", new ArrayList<>(accountInfoList));
                                    context.startActivity(intent);
                                }
                            } else {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            super.onFailure(errorCode, message);
                            // A failed check still runs runnable, so the calling flow goes on
                            // after showing the message.
                            mvpView.showMessage(message);
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private static void showProgressOnCheck(IView mvpView, Disposable disposable) throws Exception {
        mvpView.showProgressDialog();
    }

}
