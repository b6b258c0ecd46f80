/*
 * Static entry points for an Android app to check and toggle the system Bluetooth adapter, scan
 * for lock boards and run lock commands. Scanning goes through MTBLEManager:
 * bleActionStartDiscovery stores the caller's listener in a static field, and mtScanCallback
 * forwards each result to it, dropping devices whose name lacks SCAN_NAME_FILTER. The command
 * methods share no state; each builds a fresh BleActionRunner and hands it the upper-cased address
 * plus fixed extra arguments.
 */
package com.pritatec.smartsdk.bleself;

import android.content.Context;

import com.pritatec.smartsdk.bleself.action.BleActionRunner;
import com.mt.sdk.ble.MTBLEDevice;
import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.model.ErroCode;

/**
 * 对外API
 *
 */
public class BluetoothApiAction {

    /**
     * Shared by every scan and set only by bleActionStartDiscovery, so a second start replaces the
     * listener for a scan still running; the forwarders below assume a start has already run.
     */
    private static IBluetoothScanCallback<Object> scanCallback;

    /**
     * BLE设备名称是否包含此字符串
     */
    private static final String SCAN_NAME_FILTER = "BLE_OPEN";

    public static MTBLEManager.MTScanCallback mtScanCallback = new MTBLEManager.MTScanCallback() {
        @Override
        public void onScan(MTBLEDevice model) {
            // Prefixing with an empty string turns a null device name into the text "null", so an
            // unnamed device is dropped instead of throwing; for example "BLE_OPEN_12" passes and
            // "LOCK_12" does not.
            if (("" + model.getDevice().getName()).contains(SCAN_NAME_FILTER)) {
                scanCallback.onScan(model);
            }
        }

        @Override
        public void onScanFail(int code, String msg) {
            scanCallback.onScanFail(code, msg);
        }

        @Override
        public void onScanOver(ErroCode erroCode) {
            // The library's error code is not passed on; the listener only learns that the scan
            // ended.
            scanCallback.onScanOver();
        }
    };


    /**
     * 当前系统蓝牙是否已经打开 if(bleActionIsEnable()) to do someting...
     */
    public static boolean bleActionIsEnable(Context context) {
        // Returns false both when Bluetooth is off and when no manager instance is available.
        MTBLEManager manager = MTBLEManager.getInstance(context);
        if (manager != null)
            return manager.isEnable();
        return false;
    }

    /**
     * 获取到系统蓝牙权限后，打开系统蓝牙
     *
     * @param enable 是否打开
     * @return 是否获取到蓝牙管理器
     */
    public static boolean bleActionSetEnable(Context context, boolean enable) {
        MTBLEManager manager = MTBLEManager.getInstance(context);
        if (manager != null) {
            // The return value only reports that a manager was found, not that the adapter changed
            // state.
            manager.enable(enable);
            return true;
        }
        return false;
    }

    /**
     * 系统蓝牙已经打开，开始扫描。扫描到设备后在回调onScan()函数里获得设备mac地址
     *
     * @param scanTime 扫描时间（不能太短，否则容易扫描不到设备）
     */
    public static void bleActionStartDiscovery(Context context, int scanTime, int interval, int rssi, IBluetoothScanCallback<Object> callback) {
        MTBLEManager manager = MTBLEManager.getInstance(context);
        if (manager != null) {
            // Stored only when a manager exists, so with no manager the callback is never called.
            scanCallback = callback;
            // 开启扫描
            manager.startScan(MTBLEManager.ScanMode.FAST, null, mtScanCallback, scanTime, interval, rssi);
        }
    }

    /**
     * 停止扫描（如果扫描到了目标设备就停止）
     */
    public static void bleActionStopDiscovery(Context context) {
        MTBLEManager manager = MTBLEManager.getInstance(context);
        if (manager != null) {
            manager.stopScan();
        }
    }

    /**
     * 开锁
     *
     * @param macAddress   mac地址
     * @param pinCode      pin码
     * @param timeout      超时时间
     * @param iBtCallback  异步回调
     */
    public static void bleActionUnlock(String macAddress, String pinCode, int timeout, Context _context,
                                       IBluetoothApiCallback<Object> iBtCallback) {
        // Apart from passing timeout to the runner, this overload sends the same arguments as the
        // one below. A null macAddress throws NullPointerException from toUpperCase after the
        // runner is built.
        BleActionRunner rn = new BleActionRunner(_context, timeout);
        rn.unlock(macAddress.toUpperCase(), pinCode, (byte) 0x01, (short) 1, (byte) 8, true, true, iBtCallback);
    }

    /**
     * 开锁
     *
     * @param macAddress   mac地址
     * @param pinCode      pin码
     * @param iBtCallback  异步回调
     */
    public static void bleActionUnlock(String macAddress, String pinCode, Context _context, IBluetoothApiCallback<Object> iBtCallback) {
        BleActionRunner rn = new BleActionRunner(_context);
        rn.unlock(macAddress.toUpperCase(), pinCode, (byte) 0x01, (short) 1, (byte) 0x08, true, true, iBtCallback);
    }

    /**
     * 设置动作时间
     *
     * @param macAddress  “三方”mac地址
     * @param pinCode     pin码
     * @param dur         动作时间
     * @param iBtCallback 异步回调
     */
    public static void bluetoothActionDur(String macAddress, String pinCode, byte dur, Context _context, IBluetoothApiCallback<Object> iBtCallback) {
        BleActionRunner rn = new BleActionRunner(_context);
        // The duration byte is passed through unchanged, and the outcome arrives only through
        // iBtCallback.
        rn.setActionDuration(macAddress.toUpperCase(), pinCode, (byte) 0x01, dur, true, true, iBtCallback);
    }

    /**
     * 获取蓝牙控制板的版本
     *
     * @param macAddress   “三方”mac地址
     * @param pinCode      pin码
     * @param iBtCallback  异步回调
     */
    public static void bluetoothActionGetVersion(String macAddress, String pinCode, Context _context, IBluetoothApiCallback<Object> iBtCallback) {
        BleActionRunner rn = new BleActionRunner(_context);
        rn.getVersion(macAddress.toUpperCase(), pinCode, (byte) 0x01, true, true, iBtCallback);
    }

    /**
     * 修改pin
     *
     * @param macAddress "三方"mac地址
     * @param oldCode    pin码
     * @param newCode    新pin码
     * @param iBtCallback 异步回调
     */
    public static void bluetoothActionModifyPin(String macAddress, String oldCode, String newCode, Context _context,
                                                IBluetoothApiCallback<Object> iBtCallback) {
        BleActionRunner rn = new BleActionRunner(_context);
        rn.modifyPin(macAddress.toUpperCase(), oldCode, (byte) 0x01, newCode, true, true, iBtCallback);
    }

    /**
     * 重置
     *
     * @param macAddress  “三方”mac地址
     * @param pinCode     pin码
     * @param iBtCallback 异步回调
     */
    public static void bluetoothActionReset(String macAddress, String pinCode, Context _context, IBluetoothApiCallback<Object> iBtCallback) {
        BleActionRunner rn = new BleActionRunner(_context);
        rn.reset(macAddress.toUpperCase(), pinCode, (byte) 0x01, true, true, iBtCallback);
    }
}
