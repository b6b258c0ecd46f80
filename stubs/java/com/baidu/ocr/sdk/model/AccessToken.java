// Stand-in for the Baidu OCR SDK's AccessToken (not served here): the token OCR requests use.
// Plain stand-in: the OCR service is not reachable, so none is ever issued.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
