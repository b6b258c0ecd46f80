/*
 * Describes a pending comment: whether it is public or a reply, the positions of the post and the
 * comment, the post itself, and, for replies, the user being replied to.
 */
package com.dornemex.neighbour.improve.circle.bean;

/**
 * 评论的bean
 */
public class CommentConfig {
    public Type commentType;
    public int circlePosition;
    public int commentPosition;
    public CircleItem circleItem;

    public String replyUserId;//回复人ID
    public String replyUserName;//回复人名

    public enum Type {
        //公共 回复
        PUBLIC("public"),
        REPLY("reply");

        Type(String value) {
            this.value = value;
        }

        private String value;
    }

    @Override
    public String toString() {
        // A null reply user name prints as an empty string, giving output that ends in "replyUser
        // = ".
        String replyUser = replyUserName==null?"":replyUserName;
        return "circlePosition = " + circlePosition + "; commentPosition = " + commentPosition
                + "; commentType \uff1d " + commentType + "; replyUser = " + replyUser;
    }
}
