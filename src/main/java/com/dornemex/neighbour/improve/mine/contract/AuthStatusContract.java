/*
 * Pairs a presenter that queries authorization status with a view that receives it as one boolean.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface AuthStatusContract {

    interface View2 extends IView {
        void showAuthStatus(boolean authorize);
    }

    interface Presenter extends IPresenter {
        void checkAuthStatus();
    }


}
