// Stand-in for FastBle's BleException (not served here): why a BLE operation failed. The caller
// reads code 100 as a timeout; the stand-in's own failures use the other codes below.
package com.clj.fastble.exception;

public class BleException {
    public static final int CODE_TIMEOUT = 100;
    public static final int CODE_CONNECT_FAILED = 101;
    public static final int CODE_NOT_CONNECTED = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
