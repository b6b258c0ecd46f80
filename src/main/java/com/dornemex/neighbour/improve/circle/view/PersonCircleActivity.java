/*
 * Shows one user's neighbourhood-circle posts in a paged pull-to-refresh list and lets the viewer
 * comment on a post or reply to a comment inline. initBundleData reads the user from the intent,
 * initView wires the adapter and a keyboard-watching layout listener, and initData asks the
 * presenter for page 1, which answers through showCircles or showCirclesError. Opening the input
 * row through showCommentInput stores commentConfig and measures the target post; the layout
 * listener then detects the keyboard, pads the row above it and scrolls the list by
 * computeScrollOffset. Like, comment and delete changes arrive as EventBus events, including those
 * this screen posts itself, and are applied to the adapter data in place.
 */
package com.dornemex.neighbour.improve.circle.view;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.adapter.CircleAdapter;
import com.dornemex.neighbour.improve.circle.action.UserCircleListPresenterImpl;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.Comment;
import com.dornemex.neighbour.improve.circle.bean.CommentConfig;
import com.dornemex.neighbour.improve.circle.bean.User;
import com.dornemex.neighbour.improve.circle.contract.CircleItemContract;
import com.dornemex.neighbour.improve.circle.event.CircleCommentEvent;
import com.dornemex.neighbour.improve.circle.event.CircleItemEvent;
import com.dornemex.neighbour.improve.circle.event.CircleLikeEvent;
import com.dornemex.neighbour.improve.util.CircleConstants;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.widget.CommentListView;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.StatusBarUtil;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邻里圈个人主页
 */
public class PersonCircleActivity extends BaseActivity implements CircleItemContract.CircleListView {
    @BindView(R.id.ivTakePhoto) ImageView ivTakePhoto;
    @BindView(R.id.layoutRefresh) SmartRefreshLayout layoutRefresh;
    @BindView(R.id.rvIndex) RecyclerView rvIndex;
    @BindView(R.id.llTop) LinearLayout llTop;
    @BindView(R.id.llAddComment) LinearLayout llAddComment;
    @BindView(R.id.etComment) EditText etComment;
    @BindView(R.id.sendIv) ImageView sendIv;
    @BindView(R.id.llEmpty) LinearLayout llEmpty;
    @BindView(R.id.tvEmpty) TextView tvEmpty;

    /**
     * 1-based page number of the latest request: incremented on load-more, reset to 1 on refresh,
     * and stepped back by showCirclesError when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every loadUserCircles call.
     */
    private int rowCount = 15;
    private LinearLayoutManager layoutManager;
    private CircleAdapter circleAdapter;
    /**
     * Target of the open input row, meaning which post and, for a reply, which comment; set by
     * showCommentInput and null while the row is hidden.
     */
    private CommentConfig commentConfig;
    /**
     * Pixel sizes shared by the layout listener, measureCommentHeights and computeScrollOffset;
     * screenHeight, addCommentHeight and keyboardHeight come from the listener, commentItemHeight
     * and replyOffset from measureCommentHeights.
     */
    private int screenHeight;
    private int commentItemHeight;
    private int addCommentHeight;
    private int statusBarHeight;
    private int navigationBarHeight;
    /**
     * Last height difference seen by the layout listener, starting at 0; passes where it is
     * unchanged are skipped.
     */
    private int keyboardHeight;
    private int replyOffset;

    /**
     * Read from the launching intent; userId picks whose posts load and is compared with the
     * logged-in id to choose the empty-state text.
     */
    public String userId;
    public String userName;

