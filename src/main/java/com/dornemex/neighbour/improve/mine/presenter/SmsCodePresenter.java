/*
 * Requests an SMS code for a phone number, sending the number only in encoded form. The plain text
 * joins the phone, a fixed marker and the current time, then EncodedValueCodec encodes it. Both
 * outcomes hide the progress dialog, although this presenter never shows it.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import com.dornemex.neighbour.improve.common.collection.DateUtils;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.mine.contract.SmsCodeContract;
import com.dornemex.neighbour.utils.EncodedValueCodec;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

public class SmsCodePresenter extends BasePresenter<SmsCodeContract.View2> implements SmsCodeContract.Presenter {

    public SmsCodePresenter(SmsCodeContract.View2 view2) {
        super(view2);
    }

    @Override
    public void sendSmsCode(String mobilePhone) {
        // For example, phone 13800000000 at time T gives "13800000000_exampleapp_T", where T is
        // whatever DateUtils.getCurrentTime returns.
        String ciphertext = mobilePhone + "_exampleapp_" + DateUtils.getCurrentTime();
        String cipherPhone = EncodedValueCodec.encode(ciphertext);
        ApiClient.getApi().sendSms(cipherPhone).compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        mView.hideProgressDialog();
                        mView.onSmsSent();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // On failure only the dialog is hidden; the view gets no failure callback
                        // of its own.
                        mView.hideProgressDialog();
                    }
                });
    }

    /**
     * Nothing runs on start; a code is only requested through sendSmsCode.
     */
    @Override
    public void start() {

    }
}
