/*
 * Screen for composing and publishing a neighbourhood-circle post made of text, images, one video
 * or a shared link. The post kind lives in the type field: the launching intent or a shared-text
 * intent sets it first, EventBus image and video events change it, and publish() finally decides
 * it from which view is visible. Image and video posts are uploaded through the presenter first,
 * and onUploadSuccess, the view callback for a finished upload, then publishes with the returned
 * URL lists; text and link posts go straight to publishCircle. Location is optional: tapping the
 * location row asks for permission, starts a location lookup and fills tvLocation, whose text goes
 * with every publish along with the last coordinates. On success the screen finishes and posts a
 * PublishSuccessEvent.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.action.PublishCirclePresenterImpl;
import com.dornemex.neighbour.improve.circle.contract.CircleContract;
import com.dornemex.neighbour.improve.circle.event.ClearImagesEvent;
import com.dornemex.neighbour.improve.circle.event.ImageEvent;
import com.dornemex.neighbour.improve.circle.event.PublishSuccessEvent;
import com.dornemex.neighbour.improve.circle.event.VideoEvent;
import com.dornemex.neighbour.improve.photo.BaseMultiPhotoActivity;
import com.dornemex.neighbour.improve.photo.ChosePicAct;
import com.dornemex.neighbour.improve.util.CircleConstants;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.widget.MessageDialog;
import com.dornemex.neighbour.improve.widget.SelectPhotoPopup;
import com.dornemex.neighbour.improve.widget.dialog.PermissionExplainDialog;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.dornemex.neighbour.utils.LocationUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布圈子 的界面
 */

