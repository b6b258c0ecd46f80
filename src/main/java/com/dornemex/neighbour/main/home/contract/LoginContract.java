/*
 * Pairs a view that receives a LoginUserBean with a presenter interface that declares nothing
 * beyond IPresenter.
 */
package com.dornemex.neighbour.main.home.contract;

import com.dornemex.neighbour.model.LoginUserBean;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface LoginContract {

    interface LoginView extends IView {

        void showLoginUser(LoginUserBean bean);
    }

    interface LoginPresenter extends IPresenter {

    }
}
