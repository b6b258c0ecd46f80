/*
 * Interfaces for the views and presenters of single circle posts. CircleBaseView and
 * CircleActionPresenter hold the delete, praise and comment actions shared by every screen, and
 * the list, detail and user-list interfaces extend them with their own load and show methods. The
 * names cross over: UserCircleView is used by the general feed presenter, and CircleListView by
 * the per-user presenter.
 */
package com.dornemex.neighbour.improve.circle.contract;

import com.dornemex.neighbour.improve.circle.adapter.CircleAdapter;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.Comment;
import com.dornemex.neighbour.improve.circle.bean.CommentConfig;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

/**
 * 朋友圈 单一动态相关的契约
 */
public interface CircleItemContract {

    /**
     * 基础元素
     */
    public interface CircleBaseView extends IView {

        /**
         * Receives the same item that was passed to deleteCircle, not server data.
         */
        void onDeleteSuccess(CircleItem item);

        /**
         * The comment is built on the client from the sent content and the stored login user; it
         * is not read from the response.
         */
        void onCommentSuccess(CircleItem circleItem, Comment comment);

        /**
         * openCommentBox passes 0 for screenHeight.
         */
        void showCommentInput(int screenHeight, CommentConfig commentConfig);

        void onDeleteError(int status, String msg);

        void onCommentError(int status, String msg);
    }

    public interface CircleListView extends CircleBaseView {

        /**
         * cPages is the page count taken from the response.
         */
        void showCircles(List<CircleItem> items, int cPages);

        void showCirclesError(int status, String msg);
    }

    /**
     * 详情页
     */
    public interface CircleDetailView extends CircleBaseView {
        void showCircleDetail(CircleItem timeLineDetail);

        void showDetailError(int status, String msg);
    }

    /**
     * 朋友圈圈子Item
     */
    public interface CircleActionPresenter extends IPresenter {
        /**
         * 删除
         *
         * @param circleId
         */
        void deleteCircle(String circleId, CircleItem item);

        /**
         * 点赞
         *
         * @param circleId
         */
        void praiseCircle(String circleId, CircleAdapter.RequestCallback callback);

        /**
         * 评论
         */
        void sendComment(String content, CommentConfig config);
    }

    /**
     * Implemented by the general feed presenter, whose results go to UserCircleView.
     */
    public interface CirclePagePresenter extends CircleActionPresenter {
        void loadCircles(int pageSize, int pageIndex);
    }

    /**
     * 详情
     */
    public interface CircleDetailPresenter extends CircleActionPresenter {
        /**
         * 朋友圈详情
         *
         * @param circleId
         */
        void loadCircleDetail(String circleId);
    }

    public interface UserCircleView extends CircleBaseView {

        void showUserCircles(List<CircleItem> items, int cPages);

        void showUserCirclesError(int status, String msg);
    }

    /**
     * Implemented by the per-user presenter, whose results go to CircleListView.
     */
    public interface UserCirclePresenter extends CircleActionPresenter {
        void loadUserCircles(String userId, int pageSize, int pageIndex);
    }
}
