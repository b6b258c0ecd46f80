/*
 * Drives the account opening flow by turning view requests into API calls and mapping each reply
 * onto an AccountContract.View2 callback. Each of the four requests follows the same shape: build
 * the request, apply the scheduler and lifecycle transformers, then subscribe with an ApiObserver.
 * That observer's onSuccess casts the untyped result to the expected bean. No state is shared
 * apart from mView, which every callback writes to. submitAccount has a third outcome besides
 * success and failure: a business error whose result carries an account id, which is passed to
 * onAccountOpened.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import android.text.TextUtils;

import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.bean.OpenPersonAccBean;
import com.dornemex.neighbour.improve.common.bean.SaveFileBean;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.bean.CardProtocolStatus;
import com.dornemex.neighbour.improve.mine.contract.AccountContract;
import com.dornemex.neighbour.improve.util.FileBase64;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AccountPresenter extends BasePresenter<AccountContract.View2> implements AccountContract.Presenter {
    public AccountPresenter(AccountContract.View2 view2) {
        super(view2);
    }

    @Override
    public void uploadImage(String filePath, int position) {

        // filePath is a local file path, even though the interface calls it url. The file is read
        // as-is and always labelled image/jpeg, whatever its real format.
        final File file = new File(filePath);

        RequestBody imgBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
        // The part is named files, and its filename is the full path string exactly as given.
        multiBuilder.addFormDataPart("files", filePath, imgBody);
        // A second field, file_length, is always sent as the string "1"; exactly one file part is
        // added above.
        multiBuilder.addFormDataPart("file_length", "1");

        ApiClient.getApi().uploadFiles(multiBuilder.build())
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleUploadResult((List<SaveFileBean>) o);
                    }

                    protected void handleUploadResult(List<SaveFileBean> list) {
                        // An empty result, as judged by ListUtils.isEmpty, becomes a failure with
                        // a fixed message. Otherwise only the first entry is used: a reply listing
                        // two saved files still gives one onUploadSuccess with the first url.
                        if (!ListUtils.isEmpty(list)) {
                            mView.onUploadSuccess(list.get(0).url, position);
                        } else {
                            mView.onUploadFailed("上传图片失败!");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        mView.onUploadFailed(message);
                    }
                });
    }

    @Override
    public void checkCardProtocol(AccountInfo info) {

        // Arguments go in the order person name, bank card number, linked phone, ID number.
        ApiClient.getApi().queryCardProtocol(info.getPersonname(),
                info.getBankNumber(),info.getLinkedPhone(),info.getIdnumber())
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver(){
                    @Override
                    protected void onSuccess(Object o) {
                        handleProtocolStatus((CardProtocolStatus) o);
                    }

                    protected void handleProtocolStatus(CardProtocolStatus status) {
                        mView.showProtocolStatus(status);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // On failure the progress dialog is hidden before the view hears the
                        // message. The success path passes the status straight to
                        // showProtocolStatus.
                        mView.hideProgressDialog();
                        mView.onProtocolFailed(message);
                    }
                });
    }

    @Override
    public void submitAccount(AccountInfo info, String smsCode, String verifyImage) {

        // Capacity 32 with the default 0.75 load factor holds 24 entries before resizing, above
        // the at most 17 keys this method adds.
        HashMap<String, String> map = new HashMap<>(32);
        map.put("type", "" + info.getType());
        map.put("IDfrontpic", info.getIdfrontpic());
        map.put("IDbackpic", info.getIdbackpic());
        map.put("personName", info.getPersonname());
        map.put("occupationType", info.getProfessiontype());
        map.put("personProfession", info.getPersonprofession());
        // The ID number is upper-cased, so a trailing x becomes X. A null ID number throws
        // NullPointerException here, before any request is built.
        map.put("IDnumber", info.getIdnumber().toUpperCase());
        map.put("idExpiryDate", info.getIdExpiryDate());
        map.put("IDaddress", info.getIdaddress());
        map.put("bankNumber", info.getBankNumber());
        map.put("bankName", info.getBankName());
        // accountName reuses the person name, so the account is always named after the holder.
        map.put("accountName", info.getPersonname());
        map.put("linkedBankCode", info.getLinkedBankCode());
        map.put("linkedPhone", info.getLinkedPhone());
        map.put("code", smsCode);
        String accountId = info.getAccountId();
        // accountId is added only when non-empty, so a null or empty value leaves the key out
        // instead of sending an empty string.
        if (!TextUtils.isEmpty(accountId)) {
            map.put("accountId", accountId);
        }
        // channelType is read from WalletManager's static field at call time and sent as a string.
        map.put("channelType", "" + WalletManager.channelType);

        ApiClient.getApi().openPersonAccount(map)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleOpenResult((OpenPersonAccBean) o);
                    }

                    // The bean's contents are not read; any successful reply hides the dialog and
                    // signals success.
                    protected void handleOpenResult(OpenPersonAccBean bean) {
                        mView.hideProgressDialog();
                        mView.onAccountSuccess();
                    }


                    @Override
                    public void onBusinessError(ApiResult apiResult) {
                        super.onBusinessError(apiResult);
                        // A business error may still carry an OpenPersonAccBean. Its accountId is
                        // passed to onAccountOpened in place of a message. With a null result,
                        // only the superclass handling runs.
                        if (null != apiResult && null != apiResult.getResult()) {
                            String accountId = ((OpenPersonAccBean) apiResult.getResult()).accountId;
                            mView.onAccountOpened(accountId);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Failures hide the dialog first, then pass the server message to
                        // onSubmitFailed.
                        mView.hideProgressDialog();
                        mView.onSubmitFailed(message);
                    }
                });

    }

    @Override
    public void verifyAccount(String phone, int type, String verifyCode, String verifyImage) {
        // This is the only request here that shows the progress dialog itself; both of its
        // outcomes hide it again.
        mView.showProgressDialog();
        // The file at verifyImage goes through FileBase64.readFileToBase64 before sending. The
        // path, not the converted string, is what gets echoed back to the view.
        String base64Bitmap = FileBase64.readFileToBase64(verifyImage);
        // Type 1 maps to bizType "0007" and every other type to "0006"; for example, type 2 sends
        // "0006".
        String bizType = type == 1 ? "0007" : "0006";
        ApiClient.getApi().uploadIdPhoto(phone, bizType, verifyCode,base64Bitmap)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        mView.hideProgressDialog();
                        mView.onVerifySuccess(type, verifyImage);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        mView.hideProgressDialog();
                        mView.onVerifyFailed(message, type, verifyImage);
                    }
                });

    }

    /**
     * Nothing runs on start; each request here begins from an explicit presenter call.
     */
    @Override
    public void start() {

    }
}
