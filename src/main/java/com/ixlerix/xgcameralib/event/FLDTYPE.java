/*
 * Action codes 1, 2 and 4, each a single distinct bit.
 */
package com.ixlerix.xgcameralib.event;

public class FLDTYPE {
    public static final int FLD_TYPE_MOUTH = 1;
    public static final int FLD_TYPE_SHAKE = 2;
    public static final int FLD_TYPE_NODE = 4;
}
