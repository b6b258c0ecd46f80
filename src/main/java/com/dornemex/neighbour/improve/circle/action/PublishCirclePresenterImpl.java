/*
 * Presenter for publishing a circle post in two steps that the view drives. First, uploadImages
 * sends local image files as one multipart request and returns the server's file ids, large-image
 * URLs and thumbnail URLs through onUploadSuccess. Then publishCircle sends those lists, along
 * with the text, location, visibility and link fields, as a CircleItem encoded to JSON. No state
 * is kept between the two calls, so the view must pass the upload results back in.
 */
package com.dornemex.neighbour.improve.circle.action;

import com.google.gson.Gson;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.contract.CircleContract;
import com.dornemex.neighbour.improve.common.bean.SaveFileBean;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 朋友圈发布动态
 */
public class PublishCirclePresenterImpl extends BasePresenter<CircleContract.CircleView>
        implements CircleContract.CirclePresenter {
    public PublishCirclePresenterImpl(CircleContract.CircleView baseView) {
        super(baseView);
    }

    @Override
    public void uploadImages(String type, List<String> fileList) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (int i = 0; i < fileList.size(); i++) {
            String path = fileList.get(i);
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            File file = new File(path);

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
            builder.addFormDataPart("files", fileList.get(i), requestBody);
        }

        // The file count is sent as text in its own file_length part. For three paths the value is
        // "3".
        builder.addFormDataPart("file_length", fileList.size() + "");

        RequestBody requestBody = builder.build();

        ApiClient.getApi()
                .uploadFiles(requestBody)
                .compose(SwitchSchedulers.<List<SaveFileBean>>applySchedulers())
                .compose(LifecycleUtils.<List<SaveFileBean>>bindToLifecycle(mView))
                .subscribe(new ApiObserver<List<SaveFileBean>>() {
                    @Override
                    protected void onSuccess(List<SaveFileBean> saveFileBeen) {
                        handleUploadResult(saveFileBeen);
                    }

                    // The three lists are filled in step from each bean, so index i of each list
                    // refers to the same uploaded file. When ListUtils.isEmpty reports no results,
                    // onUploadSuccess is still called, with three empty lists.
                    protected void handleUploadResult(List<SaveFileBean> saveFileBeen) {
                        List<String> fileIds = new ArrayList<String>();
                        List<String> bigPicList = new ArrayList<String>();
                        List<String> smallPicList = new ArrayList<String>();
                        if (!ListUtils.isEmpty(saveFileBeen)) {
                            for (SaveFileBean bean : saveFileBeen) {
                                fileIds.add(bean.id);
                                bigPicList.add(bean.url);
                                smallPicList.add(bean.thumbUrl);
                            }
                        }
                        mView.onUploadSuccess(fileIds, bigPicList, smallPicList);
                    }

                    // Only the base observer's handling runs here. The view gets no upload-failure
                    // callback.
                    @Override
                    public void onFailure(int error_code, String msg) {
                        super.onFailure(error_code, msg);
                    }
                });
    }

    @Override
    public void publishCircle(String type, String content, List<String> fileIdList, List<String> bigPicList,
                              List<String> smallPicList, int visitorvisible, String address, double latitude, double longitude,
                              String h5Title, String h5urltitle) {
        // The fields are copied onto a new CircleItem and serialized with Gson, so the JSON keys
        // come from how Gson maps CircleItem's fields. The h5urltitle argument is stored as the H5
        // URL.
        CircleItem item = new CircleItem();
        item.setType(type);
        item.setFileIdList(fileIdList);
        item.setBigPicList(bigPicList);
        item.setSmallPicList(smallPicList);
        item.setContent(content);
        item.setAddress(address);
        item.setLatitude(latitude);
        item.setLongitude(longitude);
        item.setVisitorvisible(visitorvisible);
        item.setH5Title(h5Title);
        item.setH5URL(h5urltitle);

        ApiClient.getApi()
                .publishCircle(new Gson().toJson(item))
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        // hideLoading is called on both the success and failure paths, so the
                        // view's loading state ends whatever the outcome. On failure the server
                        // message is shown through showMsg.
                        mView.hideLoading();
                        mView.onPublishSuccess();
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        super.onFailure(error_code, msg);
                        mView.hideLoading();
                        showMsg(msg);
                    }
                });
    }

    @Override
    public void start() {
        // nothing
    }
}
