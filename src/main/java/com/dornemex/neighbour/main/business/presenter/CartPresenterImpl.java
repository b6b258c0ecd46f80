/*
 * Loads the cart item count and adds items to the cart for a CartView. Each request runs through
 * SwitchSchedulers.applySchedulers and LifecycleUtils.bindToLifecycle(mView) before subscribing. A
 * successful addToCart shows its result and then calls loadCartCount, so the displayed count is
 * refreshed after each add. Failures go only to the base ApiObserver handling; the view gets no
 * extra callback.
 */
package com.dornemex.neighbour.main.business.presenter;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.business.bean.AddCartResult;
import com.dornemex.neighbour.main.business.bean.CountBean;
import com.dornemex.neighbour.main.business.contract.BusinessContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

public class CartPresenterImpl extends BasePresenter<BusinessContract.CartView> implements BusinessContract.CartPresenter {
    public CartPresenterImpl(BusinessContract.CartView view) {
        super(view);
    }

    @Override
    public void loadCartCount() {
        // ApiObserver delivers the body as Object, so onSuccess casts it; a body of another type
        // throws ClassCastException inside the callback.
        ApiClient.getApi().getCartCount()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleCount((CountBean) data);
                    }

                    protected void handleCount(CountBean data) {
                        mView.showCartCount(data.count);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only the base handling runs; showCartCount is not called, so the view
                        // keeps its previous count.
                        super.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void addToCart(String specProductId, int quantity) {
        // The first argument is a fixed value sent with every add; specProductId and quantity come
        // straight from the caller.
        ApiClient.getApi().addCart(2, specProductId, quantity)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleAddCartResult((AddCartResult) data);
                    }

                    protected void handleAddCartResult(AddCartResult data) {
                        // Shows the add result first, then starts a second request for the updated
                        // count.
                        mView.showAddCartResult(data);
                        // Calls the outer presenter method, so the count update goes through the
                        // same scheduling and lifecycle binding as a direct loadCartCount.
                        loadCartCount();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed add does not reload the count and calls no view method.
                        super.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void start() {

    }
}
