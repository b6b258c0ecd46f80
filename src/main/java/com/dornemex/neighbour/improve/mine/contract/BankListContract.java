/*
 * Pairs a presenter that loads a list of banks with a view that receives the whole list in a
 * single call.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.dornemex.neighbour.improve.mine.bean.Bank;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

public interface BankListContract {

    interface View2 extends IView {
        void showBankList(List<Bank> members);
    }

    interface Presenter extends IPresenter {
        void loadBankList();
    }


}
