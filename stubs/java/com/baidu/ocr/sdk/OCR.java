// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk, not served here). Plain stand-in: the OCR
// service is a host this machine cannot reach, so getting a token and recognising an ID card both
// answer onError(OCRError) on the main looper.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static OCR instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context,
                                        String ak, String sk) {
        main.post(() -> listener.onError(
                new OCRError("OCR service unavailable: no access token")));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        main.post(() -> listener.onError(
                new OCRError("OCR service unavailable: ID card not recognised")));
    }

    public void release() {
    }
}
