/*
 * Uploads an image and updates account info for a BindAccountContract.View2, reporting each
 * outcome back through view callbacks. unbindAccount posts the file as multipart form data and
 * returns the first uploaded URL together with the caller's type. bindAccount sends a key-value
 * map and shows a progress dialog while the request runs. start and verifyBind do nothing.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import com.dornemex.neighbour.improve.common.bean.SaveFileBean;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.mine.contract.BindAccountContract;
import com.dornemex.neighbour.improve.wallet.bean.UpdateAccInfoResult;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfilePresenter extends BasePresenter<BindAccountContract.View2> implements BindAccountContract.Presenter {

    public ProfilePresenter(BindAccountContract.View2 view) {
        super(view);
    }

    @Override
    public void start() {

    }

    @Override
    public void verifyBind(String input, int inputType, String phoneNumber, String verificationCode) {

    }

    @Override
    public void unbindAccount(String filePath, final int type) {

        // The file is sent as image/jpeg whatever its contents, under form field "files" with the
        // full path as its filename, alongside a fixed "file_length" part of "1".
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("files", filePath, body);
        builder.addFormDataPart("file_length", "1");
        ApiClient.getApi().uploadFiles(builder.build())
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object iT) {
                        // The raw observer hands over an Object, so it is cast to a raw List; the
                        // elements are treated as SaveFileBean only when read.
                        handleUploadedFiles((List) iT);
                    }

                    protected void handleUploadedFiles(List<SaveFileBean> list) {
                        // Only the first entry's url is used; an empty list instead reports a
                        // fixed upload-failed message.
                        if (!ListUtils.isEmpty(list)) {
                            // type is final so this anonymous observer can capture it and pass it
                            // back with the URL.
                            mView.onBindError(list.get(0).url, type);
                        } else {
                            mView.onBindFailed("上传图片失败!");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // After the base handling, the server message also reaches the view
                        // through onBindFailed.
                        super.onFailure(code, msg);
                        mView.onBindFailed(msg);
                    }


                });
    }

    @Override
    public void bindAccount(Map<String, String> param) {
        // The lower subscribeOn(mainThread) shows the dialog on the main thread, the upper
        // subscribeOn(io) runs the request on IO, and doFinally hides the dialog after success,
        // error or disposal.
        ApiClient.getApi().updateAccInfo(param).compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribeOn(Schedulers.io()).doOnSubscribe(this::showUpdateLoading)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideUpdateLoading)
                .subscribe(new ApiObserver() {
            @Override
            protected void onSuccess(Object iT) {
                handleAccountResult((UpdateAccInfoResult) iT);
            }

            protected void handleAccountResult(UpdateAccInfoResult bindAccountResult) {
                mView.onBindSuccess(bindAccountResult);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Failures are shown with showMessage rather than through a bind callback.
                mView.showMessage(msg);
            }
        });
    }

    /**
     * Matches RxJava's Consumer<Disposable> and Action signatures so the two helpers can serve as
     * method references; the disposable is not used.
     */
    private void showUpdateLoading(Disposable disposable) throws Exception {
        mView.showProgressDialog();
    }

    private void hideUpdateLoading() throws Exception {
        mView.hideProgressDialog();
    }
}
