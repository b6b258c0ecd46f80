/*
 * Plain holder with one public accountId string and no behaviour.
 */
package com.dornemex.neighbour.improve.common.bean;

public class OpenPersonAccBean {

    public String accountId;

}
