/*
 * Result with a code defaulting to -1, a user ID and an empty message.
 */
package com.ixlerix.xgcameralib.bean;

public class DUResult {
    public int code=-1;
    public String userID=null;
    public String msg="";
}
