package com.dornemex.neighbour.improve.unionpay.bean;

import com.google.gson.Gson;

/**
 * 微信预下单 (wx.appPreOrder) request to the UnionPay route server. toString gives the JSON
 * body that is posted.
 */
public class WXRequest {

    public String tid;
    public String msgSrc;
    public String requestTimestamp;
    public String merOrderId;
    public String mid;
    public String msgType;
    public String msgId;
    public String totalAmount;
    public String instMid;
    public String tradeType;
    public String subAppId;
    public String sign;
    public String secureTransaction;
    public String srcReserve;
    public String divisionFlag;
    public String platformAmount;
    public String subOrders;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
