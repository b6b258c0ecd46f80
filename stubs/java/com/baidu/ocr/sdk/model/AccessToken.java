// Stand-in for the Baidu OCR SDK's AccessToken (not served here): the token OCR requests use.
// Plain stand-in: granted locally for the key it was asked with.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
