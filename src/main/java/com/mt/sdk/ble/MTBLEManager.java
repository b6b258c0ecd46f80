/*
 * Wraps the Android Bluetooth adapter as one shared instance and runs BLE scans in timed duty
 * cycles. startScan stores the window length, the pause length and the cycle count, then posts a
 * start event to the handler. The handler alternates start and stop events; each stop either
 * re-arms the next start or, after the last cycle, clears the scanning flag and reports
 * onScanOver. The radio calls go through one of two inner scanners, chosen by API level in init,
 * and each posts every result back through the same handler to the caller's callback. A receiver
 * for adapter state changes resumes or ends an active scan when Bluetooth is switched on or off.
 */
package com.mt.sdk.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.tools.MTTools;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MTBLEManager {

    private static MTBLEManager mMTBLEManager;

    /**
     * Builds the instance lazily on the first call. Below API 18 it returns null on every call and
     * stores nothing, so callers must check for null. Later calls return the stored instance and
     * ignore the context passed in.
     */
    public static MTBLEManager getInstance(Context context) {
        if(mMTBLEManager == null){
            if (android.os.Build.VERSION.SDK_INT < 18) {
                return null;
            } else {
                mMTBLEManager = new MTBLEManager();
                mMTBLEManager.init(context);
                return mMTBLEManager;
            }
        }else{
            return mMTBLEManager;
        }

    }

    /**
     * onScan fires once per advertisement received. onScanFail is raised only by the API 21+
     * scanner, with a code from 0 to 4. onScanOver fires after the last cycle of a bounded scan,
     * or when the adapter turns off during one.
     */
    public interface MTScanCallback {
        void onScan(MTBLEDevice device);

        void onScanFail(int errocode, String erromessage);

        /**
         * 扫描结束
         *
         * @param erro 扫描结束原因
         */
        void onScanOver(ErroCode erro);
    }

    public BluetoothManager mBluetoothManager;
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * These are the message codes that drive the scan cycle in handl.
     */
    private static final int STARTSCANEVENT = 0x0002;
    private static final int STOPSCANEVENT = 0x0003;
    /**
     * init creates only one of these two scanners, chosen by API level; the other stays null. For
     * that reason __startScan and __stopScan repeat the same level check before using one.
     */
    private LollipopScanner mScan5_0;
    private LegacyScanner mScan4_3;
    private Context context;

    private MTBLEManager() {
    }

    /**
     * Keeps the application context, because the state receiver is registered on it here and
     * unregistered from it in finalize.
     */
    private void init(Context context) {
        this.context = context.getApplicationContext();
        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (android.os.Build.VERSION.SDK_INT < 21) {
            mScan4_3 = new LegacyScanner(mBluetoothAdapter);
        } else {
            mScan5_0 = new LollipopScanner(mBluetoothAdapter);
        }
        this.context.registerReceiver(mBroadcastReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Returns true only when both the manager and the adapter were obtained. getAdapter returns
     * null on a device without Bluetooth.
     */
    public boolean canWork() {
        if (mBluetoothManager == null || mBluetoothAdapter == null) {

            return false;
        }
        return true;
    }

    /**
     * Returns true once the request has been issued. The results of the adapter's enable and
     * disable calls are ignored, so true does not mean the state changed.
     */
    public boolean enable(boolean enable){
        if (!canWork()) {
            return false;
        }
        if(enable){
            mBluetoothAdapter.enable();
        }else{
            mBluetoothAdapter.disable();
        }
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.context.unregisterReceiver(mBroadcastReceiver);
    }

    public String getSelfMac() {
        if (mBluetoothAdapter == null) return null;
        return mBluetoothAdapter.getAddress();
    }

    public boolean isEnable() {
        if (!canWork()) return false;
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * worktime and sleeptime are in seconds, since the handler multiplies them by 1000 for its
     * delays. A scanTimes of -1 means the cycle repeats until stopped.
     */
    private UUID[] serviceUuids;
    private int worktime = 0;
    private int sleeptime = 0;
    private int scanTimes = 0;

    /**
     * Runs the duty cycle. Example: worktime 5, sleep 10, scanTimes 2. The scan starts at 0 s and
     * stops at 5 s, leaving 1 cycle. It starts again at 15 s and stops at 20 s, leaving 0, so
     * scan_flag clears and onScanOver receives OK.
     */
    public Handler handl = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STARTSCANEVENT:
                    // Both checks are needed: an event that arrives after stopScan, or while the
                    // adapter is off, does nothing and ends the chain of posts.
                    if (isScaning() && isEnable()) {
                        __startScan(scanmode, serviceUuids);
                        handl.sendEmptyMessageDelayed(STOPSCANEVENT, worktime * 1000);
                    }
                    break;
                case STOPSCANEVENT:
                    if (isScaning() && isEnable()) {
                        __stopScan();
                        // With -1 the count is never decremented, so the cycle never ends by
                        // itself.
                        if (scanTimes == -1) {
                            handl.sendEmptyMessageDelayed(STARTSCANEVENT, sleeptime * 1000);
                        } else {
                            scanTimes--;
                            if (scanTimes == 0) {
                                scan_flag = false;
                                scanCallback.onScanOver(ErroCode.ERROMAP.get("OK"));
                            } else {
                                handl.sendEmptyMessageDelayed(STARTSCANEVENT, sleeptime * 1000);
                            }
                        }
                    }
                    break;
            }
        }
    };

    private boolean scan_flag = false;

    public boolean isScaning() {
        return scan_flag;
    }

    /**
     * While paused, __startScan skips the radio call but the handler keeps cycling, so resuming
     * takes effect at the next start event rather than at once.
     */
    private boolean pauseScan = false;

    public void pauseScan(boolean pause) {
        pauseScan = pause;
        if(pause){
            __stopScan();
            System.out.println("暂停扫描");
        }else{
            System.out.println("恢复扫描");
        }
    }

    private MTScanCallback scanCallback;
    private ScanMode scanmode;

    /**
     * Returns false and changes nothing when the callback or mode is null, a scan is already
     * running, or the adapter is off. A scanTimes of 0 becomes -1 (endless), while n gives n
     * windows. The first window opens on the handler's next turn, not inside this call.
     */
    public boolean startScan(ScanMode scanmode, UUID[] serviceUuids, MTScanCallback callback, int worktime, int sleep, int scanTimes) {
        MTTools.logout("开始扫描");
        if (callback == null) return false;
        if (scanmode == null) return false;
        if (isScaning()) return false;
        if (!mMTBLEManager.isEnable()) {
            return false;
        }
        this.worktime = worktime;
        this.sleeptime = sleep;
        if (scanTimes == 0) {
            this.scanTimes = -1;
        } else {
            this.scanTimes = scanTimes;
        }
        scan_flag = true;
        scanCallback = callback;
        handl.sendEmptyMessage(STARTSCANEVENT);
        return true;
    }

    /**
     * With the adapter off it only clears the flag and returns false. Otherwise it drops pending
     * events so no queued start reopens the scan. onScanOver is not called.
     */
    public boolean stopScan() {
        MTTools.logout("停止扫描");
        if (!mMTBLEManager.isEnable()) {
            scan_flag = false;
            return false;
        }
        if(scan_flag){
            handl.removeMessages(STARTSCANEVENT);
            handl.removeMessages(STOPSCANEVENT);
            __stopScan();
        }
        scan_flag = false;
        return true;
    }

    /**
     * Ignores adapter changes unless a scan is active. STATE_ON schedules a start 10 seconds
     * later. STATE_OFF cancels queued events: a bounded scan ends with the "bleunable" error,
     * while an endless scan keeps scan_flag set, so the next STATE_ON resumes it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (!isScaning()) return;
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ==
                        BluetoothAdapter.STATE_ON) {
                    handl.sendEmptyMessageDelayed(STARTSCANEVENT, 10000);
                } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        -1) == BluetoothAdapter.STATE_OFF) {
                    __stopScan();
                    handl.removeMessages(STARTSCANEVENT);
                    handl.removeMessages(STOPSCANEVENT);
                    if (scanTimes != -1) {
                        scan_flag = false;
                        scanCallback.onScanOver(ErroCode.ERROMAP.get("bleunable"));
                    }
                }
            }
        }
    };

    /**
     * Returns true even when paused or when the scanner could not start, so callers cannot tell
     * whether scanning began.
     */
    private boolean __startScan(ScanMode scanmode, UUID[] serviceUuids) {
        if(pauseScan) return true;
        if (android.os.Build.VERSION.SDK_INT < 21) {
            mScan4_3.startScan2(serviceUuids, scanCallback);
        } else {
            mScan5_0.startScan3(scanmode, serviceUuids, scanCallback);
        }
        return true;
    }

    private boolean __stopScan() {
        if (android.os.Build.VERSION.SDK_INT < 21) {
            System.out.println("mScan4_3.stopScan");
            mScan4_3.stopScan2();
        } else {
            mScan5_0.stopScan3();
        }
        return true;
    }

    /**
     * Uses the pre-API-21 startLeScan with a UUID array. The same leScanCallback object must be
     * passed to stopLeScan, which is why it is held in a field.
     */
    private class LegacyScanner {
        private MTScanCallback callback;
        private BluetoothAdapter adapter;

        public LegacyScanner(BluetoothAdapter adapter) {
            this.adapter = adapter;
        }

        private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice bluetoothDevice, final int RSSI, final byte[] bytes) {
                // Posting to handl delivers results on the handler's thread. The callback field is
                // read when the task runs, so the task uses the one set by the latest startScan2.
                handl.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScan(new MTBLEDevice(bluetoothDevice, bytes, RSSI));
                    }
                });
            }
        };

        public boolean stopScan2() {
            adapter.stopLeScan(leScanCallback);
            return true;
        }

        public boolean startScan2(UUID[] serviceUuids, MTScanCallback callback) {
            System.out.println("4.3 scan");
            this.callback = callback;
            adapter.startLeScan(serviceUuids, leScanCallback);
            return true;
        }

    }

    @TargetApi(21)
    private class LollipopScanner {
        private MTScanCallback callback;
        private BluetoothAdapter adapter;

        public LollipopScanner(BluetoothAdapter adapter) {
            this.adapter = adapter;
        }

        private ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            // Maps the platform failure constants to codes 1–4; any other value becomes code 0
            // with an "unknown error" message.
            @Override
            public void onScanFailed(int i) {
                super.onScanFailed(i);
                int erro_code = 0;
                String erro_message = null;
                switch (i) {
                    case SCAN_FAILED_ALREADY_STARTED:
                        erro_code = 1;
                        erro_message = "已经开启了扫描";
                        break;
                    case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                        erro_code = 2;
                        erro_message = "应用程序没有注册";
                        break;
                    case SCAN_FAILED_INTERNAL_ERROR:
                        erro_code = 3;
                        erro_message = "内部错误";
                        break;
                    case SCAN_FAILED_FEATURE_UNSUPPORTED:
                        erro_code = 4;
                        erro_message = "此设备不支持BLE";
                        break;
                    default:
                        erro_message = "未知错误";
                        erro_code = 0;
                }
                callback.onScanFail(erro_code, erro_message);
            }

            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                super.onScanResult(callbackType, result);
                // A result can lack a scan record, in which case the device is built with null
                // advertisement bytes.
                if (result == null) return;
                handl.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScan(new MTBLEDevice(result.getDevice(), result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getRssi()));
                    }
                });
            }
        };


        public boolean stopScan3() {
            // getBluetoothLeScanner returns null while the adapter is off, so in that state
            // stopping is treated as already done.
            if (!isEnable()) return true;
            BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
            if (bluetoothLeScanner == null) return true;
            bluetoothLeScanner.stopScan(scanCallback);
            return true;
        }

        /**
         * Returns false without storing the callback when no scanner is available, though
         * __startScan ignores that result. It builds one filter per UUID; a null array gives an
         * empty filter list, which matches every device.
         */
        public boolean startScan3(ScanMode scanmode, UUID[] serviceUuids, MTScanCallback callback) {
            System.out.println("5.0 scan");
            BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
            if (bluetoothLeScanner == null) return false;
            this.callback = callback;

            ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
            // The platform reports a device that matches any one of these filters, so several
            // UUIDs widen the match rather than narrowing it.
            if (serviceUuids != null) {
                for (UUID service : serviceUuids) {
                    ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(service)).build();
                    filters.add(filter);
                }
            }

            int scanmod;
            switch (scanmode) {
                case LOWPOWER:
                    scanmod = ScanSettings.SCAN_MODE_LOW_POWER;
                    break;
                case BLANCE:
                    scanmod = ScanSettings.SCAN_MODE_BALANCED;
                    break;
                case FAST:
                    scanmod = ScanSettings.SCAN_MODE_LOW_LATENCY;
                    break;
                default:
                    scanmod = ScanSettings.SCAN_MODE_LOW_POWER;
                    break;
            }
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(scanmod)
                    .build();
            bluetoothLeScanner.startScan(filters, settings, scanCallback);

            return true;
        }
    }

    /**
     * Each value maps to a platform scan mode in startScan3: LOWPOWER to low power, BLANCE to
     * balanced, FAST to low latency.
     */
    public static enum ScanMode {
        LOWPOWER,
        BLANCE,
        FAST
    }
}
