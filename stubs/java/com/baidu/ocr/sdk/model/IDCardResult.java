// Stand-in for the Baidu OCR SDK's IDCardResult (not served here): the fields read from an ID
// card. Plain stand-in: the OCR service is not reachable, so nothing is recognised (all null).
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private Object name;
    private Object idNumber;
    private Object address;
    private Object expiryDate;

    public Object getName() {
        return name;
    }

    public Object getIdNumber() {
        return idNumber;
    }

    public Object getAddress() {
        return address;
    }

    public Object getExpiryDate() {
        return expiryDate;
    }
}
