/*
 * Holds five money amounts as boxed Doubles with matching getters and setters.
 */
package com.dornemex.neighbour.main.home.bean;

public class PreBillVo {


    /**
     * Boxed fields start null; assigning a getter result to a double unboxes it and throws
     * NullPointerException when the value was never set.
     */
    private Double wjHomeBillSet;//无感缴费设置封顶金额
    private Double premoneySet;//预存设置金额
    private Double preTotalAmount;//预存已支付金额
    private Double storemoneySet;//储值设置金额
    private Double storeTotalAmount;//储值已支付金额

    public Double getWjHomeBillSet() {
        return wjHomeBillSet;
    }

    public void setWjHomeBillSet(Double wjHomeBillSet) {
        this.wjHomeBillSet = wjHomeBillSet;
    }

    public Double getPremoneySet() {
        return premoneySet;
    }

    /**
     * Accepts null, which clears the amount rather than setting it to zero.
     */
    public void setPremoneySet(Double premoneySet) {
        this.premoneySet = premoneySet;
    }

    public Double getPreTotalAmount() {
        return preTotalAmount;
    }

    public void setPreTotalAmount(Double preTotalAmount) {
        this.preTotalAmount = preTotalAmount;
    }

    public Double getStoremoneySet() {
        return storemoneySet;
    }

    public void setStoremoneySet(Double storemoneySet) {
        this.storemoneySet = storemoneySet;
    }

    public Double getStoreTotalAmount() {
        return storeTotalAmount;
    }

    public void setStoreTotalAmount(Double storeTotalAmount) {
        this.storeTotalAmount = storeTotalAmount;
    }

}
