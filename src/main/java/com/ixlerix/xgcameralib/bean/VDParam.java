/*
 * Request with two byte streams, picData and faceOnly, plus a faceID.
 */
package com.ixlerix.xgcameralib.bean;

import java.io.ByteArrayOutputStream;

public class VDParam {
    public ByteArrayOutputStream picData;
    public ByteArrayOutputStream faceOnly;
    public int faceID;
}
