/*
 * Loads bank info and unbinds a card. Each request is wrapped in a busy indicator that starts in
 * doOnSubscribe and is cleared in doFinally. Unlike the other presenters here, it sets its
 * schedulers by hand: the request runs on the io scheduler and results arrive on the Android main
 * thread. A successful unbind also resets bindBankCardStatus in the shared
 * WalletManager.walletInfo.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfoOuter;
import com.dornemex.neighbour.improve.mine.contract.BankInfoContract;
import com.xh.lib.gui.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BankInfoPresenter extends BasePresenter<BankInfoContract.View2> implements BankInfoContract.Presenter {

    public BankInfoPresenter(BankInfoContract.View2 view2) {
        super(view2);
    }

    @Override
    public void loadBankInfo() {
        ApiClient.getApi().getBankInfo()
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((d) -> showLoadingOnSubscribe(d))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideLoadingOnFinally())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        guessPassword((MyBankInfoOuter) o);
                    }

                    // Pulls the merchant bank entry out of the wrapper and hands it to the view.
                    // doFinally calls hideLoading again afterwards.
                    protected void guessPassword(MyBankInfoOuter outer) {
                        mView.hideLoading();
                        mView.showBankInfo(outer.getEbuyMerchantBank());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A failure shows the network error view rather than the message.
                        mView.showNetErrorView();
                    }
                });
    }

    /**
     * Declared throws Exception to fit RxJava's Consumer and Action methods, which the lambdas
     * above adapt to and which may throw.
     */
    private void showLoadingOnSubscribe(Disposable d) throws Exception {
        mView.showLoading();
    }

    private void hideLoadingOnFinally() throws Exception {
        mView.hideLoading();
    }

    @Override
    public void unbindBankCard(String bankCardNo) {

        ApiClient.getApi().unbindBank(bankCardNo)
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((d) -> showProgressOnSubscribe(d))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideProgressOnFinally())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object entity) {
                        mView.onUnbindSuccess();
                        mView.showMessage("解绑成功");
                        // The shared wallet field is written only on success, after the view has
                        // been told.
                        WalletManager.walletInfo.bindBankCardStatus = 0;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A failure shows the server message and leaves the wallet info unchanged.
                        mView.showMessage(message);
                    }
                });
    }

    private void showProgressOnSubscribe(Disposable d) throws Exception {
        mView.showProgressDialog();
    }

    private void hideProgressOnFinally() throws Exception {
        mView.hideProgressDialog();
    }

    /**
     * Nothing runs on start; both requests begin from explicit presenter calls.
     */
    @Override
    public void start() {

    }
}
