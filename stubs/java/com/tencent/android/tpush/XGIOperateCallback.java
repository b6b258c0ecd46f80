// Stand-in for the XG push SDK's XGIOperateCallback (not served here): result of a push request.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
