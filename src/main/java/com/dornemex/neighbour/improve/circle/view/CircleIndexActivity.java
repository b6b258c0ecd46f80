/*
 * Shows the neighbourhood circle feed as a paged RecyclerView of CircleItem posts loaded through
 * CircleListPresenterImpl, with a bottom comment bar that rises above the soft keyboard. A refresh
 * resets page to 1 and load-more adds 1 to it; showUserCircles then replaces or appends the list,
 * and showUserCirclesError rolls page back. showCommentInput stores a CommentConfig and measures
 * the target post, and the global-layout listener later uses those values to scroll that post just
 * above the bar. EventBus handlers, registered in onCreate and unregistered in onDestroy, patch
 * likes, comments and deletions in place and open AddCircleActivity for captured media.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.action.CircleListPresenterImpl;
import com.dornemex.neighbour.improve.circle.adapter.CircleAdapter;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.Comment;
import com.dornemex.neighbour.improve.circle.bean.CommentConfig;
import com.dornemex.neighbour.improve.circle.bean.User;
import com.dornemex.neighbour.improve.circle.contract.CircleItemContract;
import com.dornemex.neighbour.improve.circle.event.CircleCommentEvent;
import com.dornemex.neighbour.improve.circle.event.CircleItemEvent;
import com.dornemex.neighbour.improve.circle.event.CircleLikeEvent;
import com.dornemex.neighbour.improve.circle.event.ImageEvent;
import com.dornemex.neighbour.improve.circle.event.ImageListEvent;
import com.dornemex.neighbour.improve.circle.event.PublishSuccessEvent;
import com.dornemex.neighbour.improve.circle.event.VideoEvent;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.util.CircleConstants;
import com.dornemex.neighbour.improve.util.PermissionUtils;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.photo.ChosePicAct;
import com.dornemex.neighbour.improve.widget.CommentListView;
import com.dornemex.neighbour.improve.widget.SelectPhotoPopup;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.StatusBarUtil;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子首页
 */
public class CircleIndexActivity extends BaseActivity  implements View.OnClickListener,CircleItemContract.UserCircleView {


    /**
     * A tap goes through onClick to the photo popup; a long press opens AddCircleActivity
     * directly.
     */
    @BindView(R.id.ivTakePhoto)
    ImageView ivTakePhoto;
    @BindView(R.id.layoutRefresh)
    SmartRefreshLayout layoutRefresh;
    @BindView(R.id.rvIndex)
    RecyclerView rvIndex;
    @BindView(R.id.llTop)
    LinearLayout llTop;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    private LinearLayoutManager layoutManager;

    /**
     * Page size passed to every loadCircles call, together with page.
     */
    private int rowCount = 15;
    // 当前评论操作属于哪个Item
    private CommentConfig commentConfig;

    //圈子内容
    private CircleAdapter circleAdapter;

    //键盘高度
    private int keyboardHeight;
    /**
     * Root view height, written by the layout listener only when the keyboard height changes;
     * getCommentOffset reads it.
     */
    private int screenHeight;
    /**
     * Height of the tapped post's row, set in measureCommentPosition only when that row is laid
     * out; otherwise the previous value stays.
     */
    private int commentItemHeight;
    //回复某人键盘多出距离
    private int replyOffset;

