// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk, not served here). Plain stand-in: the OCR
// service is a host this machine cannot reach, so it lets the code run without it: the access
// token is granted, and each ID card answers, on the main looper, a result in which nothing was
// recognised (every field null), so the photo is kept and the user types the fields.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        main.post(() -> listener.onResult(new AccessToken(ak)));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        main.post(() -> listener.onResult(new IDCardResult()));
    }

    public void release() {
    }
}
