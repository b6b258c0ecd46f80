/*
 * Loads the product type list for a ProductTypeView. The request goes through SwitchSchedulers and
 * the view's lifecycle binding; success passes the list to showProductTypes, failure sends the
 * message to onCommonRequestFail.
 */
package com.dornemex.neighbour.main.business.presenter;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.business.bean.ProductType;
import com.dornemex.neighbour.main.business.contract.BusinessContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.List;

public class TypePresenterImpl extends BasePresenter<BusinessContract.ProductTypeView> implements BusinessContract.ProductTypePresenter {
    public TypePresenterImpl(BusinessContract.ProductTypeView view) {
        super(view);
    }

    @Override
    public void loadProductTypes() {
        // Takes no arguments, so every call fetches the full type list again.
        ApiClient.getApi().getProductTypes()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        // The Object body is cast to a list of ProductType without checking
                        // element types.
                        handleProductTypes((List<ProductType>) data);
                    }

                    protected void handleProductTypes(List<ProductType> data) {
                        mView.showProductTypes(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Runs after the base failure handling, so the view can show the message
                        // or a retry state.
                        mView.onCommonRequestFail(msg);
                    }
                });
    }

    @Override
    public void start() {

    }
}
