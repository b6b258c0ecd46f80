/*
 * Runs one BLE unlock attempt as a chain of callbacks from BleMethod, reporting progress and
 * numbered states to an OpenLockCallBackMethod. scannStart resets the per-attempt fields and
 * scans, and each found device goes to getMac until the caller picks one with openLock, which
 * connects. After a successful connection it reads a token characteristic, optionally a second
 * value, then writes the token encrypted with the key; the write result ends the attempt. States
 * are 1 scanning, 2 device found, 3 reading, 0 success, 4 failure after a device was chosen and 5
 * failure before one was. Progress runs 0–50 during connection and 50–100 during data exchange.
 */
package com.example.yyj.guosim.view;

import android.content.Context;
import android.util.Log;

import com.example.yyj.guosim.model.AesEncryption;
import com.example.yyj.guosim.model.BleMethod;
import com.example.yyj.guosim.presenter.BleCallBack;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.untils.ClientManager;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.example.yyj.guosim.view.viewinterface.OpenLockCallBackMethod;

import java.util.UUID;

public class OpenLock implements BleCallBack {

    private static final String TAG = "OpenLock";
    private Context context;
    private OpenLockCallBackMethod openLockCallBackMethod;
    private BleMethod bleMethod;
    private String key;
    private String mac;
    private String token;
    private String Electricity;
    private int tagcount = 0;
    private String Devicetype;

    public OpenLock(Context context, OpenLockCallBackMethod openLockCallBackMethod) {
        this.context = context;
        this.openLockCallBackMethod = openLockCallBackMethod;
    }

    /**
     * Saves "appid,Appsecret" under the usid key and the usid under AppInIt, both in the AppInIt
     * store.
     */
    public void init(Context context, String appid, String Appsecret, String usid) {

        MySharedPreferences.keep(context, "AppInIt", usid, appid + "," + Appsecret);
        MySharedPreferences.keep(context, "AppInIt", "AppInIt", usid);
    }

    public boolean isBluetoothOpened() {
        return ClientManager.getClient().isBluetoothOpened();
    }

    public void startUnlocking() {

        scannStart();
    }

    public void fetchDeviceData() {

    }

    public void scannStart() {
        if (bleMethod == null) {
            bleMethod = new BleMethod(this, context);
        }

        // Cleared so a new attempt neither reuses the previous device nor counts the previous
        // retry.
        mac = null;
        key = null;
        token = null;
        Devicetype = null;
        Electricity = null;
        tagcount = 0;
        bleMethod.startScanning();
        // Progress 0 lets a listener such as OpenLockManager restart its unlock timer.
        openLockCallBackMethod.openLockProgress(0);
        openLockCallBackMethod.openLockState(1);
    }

    @Override
    public void scanningState(int value1, String value2, String value3, byte[] value4) {

        if (value1 != 1) {
            Log.i(TAG, "scanningState:扫描得到的值" + value3);
            // Results are ignored once openLock has set mac; before that, every found device is
            // offered.
            if (mac == null) {

                openLockCallBackMethod.getMac(value2, value3);
                openLockCallBackMethod.openLockProgress(10);
                openLockCallBackMethod.openLockState(2);
            }
        }

    }

    public boolean openLock(String mac, String key, String type_code) {

        // Rejects a null or empty mac, key or type code without touching the scan or connection.
        if (mac == null || key == null || mac.equals("") || key.equals("") || (type_code == null || type_code.equals("")))
            return false;
        this.mac = mac;
        this.key = key;
        this.Devicetype = type_code;
        Log.i(TAG, "scanningState:执行连接" + this.mac);
        if (bleMethod == null) {
            bleMethod = new BleMethod(this, context);
        }

        bleMethod.connectDivce(this.mac);
        return true;
    }

    @Override
    public void speedOfProgress(int value) {

        // Halves connection progress into the lower half, e.g. 80 becomes 40.
        value = value / 2;

        openLockCallBackMethod.openLockProgress(value);
    }

    @Override
    public void connectState(int state) {

        if (state == 1) {

            try {
                bleMethod.readDivce(mac, AllConstants.serviceUUID0, AllConstants.RED_UUID4);

                openLockCallBackMethod.openLockState(3);
            } catch (Exception e) {

                Log.i(TAG, "connectState: 读取值出错");

                if (bleMethod != null) {
                    bleMethod.colse(mac);

                    openLockFail();
                }
            }
        } else {

            openLockFail();
        }

    }

    @Override
    public void readValue(String value, UUID id) {
        if (value != null) {
            if (id.equals(AllConstants.RED_UUID4)) {
                this.token = value;
                // Type 0201 skips the second read, so Electricity stays null for it.
                if (!Devicetype.equals("0201")) {
                    bleMethod.readDivce(mac, AllConstants.serviceUUID0, AllConstants.RED_UUID5);

                    Log.i(TAG, "writeValue: 开始读取电量" + Devicetype);
                } else {
                    openLock();
                }
            } else if (id.equals(AllConstants.RED_UUID5)) {
                Electricity = value;
                if (Electricity == null) {
                    openLockFail();
                } else {

                    openLock();
                }
            }
        } else {

            openLockFail();
        }
    }

    @Override
    public void writeValue(int state, UUID value2) {
        if (state == 1) {
            openLockSuccess();
        } else {
            openLockFail();
        }
    }

    @Override
    public void dataExchangeState(int value) {

        // Maps exchange progress into the upper half, e.g. 60 becomes 80 and 100 stays 100.
        openLockCallBackMethod.openLockProgress(value / 2 + 50);

    }

    @Override
    public void scanState(int state) {

        if (state != 1) {

            if (state == 2) {

                // Allows one retry: the first failure rescans if no device was chosen and
                // otherwise re-runs the token read; a second failure ends the attempt.
                if (tagcount > 0) {
                    openLockFail();
                } else {
                    tagcount++;

                    if (mac == null) {
                        bleMethod.startScanning();
                    } else {

                        connectState(1);
                    }
                }
            }
        }

    }


    private void openLockFail() {

        openLockCallBackMethod.openLockProgress(100);
        // A set mac means a device was chosen, so its connection is closed and state 4 is sent;
        // otherwise state 5 is sent.
        if (mac != null) {
            bleMethod.colse(mac);

            openLockCallBackMethod.openLockState(4);
        } else {
            openLockCallBackMethod.openLockState(5);
        }
    }

    private void openLock() {
        if (token != null) {
            byte[] bytes = AesEncryption.parseHexStringToBytes(token);
            byte[] values = AesEncryption.encrypt(bytes, key);

            // command byte 0x01 followed by the encrypted token
            byte[] jiamiming = new byte[17];
            jiamiming[0] = 0x01;
            // Fills indices 1 to 16, so it relies on encrypt returning at most 16 bytes.
            int i = 0;
            for (byte value : values) {
                i++;
                jiamiming[i] = value;
            }
            bleMethod.writeDivce(mac, AllConstants.serviceUUID0, AllConstants.RED_UUID3, jiamiming);
        } else {
            openLockFail();
        }
    }


    private void openLockSuccess() {
        bleMethod.colse(mac);
        openLockCallBackMethod.getElectricity(Electricity);
        bleMethod.getBluetoothClient().refreshCache(mac);

        // Progress 100 comes before state 0 here and in openLockFail, so a listener already has
        // its end time when it handles the final state.
        openLockCallBackMethod.openLockProgress(100);
        openLockCallBackMethod.openLockState(0);

    }


}
