/*
 * Holds a circle item, the user involved and a liked flag, all fixed by the constructor and
 * exposed only through getters.
 */
package com.dornemex.neighbour.improve.circle.event;

import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.User;

/**
 * 点赞事件
 */

public class CircleLikeEvent {

    private CircleItem circleItem;
    private User user;
    /**
     * Passed straight through from the caller; this class gives it no default beyond what the
     * constructor receives.
     */
    private boolean liked;

    public CircleLikeEvent(CircleItem item,User user,boolean liked){
        circleItem = item;
        this.user = user;
        this.liked = liked;
    }

    public CircleItem getCircleItem(){
        return circleItem;
    }

    public User getUser() {
        return user;
    }

    public boolean isLiked() {
        return liked;
    }
}
