/*
 * Holds one entry of CircleItem's thumbUpList: a user's id and name, as plain properties with no
 * checks.
 */
package com.dornemex.neighbour.improve.circle.bean;

/**
 * A user in a post's thumb-up list.
 */
public class User {
    private String userId;
    private String userName;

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
}
