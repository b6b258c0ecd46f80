/*
 * Presenter that loads one page of circle messages and reports them to a CircleMessageView. It
 * extends BasePresenter directly, not CircleActionPresenterImpl, so it has none of the delete,
 * praise or comment actions. The request follows the same chain as the post presenters: scheduler
 * switching, then lifecycle binding, then an ApiObserver. That observer forwards the rows and page
 * count on success, or the error code and message on failure.
 */
package com.dornemex.neighbour.improve.circle.action;

import com.dornemex.neighbour.improve.circle.bean.CircleMessageOuter;
import com.dornemex.neighbour.improve.circle.contract.CircleMessageContract;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

/**
 * 朋友圈消息
 */
public class CircleMessagePresenterImpl extends BasePresenter<CircleMessageContract.CircleMessageView>
        implements CircleMessageContract.CircleMessagePresenter {

    public CircleMessagePresenterImpl(CircleMessageContract.CircleMessageView baseView) {
        super(baseView);
    }

    @Override
    public void loadMessages(int pageSize, int pageIndex) {
        // pageSize and pageIndex are forwarded unchanged to getMessages.
        ApiClient.getApi()
                .getMessages(pageSize, pageIndex)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<CircleMessageOuter>() {
                    @Override
                    protected void onSuccess(CircleMessageOuter circleMessageOuter) {
                        handleMessages(circleMessageOuter);
                    }

                    // The rows and page count are handed over unfiltered, in the order the
                    // response holds them.
                    protected void handleMessages(CircleMessageOuter circleMessageOuter) {
                        ((CircleMessageContract.CircleMessageView) mView).showMessages(circleMessageOuter.getRows(), circleMessageOuter.getPages());
                    }

                    // showMessageError is called after the base observer's own onFailure has run.
                    @Override
                    public void onFailure(int error_code, String msg) {
                        super.onFailure(error_code, msg);
                        ((CircleMessageContract.CircleMessageView) mView).showMessageError(error_code, msg);
                    }
                });
    }

    @Override
    public void start() {
        // nothing
    }
}
