/*
 * Pairs a presenter that loads one page of trade records between a start and an end value with a
 * view. The view receives the rows and total page count, or a failure signal with no details.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.dornemex.neighbour.improve.mine.bean.TradeRecordEntity;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

public interface TradeRecordContract {


    interface View2 extends IView {
        void showTradeRecords(List<TradeRecordEntity> records,int totalPage);
        void onRecordsFailed();
    }

    interface Presenter extends IPresenter {
        void loadTradeRecords(String start,String end,int currPage);
    }


}
