/*
 * Pairs a view and presenter for opening a personal account. The presenter submits account data,
 * checks an ID photo with a code, uploads images and queries the card protocol. Each request
 * reports back through a success or failure callback on the view.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.bean.CardProtocolStatus;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface AccountContract {

    interface View2 extends IView {
        void onAccountSuccess();

        void onSubmitFailed(String msg);

        void onAccountOpened(String msg);

        /**
         * type and verifyImage are handed back exactly as they were passed to verifyAccount, so
         * the view can tell which photo the result belongs to.
         */
        void onVerifySuccess(int type, String verifyImage);

        void onVerifyFailed(String message, int type, String verifyImage);

        /**
         * position is the value given to uploadImage, returned unchanged alongside the uploaded
         * url.
         */
        void onUploadSuccess(String url, int position);

        void onUploadFailed(String message);

        void onProtocolFailed(String message);

        void showProtocolStatus(CardProtocolStatus status);
    }

    interface Presenter extends IPresenter {

        void submitAccount(AccountInfo info, String smsCode, String verifyImage);

        void verifyAccount(String phone, int type, String verifyCode, String verifyImage);

        void uploadImage(String url, int position);

        void checkCardProtocol(AccountInfo accountInfo);
    }


}
