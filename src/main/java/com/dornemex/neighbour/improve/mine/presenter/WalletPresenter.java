/*
 * Loads account details, wallet status and the integral payment setting for the account detail
 * screen. refreshDetail fetches account info, stores a non-null result in the shared
 * WalletManager.accountInfo and shows it. loadAccountStatus delegates to
 * WalletManager.loadWalletInfo and, when that invokes its callback, puts the view into its detail
 * loading state. closeDetail reads the integral pay setting and passes it to the view, which must
 * also implement DetailStatusView.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import com.google.gson.Gson;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.contract.AccountDetailContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPresenter extends BasePresenter<AccountDetailContract.DetailView>
        implements AccountDetailContract.Presenter {

    public WalletPresenter(AccountDetailContract.DetailView detailView) {
        super(detailView);
    }

    @Override
    public void start() {

    }

    @Override
    public void refreshDetail() {
        ApiClient.getApi().getAccountInfo()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleAccountInfo((AccountInfo) o);
                    }

                    protected void handleAccountInfo(AccountInfo accountInfo) {
                        // A null result still reaches showDetail, but it never overwrites the
                        // account info already cached in WalletManager.
                        if (accountInfo != null) {
                            WalletManager.accountInfo = accountInfo;
                        }
                        mView.hideLoading();
                        mView.showDetail(accountInfo);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        mView.hideLoading();
                        mView.showMessage(message);
                    }
                });
    }

    @Override
    public void loadAccountStatus() {
        // The callback is handed to WalletManager, which decides when and whether it runs; this
        // presenter adds no network call of its own here.
        WalletManager.loadWalletInfo(mView, () -> onAuthSuccess());
    }

    private void onAuthSuccess() {
        mView.showDetailLoading();
    }

    @Override
    public void closeDetail() {
        ApiClient.getApi().getIntegralSetting()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        try {
                            // The untyped result is turned back into JSON with Gson and parsed
                            // into a JSONObject, so the single integer field can be read without a
                            // bean class.
                            JSONObject object = new JSONObject(new Gson().toJson(result));
                            // A missing or non-integer field throws JSONException, caught below;
                            // the cast on the next line also requires mView to implement
                            // DetailStatusView.
                            int userIntegralPaySetting = object.getInt("userIntegralPaySetting");
                            ((AccountDetailContract.DetailStatusView)mView).showDetailStatus(userIntegralPaySetting);
                        } catch (JSONException e) {
                            // On a parse failure only the stack trace is printed and the view is
                            // left unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        mView.showMessage(message);
                    }
                });
    }
}
