package com.dornemex.neighbour.improve.circle.bean;

import java.util.List;

/**
 * One page of 朋友圈消息 (CircleMessage rows) and the total page count.
 */
public class CircleMessageOuter {
    private List<CircleMessage> rows;
    private int pages;

    public List<CircleMessage> getRows() {
        return rows;
    }

    public int getPages() {
        return pages;
    }
}
