/*
 * Shows one circle post as the only row of a list, with pull-to-refresh and a bottom comment bar
 * for comments and replies. The presenter loads the post by the intent id from initData and on
 * each refresh, then answers through the CircleDetailView callbacks; comment and delete successes
 * are posted on EventBus, and this activity's own subscribers patch the cached item. Opening the
 * bar stores a CommentConfig and measures the target row; the global layout listener then pads the
 * bar by the keyboard height and scrolls so that row sits just above it. Hiding the bar clears
 * commentConfig, which the send action also reads.
 */
package com.dornemex.neighbour.improve.circle.view;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.adapter.CircleAdapter;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.Comment;
import com.dornemex.neighbour.improve.circle.bean.CommentConfig;
import com.dornemex.neighbour.improve.circle.bean.User;
import com.dornemex.neighbour.improve.circle.contract.CircleItemContract;
import com.dornemex.neighbour.improve.circle.action.CircleDetailPresenterImpl;
import com.dornemex.neighbour.improve.circle.event.CircleCommentEvent;
import com.dornemex.neighbour.improve.circle.event.CircleItemEvent;
import com.dornemex.neighbour.improve.circle.event.CircleLikeEvent;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.CircleConstants;
import com.dornemex.neighbour.improve.widget.CommentListView;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
 * Implements the view side of CircleItemContract; shared UI such as the title text and right icon
 * comes from BaseActivity.
 */
