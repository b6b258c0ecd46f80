package com.dornemex.neighbour.improve.circle.bean;

/**
 * 朋友圈消息: a thumb-up (msgType 1) or a comment on one of the user's posts.
 */
public class CircleMessage {
    private String timeLineId;
    private String userName;
    private String userHeadPhoto;
    // 1 收到赞, otherwise a comment whose text is message
    private int msgType;
    private String message;
    // 1 文字 (timeLineContent), otherwise a picture post (multimediaUrl)
    private int timeLineType;
    private String timeLineContent;
    private String multimediaUrl;
    // yyyy-MM-dd HH:mm:ss
    private String commentTime;

    public String getTimeLineId() {
        return timeLineId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMessage() {
        return message;
    }

    public int getTimeLineType() {
        return timeLineType;
    }

    public String getTimeLineContent() {
        return timeLineContent;
    }

    public String getMultimediaUrl() {
        return multimediaUrl;
    }

    public String getCommentTime() {
        return commentTime;
    }
}
