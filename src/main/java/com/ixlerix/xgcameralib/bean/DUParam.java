/*
 * Request holding only a user ID and a user name.
 */
package com.ixlerix.xgcameralib.bean;

public class DUParam {
    public String userID;
    public String userName;
}
