// Stand-in for the Tencent QQ SDK's IUiListener (not served here): outcome of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
