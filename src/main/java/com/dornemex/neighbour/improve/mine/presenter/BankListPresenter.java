/*
 * Fetches the bank list from the API, caches it to a temp file and shows it on the view.
 * loadBankList runs the request on a new-thread scheduler and binds it to the view's lifecycle. It
 * writes the list as JSON in doOnNext while still off the main thread. It then switches to the
 * main thread, where the observer either hides loading and shows the list or shows the network
 * error view.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import com.google.gson.Gson;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.mine.bean.BankList;
import com.dornemex.neighbour.improve.mine.contract.BankListContract;
import com.dornemex.neighbour.improve.util.ImageUtils;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 银行列表Presenter实现
 */
public class BankListPresenter extends BasePresenter<BankListContract.View2>
        implements BankListContract.Presenter {

    public BankListPresenter(BankListContract.View2 bankView) {
        super(bankView);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadBankList() {
        // The cache write sits before observeOn, so the file I/O stays on the background thread;
        // only the observer's callbacks run on the main thread.
        ApiClient.getApi().getBankList()
                .compose(SwitchSchedulers.applyNewThreadSchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .doOnNext(new Consumer<ApiResult<BankList>>() {
                    @Override
                    public void accept(ApiResult<BankList> result) throws Exception {
                        // Only the inner bank list is serialized, not the whole ApiResult wrapper,
                        // so the cache file holds a plain JSON array-like value of the list.
                        ImageUtils.writeTempFile("bankList.cache",
                                new Gson().toJson(result.getResult().getBankList())); // 缓存数据
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object result) {
                        // The untyped result is cast to BankList, so the endpoint's payload must
                        // be that type for this to succeed.
                        onBankListLoaded((BankList) result);
                    }
                    protected void onBankListLoaded(BankList bankList) {
                        mView.hideLoading();
                        mView.showBankList(bankList.getBankList());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Base failure handling runs first, then the view switches to its network
                        // error state instead of showing a list.
                        super.onFailure(code, message);
                        mView.showNetErrorView();
                    }
                });
    }
}