    @BindView(R.id.llAddComment)
    LinearLayout llAddComment;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.sendIv)
    ImageView sendIv;
    /**
     * Comment bar height, re-read on every layout pass and enlarged by the keyboard height when
     * smaller, so getCommentOffset treats bar and keyboard as one block.
     */
    private int addCommentHeight;
    /**
     * Read once in onCreate and subtracted both from the measured keyboard height and from the
     * scroll offset.
     */
    private int navigationBarHeight;

    /**
     * 1-based page index: a refresh sets it to 1, load-more adds 1 before the request, and an
     * error on a later page subtracts 1 so the next load-more asks for the same page again.
     */
    private int page = 1;
    private int statusBarHeight;
    private RxPermissions rxPermissions;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_circle_index;
    }

    @Override
    protected IPresenter getPresenter() {
        // createPresenter builds a fresh presenter bound to this view on each call.
        return createPresenter();
    }

    @Override
    protected void initBundleData() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CircleConstants.handleCircleEvent(this, "进入邻里圈", "enterCircleIndex");
        // Registration here pairs with unregister in onDestroy, and the @Subscribe methods below
        // receive events only between the two.
        EventBus.getDefault().register(this);
        //初始化软键盘布局
        navigationBarHeight = ScreenUtils.getNavigationBarHeight(this);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // Keeps the list at least one screen tall minus the status bar and a toolbar allowance of
        // 48dp below API 23 or 70dp from API 23 on; e.g. a 1920px screen, a 60px status bar and
        // 48dp at 3x density (144px) give 1716px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            rvIndex.setMinimumHeight(ScreenUtils.getScreenHeight(this) - statusBarHeight - ScreenUtils.dp2px(this,48f));
        } else {
            rvIndex.setMinimumHeight(ScreenUtils.getScreenHeight(this) - statusBarHeight - ScreenUtils.dp2px(this,70f));
        }
        rxPermissions = new RxPermissions(this);
    }

    @Override
    protected void initView() {


        mTitleTv.setText("邻里圈");
        //圈子内容
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvIndex.setLayoutManager(layoutManager);
        circleAdapter = new CircleAdapter(this);
        // The adapter gets its own CircleListPresenterImpl as listener, built by a separate
        // createPresenter call.
        circleAdapter.setCircleListener(createPresenter());
        rvIndex.setAdapter(circleAdapter);

        // Installed once here, so the comment bar follows the keyboard for the whole life of the
        // screen.
        listenKeyboardHeight();



    }

    /**
     * 添加显示评论布局监听键盘高度
     */
    private void listenKeyboardHeight() {
        final RelativeLayout bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass, derives the keyboard height from how much of
                        // the window is covered, and acts only when that height differs from the
                        // last one seen.
                        Rect r = new Rect();
                        // 获取当前界面可视部分
                        bodyLayout.getWindowVisibleDisplayFrame(r);
                        // 获取屏幕的高度
                        int screenHeight = bodyLayout.getRootView().getHeight();
                        addCommentHeight = llAddComment.getHeight();
                        // Forcing r.top to the status bar height makes the pre-API-23 formula
                        // measure from the same top on every pass.
                        if (r.top != statusBarHeight) {
                            r.top = statusBarHeight;
                        }
                        // 计算键盘高度
                        int keyboardHeight;
                        // Below API 23 the visible height r.bottom - r.top is taken from the root
                        // height; from API 23 only r.bottom is. E.g. root 2000, r.bottom 1200 and
                        // nav bar 100 give 2000 - 1200 - 100 = 700.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            keyboardHeight = screenHeight - (r.bottom - r.top);
                            keyboardHeight = keyboardHeight - navigationBarHeight;
                        } else {
                            keyboardHeight = screenHeight - r.bottom;
                            keyboardHeight = keyboardHeight - navigationBarHeight;
                        }
                        // Without this early return, the padding change further down would trigger
                        // another layout pass, which would re-pad and re-scroll the list each
                        // time.
                        if (keyboardHeight == CircleIndexActivity.this.keyboardHeight) {
                            // 高度没有变化，不做处理
                            return;
                        }

                        CircleIndexActivity.this.keyboardHeight = keyboardHeight;
                        CircleIndexActivity.this.screenHeight = screenHeight;
                        // Below 150px the keyboard counts as closed, so the bar hides and
                        // commentConfig is cleared through showCommentInput(GONE, null).
                        if (keyboardHeight < 150) {// 说明是隐藏键盘
                            showCommentInput(View.GONE, null);
                            return;
                        }
                        // 设置底部高度
                        llAddComment.setPadding(0, 0, 0, keyboardHeight);
                        // 距离底部的高度一并传递出去
                        if (addCommentHeight < keyboardHeight) {
                            // A bar shorter than the keyboard gets the keyboard height added, so
                            // the offset leaves room for both; e.g. bar 120 and keyboard 700 give
                            // 820.
                            addCommentHeight = addCommentHeight + keyboardHeight;
                        }
                        // 偏移列表
                        if (layoutManager != null && commentConfig != null) {
                            // Moves the post being commented on to the offset from
                            // getCommentOffset, so its bottom meets the top of the bar.
                            layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition, getCommentOffset(commentConfig));
                        }
                    }

                });
    }

    /**
     * Top offset for the target post, equal to the screen height minus the post height, the
     * bar-plus-keyboard height, the top bar and the nav bar; e.g. 2000 - 400 - 820 - 150 - 100 =
     * 530. For a reply, replyOffset is added so the post moves further down and the chosen
     * comment, not the post's bottom, lines up with the bar.
     */
    private int getCommentOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        int offset = screenHeight - commentItemHeight - addCommentHeight - llTop.getHeight() - navigationBarHeight;
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {// 回复评论的时候有一个偏移量，因为要让评论框显示在输入框的上边，而我们是靠偏移item来实现的
            offset = offset + replyOffset;
        }
        return offset;
    }


    /**
     * 打开邻里圈消息列表
     * @param view
     */
    private void openMessageList(View view) {
        Intent intent = new Intent(this, CircleMessageListActivity.class);
        startActivity(intent);
    }
    

    @Override
    protected void initListener() {

        // The right-hand icon opens CircleMessageListActivity.
        mRightIv.setOnClickListener(this::openMessageList);


        //评论发送按钮
        sendIv.setOnClickListener(this::onSendClick);


        //消去软键盘
        rvIndex.setOnTouchListener(this::onRootTouch);

        //刷新


        layoutRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, and showUserCircles then replaces the old
                // list instead of appending.
                page = 1;
                ((CircleListPresenterImpl)mPresenter).loadCircles(page,rowCount);
            }
        });
        // Load-more starts disabled; showUserCircles turns it on only while page < totalPage.
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request; showUserCirclesError takes it back on
                // failure.
                page += 1;
                ((CircleListPresenterImpl) mPresenter).loadCircles(page, rowCount);
            }
        });

        // A long press skips the photo popup: when Constants.initialized is false it opens a web
        // page built from the base URL, mobile path and access token, otherwise AddCircleActivity.
        // Returning true consumes the press, so no click follows it.
        ivTakePhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!Constants.initialized) {
                    WebPageLauncher.openPage(CircleIndexActivity.this,AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?"+ WebPageLauncher.getAccessTokenParam(CircleIndexActivity.this) + "/account/review");
                }else{
                    Intent intent = new Intent(CircleIndexActivity.this,AddCircleActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });


    }

    /**
     * 发送评论
     * @param view
     */
    private void onSendClick(View view) {
        // Empty or null text is rejected with a toast; otherwise the text goes to the presenter
        // together with the commentConfig stored by showCommentInput.
        String content = etComment.getText().toString();
        if (StringUtils.isEmptyOrNull(content)){
            ToastUtils.show("内容不能为空");
            return;
        }

        ((CircleListPresenterImpl)mPresenter).sendComment(content,commentConfig);
        CircleConstants.handleCircleEvent(this, "邻里圈评论", "circleAddComment");
    }

    /**
     * 消去软键盘
     * @param v
     * @param ev
     * @return
     */
    private boolean onRootTouch(View v, MotionEvent ev) {
        // While the comment bar is showing, a touch on the list closes it and is consumed, so list
        // items don't react to it; otherwise the touch passes through.
        if (llAddComment.getVisibility() == View.VISIBLE){
            showCommentInput(View.GONE,null);
            return true;
        }
        return false;
    }

    /**
     * First load, with page still at 1.
     */
    @Override
    protected void initData() {
        ((CircleListPresenterImpl) mPresenter).loadCircles(page,rowCount);
    }

    protected CircleListPresenterImpl createPresenter() {
        return new CircleListPresenterImpl(this);
    }

    @Override
    public void showUserCircles(List<CircleItem> circleItemList,int totalPage) {
        // Both spinners are stopped, since this method handles refresh and load-more results
        // alike.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // An empty first page clears the list and shows the placeholder; an empty later page keeps
        // the existing items and hides the placeholder.
        if (page == 1 && StringUtils.isListEmpty(circleItemList)){
            circleAdapter.getDatas().clear();
            circleAdapter.notifyDataSetChanged();
            llEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_person_circle_empty, 0, 0);
            tvEmpty.setText("和邻居分享一下你的生活吧");
        }else {
            llEmpty.setVisibility(View.GONE);
        }
        if (!StringUtils.isListEmpty(circleItemList)) {
            if (page == 1) {
                // On page 1 the first item's creation date is saved under the circle time key and
                // the old list is dropped; later pages are appended.
                PreferenceHelper.putString(PreferenceHelper.getCircleTimeKey(this), circleItemList.get(0).getCreateDateStr());
                circleAdapter.getDatas().clear();
            }

            //是否总页数有变化，需要设置加载更多
            if (page < totalPage){
                // E.g. page 2 of totalPage 3 enables load-more, and page 3 of 3 disables it.
                layoutRefresh.setEnableLoadMore(true);
            }else {
                layoutRefresh.setEnableLoadMore(false);
            }
            circleAdapter.getDatas().addAll(circleItemList);
            circleAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showUserCirclesError(int code, String message) {
        // Only a later page is rolled back, so page never drops below 1 and a retry asks for the
        // failed page again.
        if (page > 1) {
            page -= 1;
        }
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        ToastUtils.show(message);

    }

    @Override
    public void showCommentInput(int visible, CommentConfig config) {
        // config is stored even when null, so hiding the bar also clears the target post;
        // measureCommentPosition records heights before the keyboard opens and sets off the layout
        // listener.
        this.commentConfig = config;
        llAddComment.setVisibility(visible);
        measureCommentPosition(config);
        if (visible == View.VISIBLE){
            etComment.setText("");
            // A visible bar needs a non-null config, because its type picks the hint: a reply
            // shows the replied user's name and a plain comment shows a generic hint.
            if (config.commentType == CommentConfig.Type.REPLY) {// 回复评论
                etComment.setHint("回复" + config.replyUserName + ":");
            } else {// 评论
                etComment.setHint("评论");
            }
            etComment.requestFocus();
            KeyboardUtils.showKeyboard(this);
        }else if (View.GONE == visible){
            KeyboardUtils.hideKeyboard(this);
        }
    }

    @Override
    public void onCommentSuccess(CircleItem circleItem, Comment comment) {
        // A missing comment list is created and attached to the item before the append, so the
        // next render shows the new comment.
        List<Comment> comments = circleItem.getCommentVoList();
        if (comments == null) {
            comments = new ArrayList<>();
            circleItem.setCommentVoList(comments);
        }
        comments.add(comment);
        circleAdapter.notifyDataSetChanged();
        // Only the keyboard is hidden here; the layout listener then sees a height under 150 and
        // hides the bar.
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void onCommentError(int code, String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onDeleteSuccess(CircleItem circleItem) {
        // Finds the post through CircleItem's equals.
        circleAdapter.getDatas().remove(circleItem);
        circleAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDeleteError(int code, String message) {
        ToastUtils.show(message);
    }


    /**
     * 计算动态需要偏移的位置
     * @param config
     */
    private void measureCommentPosition(CommentConfig config) {
        if (config == null) {
            return;
        }

        // getChildAt takes an index among laid-out children, so the adapter position is shifted by
        // the first visible position; e.g. post 7 with first visible 5 is child 2. An off-screen
        // row yields null and leaves commentItemHeight unchanged.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // 只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(config.circlePosition - firstPosition);
        if (selectCircleItem != null) {
            commentItemHeight = selectCircleItem.getHeight();
        }
        if (config.commentType == CommentConfig.Type.REPLY) {// 回复评论的情况
            // 应该加上多出几行应该偏移的高度
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                View selectCommentItem = commentLv.getChildAt(config.commentPosition);
                if (selectCommentItem != null) {
                    // 选择的commentItem距选择的CircleItem底部的距离
                    replyOffset = 0;
                    View parentView;
                    // Walks up from the tapped comment to the post row, at each level adding the
                    // gap between the child's bottom and its parent's height; e.g. a comment
                    // ending at 80 in a 200-high list, which ends at 500 in a 600-high row, gives
                    // 120 + 100 = 220.
                    do {
                        int subItemBottom = selectCommentItem.getBottom();
                        parentView = (View) selectCommentItem.getParent();
                        if (parentView != null) {
                            replyOffset += (parentView.getHeight() - subItemBottom);
                            selectCommentItem = parentView;
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, not a key repeat, closes an open comment bar and is consumed;
        // otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 先隐藏键盘
            if (llAddComment != null && llAddComment.getVisibility() == View.VISIBLE) {
                showCommentInput(View.GONE, null);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @OnClick({R.id.ivTakePhoto})
    public void onClick(View v) {
        // If Constants.initialized is false it opens the same web page as the long press;
        // otherwise SelectPhotoPopup offers the album or the camera.
        if (v.getId() == R.id.ivTakePhoto){
            if (!Constants.initialized) {
                WebPageLauncher.openPage(CircleIndexActivity.this,AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?"+ WebPageLauncher.getAccessTokenParam(CircleIndexActivity.this) + "/account/review");
                return;
            }
            new SelectPhotoPopup(this).setListener(new SelectPhotoPopup.PhotoSelectListener() {

                @Override
                public void onAlbum() {
                    // The album picker needs storage read permission through RxPermissions and
                    // opens only when that permission is granted; a denial does nothing.
                    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(this::onPickPhotoGranted);

                }

                private void onPickPhotoGranted(Boolean granted) throws Exception {
                    if (granted) {
                        Intent intent = new Intent(CircleIndexActivity.this, ChosePicAct.class);
                        intent.putExtra("from", TakePhotoOrVideoActvity.MODE_VIDEO);
                        intent.putExtra("num", 9);
                        startActivityForResult(intent, 1);
                    }
                }

                @Override
                public void onShoot() {
                    final String[] permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    };
                    // Camera and microphone are asked for under request code 105, which
                    // onRequestPermissionsResult matches to continue the same flow.
                    PermissionUtils.requestPermissions(CircleIndexActivity.this, permissions, 105, new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(CircleIndexActivity.this, TakePhotoOrVideoActvity.class);
                            intent.putExtra("from", TakePhotoOrVideoActvity.MODE_VIDEO);
                            intent.putExtra("mode", 259);
                            startActivity(intent);
                        }

                        @Override
                        public void onDenied(String deniedPermission) {
                            // A denial offers the system settings dialog for the denied
                            // permission.
                            PermissionUtils.showSettingsDialog(CircleIndexActivity.this, deniedPermission, false);
                        }
                    });
                }
            }).showPopupWindow();

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 105 is handled; a grant starts the same capture screen as onShoot's
        // callback.
        switch (requestCode) {
            case 105:
                final String[] cameraPermissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                };
                PermissionUtils.onRequestPermissionsResult(this, cameraPermissions, grantResults, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(CircleIndexActivity.this, TakePhotoOrVideoActvity.class);
                        intent.putExtra("from", TakePhotoOrVideoActvity.MODE_VIDEO);
                        intent.putExtra("mode", 259);
                        startActivity(intent);
                    }

                    @Override
                    public void onShowRationale() {

                    }

                    @Override
                    public void onDenied(String deniedPermission) {
                        PermissionUtils.showSettingsDialog(CircleIndexActivity.this, deniedPermission, false);
                    }
                });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEvent(ImageEvent mDownloadDataBean) {

        // Events whose mode is not MODE_VIDEO are ignored; the single image is wrapped in a list
        // and sent with type "2".
        if (mDownloadDataBean.getMode() != TakePhotoOrVideoActvity.MODE_VIDEO) {
            return;
        }
        Intent intent = new Intent(this, AddCircleActivity.class);
        intent.putExtra("type", "2");
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(mDownloadDataBean.getImagePath());
        intent.putExtra("images", imgList);
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoEvent event) {
        if (event.getMode() != TakePhotoOrVideoActvity.MODE_VIDEO) {
            return;
        }

        Intent intent = new Intent(this,AddCircleActivity.class);
        // Video posts use type "3" and carry the cover image path and the video URL.
        intent.putExtra("type","3");
        intent.putExtra("videoImage",event.getImagePath());
        intent.putExtra("videoUrl",event.getVideoUrl());
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageListEvent mDownloadDataBean) {
        if (mDownloadDataBean.getMode() != TakePhotoOrVideoActvity.MODE_VIDEO) {
            return;
        }
        Intent intent = new Intent(this, AddCircleActivity.class);
        // A picked image list goes to the editor with the same type "2" as a single captured
        // image.
        intent.putExtra("type", "2");
        intent.putStringArrayListExtra("images",
                mDownloadDataBean.getImageList());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishSuccessEvent event){
        // After a publish the feed reloads from page 1, which replaces the list.
        SubscribeHelper.fetchData("发表邻里圈");
        //刷新
        page = 1;
        ((CircleListPresenterImpl) mPresenter).loadCircles(page,rowCount);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleItemEvent event){
        // Drops the post named in the event through CircleItem's equals.
        circleAdapter.getDatas().remove(event.getCircleItem());
        circleAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleCommentEvent event){
        // Posts are matched by id rather than by reference, so the adapter's own copy gets the
        // comment even when the event carries a different object; every post with that id gets it.
        for (CircleItem item: (List<CircleItem>) circleAdapter.getDatas()){
            if (item.getId().equals(event.getCircleItem().getId())){
                List<Comment> comments = item.getCommentVoList();
                if (comments == null) {
                    comments = new ArrayList<>();
                    item.setCommentVoList(comments);
                }
                SubscribeHelper.fetchData("邻里圈评论");
                comments.add(event.getComment());

            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleLikeEvent event){
        // A like appends the user; an unlike removes the first entry with the same user id. Posts
        // are matched by id.
        for (CircleItem item: (List<CircleItem>) circleAdapter.getDatas()){
            if (item.getId().equals(event.getCircleItem().getId())){
                List<User> thumbUps = item.getThumbUpList();
                if (thumbUps == null){
                    thumbUps = new ArrayList<>();
                    item.setThumbUpList(thumbUps);
                }

                if (event.isLiked()){
                    thumbUps.add(event.getUser());
                    SubscribeHelper.fetchData("邻里圈点赞");
                }else {
                     for (User temp: thumbUps){
                         if (temp.getUserId().equals(event.getUser().getUserId())){
                             thumbUps.remove(temp);
                             // 删除后停止遍历，避免并发修改异常
                             break;
                         }
                     }
                }
            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching the activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
