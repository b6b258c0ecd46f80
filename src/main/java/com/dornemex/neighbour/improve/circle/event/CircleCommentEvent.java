/*
 * Carries a circle item together with a comment on it; both are set once in the constructor and
 * read back through getters, with no setters.
 */
package com.dornemex.neighbour.improve.circle.event;

import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.Comment;

/**
 * 发布评论事件
 */

public class CircleCommentEvent {

    private CircleItem circleItem;

    private Comment comment;

    public CircleCommentEvent(CircleItem item,Comment comment){
        circleItem = item;
        this.comment = comment;
    }

    public CircleItem getCircleItem(){
        return circleItem;
    }

    public Comment getComment() { return comment;
    }

}
