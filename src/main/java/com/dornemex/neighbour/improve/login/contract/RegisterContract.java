/*
 * Defines the calls between the registration screen and its presenter. The presenter covers the
 * sign-up steps: phone check, code sending, code verification, password check and final
 * registration, each taking a token. The view gets one callback per outcome, including name,
 * phone, code, password, network and registration errors.
 */
package com.dornemex.neighbour.improve.login.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;
import com.xh.lib.vp.Loading;

/**
 * @describe 注册界面的通信管理类
 */

public interface RegisterContract {
    interface RegisterPresenter extends IPresenter{
        void checkPhone(String phone, String token);
        void sendCode(String phone, String captha, String token,String pageName,String channelCode);
        void verifyCode(String phone, String captha, String token,String verifyCode,String step);
        void checkPassword(String pwd, String token);
        void register(String phone, String password, String captha, String token);
    }
    interface RegisterView extends IView,Loading{
        void showNameError();
        void showPhoneError();
        void showCodeSent();
        void onLoginFailed();
        void showPasswordError();
        void showNetworkError();
        void showRegisterSuccess();
        void showRegisterError();
    }
}
