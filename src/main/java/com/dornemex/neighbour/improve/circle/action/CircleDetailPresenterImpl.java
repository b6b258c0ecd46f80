/*
 * Presenter for the detail page of a single circle post. It inherits the delete, praise and
 * comment actions and adds loading the post by id. The response wrapper is unwrapped to its
 * timeLineDetail item and shown through CircleDetailView. The constructor accepts only that view
 * type, which is what lets mView be cast to it in both callbacks.
 */
package com.dornemex.neighbour.improve.circle.action;

import com.dornemex.neighbour.improve.circle.bean.CircleDetail;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.contract.CircleItemContract;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

/**
 * 详情页
 */
public class CircleDetailPresenterImpl extends CircleActionPresenterImpl implements CircleItemContract.CircleDetailPresenter {

    public CircleDetailPresenterImpl(CircleItemContract.CircleDetailView baseView) {
        super(baseView);
    }

    @Override
    public void loadCircleDetail(String detailId) {
        ApiClient.getApi()
                .getCircleDetail(detailId)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<CircleDetail>() {
                    @Override
                    protected void onSuccess(CircleDetail circleDetail) {
                        handleDetail(circleDetail);
                    }

                    // getTimeLineDetail() is passed on as-is, so a response that has no detail
                    // hands null to showCircleDetail.
                    protected void handleDetail(CircleDetail circleDetail) {
                        CircleItem circleItem = circleDetail.getTimeLineDetail();
                        ((CircleItemContract.CircleDetailView) mView).showCircleDetail(circleItem);
                    }

                    // The cast depends on the constructor having taken a CircleDetailView. The
                    // error code and message are forwarded after the base observer's own onFailure
                    // has run.
                    @Override
                    public void onFailure(int error_code, String msg) {
                        super.onFailure(error_code, msg);
                        ((CircleItemContract.CircleDetailView) mView).showDetailError(error_code, msg);
                    }
                });
    }

    @Override
    public void start() {
        // nothing
    }
}
