package com.dornemex.neighbour.improve.mine.bean;

import java.util.List;

/**
 * The banks available for opening a card.
 */
public class BankList {

    private List<Bank> bankList;

    public List<Bank> getBankList() {
        return bankList;
    }
}
