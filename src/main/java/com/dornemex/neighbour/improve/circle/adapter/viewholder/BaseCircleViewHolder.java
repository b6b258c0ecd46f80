/*
 * Base RecyclerView holder for one circle post row. The constructor records the row type, lets the
 * subclass inflate its type-specific body into the ViewStub, then looks up the views every type
 * shares: header, text, location, time, delete button, praise list and comment list. It also
 * creates the praise/comment popup. The holder implements VideoPlayable with empty methods and a
 * null video view. None of the holders shown here override these methods, so any of them can be
 * passed where a VideoPlayable is expected.
 */
package com.dornemex.neighbour.improve.circle.adapter.viewholder;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.CommentListView;
import com.dornemex.neighbour.improve.widget.ExpandTextView;
import com.dornemex.neighbour.improve.widget.PraiseListView;
import com.dornemex.neighbour.improve.widget.SnsPopupWindow;
import com.dornemex.neighbour.improve.widget.videolist.player.VideoPlayable;
import com.dornemex.neighbour.improve.widget.videolist.widget.TextureVideoView;

/**
 * 朋友圈Viewholder
 */
public abstract class BaseCircleViewHolder extends RecyclerView.ViewHolder implements VideoPlayable {

    /**
     * Row type codes. Each subclass passes its own fixed value to the constructor.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_URL = 4;

    public int viewType;

    public TextView nameText, timeText;//姓名,时间
    public TextView tvLocation, deleteButton;//地点，与删除按钮
    public ExpandTextView contentText;//全文展开控件
    public ImageView headImage, snsButton;//头像，点赞评论按钮
    public PraiseListView praiseList;//点赞列表
    public CommentListView commentList;//评论列表
    public LinearLayout digCommentLayout;//点赞评论布局

    public SnsPopupWindow snsPopup;//评论、点赞浮窗

    /**
     * @param viewType 朋友圈界面的具体分类 TYPE_TEXT --> 纯文本 \ TYPE_IMAGE --> 图片 \ TYPE_VIDEO --> 视屏 \ TYPE_URL --> 链接
     */
    public BaseCircleViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;

        // inflateBody runs inside this superclass constructor, before the shared lookups. Fields a
        // subclass assigns there are set before the subclass constructor body runs, so giving
        // those subclass fields an initializer would overwrite the inflated views afterwards.
        ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.viewStub);
        inflateBody(viewType, viewStub);

        headImage = (ImageView) itemView.findViewById(R.id.headIv);//头像
        nameText = (TextView) itemView.findViewById(R.id.nameTv);//姓名
        contentText = (ExpandTextView) itemView.findViewById(R.id.contentTv);//内容
        tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);//地点
        timeText = (TextView) itemView.findViewById(R.id.timeTv);//时间
        deleteButton = (TextView) itemView.findViewById(R.id.deleteBtn);//删除按钮
        snsButton = (ImageView) itemView.findViewById(R.id.snsBtn);//评论点赞按钮
        praiseList = (PraiseListView) itemView.findViewById(R.id.praiseListView);//点赞列表
        digCommentLayout = (LinearLayout) itemView.findViewById(R.id.digCommentBody);//点赞评论布局
        commentList = (CommentListView) itemView.findViewById(R.id.commentList);//评论列表

        // One popup is created per holder, not per bind, so it stays with the holder as the row is
        // recycled.
        snsPopup = new SnsPopupWindow(itemView.getContext());//点赞评论弹窗
    }

    /**
     * 加载不同情况下的视图
     *
     * @param viewType  视图的展示类型
     * @param viewStub  视图占位
     */
    public abstract void inflateBody(int viewType, ViewStub viewStub);

    @Override
    public void bindMediaPlayer(MediaPlayer mp) {
        // nothing to do
    }

    /**
     * Always returns null here, so callers must check the result before using it as a video view.
     */
    @Override
    public TextureVideoView getVideoView() {
        return null;
    }

    @Override
    public void setVideoUrl(String url) {
        // nothing to do
    }

    @Override
    public void releaseVideo() {
        // nothing to do
    }

    @Override
    public void pauseVideo() {
        // nothing to do
    }
}
