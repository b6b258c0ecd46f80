/*
 * Presenter for one user's own circle posts. It inherits the shared delete, praise and comment
 * actions and adds a paged load filtered by user id. Results are unpacked into rows and page count
 * and sent to CircleListView.showCircles, so the constructor takes a CircleListView and mView is
 * cast to it in both callbacks. Note the pairing: this presenter uses CircleListView, while
 * CircleListPresenterImpl uses UserCircleView.
 */
package com.dornemex.neighbour.improve.circle.action;

import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.CircleItemOuter;
import com.dornemex.neighbour.improve.circle.contract.CircleItemContract;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.List;

/**
 * 个人朋友圈 列表页
 */
public class UserCircleListPresenterImpl extends CircleActionPresenterImpl
        implements CircleItemContract.UserCirclePresenter {

    public UserCircleListPresenterImpl(CircleItemContract.CircleListView baseView) {
        super(baseView);
    }

    /**
     * userId, pageSize and pageIndex are forwarded unchanged to getUserCircles.
     */
    @Override
    public void loadUserCircles(String userId, int pageSize, int pageIndex) {
        ApiClient.getApi()
                .getUserCircles(userId, pageSize, pageIndex)
                .compose(SwitchSchedulers.<CircleItemOuter>applySchedulers())
                .compose(LifecycleUtils.<CircleItemOuter>bindToLifecycle(mView))
                .subscribe(new ApiObserver<CircleItemOuter>() {
                    @Override
                    protected void onSuccess(CircleItemOuter circleItemOuter) {
                        handleUserCircles(circleItemOuter);
                    }

                    // The rows are passed as returned, together with getPages(), which the view
                    // receives as cPages.
                    protected void handleUserCircles(CircleItemOuter circleItemOuter) {
                        List<CircleItem> rows = circleItemOuter.getRows();
                        ((CircleItemContract.CircleListView) mView)
                                .showCircles(rows, circleItemOuter.getPages());
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        super.onFailure(error_code, msg);
                        ((CircleItemContract.CircleListView) mView).showCirclesError(error_code, msg);
                    }
                });
    }

    @Override
    public void start() {
        // nothing
    }
}
