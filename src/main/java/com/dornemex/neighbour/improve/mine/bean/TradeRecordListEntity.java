/*
 * Pairs a list of TradeRecordEntity rows with an int pages value. rows stays null and pages stays
 * 0 until their setters are called.
 */
package com.dornemex.neighbour.improve.mine.bean;

import java.util.List;

public class TradeRecordListEntity {

    private List<TradeRecordEntity> rows;
    private int pages;

    public void setRows(List<TradeRecordEntity> rows) {
        this.rows = rows;
    }

    public List<TradeRecordEntity> getRows() {
        return rows;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
