// Stand-in for the Miaodou door key SDK (com.hzblzx.miaodou.sdk, not served here). Plain
// stand-in: the door readers are Bluetooth devices this machine lacks. checkBluetoothEnable is the
// platform adapter's state. scanDevices reports scaningDevices, then onError(ACTION_SCAN,
// ERR_NO_AVAILABLE_DEVICES); openDoor reports onError(ACTION_OPEN, code, key) with
// ERR_BLUETOOTH_DISABLE when Bluetooth is off and ERR_NO_AVAILABLE_DEVICES otherwise. Answers go
// to the listener last set, on the main looper.
package com.hzblzx.miaodou.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;

public class MiaodouKeyAgent {
    /** Error codes, as the callers' error table reads them. */
    public static final int ERR_BLUETOOTH_DISABLE = -2002;
    public static final int ERR_NO_AVAILABLE_DEVICES = -2009;
    /** First argument of onError: which request failed. */
    public static final int ACTION_SCAN = 1;
    public static final int ACTION_OPEN = 2;

    public static ArrayList<MDVirtualKey> keyList;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static MDActionListener listener;
    private static boolean needSensor;

    public static void init(Activity activity) {
    }

    public static void registerBluetooth(Activity activity) {
    }

    public static void setMDActionListener(MDActionListener actionListener) {
        listener = actionListener;
    }

    public static void setNeedSensor(boolean need) {
        needSensor = need;
    }

    public static boolean checkBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static MDVirtualKey makeVirtualKey(Context context, String userId, String name,
                                              String community, String keyId) {
        return new MDVirtualKey(keyId);
    }

    public static void scanDevices() {
        MDActionListener l = listener;
        if (l != null) {
            MAIN.post(() -> {
                l.scaningDevices();
                l.onError(ACTION_SCAN, ERR_NO_AVAILABLE_DEVICES);
            });
        }
    }

    public static void openDoor(MDVirtualKey key, boolean autoOpen) {
        MDActionListener l = listener;
        int code = checkBluetoothEnable() ? ERR_NO_AVAILABLE_DEVICES : ERR_BLUETOOTH_DISABLE;
        if (l != null) {
            MAIN.post(() -> l.onError(ACTION_OPEN, code, key));
        }
    }
}
