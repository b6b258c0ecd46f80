/*
 * Pairs a detail view that can show a loading state and an AccountInfo with a presenter that
 * refreshes, closes or loads the account status. DetailStatusView adds a status callback to that
 * detail view.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface AccountDetailContract {

    interface DetailView extends IView {
        void showDetailLoading();

        void showDetail(AccountInfo detail);
    }

    interface DetailStatusView extends DetailView {
        void showDetailStatus(int status);
    }

    interface Presenter extends IPresenter {

        void refreshDetail();

        void closeDetail();

        void loadAccountStatus();
    }


}
