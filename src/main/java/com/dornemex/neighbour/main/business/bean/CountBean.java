/*
 * Carries the cart item count shown by CartPresenterImpl.
 */
package com.dornemex.neighbour.main.business.bean;

public class CountBean {
    public int count;
}
