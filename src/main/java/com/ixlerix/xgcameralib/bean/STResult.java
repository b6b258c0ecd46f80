/*
 * Result holding a user ID, a user name and a code that starts at -1.
 */
package com.ixlerix.xgcameralib.bean;

public class STResult {
    public String userID=null;
    public String userName=null;
    public int code=-1;
}
