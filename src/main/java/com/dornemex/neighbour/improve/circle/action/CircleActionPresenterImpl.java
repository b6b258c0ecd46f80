/*
 * Shared presenter logic for actions on one circle post: deleting it, praising it, sending a
 * comment, and asking the view to open the comment box. Each network action takes a request from
 * ApiClient.getApi(), applies the SwitchSchedulers schedulers, binds it to the view's lifecycle
 * through LifecycleUtils, and subscribes an ApiObserver. The observer reports the result to the
 * view held in mView, or, for praise, to a callback the caller supplies. The list, detail and
 * user-list presenters extend this class so their screens share these actions, which is why every
 * view they take must be a CircleBaseView.
 */
package com.dornemex.neighbour.improve.circle.action;

import com.dornemex.neighbour.improve.circle.adapter.CircleAdapter;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.Comment;
import com.dornemex.neighbour.improve.circle.bean.CommentConfig;
import com.dornemex.neighbour.improve.circle.contract.CircleItemContract;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.AppEngine;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

/**
 * 朋友圈 CircleBaseView 共有的业务逻辑
 */
public class CircleActionPresenterImpl extends BasePresenter<CircleItemContract.CircleBaseView>
        implements CircleItemContract.CircleActionPresenter {

    public CircleActionPresenterImpl(CircleItemContract.CircleBaseView baseView) {
        super(baseView);
    }

    /**
     * The access token is read from preferences on each call. Success reports the item the caller
     * passed in rather than anything parsed from the response, so the view gets back the exact
     * object it holds. Failures reach onDeleteError after the base observer's own onFailure has
     * run.
     */
    @Override
    public void deleteCircle(String circleId, final CircleItem item) {
        // The token is read from preferences on each call and is passed explicitly only for
        // this delete request.
        String accessToken = PreferenceStore.getAccessToken(AppEngine.getApplication());

        ApiClient.getApi()
                .deleteCircle(circleId, accessToken)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {

                    @Override
                    protected void onSuccess(Object o) {
                        mView.onDeleteSuccess(item);
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        super.onFailure(error_code, msg);
                        mView.onDeleteError(error_code, msg);
                    }
                });
    }

    /**
     * Unlike the other actions here, results go to the caller's callback instead of mView, so the
     * caller decides how to update the praise state. Both branches call the callback, so it must
     * not be null.
     */
    @Override
    public void praiseCircle(String circleId, final CircleAdapter.RequestCallback callback) {
        ApiClient.getApi()
                .praiseCircle(circleId)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        super.onFailure(error_code, msg);
                        callback.onFailure(error_code, msg);
                    }
                });
    }

    /**
     * config.circleItem must not be null, because its id is read before the request is built.
     * config.replyUserId is sent with the request whether the comment is public or a reply.
     */
    @Override
    public void sendComment(final String content, final CommentConfig config) {
        ApiClient.getApi()
                .sendComment(config.circleItem.getId(), content, config.replyUserId)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        // The posted comment is rebuilt locally from the sent content and the
                        // stored login data, not read from the response.
                        Comment comment = new Comment();
                        comment.setCommentContent(content);

                        String loginUserId = PreferenceStore.getLoginUserId(KingdeeAppLike.getContext());

                        comment.setUserId(loginUserId);
                        String nickName = PreferenceStore.getLoginNickName(KingdeeAppLike.getContext());
                        // The stored nickname is replaced by the login user name when it is null,
                        // empty or contains the text 昵称. For example, a stored nickname of "昵称"
                        // falls back to the user name.
                        if (StringUtils.isEmptyOrNull(nickName) || nickName.contains("昵称"))
                            nickName = PreferenceStore.getLoginUserName(KingdeeAppLike.getContext());
                        // If both the nickname and the fallback name are empty, the comment keeps
                        // no user name.
                        if (!StringUtils.isEmptyOrNull(nickName)) {
                            comment.setUserName(nickName);
                        }

                        // Only REPLY comments record the target user. A PUBLIC comment keeps null
                        // reply fields even when config holds reply data.
                        if (config.commentType == CommentConfig.Type.REPLY) {
                            comment.setReplyUserId(config.replyUserId);
                            comment.setReplyUserName(config.replyUserName);
                        }

                        mView.onCommentSuccess(config.circleItem, comment);
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        super.onFailure(error_code, msg);
                        mView.onCommentError(error_code, msg);
                    }
                });
    }

    /**
     * 评论弹窗
     */
    public void openCommentBox(CommentConfig commentConfig) {
        // Does nothing when mView is null. Otherwise it asks the view to show the comment input,
        // passing a screen height of 0 and the given config.
        if (mView != null) {
            mView.showCommentInput(0, commentConfig);
        }
    }

    @Override
    public void start() {
        // nothing
    }
}
