/*
 * Pairs a presenter that updates the account name with an SMS code, or an account field given by
 * type and number, with a view that receives the update status, a success signal, or an error code
 * with its message.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface AccountUpdateContract {
    interface View2 extends IView {
        void showUpdateStatus(int status);

        void onAccountUpdated();

        void onUpdateError(int errorCode, String errorMessage);
    }

    interface Presenter extends IPresenter {
        void updateAccountName(String name, String smsCode);

        void updateAccountInfo(String type, String no);
    }
}
