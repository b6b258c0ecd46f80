/*
 * Request wrapping a single string field, str.
 */
package com.ixlerix.xgcameralib.bean;

public class STParam {
    public String str;
}
