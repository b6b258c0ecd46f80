/*
 * Loads a product list for a ProductListView, filtered by the caller's type and keyword and scoped
 * to the login project id read from PreferenceStore on each call. The request is scheduled through
 * SwitchSchedulers and bound to the view's lifecycle. Success shows the list; failure reports the
 * message through onCommonRequestFail.
 */
package com.dornemex.neighbour.main.business.presenter;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.contract.BusinessContract;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.AppEngine;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.List;

public class ProductPresenterImpl extends BasePresenter<BusinessContract.ProductListView> implements BusinessContract.ProductListPresenter {
    public ProductPresenterImpl(BusinessContract.ProductListView view) {
        super(view);
    }

    @Override
    public void loadProducts(int type, String keyword) {

        // Read again on every call, so a project change in PreferenceStore takes effect on the
        // next load without recreating the presenter.
        String loginProjectId = PreferenceStore.getLoginProjectId(AppEngine.getApplication().getApplicationContext());

        ApiClient.getApi().getProducts(loginProjectId, type, keyword)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        // The Object body is cast to a product list without checking element
                        // types.
                        handleProducts((List<Product>) data);
                    }

                    protected void handleProducts(List<Product> data) {
                        // The list goes to the view as received, with no filtering or sorting
                        // here.
                        mView.showProducts(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // The base handling runs first, then the view gets the message.
                        mView.onCommonRequestFail(msg);
                    }
                });
    }

    @Override
    public void start() {

    }
}
