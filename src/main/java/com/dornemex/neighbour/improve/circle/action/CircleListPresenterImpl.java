/*
 * Presenter for the paged circle feed. It inherits the shared post actions and adds loading one
 * page of posts for a given page size and index. Each response is split into its rows and page
 * count, which are passed to UserCircleView.showUserCircles. For this reason the constructor takes
 * a UserCircleView, and mView is cast to it in both callbacks.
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
 * 朋友圈 列表页
 */
public class CircleListPresenterImpl extends CircleActionPresenterImpl
        implements CircleItemContract.CirclePagePresenter {

    public CircleListPresenterImpl(CircleItemContract.UserCircleView baseView) {
        super(baseView);
    }

    /**
     * pageSize and pageIndex are forwarded unchanged to getCircles. No range checks are made here.
     */
    @Override
    public void loadCircles(int pageSize, int pageIndex) {
        ApiClient.getApi()
                .getCircles(pageSize, pageIndex)
                .compose(SwitchSchedulers.<CircleItemOuter>applySchedulers())
                .compose(LifecycleUtils.<CircleItemOuter>bindToLifecycle(mView))
                .subscribe(new ApiObserver<CircleItemOuter>() {

                    @Override
                    protected void onSuccess(CircleItemOuter circleItemOuter) {
                        handleCircles(circleItemOuter);
                    }

                    // The rows are passed as returned, together with getPages(), which the view
                    // receives as cPages.
                    protected void handleCircles(CircleItemOuter circleItemOuter) {
                        List<CircleItem> rows = circleItemOuter.getRows();
                        ((CircleItemContract.UserCircleView) mView)
                                .showUserCircles(rows, circleItemOuter.getPages());
                    }

                    // The error code and message reach showUserCirclesError after the base
                    // observer's own onFailure has run.
                    @Override
                    public void onFailure(int error_code, String msg) {
                        super.onFailure(error_code, msg);
                        ((CircleItemContract.UserCircleView) mView).showUserCirclesError(error_code, msg);
                    }
                });
    }

    @Override
    public void start() {
        // nothing
    }
}
