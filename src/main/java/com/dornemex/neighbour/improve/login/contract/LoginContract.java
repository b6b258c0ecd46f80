/*
 * Pairs a login presenter with its view. The presenter takes phone, password and token for login
 * or registration. The view reports success or failure and also extends Loading.
 */
package com.dornemex.neighbour.improve.login.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;
import com.xh.lib.vp.Loading;

public interface LoginContract {
    public interface LoginPresenter extends IPresenter{
        void requestLogin(String phone, String password, String token);
        void requestRegister(String phone, String password, String captha, String token);
    }

    public interface LoginView extends IView,Loading{
        void showLoginSuccess();
        void showLoginFailure();
    }
}
