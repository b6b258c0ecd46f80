/*
 * Holds a single integral count behind a plain getter and setter.
 */
package com.dornemex.neighbour.improve.common.bean;

public class ChargeBean {

    private int integralCount;

    public int getIntegralCount() {
        return integralCount;
    }

    public void setIntegralCount(int integralCount) {
        this.integralCount = integralCount;
    }
}
