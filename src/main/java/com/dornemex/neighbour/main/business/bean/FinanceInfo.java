package com.dornemex.neighbour.main.business.bean;

/**
 * Target page of a "SIN" service menu. On success detailMsg is the URL to open.
 */
public class FinanceInfo {

    private boolean success;
    private String detailMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getDetailMsg() {
        return detailMsg;
    }
}
