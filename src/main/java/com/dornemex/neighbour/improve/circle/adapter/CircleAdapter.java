/*
 * Binds a list of feed posts to RecyclerView rows, with each post showing an author, text,
 * location, likes, comments and optional media. getItemViewType maps each post's type code to a
 * row type, and onCreateViewHolder inflates one shared layout and wraps it in the matching holder.
 * onBindViewHolder first fills the parts every row shares, then the media part chosen by the
 * holder's viewType. Delete, like, comment and reply actions go to the presenter passed to
 * setCircleListener; if none is set, those taps do nothing. A successful like toggle is broadcast
 * as a CircleLikeEvent on the default EventBus rather than changing the list here.
 */
package com.dornemex.neighbour.improve.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.action.CircleActionPresenterImpl;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.BaseCircleViewHolder;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.ImageViewHolder;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.LinkViewHolder;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.VideoViewHolder;
import com.dornemex.neighbour.improve.circle.bean.ActionItem;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.Comment;
import com.dornemex.neighbour.improve.circle.bean.CommentConfig;
import com.dornemex.neighbour.improve.circle.bean.User;
import com.dornemex.neighbour.improve.circle.event.CircleLikeEvent;
import com.dornemex.neighbour.improve.circle.view.ImagePagerActivity;
import com.dornemex.neighbour.improve.circle.view.PersonCircleActivity;
import com.dornemex.neighbour.improve.circle.view.VideoPlayActivity;
import com.dornemex.neighbour.improve.common.AppStore.Constants;
import com.dornemex.neighbour.improve.common.AppStore.DateUtils;
import com.dornemex.neighbour.improve.util.CircleConstants;
import com.dornemex.neighbour.improve.util.LinkSpanUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.widget.CommentListView;
import com.dornemex.neighbour.improve.widget.ExpandTextView;
import com.dornemex.neighbour.improve.widget.MessageDialog;
import com.dornemex.neighbour.improve.widget.MultiImageView;
import com.dornemex.neighbour.improve.widget.PraiseListView;
import com.dornemex.neighbour.improve.widget.SnsPopupWindow;
import com.dornemex.neighbour.improve.widget.dialog.CommentDialog;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.xh.lib.utils.ToastUtils;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The row data comes from the inherited datas list, which is indexed by adapter position in
 * binding, view-type lookup and counting.
 */
public class CircleAdapter extends BaseListAdapter<CircleItem, RecyclerView.ViewHolder> {

    RequestCallback adapterCallback;

    /**
     * Type codes as they arrive on each CircleItem; getItemViewType maps text and image to row
     * type 2, video to 3 and link to 4.
     */
    public static final String TYPE_TEXT = "1"; // 文字
    public static final String TYPE_IMAGE = "2"; // 图片
    public static final String TYPE_VIDEO = "3"; // 视频
    public static final String TYPE_URL = "4"; // 超链接
    /**
     * Holds the adapter position of the last video whose cover was tapped, or -1 until one is
     * tapped.
     */
    int playingPosition = -1;
    private CircleActionPresenterImpl circleListener;
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Read once in the constructor and compared with equals in binding and in CheckPraiseState, so
     * it must not be null there.
     */
    private String currentUserId;
    private String currentUserName;
    private boolean allowAvatarClick;

