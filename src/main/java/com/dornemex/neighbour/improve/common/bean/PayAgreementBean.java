/*
 * Plain holder with one public int status field and no behaviour.
 */
package com.dornemex.neighbour.improve.common.bean;

public class PayAgreementBean {

    public int status;

}
