// Stand-in for the XG push SDK's XGPushConfig (not served here). Plain stand-in: no vendor push
// channel (Xiaomi, Huawei, OPPO, vivo) is on this machine, so type and token are null.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static String getOtherPushType(Context context) {
        return null;
    }

    public static String getOtherPushToken(Context context) {
        return null;
    }
}
