// Stand-in for FastBle's BleManager (com.clj.fastble, not served here). Plain stand-in: the door
// lock is a device this machine lacks. A scan runs for the rule's timeout, finds nothing and
// finishes with an empty list; a connect fails with BleException CODE_CONNECT_FAILED; notify and
// write fail with CODE_NOT_CONNECTED. All answers arrive on the main looper.
package com.clj.fastble;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;

/**
 * One shared instance keeps at most one pending scan end: scan drops any earlier pending end,
 * cancelScan delivers the pending one at once, and destroy drops it with no callback.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private Runnable scanEnd;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    /**
     * The connect and operate timeouts are ignored in this stub, unlike FastBle, which applies
     * them to later connects and operations.
     */
    public BleManager setConnectOverTime(long timeMs) {
        return this;
    }

    public BleManager setOperateTimeout(int timeMs) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void scan(BleScanCallback callback) {
        destroy();
        scanEnd = () -> {
            scanEnd = null;
            callback.onScanFinished(new ArrayList<>());
        };
        main.post(() -> callback.onScanStarted(true));
        main.postDelayed(scanEnd, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        if (scanEnd != null) {
            main.removeCallbacks(scanEnd);
            main.post(scanEnd);
        }
    }

    public void connect(String mac, BleGattCallback callback) {
        BleDevice device = new BleDevice(null, mac);
        main.post(() -> {
            callback.onStartConnect();
            callback.onConnectFail(device, new BleException(BleException.CODE_CONNECT_FAILED,
                    "no device answers at " + mac));
        });
    }

    public void disconnect(BleDevice device) {
    }

    public void notify(BleDevice device, String service, String characteristic,
                       BleNotifyCallback callback) {
        main.post(() -> callback.onNotifyFailure(
                new BleException(BleException.CODE_NOT_CONNECTED, "device not connected")));
    }

    public void write(BleDevice device, String service, String characteristic, byte[] data,
                      BleWriteCallback callback) {
        main.post(() -> callback.onWriteFailure(
                new BleException(BleException.CODE_NOT_CONNECTED, "device not connected")));
    }

    public void destroy() {
        if (scanEnd != null) {
            main.removeCallbacks(scanEnd);
            scanEnd = null;
        }
    }
}
