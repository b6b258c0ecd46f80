/*
 * Fetches one page of trade records between start and end and hands the rows and total page count
 * to the view. No paging state is kept here; the caller supplies currPage on every call. The
 * untyped result is cast to TradeRecordListEntity before its rows and page count are read.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.mine.bean.TradeRecordEntity;
import com.dornemex.neighbour.improve.mine.bean.TradeRecordListEntity;
import com.dornemex.neighbour.improve.mine.contract.TradeRecordContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.List;

public class TradeRecordPresenter extends BasePresenter<TradeRecordContract.View2> implements TradeRecordContract.Presenter {

    public TradeRecordPresenter(TradeRecordContract.View2 view2) {
        super(view2);
    }

    @Override
    public void loadTradeRecords(String start, String end, int currPage) {
        ApiClient.getApi().queryTradeRecords(start, end, currPage)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleRecords((TradeRecordListEntity) o);
                    }

                    protected void handleRecords(TradeRecordListEntity result) {
                        List<TradeRecordEntity> rows = result.getRows();
                        // getPages is passed as totalPage: the page count for the whole query, not
                        // the current page.
                        mView.showTradeRecords(rows,result.getPages());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The failure message is dropped; the view only learns that loading
                        // failed.
                        mView.onRecordsFailed();
                    }
                });
    }

    /**
     * Nothing runs on start; records load only through loadTradeRecords.
     */
    @Override
    public void start() {

    }
}
