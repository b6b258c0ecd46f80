/*
 * Drives the mine page view by requesting one endpoint per method from ApiClient, running the call
 * off the main thread and handing the result to a MinePageContract.View2 callback. Five of the
 * loaders bind their stream to the view lifecycle through LifecycleUtils. checkRedPoint,
 * loadCoupons and loadSettings instead show a progress dialog when the request is subscribed and
 * hide it in doFinally. loadBalance also writes the shared static Constants.preBill before
 * notifying the view.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import com.google.gson.Gson;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.mine.contract.MinePageContract;
import com.dornemex.neighbour.main.business.bean.CountBean;
import com.dornemex.neighbour.main.home.bean.PreBillVo;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class MineHomePresenter extends BasePresenter<MinePageContract.View2> implements MinePageContract.Presenter{

    public MineHomePresenter(MinePageContract.View2 view) {
        super(view);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadMineInfo() {
        ApiClient.getApi().getCartCount().compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView)).subscribe(new ApiObserver() {

            @Override
            protected void onSuccess(Object iT) {
                // The raw ApiObserver hands over an Object, so it is cast here; a response of any
                // type other than CountBean throws ClassCastException.
                showCount((CountBean) iT);
            }

            protected void showCount(CountBean min_count) {
                mView.showMessageCount(min_count.count);
            }

            // Only defers to ApiObserver's default handling, so the view is not told and the shown
            // count stays as it was.
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }

    @Override
    public void loadAccountInfo() {
        ApiClient.getApi().getMyOrderCount().compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object iT) {
                        try {
                            // The response is serialised back to JSON text and reparsed as a
                            // JSONObject so a single field can be read by key without a bean; if
                            // "myOrderCount" is missing or not numeric, getInt throws and the
                            // catch shows 0 instead.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(iT));
                            mView.showCouponCount(jsonObject.getInt("myOrderCount"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mView.showCouponCount(0);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    /**
     * Passed to WalletManager as the callback in refreshProfile; whenever it is invoked it reports
     * failure to the view through onMineFailed.
     */
    private void refreshMineView(){
        mView.onMineFailed();
    }

    @Override
    public void refreshProfile() {
        WalletManager.loadWalletInfo(mView, this::refreshMineView);
    }

    @Override
    public void loadMessageCount() {
        ApiClient.getApi().getMineSummary().compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView)).subscribe(new ApiObserver<Object>() {
            // With no onFailure override, errors get only ApiObserver's default handling.
            @Override
            protected void onSuccess(Object iT) {
                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(iT));
                    // hasRefundSetting is an integer flag: 1 shows the red point, and any other
                    // value such as 0 or 2 hides it.
                    mView.showRedPoint(1 == jsonObject.getInt("hasRefundSetting"));
                    // getString and getInt throw JSONException on a missing key, so if
                    // "integralName" is absent the red point has already been updated but
                    // showBalance and showSettings are skipped.
                    mView.showBalance(jsonObject.getString("integralName"), jsonObject.getInt("integralCount"), jsonObject.getInt("couponCount"));
                    // optBoolean returns false for an absent key, so a missing otherPlatFormFlag
                    // never aborts parsing.
                    mView.showSettings(jsonObject.optBoolean("otherPlatFormFlag"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void loadBalance() {
        ApiClient.getApi().getPreBill().compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView)).subscribe(new ApiObserver() {
            @Override
            protected void onSuccess(Object iT) {
                handlePreBill((PreBillVo) iT);
            }

            protected void handlePreBill(PreBillVo preBill) {
                // Stored before onMineLoaded so the view can read the new bill from the static
                // field inside that callback.
                Constants.preBill = preBill;
                mView.onMineLoaded();
            }
        });
    }

    @Override
    public void loadOrders() {
        ApiClient.getApi().getRefundOrderCount().compose(LifecycleUtils.bindToLifecycle(mView))
                .compose(SwitchSchedulers.applySchedulers()).subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object iT) {
                        handleOrderCount((Integer) iT);
                    }

                    protected void handleOrderCount(Integer unusedOrderCount) {
                        mView.showOrderCount(unusedOrderCount);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void checkRedPoint() {
        // Subscription travels upstream, so the lower subscribeOn(mainThread) makes doOnSubscribe
        // show the dialog on the main thread, while the upper subscribeOn(io) runs the request
        // itself on an IO thread; doFinally hides the dialog after success, error or disposal.
        ApiClient.getApi().getCouponDetailUrl().subscribeOn(Schedulers.io())  // 在IO线程中获取 耗时
                .doOnSubscribe(this::showServiceLoading)
                .subscribeOn(AndroidSchedulers.mainThread())//设置客户订阅在主线上
                .observeOn(AndroidSchedulers.mainThread())//设置观察者工作在主线程
                .doFinally(this::hideServiceLoading)
                .subscribe(new ApiObserver<String>() {
            @Override
            protected void onSuccess(String iT) {
                // The returned string goes to showNickname.
                mView.showNickname(iT);
            }

        });
    }

    /**
     * Matches RxJava's Consumer<Disposable> so it can be used as a method reference in
     * doOnSubscribe; the disposable argument is not used.
     */
    private void showServiceLoading(Disposable disposable) throws Exception {
        mView.showProgressDialog();
    }

    /**
     * Matches RxJava's Action so it can be used in doFinally.
     */
    private void hideServiceLoading() throws Exception {
        mView.hideProgressDialog();
    }

    @Override
    public void loadCoupons() {
        // Same threading and dialog handling as checkRedPoint; only the endpoint differs.
        ApiClient.getApi().getIntegralDetailUrl().subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showAltLoading)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideAltLoading)
                .subscribe(new ApiObserver<String>() {
            @Override
            protected void onSuccess(String iT) {
                mView.showNickname(iT);
            }

        });
    }

    /**
     * Same dialog handling as showServiceLoading.
     */
    private void showAltLoading(Disposable disposable) throws Exception {
        mView.showProgressDialog();
    }

    private void hideAltLoading() throws Exception {
        mView.hideProgressDialog();
    }

    @Override
    public void loadSettings() {
        // The literal key picks which configuration value the server returns; that string is
        // handed to showNickname.
        ApiClient.getApi().getConfigValue("home.community.redirectUrl")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showRedirectLoading)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideRedirectLoading)
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onSuccess(String iT) {
                        mView.showNickname(iT);
                    }

                });
    }

    /**
     * Same dialog handling as showServiceLoading.
     */
    private void showRedirectLoading(Disposable disposable) throws Exception {
        mView.showProgressDialog();
    }

    private void hideRedirectLoading() throws Exception {
        mView.hideProgressDialog();
    }
}