public class AddCircleActivity extends BaseMultiPhotoActivity implements View.OnClickListener,CircleContract.CircleView {

    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.et_add_wb)
    EditText etContent;
    @BindView(R.id.rlVideoFrame)
    RelativeLayout rlVideoFrame;
    @BindView(R.id.ivVideoFrame)
    ImageView ivVideoFrame;
    @BindView(R.id.llLink)
    LinearLayout llLink;
    @BindView(R.id.ivLinkImage)
    ImageView ivLinkImage;
    @BindView(R.id.tvLinkTitle)
    TextView tvLinkTitle;
    @BindView(R.id.switchSee)
    Switch switchSee;
    @BindView(R.id.rlLocation)
    RelativeLayout rlLocation;
    @BindView(R.id.tvLocation)
    TextView tvLocation;

    /**
     * Written only by the location callback, so they stay 0.0 when no location was received; they
     * are sent with every publish whether or not a place name is shown.
     */
    private double latitude;//纬度
    private double longitude;//经度

    /**
     * 消息类型
     * 1表示文字
     * 2表示图片
     * 3表示视频
     * 4表示链接
     */
    public final static String TYPE_TEXT = "1";
    public final static String TYPE_IMAGE = "2";
    public final static String TYPE_VIDEO = "3";
    public final static String TYPE_LINK = "4";
    /**
     * Current post kind, matching the TYPE_ constants (the handlers below assign the equal
     * literals "1" to "4"); it is null after showView when the launching intent has no "type"
     * extra.
     */
    private String type;

    /**
     * Cover image and video path of a video post, taken from the launching intent or a VideoEvent,
     * and used both by the player screen and by the upload in publish().
     */
    private String videoImage;
    private String videoUrl;
    /**
     * Set only from shared text in handleIntent, yet passed to every publishCircle call, so they
     * stay null for posts that did not start from a share.
     */
    private String linkUrl;
    private String h5Title;

    /**
     * Presenter used for uploading and publishing; getPresenter returns a different instance built
     * by its own createPresenter call.
     */
    private PublishCirclePresenterImpl circlePresenter;
    private RxPermissions rxPermissions;

    /**
     * Built lazily on the first location request and reused for later requests.
     */
    private PermissionExplainDialog locationDialog;//权限的说明

    @Override
    protected void initBundleData() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Creates a new presenter on each call instead of returning circlePresenter.
     */
    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before any click can reach publish() or the upload callbacks.
        circlePresenter = createPresenter();

        CircleConstants.handleCircleEvent(this,"进入发送邻里圈","enterCircleSend");

        // showView and handleIntent read the bound views and the photo grid, so they run only
        // after super.onCreate has set the screen up.
        showView();

        // Runs after showView, so a shared link replaces whatever type the "type" extra gave.
        handleIntent(getIntent());

        rxPermissions = new RxPermissions(this);
    }

    /**
     * 处理外部传过来的数据
     */
    private void handleIntent(Intent intent){
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // Only ACTION_SEND is handled; any other action leaves the layout that showView chose.
        if (Intent.ACTION_SEND.equals(action)){
            String string =  bundle.getString(Intent.EXTRA_TEXT);
            // Text containing "http" is split at its first occurrence: the part before becomes the
            // title and the rest the URL, so "abc http123" gives the title "abc " and the URL
            // "http123"; text without "http" is ignored.
            if (!StringUtils.isEmptyOrNull(string) && string.contains("http")){
                type = TYPE_LINK;

                int index = string.indexOf("http");
                h5Title = string.substring(0,index);
                linkUrl = string.substring(index);

                llLink.setVisibility(View.VISIBLE);
                tvLinkTitle.setText(h5Title);
                llLink.setOnClickListener(this::onLinkClick);
            }
        }
    }

    private void onLinkClick(View view) {
        // Opens the shared URL with its title in the in-app web page.
        WebPageLauncher.openWebPage(this,linkUrl,h5Title,"1");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reuses handleIntent, so a new share replaces the link title and URL while the activity
        // stays alive; showView is not run again.
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the location lookup started in onLocationPermission, since its listener writes
        // into this activity's fields and views.
        LocationUtils.getInstance().stopLocation();
        super.onDestroy();
    }

    /**
     * 展示图片和 视频
     */
    private void showView(){
        // The "type" extra picks the starting layout: images from the "images" extra, a video from
        // "videoImage" and "videoUrl", anything else keeps the plain text layout.
        type = getIntent().getStringExtra("type");

        if (TYPE_IMAGE.equals(type)){
            showImageView();
            ArrayList<String> images = getIntent().getStringArrayListExtra("images");
            fillData(images);
        }else if (TYPE_VIDEO.equals(type)){
            showVideoView();
        }
    }

    /**
     * 展示 视频
     */
    private void showVideoView(){
        // Which of the grid and the video frame is visible is what publish() later uses to decide
        // the post kind.
        photoGridView.setVisibility(View.GONE);
        rlVideoFrame.setVisibility(View.VISIBLE);
        videoImage = getIntent().getStringExtra("videoImage");
        videoUrl = getIntent().getStringExtra("videoUrl");

        Glide.with(this).load(videoImage).into(ivVideoFrame);
    }

    /**
     * 展示 图片
     */
    private void showImageView(){
        photoGridView.setVisibility(View.VISIBLE);
        rlVideoFrame.setVisibility(View.GONE);

        // Refreshes the grid so images added by fillData or cleared by ClearImagesEvent are
        // redrawn.
        photoAdapter.notifyDataSetChanged();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.act_add_circle;
    }

    @Override
    protected void initView() {
        super.initView();

        mTitleTv.setText("邻里圈");

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's main_color attribute to a color value for the publish button text.
        getTheme().resolveAttribute(R.attr.main_color, typedValue, true);
        mRightTv.setTextColor(typedValue.data);
        mRightTv.setText("发表");
        mRightTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mRightTv.setOnClickListener(this);

        rlVideoFrame.setOnClickListener(this);
        rlLocation.setOnClickListener(this);

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llContainer:
                // 隐藏小键盘
                KeyboardUtils.hideKeyboard(this);
                break;
            case R.id.rlVideoFrame:
                // 点击 播放视频的图片
                Intent intent = new Intent(this, VideoPlayActivity.class);
                intent.putExtra("videoImage",videoImage);
                intent.putExtra("videoUrl",videoUrl);
                intent.putExtra("showTitle", true);
                startActivity(intent);
                overridePendingTransition(0,0);
                break;
            case R.id.rlLocation:
                // The location row toggles: with no text it starts a permission request and
                // lookup, with text it clears the text, and clearing leaves latitude and longitude
                // at their last values.
                if (StringUtils.isEmptyOrNull(tvLocation.getText().toString())){
                    // requestEachCombined gives one combined result for both location permissions;
                    // the explain dialog is shown when the request is subscribed and dismissed
                    // when it ends, whatever the result.
                    rxPermissions
                            .requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .doOnSubscribe(AddCircleActivity.this::showLocationDialog)
                            .doFinally(AddCircleActivity.this::dismissLocationDialog)
                            .subscribe(AddCircleActivity.this::onLocationPermission);
                }else {
                    tvLocation.setText("");
                }
                break;
            // The publish button set up in initView and initListener.
            case R.id.toolbarRightTv:

                CircleConstants.handleCircleEvent(this,"发送邻里圈","sendCircle");

                publish();
                break;
            default:
                break;
        }
    }

    /**
     * Takes a Disposable only to fit the doOnSubscribe callback; the dialog text is reset on every
     * show.
     */
    private void showLocationDialog(Disposable disposable) throws Exception {
        if (locationDialog == null){
            locationDialog = new PermissionExplainDialog(this);
        }

        locationDialog.setExplainText("为了获取位置信息,进行快速查找所在城市的项目,请授予\"定位\"权限,拒绝后该功能不可用");
        locationDialog.show();
    }


    private void dismissLocationDialog() throws Exception {
        if (locationDialog != null){
            locationDialog.dismiss();
        }

    }

    private void onLocationPermission(Permission permission) throws Exception {
        // A combined permission counts as granted only when both location permissions were
        // granted.
        if (permission.granted){
            // 开启定位 service
            LocationUtils.getInstance().initWithContext(this, false, new LocationUtils.DefaultLocationListener(){
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A null location is skipped and the lookup keeps running, so a later callback
                    // can still fill the row.
                    if (location == null)
                        return;

                    // Coordinates are stored on every callback, before the check for a usable
                    // place name.
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();

                    List<Poi> poiList = location.getPoiList();
                    // The first POI name is preferred; if there is none, the location description
                    // is used, and the lookup stops only once one of them has filled the row.
                    if(!StringUtils.isListEmpty(poiList)){
                        String address = poiList.get(0).getName();
                        if (!StringUtils.isEmptyOrNull(address)) {
                            tvLocation.setText(address);
                            LocationUtils.getInstance().stopLocation();//关闭定位
                            return;
                        }
                    }

                    if (!TextUtils.isEmpty(location.getLocationDescribe())){
                        LocationUtils.getInstance().stopLocation();//关闭定位
                        tvLocation.setText(location.getLocationDescribe());
                    }

                }
            });
            // Starts the lookup after the listener has been registered by initWithContext.
            LocationUtils.getInstance().startLocation();
        }else {
            Toast.makeText(this,"定位权限未开启",Toast.LENGTH_LONG).show();
        }
    }


    protected PublishCirclePresenterImpl createPresenter() {
        return new PublishCirclePresenterImpl(this);
    }

    /**
     * Caps the album picker: onStoragePermission asks for this limit minus the photos already
     * chosen, for example 4 more when 5 are present.
     */
    @Override
    protected int getMaxSize() {
        return 9;
    }

    /**
     * Empties the chosen photos and returns to the image layout with the image type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearImagesEvent event){
        type = "2";
        photoList.clear();
        showImageView();
    }

    /**
     * 处理 照相或者是图片选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageEvent event){
        // Only events whose mode is MODE_PICTURE are taken; each one appends a single image path
        // and switches to the image layout.
        if (event.getMode() != TakePhotoOrVideoActvity.MODE_PICTURE)
            return ;

        type = "2";
        photoGridView.setVisibility(View.VISIBLE);
        rlVideoFrame.setVisibility(View.GONE);

        photoList.add(event.getImagePath());
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the current video cover and path and switches to the video layout, using the same
     * mode check as the ImageEvent handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoEvent event){
        if (event.getMode() != TakePhotoOrVideoActvity.MODE_PICTURE)
            return ;

        type = "3";
        photoGridView.setVisibility(View.GONE);
        rlVideoFrame.setVisibility(View.VISIBLE);
        videoImage = event.getImagePath();
        videoUrl = event.getVideoUrl();

        Glide.with(this).load(videoImage).into(ivVideoFrame);
    }

    /**
     * Publishes once uploads are done, passing the returned image, video and cover URL lists; the
     * switch maps checked to 0 and unchecked to 1.
     */
    @Override
    public void onUploadSuccess(List<String> imageUrl, List<String> videoUrl, List<String> videoImages) {
        circlePresenter.publishCircle(type,etContent.getText().toString(),imageUrl,videoUrl,videoImages,switchSee.isChecked()?0:1,
                tvLocation.getText().toString(),latitude,longitude,h5Title,linkUrl);
    }

    /**
     * Finishes the screen and then notifies other subscribers that a post was published.
     */
    @Override
    public void onPublishSuccess() {
        // 发表成功
        finish();
        EventBus.getDefault().post(new PublishSuccessEvent());
    }

    /**
     * Picks the post kind from the visible views in this order: images (grid visible and not
     * empty), video (frame visible), link, then plain text. Only the text case requires non-empty
     * content, and a visible but empty grid falls through to the later checks.
     */
    private void publish(){
        KeyboardUtils.hideKeyboard(this);
        if (photoGridView.getVisibility() == View.VISIBLE && !StringUtils.isListEmpty(photoList)){
            // 上传图片
            type = "2";
            showProgressDialog();
            circlePresenter.uploadImages(TYPE_IMAGE,photoList);
        }else if (rlVideoFrame.getVisibility() == View.VISIBLE){
            // 上传视频
            type = "3";
            // photoList is reused as the upload list, cleared and refilled with the cover image
            // first and the video path second, so any chosen photos are dropped.
            photoList.clear();
            photoList.add(videoImage);
            photoList.add(videoUrl);
            circlePresenter.uploadImages(TYPE_VIDEO,photoList);
        }else if (llLink.getVisibility() == View.VISIBLE){
            // 发布链接
            type = "4";
            circlePresenter.publishCircle(type,etContent.getText().toString(),null,null,null,switchSee.isChecked()?0:1,
                    tvLocation.getText().toString(),latitude,longitude,h5Title,linkUrl);
        }else {
            // 文字
            type = "1";
            String content = etContent.getText().toString();
            // Empty or null text stops here with a hint and nothing is sent.
            if (StringUtils.isEmptyOrNull(content)){
                ToastUtils.show("请输入发送内容");
                return;
            }

            circlePresenter.publishCircle(type,content,null,null,null,switchSee.isChecked()?0:1,
                    tvLocation.getText().toString(),latitude,longitude,h5Title,linkUrl);
        }
    }

    @Override
    protected int getGridViewId() {
        return R.id.gv_add_wb_content_pic;
    }

    /**
     * Offers a choice between shooting with the camera and picking from the album.
     */
    @Override
    protected void selectPhoto() {
        // 隐藏小键盘
        KeyboardUtils.hideKeyboard(this);

        // 选择图片或者拍摄照片

        new SelectPhotoPopup(this)
                .setListener(new SelectPhotoPopup.PhotoSelectListener() {
                    @Override
                    public void onShoot() {
                        // 跳转到 拍摄页面
                        Intent intent = new Intent(AddCircleActivity.this,TakePhotoOrVideoActvity.class);
                        intent.putExtra("from",TakePhotoOrVideoActvity.MODE_PICTURE);

                        // The "mode" extra for the capture screen differs by layout: one value
                        // when the grid is visible and empty, another when it already holds
                        // photos, and a third when the grid is hidden.
                        if(photoGridView.getVisibility()== View.VISIBLE){
                            if(StringUtils.isListEmpty(photoList)){
                                intent.putExtra("mode",259);
                            }else{
                                intent.putExtra("mode",257);
                            }
                        }else{
                            intent.putExtra("mode",258);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onAlbum() {
                        // The album opens only after storage read permission is granted; a refusal
                        // does nothing.
                        rxPermissions
                                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(this::onStoragePermission);
                    }

                    private void onStoragePermission(Boolean granted) throws Exception {
                        if (granted){
                            // 相册选择
                            int max = getMaxSize()-photoList.size();

                            // 勾选图片
                            Intent intent = new Intent(AddCircleActivity.this, ChosePicAct.class);
                            intent.putExtra("num", max);
                            // Opens the picker with request code 1, asking for at most the
                            // remaining free slots.
                            startActivityForResult(intent,1);
                        }
                    }
                })
                .showPopupWindow();

    }

    /**
     * Always asks for confirmation and never calls super.onBackPressed; only the confirm button
     * finishes, and the toolbar back icon goes through this same dialog.
     */
    @Override
    public void onBackPressed() {

        final MessageDialog messageDialog = new MessageDialog(this, R.style.round_corner_mask_dialog, true);
        messageDialog.setMessage("确定退出本次编辑吗？");
        messageDialog.setSureButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }
}
