/*
 * Contract between the publish screen and its presenter. The presenter uploads images and then
 * publishes a post, and the view is told when each step succeeds.
 */
package com.dornemex.neighbour.improve.circle.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

/**
 * 朋友圈相关的契约
 */
public interface CircleContract {

    /**
     * 朋友圈
     */
    public interface CircleView extends IView {
        /**
         * The three lists are parallel: index i of each list describes the same uploaded file.
         */
        void onUploadSuccess(List<String> fileIdList, List<String> bigPcList, List<String> smallPicList);

        void onPublishSuccess();
    }

    public interface CirclePresenter extends IPresenter {
        void uploadImages(String type, List<String> fileList);

        /**
         * fileIdList, bigPicList and smallPicList are the lists the view received through
         * onUploadSuccess.
         */
        void publishCircle(String type, String content, List<String> fileIdList, List<String> bigPicList,
                           List<String> smallPicList, int visitorvisible, String address, double latitude, double longitude,
                           String h5Title, String h5url);
    }
}
