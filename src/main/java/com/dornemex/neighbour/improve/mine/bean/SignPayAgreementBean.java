/*
 * Has one public tradeSeqNo string field and no methods or other state.
 */
package com.dornemex.neighbour.improve.mine.bean;

/**
 * 签订支付合同返回的信息
 */

public class SignPayAgreementBean {
    public String tradeSeqNo;
}
