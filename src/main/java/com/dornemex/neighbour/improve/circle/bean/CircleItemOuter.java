package com.dornemex.neighbour.improve.circle.bean;

import java.util.List;

/**
 * One page of 朋友圈动态 (CircleItem rows) and the total page count.
 */
public class CircleItemOuter {
    private List<CircleItem> rows;
    private int pages;

    public List<CircleItem> getRows() {
        return rows;
    }

    public int getPages() {
        return pages;
    }
}
