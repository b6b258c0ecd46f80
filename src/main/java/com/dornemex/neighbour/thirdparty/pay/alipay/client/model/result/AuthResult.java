package com.dornemex.neighbour.thirdparty.pay.alipay.client.model.result;

import java.util.Map;

/**
 * Reads the result map of an Alipay authorisation: resultStatus ("9000"), and result_code ("200"
 * on success) and auth_code out of the "key=value&key=value" result text. With removeBrackets,
 * quotes and braces around each value are dropped, so auth_code="A1" gives A1.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = stripBrackets(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    private static String stripBrackets(String value) {
        int start = 0;
        int end = value.length();
        while (start < end && "\"{}".indexOf(value.charAt(start)) >= 0) {
            start++;
        }
        while (end > start && "\"{}".indexOf(value.charAt(end - 1)) >= 0) {
            end--;
        }
        return value.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
