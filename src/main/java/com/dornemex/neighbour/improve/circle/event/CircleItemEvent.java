/*
 * Wraps one circle item, set in the constructor and returned unchanged by its only getter.
 */
package com.dornemex.neighbour.improve.circle.event;

import com.dornemex.neighbour.improve.circle.bean.CircleItem;

public class CircleItemEvent {
    private CircleItem circleItem;

    public CircleItemEvent(CircleItem circleItem) {
        this.circleItem = circleItem;
    }

    public CircleItem getCircleItem() {
        return circleItem;
    }

}
