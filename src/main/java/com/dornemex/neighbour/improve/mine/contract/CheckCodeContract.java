package com.dornemex.neighbour.improve.mine.contract;

import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.model.OpenCardSmsEntity;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

/**
 * Contract for the bind card flow; most steps (SMS sending, verification, binding, protocol,
 * account opening) have a start, end or error callback here.
 */
public interface CheckCodeContract {

    interface BindAccountView extends IView {
        //发送短信错误回调
        void showSmsError(String errorMsg);

        //短信校验错误反馈
        void showVerifyError(String message);

        //绑定错误回调
        void showBindError(String errorMessage);

        //上传短信错误回调
        void showUploadError(String errorMessage);

        //协议绑定错误回调
        void showProtocolError(String message);

        //开户错误回调
        void showAccountError(String  message);

        //短信校验开始调用
        void onVerifyStart();

        /**
         * Receives the result of the card opening SMS request.
         */
        void showOpenCardSms(OpenCardSmsEntity openCardSmsEntity);

        //发起绑定中
        void onBindStart();

        //绑定流程结束
        void onBindEnd();

        //关闭弹窗
        void closeWindow();

        //发起发送短信
        void onSmsStart();

        //发送短信结束
        void onSmsEnd();


    }

    /**
     * Presenter side of the bind card flow; address and authCode are passed through to each step
     * that takes them.
     */
    interface BindAccountContract extends IPresenter {

        //开户
        void submitBindAccount(AccountInfo accountInfo);

        //绑卡短信校验
        void verifyBindAccount(AccountInfo info, String address, String verifyCode);

        //绑卡
        void bindBankCard(MyBankInfo info, String address);


        //绑卡状态查询
        void checkBindStatus(int type, String address, String authCode);

        //绑卡状态修改回调
        void updateBindStatus(String address, String authCode);
    }


}
