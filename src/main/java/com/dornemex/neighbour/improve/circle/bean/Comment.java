/*
 * Holds one comment from CircleItem's commentVoList: the author's id and name, the reply target
 * and the text. Each field is a plain property with no checks, so any of them may be null.
 */
package com.dornemex.neighbour.improve.circle.bean;

/**
 * 评论. replyUserId and replyUserName are set only for a reply to another user's comment.
 */
public class Comment {
    private String userId;
    private String userName;
    /**
     * Set apart from replyUserName; nothing here keeps the two together.
     */
    private String replyUserId;
    private String replyUserName;
    private String commentContent;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
