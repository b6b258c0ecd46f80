/*
 * Response wrapper for a post detail request. Its only content is the CircleItem held in
 * timeLineDetail.
 */
package com.dornemex.neighbour.improve.circle.bean;

/**
 * 朋友圈详情
 */
public class CircleDetail {
    private CircleItem timeLineDetail;

    public CircleItem getTimeLineDetail() {
        return timeLineDetail;
    }

    public void setTimeLineDetail(CircleItem timeLineDetail) {
        this.timeLineDetail = timeLineDetail;
    }
}