public class CircleDetailActivity extends BaseActivity implements CircleItemContract.CircleDetailView {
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
    @BindView(R.id.llAddComment)
    LinearLayout llAddComment;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.sendIv)
    ImageView sendIv;
    private CircleAdapter circleAdapter;
    /**
     * Post id read from the intent extra "id" and passed to every load; it is null when the extra
     * is missing.
     */
    private  String id;
    //键盘高度（当前键盘的显示隐藏需要）
    private int keyboardHeight;
    //屏幕高度
    private int screenHeight;
    //添加评论框高度
    private int addCommentHeight;
    //导航栏高度
    private int navigationBarHeight;
    //状态栏高度
    private int statusBarHeight;
    //列表每行高度
    private int itemHeight;
    //列表每行回复列表的偏移量
    private int replyOffset;


    /**
     * Kept so the keyboard listener and computeReplyOffsets can map the adapter position to a
     * visible child and scroll it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Target of the open comment bar; it is set by showCommentInput and is null while the bar is
     * hidden.
     */
    private CommentConfig commentConfig;

    @Override
    protected IPresenter getPresenter() {
        // createPresenter returns a new instance on each call, so the presenter returned here and
        // the adapter's listener set in initView are separate objects.
        return createPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_circle_detail;
    }

    protected CircleDetailPresenterImpl createPresenter() {
        return new CircleDetailPresenterImpl(this);
    }

    @Override
    protected void initBundleData() {
        // getStringExtra returns null when the extra is absent, and that null is then passed to
        // loadCircleDetail.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the three onEvent subscribers run only
        // while the activity exists.
        EventBus.getDefault().register(this);
        navigationBarHeight = ScreenUtils.getNavigationBarHeight(this);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // The list gets a minimum height of screen minus status bar minus a fixed bar height: 48dp
        // below API 23, 70dp from API 23 on. Example: screen 1920, status bar 72, 70dp at density
        // 3 is 210, giving 1638 px.
        if (Build.VERSION.SDK_INT < 23) {
            rvIndex.setMinimumHeight(ScreenUtils.getScreenHeight(this) - statusBarHeight - ScreenUtils.dp2px(this, 48.0F));
        } else {
            rvIndex.setMinimumHeight(ScreenUtils.getScreenHeight(this) - statusBarHeight - ScreenUtils.dp2px(this, 70.0F));
        }
    }

    @Override
    protected void initView() {
        mTitleTv.setText("详情");
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvIndex.setLayoutManager(layoutManager);
        circleAdapter = new CircleAdapter(this);
        circleAdapter.setCircleListener(createPresenter());
        rvIndex.setAdapter(circleAdapter);
        //监听键盘高度
        observeKeyboard();
    }

    /**
     * 监听键盘高度
     */
    private void observeKeyboard() {
        final RelativeLayout bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        //观察者来监听根布局的变化
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                //若软键盘显示了,则bottom为软键盘最上方到手机屏幕最顶部的距离
                bodyLayout.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = bodyLayout.getRootView().getHeight();
                //添加评论框高度
                addCommentHeight = llAddComment.getHeight();
                // Pins top to the status bar height so the pre-23 formula below always subtracts
                // the same top.
                if (r.top != statusBarHeight) {
                    //top统一按状态栏高度计算
                    r.top = statusBarHeight;
                }
                //键盘高度 = 屏幕高度 - 可视区域 - 导航栏高度
                int keyboardHeight;
                if (Build.VERSION.SDK_INT < 23) {
                    // Below API 23 the visible height is subtracted: screen 1920, bottom 1100, top
                    // 72, nav bar 0 gives 1920 - 1028 = 892 px.
                    keyboardHeight = screenHeight - (r.bottom - r.top) - navigationBarHeight;
                } else {
                    // From API 23 only the visible bottom is used: screen 1920, bottom 1100, nav
                    // bar 0 gives 820 px.
                    keyboardHeight = screenHeight - r.bottom - navigationBarHeight;
                }
                // This listener fires on every layout pass; without this check the list would be
                // re-padded and re-scrolled on each one.
                if (keyboardHeight == CircleDetailActivity.this.keyboardHeight) {
                    //若相等说明高度没变化
                    return;
                }
                CircleDetailActivity.this.keyboardHeight = keyboardHeight;
                CircleDetailActivity.this.screenHeight = screenHeight;
                // Any height under 150 px counts as a closed keyboard; showCommentInput with null
                // also clears commentConfig.
                if (keyboardHeight < 150) {
                    //说明是隐藏键盘
                    showCommentInput(View.GONE, null);
                    return;
                }
                //为评论框底部留出键盘高度
                llAddComment.setPadding(0, 0, 0, keyboardHeight);
                // If the measured bar is shorter than the keyboard, the keyboard height is added
                // so computeScrollOffset subtracts both.
                if (addCommentHeight < keyboardHeight) {
                    //评论框高度小于键盘高度时加上键盘高度
                    addCommentHeight += keyboardHeight;
                }
                //滚动到对应条目并调整偏移量
                if (layoutManager != null && commentConfig != null) {
                    // Puts the top of the target row this many pixels below the list top.
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition, computeScrollOffset(commentConfig));
                }
            }
        });
    }


    /**
     * 计算滚动到评论条目时的偏移量
     */
    private int computeScrollOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        // Space left above the bar once the row is shown: screenHeight 1920, itemHeight 600, bar
        // 900, llTop 150, nav bar 0 gives 270. Until the keyboard listener has run, screenHeight
        // is still 0 and the result is negative.
        int offset = screenHeight - itemHeight - addCommentHeight - llTop.getHeight() - navigationBarHeight;
        // For a reply, replyOffset (the gap from the tapped reply row to the item bottom) moves
        // the row down, so the reply line sits at the bar instead of the item bottom.
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            offset = offset + replyOffset;
        }
        return offset;
    }

    /**
     * 查看消息
     */
    private void openMessageList(View view) {
        startActivity(new Intent(CircleDetailActivity.this, CircleMessageListActivity.class));
    }


    @Override
    protected void initListener() {
        mRightIv.setOnClickListener(this::openMessageList);
        sendIv.setOnClickListener(this::sendComment);
        rvIndex.setOnTouchListener(this::hideCommentOnTouch);
        layoutRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ((CircleDetailPresenterImpl) mPresenter).loadCircleDetail(id);
            }
        });
        // Only refresh is used, since the screen shows a single post.
        layoutRefresh.setEnableLoadMore(false);
    }

    /**
     * 发送评论
     */
    private void sendComment(View view) {
        //发送评论
        String content = etComment.getText().toString();
        // An empty or null input only shows a toast and is never sent.
        if (StringUtils.isEmptyOrNull(content)) {
            ToastUtils.show("内容不能为空");
            return;
        }
        ((CircleDetailPresenterImpl) mPresenter).sendComment(content, commentConfig);
        // Logs the comment action through CircleConstants; the input text is not cleared here but
        // on the next showCommentInput(VISIBLE).
        CircleConstants.handleCircleEvent(this, "邻里圈评论", "circleAddComment");
    }

    /**
     * 隐藏评论
     */
    private boolean hideCommentOnTouch(View v, MotionEvent event) {
        // While the bar is open, a touch on the list only closes it and is consumed, so that
        // gesture does not scroll or click rows.
        if (llAddComment.getVisibility() == View.VISIBLE) {
            showCommentInput(View.GONE, null);
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        //加载数据
        ((CircleDetailPresenterImpl) mPresenter).loadCircleDetail(id);
    }

    @Override
    public void showCommentInput(int visibility, CommentConfig commentConfig) {
        // Stored even when null, so closing the bar also drops the target.
        this.commentConfig = commentConfig;
        llAddComment.setVisibility(visibility);
        // Measured before the keyboard opens, so itemHeight and replyOffset are ready when the
        // layout listener scrolls.
        computeReplyOffsets(commentConfig);
        if (visibility == View.VISIBLE) {
            //显示
            etComment.setText("");
            // The VISIBLE branch reads commentConfig, so callers must pass a non-null config when
            // opening the bar.
            if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                etComment.setHint("回复" + commentConfig.replyUserName + ":");
            } else {
                etComment.setHint("评论");
            }
            etComment.requestFocus();
            KeyboardUtils.showKeyboard(this);
        } else if (View.GONE == visibility) {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    @Override
    public void showCircleDetail(CircleItem circleItem) {
        // Ends the refresh spinner on both success and error.
        layoutRefresh.finishRefresh();
        if (circleItem != null) {
            // Replaces the list with this single item; a null result keeps the old content.
            circleAdapter.getDatas().clear();
            circleAdapter.getDatas().add(circleItem);
            circleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDetailError(int status, String text) {
        layoutRefresh.finishRefresh();
        ToastUtils.show(text);
    }

    @Override
    public void onCommentSuccess(CircleItem item, Comment comment) {
        //发布评论成功
        CircleCommentEvent commentEvent = new CircleCommentEvent(item, comment);
        // The activity's own CircleCommentEvent subscriber appends the comment; any other
        // subscriber receives the same event.
        EventBus.getDefault().post(commentEvent);
    }

    @Override
    public void onCommentError(int status, String text) {
        ToastUtils.show(text);
    }

    @Override
    public void onDeleteSuccess(CircleItem item) {
        // Handled by the CircleItemEvent subscriber below, which shows the empty placeholder.
        EventBus.getDefault().post(new CircleItemEvent(item));
    }

    @Override
    public void onDeleteError(int status, String text) {
        ToastUtils.show(text);
    }

    /**
     * 计算滑动高度
     */
    private void computeReplyOffsets(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return;
        }

        // getChildAt indexes only laid-out children, so the adapter position is shifted by the
        // first visible one: circlePosition 3 with firstPos 2 gives child 1.
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        // 计算circle或者评论回复（分别对应评论类型circle或者reply）在屏幕中的位置
        View view = layoutManager.getChildAt(commentConfig.circlePosition - firstPos);
        // If the row is not laid out, itemHeight keeps its previous value.
        if (view != null) {
            itemHeight = view.getHeight();
        }
        // 如果回复的是评论类型，需要加上点击item底部的偏移量
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            CommentListView listView = view.findViewById(R.id.commentList);
            if (listView != null) {
                View itemView = listView.getChildAt(commentConfig.commentPosition);
                if (itemView != null) {
                    // Reset before summing so a previous reply does not add to this one.
                    replyOffset = 0;
                    View parentView;
                    do {
                        int subItemBottom = itemView.getBottom();
                        //逐级向上累加到条目布局为止
                        parentView = (View) itemView.getParent();
                        if (parentView != null) {
                            // Each level adds the gap between the child's bottom and its parent's
                            // bottom: a row ending at 200 in a list 300 high adds 100, and a list
                            // ending at 500 in an item 600 high adds 100, so replyOffset is 200.
                            // The loop stops at the item view or when no parent is left.
                            replyOffset += parentView.getHeight() - subItemBottom;
                        }
                        itemView = parentView;
                    } while (parentView != null && parentView != view);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not its key repeats, is checked; with the bar open it just
        // closes the bar.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (llAddComment != null && llAddComment.getVisibility() == View.VISIBLE) {
                showCommentInput(View.GONE,null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleLikeEvent event) {
        // Items are matched by id, so any item with the event's id is updated.
        for (CircleItem circleItem : (List<CircleItem>) circleAdapter.getDatas()) {
            if (circleItem.getId().equals(event.getCircleItem().getId())) {
                List<User> users = circleItem.getThumbUpList();
                if (users == null) {
                    users = new ArrayList<>();
                    circleItem.setThumbUpList(users);
                }
                // A like appends the user without checking for an existing entry; an unlike
                // removes the first entry with the same user id, and the break stops the for-each
                // right after the removal, before it moves to the next element.
                if (event.isLiked()) {
                    users.add(event.getUser());
                } else {
                    for (User u : users) {
                        if (u.getUserId().equals(event.getUser().getUserId())) {
                            users.remove(u);
                            break;
                        }
                    }
                }
            }
        }
        // Redraws even when no item matched.
        circleAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleCommentEvent event) {
        for (CircleItem circleItem : (List<CircleItem>) circleAdapter.getDatas()) {
            if (circleItem.getId().equals(event.getCircleItem().getId())) {
                List<Comment> commentList = circleItem.getCommentVoList();
                if (null == commentList) {
                    commentList = new ArrayList<>();
                    circleItem.setCommentVoList(commentList);
                }
                //手动添加评论到到缓存
                commentList.add(event.getComment());
                // Hiding the keyboard makes the layout listener measure a height under 150, and
                // that listener then hides the bar.
                circleAdapter.notifyDataSetChanged();
                //发布成功隐藏输入框
                KeyboardUtils.hideKeyboard(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleItemEvent event) {
        List<CircleItem> datas = circleAdapter.getDatas();
        // With no loaded item there is nothing to compare against.
        if (StringUtils.isListEmpty(datas)) {
            return;
        }
        for (CircleItem circleItem : datas) {
            if (circleItem.getId().equals(event.getCircleItem().getId())) {
                // The deleted post stays in the adapter; only the empty placeholder with its share
                // icon and text is shown over it.
                llEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_circle_share, 0, 0);
                tvEmpty.setText("和邻居分享一下你的生活吧");
                break;
            }
        }
    }


}
