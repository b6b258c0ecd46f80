// Stand-in for the vivo push SDK's PushClient (com.vivo.push, not served here). Plain stand-in:
// the vivo push service is not on this machine, so turnOnPush answers STATE_UNAVAILABLE on the
// main looper.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushClient {
    /** State 0 would mean push was turned on; this one means no vivo push service is here. */
    public static final int STATE_UNAVAILABLE = -1;

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void turnOnPush(IPushActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(STATE_UNAVAILABLE));
    }
}
