// Stand-in for the Lingling door SDK's LLingOpenDoorHandler (not served here). Plain stand-in: the
// door station is a Bluetooth device this machine lacks. doOpenDoor reports onRunning, then
// onOpenFaild with status RS_CONN_NOFOUND (device not found), on the main looper.
// createDoorControlQR builds a plain text payload from its arguments:
//   "LLQR|" + sdkKey + "|" + openIds joined by "," + "|" + a + "|" + b + "|" + c + "|" + code
// e.g. ("03ed006464", ["K1","K2"], 0xFFF, 200, 0, "123456AA") gives
//   "LLQR|03ed006464|K1,K2|4095|200|0|123456AA".
package com.izhihuicheng.api.lling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LLingOpenDoorHandler {
    /** onOpenFaild status: no door device was found. */
    public static final int RS_CONN_NOFOUND = 5;

    private static final LLingOpenDoorHandler INSTANCE = new LLingOpenDoorHandler();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static LLingOpenDoorHandler getSingle(Context context) {
        return INSTANCE;
    }

    public void doOpenDoor(LLingOpenDoorConfig config, LLingOpenDoorStateListener listener) {
        String openId = config.keys != null && config.keys.length > 0 ? config.keys[0] : null;
        main.post(() -> {
            listener.onRunning();
            listener.onOpenFaild(RS_CONN_NOFOUND, config.openType, null, openId,
                    "device not found");
        });
    }

    public String createDoorControlQR(String sdkKey, List<String> openIds, int a, int b, int c,
                                      String code) {
        return "LLQR|" + sdkKey + "|" + String.join(",", openIds) + "|" + a + "|" + b + "|" + c
                + "|" + code;
    }
}
