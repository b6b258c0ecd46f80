/*
 * Request holding only a user ID and a user name.
 */
package com.ixlerix.xgcameralib.bean;

public class MAParam {
    public String userID;
    public String userName;
}
