/*
 * Serializable holder for an account query result with two string fields, type and status.
 */
package com.dornemex.neighbour.improve.wallet.bean;

import java.io.Serializable;

/**
 * @description 账户信息查询bean
 */
public class QueryAccountInfoBean implements Serializable {

    public String type;
    public String status;
}
