package com.dornemex.neighbour.improve.mine.contract;

import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.model.OpenCardSmsEntity;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

/**
 * Contract for the bind card flow; most steps (SMS sending, verification, binding, protocol,
 * account opening) have a success or error callback here.
 */
public interface CheckCodeContract {

    interface BindAccountView extends IView {
        //发送短信错误回调
        void onBindFailed(String errorMsg);

        //短信校验错误反馈
        void showFailToast(String message);

        //绑定错误回调
        void showErrorToast(String errorMessage);

        //开户失败时服务端返回的账户号
        void setAccountId(String accountId);

        //签约短信的交易流水号
        void setTradeSeqNo(String tradeSeqNo);

        //开户错误回调
        void onOpenCardFail(String  message);

        //短信校验通过
        void onVerifySuccess();

        /**
         * Receives the result of the card opening SMS request.
         */
        void onSmsSent(OpenCardSmsEntity openCardSmsEntity);

        //开户成功
        void onOpenCardSuccess();

        //绑卡成功
        void onBindCardSuccess();

        //关闭弹窗
        void closeWindow();

        //短信已发送，开始倒计时
        void startCountDown();

        //快捷支付授权成功
        void onAuthSuccess();


    }

    /**
     * Presenter side of the bind card flow; the phone and SMS code are passed through to each step
     * that takes them.
     */
    interface BindAccountContract extends IPresenter {

        //开户
        void bindAccount(AccountInfo accountInfo);

        //开户提交（短信验证码）
        void openPersonAccount(AccountInfo info, String code, String venBankCard);

        //绑卡
        void addBankCard(MyBankInfo info, String smsCode);


        //发送短信验证码
        void sendVerificationCode(int type, String mobile, String smsSign);

        //短信校验确认
        void confirmSignAgreement(String number, String smsCode);
    }


}
