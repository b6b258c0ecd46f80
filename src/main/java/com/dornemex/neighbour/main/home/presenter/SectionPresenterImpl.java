/*
 * Reports clicks on adverts and shop banners to the server, sending only the item id. Each call
 * applies the shared scheduler transformer, binds the request to the view's lifecycle and
 * subscribes with an ApiObserver whose onSuccess is empty. Nothing is passed back to the view
 * either way, and start does no setup.
 */
package com.dornemex.neighbour.main.home.presenter;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.home.contract.SectionContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

public class SectionPresenterImpl extends BasePresenter<SectionContract.SectionView> implements SectionContract.SectionPresenter {


    public SectionPresenterImpl(SectionContract.SectionView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    @Override
    public void addAdvertClick(String id) {
        // SwitchSchedulers.applySchedulers sets the threads for the request, and
        // bindToLifecycle(mView) ties the request to the view's lifecycle.
        ApiClient.getApi().addAdvertClick(id)
                .compose(SwitchSchedulers.<Object>applySchedulers())
                .compose(LifecycleUtils.<Object>bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {

                    }
                });
    }

    @Override
    public void addShopBannerClick(String id) {
        // Same pipeline as addAdvertClick; success is likewise not passed to the view.
        ApiClient.getApi().addShopBannerClick(id)
                .compose(SwitchSchedulers.<Object>applySchedulers())
                .compose(LifecycleUtils.<Object>bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    // This is also empty, so a recorded shop-banner click changes nothing on
                    // screen.
                    @Override
                    protected void onSuccess(Object o) {

                    }
                });
    }
}
