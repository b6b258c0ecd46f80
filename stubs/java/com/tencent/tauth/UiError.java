// Stand-in for the Tencent QQ SDK's UiError (not served here): why a QQ request failed.
package com.tencent.tauth;

public class UiError {
    private final int errorCode;
    private final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "UiError{" + errorCode + ", " + errorMessage + "}";
    }
}
