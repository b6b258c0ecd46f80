/*
 * Holds a single MyBankInfo under the ebuyMerchantBank property, with a getter and setter and no
 * other state.
 */
package com.dornemex.neighbour.improve.mine.bean;

public class MyBankInfoOuter {
    private MyBankInfo ebuyMerchantBank;

    public MyBankInfo getEbuyMerchantBank() {
        return ebuyMerchantBank;
    }

    public void setEbuyMerchantBank(MyBankInfo ebuyMerchantBank) {
        this.ebuyMerchantBank = ebuyMerchantBank;
    }
}
