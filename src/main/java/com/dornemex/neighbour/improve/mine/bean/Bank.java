package com.dornemex.neighbour.improve.mine.bean;

/**
 * One bank that a card can be opened with. The list is also cached as JSON in bankList.cache.
 */
public class Bank {

    private String name;
    //银行编号
    private String bankNo;
    //银行logo, relative to the base URL
    private String bankLogo;

    public String getName() {
        return name;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBankLogo() {
        return bankLogo;
    }
}
