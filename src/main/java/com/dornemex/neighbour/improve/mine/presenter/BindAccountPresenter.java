/*
 * Drives the account-opening, card-binding and SMS verification steps. Each method builds request
 * parameters, calls one API endpoint with the standard schedulers and the view's lifecycle
 * binding, and reports the outcome through the BindAccountView. The static
 * WalletManager.channelType picks the flow: on channel 1, bindAccount sends card details to the
 * bind endpoint and addBankCard sends a parameter map, while other channels request an SMS code or
 * use a positional call instead. A successful card addition and a successful SMS verification also
 * write to shared WalletManager fields, so other screens read the new status.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import android.text.TextUtils;

import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.bean.OpenPersonAccBean;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.improve.mine.bean.SignPayAgreementBean;
import com.dornemex.neighbour.improve.mine.contract.CheckCodeContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class BindAccountPresenter extends BasePresenter<CheckCodeContract.BindAccountView> implements
        CheckCodeContract.BindAccountContract {

    public BindAccountPresenter(CheckCodeContract.BindAccountView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    @Override
    public void openPersonAccount(AccountInfo infoAcross, String code, String venBankCard) {
        // Up to 17 entries go in (16 fixed plus the optional accountId); with capacity 32 and the
        // default 0.75 load factor the resize threshold is 24, so the map never rehashes while
        // filling.
        Map<String, String> map = new HashMap<>(32);
        map.put("type", "" + infoAcross.getType());
        map.put("IDfrontpic", infoAcross.getIdfrontpic());
        map.put("IDbackpic", infoAcross.getIdbackpic());
        map.put("personName", infoAcross.getPersonname());
        map.put("occupationType", infoAcross.getProfessiontype());
        map.put("personProfession", infoAcross.getPersonprofession());
        // Lower-case letters in the ID number are sent upper-cased, e.g. one ending in "x" goes
        // out ending in "X"; getIdnumber() must be non-null or this line throws.
        map.put("IDnumber", infoAcross.getIdnumber().toUpperCase());
        map.put("idExpiryDate", infoAcross.getIdExpiryDate());
        map.put("IDaddress", infoAcross.getIdaddress());
        map.put("bankNumber", infoAcross.getBankNumber());
        map.put("bankName", infoAcross.getBankName());
        // accountName is filled from the same person name as personName, not from a separate
        // field.
        map.put("accountName", infoAcross.getPersonname());
        map.put("linkedBankCode", infoAcross.getLinkedBankCode());
        map.put("linkedPhone", infoAcross.getLinkedPhone());
        map.put("code", code);
        // The accountId key is left out entirely when the value is null or empty, rather than sent
        // blank.
        String accountId = infoAcross.getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            map.put("accountId", accountId);
        }
        // channelType is read from shared WalletManager state at the moment of the call and sent
        // as its decimal string.
        map.put("channelType", "" + WalletManager.channelType);

        ApiClient.getApi().openPersonAccount(map)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        onPersonAccountOpened((OpenPersonAccBean) o);
                    }

                    protected void onPersonAccountOpened(OpenPersonAccBean openPersonAccBean) {
                        mView.hideProgressDialog();
                        mView.onOpenCardSuccess();
                    }

                    @Override
                    public void onBusinessError(ApiResult result) {
                        super.onBusinessError(result);
                        // A business error can still carry a payload; when it does, it is cast to
                        // OpenPersonAccBean and its accountId is handed to the view after the base
                        // handling.
                        if (result != null && result.getResult() != null) {
                            String accountId = ((OpenPersonAccBean) result.getResult()).accountId;
                            mView.setAccountId(accountId);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        mView.hideProgressDialog();
                        mView.onOpenCardFail(message);
                    }
                });
    }

    /**
     * type and smsSign pass through unchanged; bindAccount calls this with type 1 and sign "2" for
     * the linked phone.
     */
    @Override
    public void sendVerificationCode(int type, String mobile, String smsSign) {
        ApiClient.getApi().sendSmsCode(type, mobile, smsSign)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        mView.hideLoading();
                        // Success starts the view's resend countdown; failure only shows the
                        // message, leaving any loading state to the base handling.
                        mView.startCountDown();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        mView.showMessage(message);
                    }
                });
    }

    /**
     * Fields that are null are omitted from the request instead of being sent as null; funType is
     * always present, and bindAccount passes "1".
     */
    public void bindBankCard(AccountInfo accountInfo, String funType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("funType", funType);
        if (accountInfo.getBankNumber() != null) {
            map.put("bankCardNumber", accountInfo.getBankNumber());
        }
        if (accountInfo.getPersonname() != null) {
            map.put("userName", accountInfo.getPersonname());
        }
        if (accountInfo.getLinkedPhone() != null) {
            map.put("mobile", accountInfo.getLinkedPhone());
        }
        if (accountInfo.getIdnumber() != null) {
            map.put("IDnumber", accountInfo.getIdnumber());
        }

        ApiClient.getApi().bindCard(map)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        mView.hideLoading();
                        // onSmsSent receives null because nothing from the bind response is used
                        // here.
                        mView.onSmsSent(null);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        mView.hideProgressDialog();
                        mView.hideLoading();
                        // Both the progress dialog and the loading indicator are hidden, since
                        // either may be showing when the bind call fails.
                        mView.onBindFailed(message);
                    }
                });
    }

    /**
     * Requests a payment agreement; on success the returned tradeSeqNo is handed to the view,
     * matching the tradeSeqNo that confirmSignAgreement and verifySmsCode take as a parameter.
     */
    public void signPayAgreement() {
        ApiClient.getApi().signPayAgreement()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        onAgreementLoaded((SignPayAgreementBean) o);
                    }

                    protected void onAgreementLoaded(SignPayAgreementBean agreementBean) {
                        mView.hideLoading();
                        mView.startCountDown();
                        mView.setTradeSeqNo(agreementBean.tradeSeqNo);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.hideProgressDialog();
                        mView.showMessage(message);
                    }
                });
    }

    /**
     * 添加银行卡
     * @param addBankBean
     *      银行卡信息
     * @param smsCode
     *      短信验证码
     */
    @Override
    public void addBankCard(MyBankInfo addBankBean, String smsCode) {
        // Declared as a raw Observable so both branches can feed the same scheduler, lifecycle and
        // observer chain below.
        Observable apiResultObservable;
        // Channel 1 sends named parameters with no account name; any other channel calls
        // bindBankCard positionally in the order id, card number, account name, bank code, bank
        // name, phone, SMS code.
        if (WalletManager.channelType == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("accountId", addBankBean.getId());
            params.put("linkedBankCode", addBankBean.getLinkedBankCode());
            params.put("bankName", addBankBean.getBankName());
            params.put("linkedPhone", addBankBean.getPhone());
            params.put("bankCardNumber", addBankBean.getBankNo());
            params.put("code", smsCode);
            apiResultObservable = ApiClient.getApi().addBankCard(params);
        } else {
            apiResultObservable = ApiClient.getApi().bindBankCard(addBankBean.getId(),
                    addBankBean.getBankNo(), addBankBean.getAccountName(),
                    addBankBean.getLinkedBankCode(), addBankBean.getBankName(),
                    addBankBean.getPhone(), smsCode);
        }
        apiResultObservable.compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        mView.hideProgressDialog();
                        mView.onBindCardSuccess();
                        // After the view is told, the shared wallet info is marked as having a
                        // bound card (status 1) so later readers see it without reloading;
                        // walletInfo must be non-null here.
                        WalletManager.walletInfo.bindBankCardStatus = 1;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        mView.hideProgressDialog();
                        mView.showErrorToast(message);
                    }
                });
    }

    /**
     * 绑卡
     * @param bindAccount
     *      绑定账户信息
     */
    @Override
    public void bindAccount(AccountInfo bindAccount) {
        // Example: with channelType 1 this calls bindBankCard(info, "1"), whose success calls
        // onSmsSent(null); with any other value it calls sendVerificationCode(1, linkedPhone,
        // "2"), whose success starts the countdown.
        if (WalletManager.channelType == 1) {
            bindBankCard(bindAccount, "1");
        } else {
            sendVerificationCode(1, bindAccount.getLinkedPhone(), "2");
        }
    }

    @Override
    public void confirmSignAgreement(String tradeSeqNo, String smsCode) {
        ApiClient.getApi().confirmSignAgreement(tradeSeqNo, smsCode)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        mView.onVerifySuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.hideProgressDialog();
                        // Code -1 is shown as a failure toast here instead of going through the
                        // base handler; every other code goes to super.onFailure. The progress
                        // dialog is hidden in both cases.
                        if (code == -1) {
                            mView.showFailToast(message);
                        } else {
                            super.onFailure(code, message);
                        }
                    }
                });
    }

    /**
     * tradeSeqNo is optional: null or empty leaves the key out, so only smsCode is sent.
     */
    public void verifySmsCode(String code, String tradeSeqNo) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(tradeSeqNo)) {
            map.put("tradeSeqNo", tradeSeqNo);
        }
        map.put("smsCode", code);

        ApiClient.getApi().verifySmsCode(map)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        mView.onAuthSuccess();
                        // Shared agreement status is reset to 0 after the view has been told
                        // verification succeeded.
                        WalletManager.agreementStatus = 0;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.hideProgressDialog();
                        mView.showMessage(message);
                    }
                });
    }
}
