/*
 * Result whose code and faceID start at -1, with user identity, a similar score and a message.
 */
package com.ixlerix.xgcameralib.bean;

public class VDResult {
    public int code = -1;
    public int faceID = -1;
    public String userID = null;
    public String userName = null;
    public double similar;
    public String msg;
    /**
     * Prints only userID, userName and similar, one per line; null names print as "null".
     */
    public String toString(){
        return "userID＝"+userID+"\nuserName="+userName+"\nsimilar="+similar;
    }
}