    /**
     * Methods below cast mPresenter to UserCircleListPresenterImpl when loading pages and sending
     * comments.
     */
    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_circle_index;
    }

    protected UserCircleListPresenterImpl createPresenter() {
        return new UserCircleListPresenterImpl(this);
    }

    @Override
    protected void initBundleData() {
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
    }

    @Override
    protected void initView() {
        mTitleTv.setText(userName);
        mRightIv.setVisibility(View.GONE);
        ivTakePhoto.setVisibility(View.GONE);

        // layoutManager is kept in a field because the keyboard listener and measureCommentHeights
        // use it for scrolling and finding visible rows.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvIndex.setLayoutManager(layoutManager);
        circleAdapter = new CircleAdapter(this);
        circleAdapter.setAllowAvatarClick(true);
        circleAdapter.setCircleListener(createPresenter());
        rvIndex.setAdapter(circleAdapter);
        listenSoftKeyboard();
    }

    /**
     * Watches every layout pass of bodyLayout, infers the soft keyboard's height from the visible
     * window frame, and then either closes the input row or pads it above the keyboard and scrolls
     * the target post into view.
     */
    private void listenSoftKeyboard() {
        final RelativeLayout bodyLayout = (RelativeLayout) this.findViewById(R.id.bodyLayout);
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleBounds = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(visibleBounds);
                int heightDiff;
                addCommentHeight = llAddComment.getHeight();
                // Pins the frame's top to the status bar height; only the branch for API levels
                // below 23 reads top, so there the visible height is measured below the status
                // bar.
                if (visibleBounds.top != statusBarHeight) {
                    visibleBounds.top = statusBarHeight;
                }
                // Example for API 23 and up: root 2000, visible bottom 1100 and navigation bar 100
                // give 2000 - 1100 - 100 = 800 px of keyboard.
                if (Build.VERSION.SDK_INT < 23) {
                    heightDiff = bodyLayout.getRootView().getHeight() - (visibleBounds.bottom - visibleBounds.top) - navigationBarHeight;
                } else {
                    heightDiff = bodyLayout.getRootView().getHeight() - visibleBounds.bottom - navigationBarHeight;
                }
                // The padding set below causes another layout pass; returning when the difference
                // is unchanged ends that cycle and avoids rescrolling on unrelated layouts.
                if (heightDiff == keyboardHeight) {
                    return;
                }
                keyboardHeight = heightDiff;
                screenHeight = bodyLayout.getRootView().getHeight(); // 应用屏幕的高度

                // Differences under 150 px count as no keyboard, so the row is closed and its
                // config cleared.
                if (keyboardHeight < 150) {
                    // 说明是隐藏键盘的情况
                    showCommentInput(View.GONE, null);
                    return;
                }
                // Bottom padding equal to the keyboard height lifts the input row above the
                // keyboard.
                llAddComment.setPadding(0, 0, 0, heightDiff);

                // 当前输入框的高度
                if (addCommentHeight < heightDiff) {
                    addCommentHeight += heightDiff;
                }

                // commentConfig supplies the adapter position to bring into view; without an open
                // target nothing scrolls.
                if (layoutManager != null && commentConfig != null) {
                    // 偏移listview
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition, computeScrollOffset(commentConfig));
                }
            }
        });
    }

    /**
     * 计算列表偏移量
     */
    private int computeScrollOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        // 偏移的距离 = 屏幕高度 - 评论框距离底部的高度 - 被点击item的高度
        int scrollOffset = screenHeight - commentItemHeight - addCommentHeight - llTop.getHeight() - navigationBarHeight;
        // For a reply the post moves down further by replyOffset, the distance from the chosen
        // comment to the post's bottom, so the replied comment rather than the post's bottom edge
        // lands above the input.
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            scrollOffset += replyOffset;
        }
        return scrollOffset;
    }

    @Override
    protected void initListener() {
        sendIv.setOnClickListener((View v) -> onSendClick(v));

        // Touches on the list close an open input row.
        rvIndex.setOnTouchListener((View v, MotionEvent event) -> hideCommentOnTouch(v, event));

        layoutRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1, and showCircles clears old rows before adding
                // the new ones.
                pageIndex = 1;
                ((UserCircleListPresenterImpl) mPresenter).loadUserCircles(userId, pageIndex, rowCount);
            }
        });
        // Load-more stays off until showCircles learns that more pages exist.
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; showCirclesError undoes it if the page fails.
                pageIndex++;
                ((UserCircleListPresenterImpl) mPresenter).loadUserCircles(userId, pageIndex, rowCount);
            }
        });
    }

    private void onSendClick(View v) {
        String content = etComment.getText().toString();
        // Blank input is rejected with a toast and nothing is sent; the result comes back through
        // onCommentSuccess or onCommentError.
        if (StringUtils.isEmptyOrNull(content)) {
            ToastUtils.show("内容不能为空");
            return;
        }
        ((UserCircleListPresenterImpl) mPresenter).sendComment(content, commentConfig);
        CircleConstants.handleCircleEvent(PersonCircleActivity.this, "邻里圈评论", "circleAddComment");
    }

    /**
     * Returning true consumes the touch, so the tap that closes the row does not also scroll or
     * click the list; with the row hidden the list handles the event as usual.
     */
    private boolean hideCommentOnTouch(View v, MotionEvent event) {
        if (llAddComment.getVisibility() == View.VISIBLE) {
            showCommentInput(View.GONE, null);
            // rvIndex.setOnTouchListener会截断事件，无法传递
            return true;
        } else {
            // 如果键盘没显示 则让事件继续传递
            return false;
        }
    }

    @Override
    protected void initData() {
        ((UserCircleListPresenterImpl) mPresenter).loadUserCircles(userId, pageIndex, rowCount);
    }

    @Override
    public void showCircles(List<CircleItem> items, int total) {
        // An empty first page clears the list and shows the empty state, with one prompt for the
        // viewer's own page and another for someone else's.
        if (pageIndex == 1 && StringUtils.isListEmpty(items)) {
            circleAdapter.getDatas().clear();
            circleAdapter.notifyDataSetChanged();
            llEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_person_circle_empty, 0, 0);
            if (userId.equals(PreferenceStore.getLoginUserId(this))) {
                tvEmpty.setText("和邻居分享一下你的生活吧");
            } else {
                tvEmpty.setText("TA还未发表过邻里圈");
            }
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        // Both indicators are stopped whichever kind of request finished.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // An empty later page leaves both the rows and the load-more state as they were.
        if (!StringUtils.isListEmpty(items)) {
            if (pageIndex == 1) {
                circleAdapter.getDatas().clear();
            }
            // total is compared with the page number, so it counts pages: with total 3, page 2
            // keeps load-more on and page 3 turns it off.
            if (pageIndex < total) {
                layoutRefresh.setEnableLoadMore(true);
            } else {
                layoutRefresh.setEnableLoadMore(false);
            }
            circleAdapter.getDatas().addAll(items);
            circleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCirclesError(int errorCode, String errorMsg) {
        // Rolling back a failed later page makes the next load-more request the same page again;
        // page 1 is never lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        ToastUtils.show(errorMsg);
    }

    @Override
    public void showCommentInput(int visibilityState, CommentConfig commentConfig) {
        // commentConfig may be null only when hiding, since it is read for VISIBLE. Heights are
        // measured before the keyboard opens so the layout listener scrolls with current values,
        // and opening clears the old text and sets a reply or comment hint.
        this.commentConfig = commentConfig;
        llAddComment.setVisibility(visibilityState);
        measureCommentHeights(commentConfig);
        if (View.VISIBLE == visibilityState) {
            etComment.setText("");
            if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                etComment.setHint("回复" + commentConfig.replyUserName + ":");
            } else {
                etComment.setHint("评论");
            }
            etComment.requestFocus();
            KeyboardUtils.setNeedVerify(this);
        } else if (View.GONE == visibilityState) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Override
    public void onCommentSuccess(CircleItem circleItem, Comment comment) {
        // The comment is applied by onEvent(CircleCommentEvent) once delivered, which also reaches
        // any other subscriber.
        EventBus.getDefault().post(new CircleCommentEvent(circleItem, comment));
    }

    @Override
    public void onCommentError(int errorCode, String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void onDeleteSuccess(CircleItem circleItem) {
        // The post is removed by onEvent(CircleItemEvent) when this event is delivered.
        EventBus.getDefault().post(new CircleItemEvent(circleItem));
    }

    @Override
    public void onDeleteError(int errorCode, String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    /**
     * 测量评论item高度和回复item相对于评论item的顶部偏移量
     */
    private void measureCommentHeights(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return;
        }
        // The layout manager's children are only the attached rows, so the adapter position
        // becomes a child index, e.g. position 7 with first visible 5 gives child 2; if the post
        // is off screen, commentItemHeight keeps its previous value.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // 只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition - firstPosition);
        if (selectCircleItem != null) {
            commentItemHeight = selectCircleItem.getHeight();
        }
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            // 回复评论的情况
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                // b.计算列表的偏移量 屏幕高度 - 键盘高度 -输入框高度 -[(自己位置点击评论的布局底部距选中条目顶部距离) + (选中条目顶部距RecyclerView顶部距离)]
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    // 选择的commentItem距选择的CircleItem底部的距离
                    replyOffset = 0;
                    View parentView = selectCommentItem;
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            replyOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    // ---------------------------------------------------
    // some callbacks for activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press, not a key repeat, closes an open input row instead of leaving the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (llAddComment != null && llAddComment.getVisibility() == View.VISIBLE) {
                showCommentInput(View.GONE, null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleLikeEvent event) {
        // Updates the matching post in place: a like appends the user, an unlike removes every
        // entry with that user id, and the list is created when the post has none.
        for (CircleItem item : (List<CircleItem>) circleAdapter.getDatas()) {
            if (item.getId().equals(event.getCircleItem().getId())) {
                List<User> thumbUpList = item.getThumbUpList();
                if (thumbUpList == null) {
                    thumbUpList = new ArrayList<>();
                    item.setThumbUpList(thumbUpList);
                }
                if (event.isLiked()) {
                    thumbUpList.add(event.getUser());
                } else {
                    // Iterator.remove keeps removal legal while the loop is still walking the
                    // list.
                    Iterator<User> iterator = thumbUpList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getUserId().equals(event.getUser().getUserId())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        // One refresh after every post has been checked.
        circleAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleCommentEvent event) {
        // Appends the new comment to the matching post, refreshes the list and hides the keyboard.
        for (CircleItem item : (List<CircleItem>) circleAdapter.getDatas()) {
            if (item.getId().equals(event.getCircleItem().getId())) {
                List<Comment> comments = item.getCommentVoList();
                if (comments == null) {
                    comments = new ArrayList<>();
                    item.setCommentVoList(comments);
                }
                comments.add(event.getComment());
                circleAdapter.notifyDataSetChanged();
                KeyboardUtils.hideSoftInput(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleItemEvent event) {
        for (CircleItem item : (List<CircleItem>) circleAdapter.getDatas()) {
            if (item.getId().equals(event.getCircleItem().getId())) {
                // The loop breaks right after removing, because continuing a for-each over a list
                // just changed this way is not allowed.
                circleAdapter.getDatas().remove(item);
                circleAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without registration the @Subscribe handlers
        // receive nothing.
        EventBus.getDefault().register(this);
        CircleConstants.handleCircleEvent(PersonCircleActivity.this, "进入邻里圈个人主页", "enterCirclePerson");
        navigationBarHeight = ScreenUtils.getNavigationBarHeight(this);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // The list's minimum height is the screen height less the status bar and a fixed dp amount
        // that differs below and from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            rvIndex.setMinimumHeight(ScreenUtils.getScreenHeight(this) - statusBarHeight - ScreenUtils.dp2px(this, 48.0F));
        } else {
            rvIndex.setMinimumHeight(ScreenUtils.getScreenHeight(this) - statusBarHeight - ScreenUtils.dp2px(this, 70.0F));//设置最小高度
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
