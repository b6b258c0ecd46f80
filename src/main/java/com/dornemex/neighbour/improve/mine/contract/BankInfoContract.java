/*
 * Pairs a presenter that loads bank info or unbinds a card by its number with a view that shows
 * the info and is told when an unbind succeeds.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface BankInfoContract {

    interface View2 extends IView {
        void showBankInfo(MyBankInfo member);

        void onUnbindSuccess();
    }

    interface Presenter extends IPresenter {
        void loadBankInfo();

        void unbindBankCard(String bankCardNo);
    }


}
