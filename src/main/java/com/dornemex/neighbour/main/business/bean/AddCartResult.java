package com.dornemex.neighbour.main.business.bean;

/**
 * Result of adding a product to the cart. checkStatus 1 means added; checkMsg, when present, is
 * shown to the user.
 */
public class AddCartResult {

    private int checkStatus;
    private String checkMsg;

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getCheckMsg() {
        return checkMsg;
    }
}