    /**
     * Resolves the signed-in user's id and display name once, so every row bound later uses the
     * same values.
     */
    public CircleAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(this.context);
        currentUserId = PreferenceStore.getLoginUserId(context);
        String nickName = PreferenceStore.getLoginNickName(context);
        // The stored nickname is used only when it is non-empty and lacks the placeholder text
        // checked here; otherwise the login user name, read through the application context, is
        // shown on new likes.
        if (!StringUtils.isEmptyOrNull(nickName) && !nickName.contains("昵称")) {
            currentUserName = nickName;
        } else {
            currentUserName = PreferenceStore.getLoginUserName(KingdeeAppLike.getContext());
        }
    }

    public void setCircleListener(CircleActionPresenterImpl circleActionPresenterImpl) {
        this.circleListener = circleActionPresenterImpl;
    }

    /**
     * Read on each bind, so a change only affects rows bound afterwards.
     */
    public void setAllowAvatarClick(boolean allow) {
        this.allowAvatarClick = allow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_circle_item, parent, false);
        // Both 1 and 2 get an ImageViewHolder, 3 a VideoViewHolder and 4 a LinkViewHolder; any
        // other type, including the 0 that getItemViewType returns for unknown codes, gets null.
        if (viewType == 1 || viewType == 2) {
            return new ImageViewHolder(view);
        } else if (viewType == 3) {
            return new VideoViewHolder(view);
        } else if (viewType == 4) {
            return new LinkViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHoldera, final int position) {
        // The cast relies on every holder built by onCreateViewHolder extending
        // BaseCircleViewHolder.
        final BaseCircleViewHolder viewHolder = (BaseCircleViewHolder) viewHoldera;
        final CircleItem item = datas.get(position);
        final String circleId = item.getId();
        final String nameText = item.getUserName();
        String headImage = item.getHeadPhoto();
        final String contentText = item.getContent();
        final String time = item.getCreateDateStr();
        final List<User> thumbUpList = item.getThumbUpList();
        final List<Comment> commentVoList = item.getCommentVoList();

        Glide.with(context).load(headImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_portrait)
                .circleCrop()
                .into(viewHolder.headImage);
        // The avatar opens the author's profile page only while allowAvatarClick is false; when it
        // is true, this method attaches no listener.
        if (!allowAvatarClick) {
            viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonCircleActivity.class);
                    intent.putExtra("userId", item.getUserId());
                    intent.putExtra("userName", item.getUserName());
                    context.startActivity(intent);
                }
            });
        }
        viewHolder.nameText.setText(nameText);
        try {
            // If the date cannot be parsed, the time text is cleared so a recycled holder does not
            // keep the time text of the item it showed before.
            viewHolder.timeText.setText(DateUtils.getRelativeTime(time));
        } catch (ParseException e) {
            viewHolder.timeText.setText("");
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(contentText)) {
            // The expanded state is kept on the item, not the view, so a recycled ExpandTextView
            // is set back to this post's state and later toggles are written back to it.
            viewHolder.contentText.setExpand(item.isExpand());
            viewHolder.contentText.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void onExpandStatusChanged(boolean isExpand) {
                    item.setExpand(isExpand);
                }
            });
            viewHolder.contentText.setText(LinkSpanUtils.linkify(contentText));
        }

        // Visibility is set on every bind even though the text is only set when non-empty, so a
        // recycled row with no content hides the old text.
        viewHolder.contentText.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);

        if (!StringUtils.isEmptyOrNull(item.getAddress())) {
            viewHolder.tvLocation.setText(item.getAddress());
        }
        // As with the content, the address text is only written when present, and hiding the view
        // keeps a previous row's address from showing.
        viewHolder.tvLocation.setVisibility(StringUtils.isEmptyOrNull(item.getAddress()) ? View.GONE : View.VISIBLE);
        // The delete button shows only on the signed-in user's own posts; the listener is attached
        // either way but can only be tapped when visible.
        if (currentUserId.equals(item.getUserId())) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs a confirmation: only the sure button passes the post id and item
                // to the presenter, after closing the dialog.
                final MessageDialog dialog = new MessageDialog(context, R.style.round_corner_mask_dialog, true);
                dialog.setMessage("确定删除吗？");
                dialog.setSureButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (circleListener != null) {
                            circleListener.deleteCircle(circleId, item);
                        }
                    }
                });
                dialog.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        // 点赞列表、评论列表
        boolean hasPraiseList = !StringUtils.isListEmpty(item.getThumbUpList());
        boolean hasCommentList = !StringUtils.isListEmpty(item.getCommentVoList());
        // 有评论或者有赞，显示高亮布局
        if (hasPraiseList || hasCommentList) {
            if (hasPraiseList) {
                viewHolder.praiseList.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                    @Override
                    public void onClick(final int position) {
                        final String userName = thumbUpList.get(position).getUserName();
                        final String userId = thumbUpList.get(position).getUserId();
                        // When the list is already inside a profile page for the tapped user, the
                        // tap is ignored so the same profile is not opened again on top of itself.
                        if (context instanceof PersonCircleActivity) {
                            if (((PersonCircleActivity) context).userId.equals(userId)) {
                                return;
                            }
                        }
                        Intent intent = new Intent(context, PersonCircleActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userName", userName);
                        context.startActivity(intent);
                    }
                });
                viewHolder.praiseList.setDatas(thumbUpList);
                viewHolder.praiseList.setVisibility(View.VISIBLE);
            } else {
                viewHolder.praiseList.setVisibility(View.GONE);
            }
            if (hasCommentList) {
                viewHolder.commentList.setOnItemClickListener(new CommentListView.ItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        Comment comment = commentVoList.get(commentPosition);
                        // Until Constants.initialized is true, a comment tap opens the account
                        // review web page, with the access token in the query, instead of a reply
                        // box.
                        if (!Constants.initialized) {
                            WebPageLauncher.openPage(context, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(context) + "/account/review");
                            return;
                        }
                        if (circleListener != null) {
                            // A reply config records the post, its row position, the tapped
                            // comment's index and the user being answered, so the presenter can
                            // place the reply under that comment.
                            CommentConfig config = new CommentConfig();
                            config.circleItem = item;
                            config.circlePosition = position;
                            config.commentPosition = commentPosition;
                            config.commentType = CommentConfig.Type.REPLY;
                            config.replyUserId = comment.getUserId();
                            config.replyUserName = comment.getUserName();
                            circleListener.openCommentBox(config);
                        }
                    }
                });

                viewHolder.commentList.setOnItemLongClickListener(new CommentListView.ItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentPosition) {
                        Comment comment = commentVoList.get(commentPosition);
                        // A long press hands the comment, the presenter and the row position to
                        // CommentDialog, which handles what follows.
                        CommentDialog dialog = new CommentDialog(context, circleListener, comment, position);
                        dialog.show();
                    }
                });

                viewHolder.commentList.setOnSubjectClickListener(new CommentListView.SubjectClickListener() {
                    @Override
                    public void onSubjectClick(String userId, String userName) {
                        // Same profile guard as for the like list: tapping a name in a comment
                        // skips the user whose profile page is already open.
                        if (context instanceof PersonCircleActivity) {
                            if (((PersonCircleActivity) context).userId.equals(userId)) {
                                return;
                            }
                        }
                        Intent intent = new Intent(context, PersonCircleActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userName", userName);
                        context.startActivity(intent);
                    }
                });

                viewHolder.commentList.setDatas(commentVoList);
                viewHolder.commentList.setVisibility(View.VISIBLE);
            } else {
                viewHolder.commentList.setVisibility(View.GONE);
            }
            viewHolder.digCommentLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.digCommentLayout.setVisibility(View.GONE);
        }
        SnsPopupWindow popup = viewHolder.snsPopup;
        // The first popup action is labelled to undo the like when the signed-in user already
        // appears in the like list, and to like otherwise, and update() redraws it.
        final boolean hasFavort = CheckPraiseState(item.getThumbUpList());
        if (hasFavort) {
            ((ActionItem) popup.getActionItems().get(0)).mTitle = "取消";
        } else {
            ((ActionItem) popup.getActionItems().get(0)).mTitle = "赞";
        }
        popup.update();
        // A new listener is made on each bind, so it starts from the like state just read from
        // this item's like list.
        popup.setItemClickListener(new PopupItemListener(position, item, hasFavort));
        viewHolder.snsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action popup is gated by the same initialized check as comment replies and
                // sends to the same review page.
                if (!Constants.initialized) {
                    WebPageLauncher.openPage(context, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(context) + "/account/review");
                    return;
                }
                popup.showPopupWindow(v);
            }
        });

        // The holder's own viewType picks the media part, and each branch checks the holder class
        // before casting, so a mismatched holder skips the media step.
        switch (viewHolder.viewType) {
            case 1:
            case 2:
                if (viewHolder instanceof ImageViewHolder) {
                    List<String> smallPicList = item.getSmallPicList();
                    // Thumbnails show only when the small picture list has entries; tapping one
                    // opens the pager on the big picture list at the same index, starting from the
                    // tapped view's measured size.
                    if (smallPicList != null && smallPicList.size() > 0) {
                        ((ImageViewHolder) viewHolder).multiImageView.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) viewHolder).multiImageView.setList(smallPicList);
                        ((ImageViewHolder) viewHolder).multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                ImagePagerActivity.startImagePagerActivity(context, item.getBigPicList(), position, imageSize);
                            }
                        });
                    } else {
                        ((ImageViewHolder) viewHolder).multiImageView.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (viewHolder instanceof VideoViewHolder) {
                    // Relies on the small and big picture lists each holding at least one entry:
                    // index 0 of the small list is the cover and index 0 of the big list is the
                    // video URL.
                    final String videoImageUrl = item.getSmallPicList().get(0);
                    Glide.with(context).load(videoImageUrl).into(((VideoViewHolder) viewHolder).videoImage);
                    ((VideoViewHolder) viewHolder).videoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped row's position is stored here and also sent to the player
                            // as the position extra.
                            playingPosition = position;
                            Intent intent = new Intent(context, VideoPlayActivity.class);
                            intent.putExtra("videoImage", videoImageUrl);
                            intent.putExtra("videoUrl", item.getBigPicList().get(0));
                            intent.putExtra("position", position);
                            // The following transition override with 0, 0 turns off the window
                            // animation and needs the context to be an Activity.
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    });
                }
                break;
            case 4:
                if (viewHolder instanceof LinkViewHolder) {
                    String imageUrl = "";
                    // The first small picture serves as the link thumbnail when there is one; the
                    // link icon is the placeholder while loading.
                    if (!StringUtils.isListEmpty(item.getSmallPicList())) {
                        imageUrl = item.getSmallPicList().get(0);
                    }
                    String title = item.getH5Title();
                    final String url = item.getH5URL();
                    // The link title and URL are read when binding, and the click handler keeps
                    // them so the tap opens this post's page.
                    Glide.with(context).load(imageUrl).placeholder(R.drawable.icon_link)
                            .into(((LinkViewHolder) viewHolder).ivLinkImage);
                    ((LinkViewHolder) viewHolder).tvLinkTitle.setText(title);
                    ((LinkViewHolder) viewHolder).llLink.setVisibility(View.VISIBLE);
                    ((LinkViewHolder) viewHolder).llLink.setOnClickListener(view -> openLink(url, title, view));
                }
                break;
            default:
                break;
        }
    }

    private void openLink(String url, String title, View view) {
        // The view argument is not read; the page opens from the stored URL and title alone.
        WebPageLauncher.openWebPage(context, url, title, "1");
    }

    // 根据动态类型返回条目视图类型
    @Override
    public int getItemViewType(int position) {
        // Unknown or missing type codes fall through to 0, which onCreateViewHolder answers with
        // null.
        CircleItem item = datas.get(position);
        if (TYPE_TEXT.equals(item.getType()) || TYPE_IMAGE.equals(item.getType())) {
            return 2;
        } else if (TYPE_VIDEO.equals(item.getType())) {
            return 3;
        } else if (TYPE_URL.equals(item.getType())) {
            return 4;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Counts the inherited datas list directly, so the list must not be null when the
        // RecyclerView asks.
        return datas.size();
    }

    // 判断是否显示赞
    private boolean CheckPraiseState(List<User> users) {
        // Returns true as soon as any entry's user id equals the signed-in id; a null or empty
        // list gives false. For example, with likes from users 7 and 9 and the signed-in id 9, the
        // loop stops at the second entry with true.
        boolean b = false;
        if (!StringUtils.isListEmpty(users)) {
            for (User u : users) {
                if (currentUserId.equals(u.getUserId())) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Handles the two popup actions for one row: action 0 toggles the like and action 1 opens a
     * new top-level comment box.
     */
    private class PopupItemListener implements SnsPopupWindow.OnItemClickListener {

        /**
         * Starts at 0, so the first tap always passes the 700 ms check.
         */
        private long lastClickTime = 0;
        /**
         * Starts from the like state found at bind time and is flipped after each successful
         * toggle, so later taps on the same listener report the opposite state.
         */
        private boolean praised;
        private int circlePosition;
        private CircleItem circleItem;

        public PopupItemListener(int circlePosition, CircleItem circleItem, boolean praised) {
            this.praised = praised;
            this.circlePosition = circlePosition;
            this.circleItem = circleItem;
        }

        @Override
        public void onItemClick2(ActionItem actionitem, int position) {
            switch (position) {
                case 0:
                    // 防止快速点击
                    if (System.currentTimeMillis() - lastClickTime < 700) {
                        // Taps within 700 ms of the last accepted one are dropped: with a tap
                        // accepted at 1000 ms, a tap at 1500 ms is ignored and one at 1800 ms goes
                        // through.
                        return;
                    }
                    // The time is recorded before the request is sent, so a slow response still
                    // blocks a quick second tap.
                    lastClickTime = System.currentTimeMillis();
                    if (circleListener != null) {
                        // The same praiseCircle call is made for both liking and unliking; this
                        // listener only knows which one happened by flipping its own flag when the
                        // request succeeds.
                        circleListener.praiseCircle(circleItem.getId(), new RequestCallback() {
                            @Override
                            public void onSuccess() {
                                // The event carries a user built from the signed-in id and name,
                                // so receivers can add or remove that entry in the like list.
                                User user = new User();
                                user.setUserId(currentUserId);
                                user.setUserName(currentUserName);
                                if (praised) {
                                    praised = false;
                                } else {
                                    praised = true;
                                }
                                // The flag is already flipped here, so true in the event means the
                                // post is now liked and false means the like was removed.
                                EventBus.getDefault().post(new CircleLikeEvent(circleItem, user, praised));
                                CircleConstants.handleCircleEvent(context, "邻里圈点赞", "circleFavorite");
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // On failure the flag stays as it was and only the server message
                                // is shown.
                                ToastUtils.show(msg);
                            }
                        });
                    }
                    break;
                case 1:
                    if (circleListener != null) {
                        // A public comment carries the post and its row position but no comment
                        // index or reply user, unlike the reply config built in binding.
                        CommentConfig config = new CommentConfig();
                        config.circleItem = circleItem;
                        config.circlePosition = circlePosition;
                        config.commentType = CommentConfig.Type.PUBLIC;
                        circleListener.openCommentBox(config);
                    }
                    break;
            }
        }

    }

    /**
     * The callback shape the adapter passes to the presenter's praiseCircle; failure carries a
     * code and a message for display.
     */
    public interface RequestCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }
}
