package com.dornemex.neighbour.improve.unionpay.bean;

import com.google.gson.Gson;

/**
 * 下单 (trade.precreate) request to the UnionPay route server. toString gives the JSON body that
 * is posted.
 */
public class PostonRequest {

    public String tid;
    public String msgSrc;
    public String requestTimestamp;
    public String merOrderId;
    public String totalAmount;
    public String mid;
    public String msgType;
    public String instMid;
    public String mobile;
    public String msgId;
    public String orderSource;
    public String merchantUserId;
    public String sign;
    public String secureTransaction;
    public String srcReserve;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
