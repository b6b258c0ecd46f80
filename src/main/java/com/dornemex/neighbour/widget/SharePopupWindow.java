/*
 * Shows a full-width popup whose buttons send a web-page link to WeChat through its open SDK. The
 * constructor registers the IWXAPI and then builds the window, binding the share arguments into
 * the button listeners. Each share button dismisses the popup and runs shareToWeChat on a new
 * thread, with scene 0 or 1. shareToWeChat builds the page message with a thumbnail, tags it with
 * a transaction from createTransaction and sends it. showAtLocation and dismiss dim and restore
 * the activity chosen by useParentActivity.
 */
package com.dornemex.neighbour.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.utils.ImageUtils;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SharePopupWindow extends PopupWindow {
    private Activity mActivity;
    private View rootView;
    /**
     * Defaults to dimming mActivity itself. setUseParentActivity should be called before
     * showAtLocation, so that show and dismiss act on the same activity.
     */
    private boolean useParentActivity = false;

    private IWXAPI wxApi;

    public SharePopupWindow(Activity context,
                            String imageUrl, String title, String description, String shareUrl) {
        super(context);
        this.mActivity = context;
        // wxApi must exist before setupWindow binds listeners that end up sending through it.
        initWxApi();
        setupWindow(imageUrl, title, description, shareUrl);
    }

    public void setUseParentActivity(boolean parent) {
        useParentActivity = parent;
    }

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void setupWindow(String imageUrl, String title, String description, String shareUrl) {
        rootView = inflateContentView();
        setContentView(rootView);
        setBackgroundDrawable(new BitmapDrawable());
        // Unlike the coupon popup, a tap outside this window closes it.
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Together with adjust-resize, this lets the soft keyboard resize the popup instead of
        // covering it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindShareButtons(imageUrl, title, description, shareUrl);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ScreenUtils mScreenUtils = new ScreenUtils();
        // Dims the chosen activity to half alpha before showing, and dismiss restores 1.0.
        if (useParentActivity) {
            mScreenUtils.backgroundAlpha(mActivity.getParent(), 0.5f);
        } else {
            mScreenUtils.backgroundAlpha(mActivity, 0.5f);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ScreenUtils mScreenUtils = new ScreenUtils();
        if (useParentActivity) {
            mScreenUtils.backgroundAlpha(mActivity.getParent(), 1.0f);
        } else {
            mScreenUtils.backgroundAlpha(mActivity, 1.0f);
        }
        super.dismiss();
    }

    private View inflateContentView() {
        return mActivity.getLayoutInflater().inflate(R.layout.popup_wechat_share, null);
    }

    private void bindShareButtons(final String imageUrl, final String title, final String description, final String shareUrl) {
        rootView.findViewById(R.id.btn_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Scene 0 shares to a single chat and scene 1 to Moments. The share runs off the
                // main thread, as it may download the thumbnail.
                new Thread(() -> shareToWeChat(0, imageUrl, title, description, shareUrl)).start();
            }
        });
        rootView.findViewById(R.id.btn_wechat_circle_of_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scene 1 posts to Moments, and dismissing first removes the popup before the
                // worker thread starts.
                dismiss();
                new Thread(() -> shareToWeChat(1, imageUrl, title, description, shareUrl)).start();
            }
        });
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Appends the current time in milliseconds to type, so "wechat_share" at 1234 ms gives
     * "wechat_share1234", and a null type gives the bare time. WXEntryActivity.onResp checks for
     * "wechat_share" in the transaction to keep share answers out of its login and bind handling.
     */
    private String createTransaction(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Runs on a worker thread started by a button listener, and sends the request only after the
     * thumbnail bytes are ready.
     */
    private void shareToWeChat(int scene, String imageUrl, String title, String description, String shareUrl) {
        SubscribeHelper.fetchData("分享");

        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl =shareUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // 如果没有活动图片，使用App Logo
        if (StringUtils.isEmptyOrNull(imageUrl)) {
            // 将logo转化为byte
            Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
            // With an empty or null imageUrl, the launcher icon is scaled to 150x150 and encoded
            // as PNG for thumbData.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            msg.thumbData = ImageUtils.bitmapToPngBytes(thumbBmp, true);
        } else {
            // The image at imageUrl is downloaded here on the worker thread, and the returned JPEG
            // bytes become the thumbnail.
            msg.thumbData = ImageUtils.downloadImageAsJpeg(imageUrl);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("wechat_share");
        req.message = msg;
        // Set to 0 or 1 by the button that started this share.
        req.scene = scene;
        wxApi.sendReq(req);
    }

}
