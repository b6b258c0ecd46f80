/*
 * Carries three public strings, payUrl, params and reqSign, with no logic; WithdrawBean extends it
 * unchanged.
 */
package com.dornemex.neighbour.improve.common.bean;

public class PayPwdManageBean {

    public String payUrl;
    public String params;
    public String reqSign;
}
