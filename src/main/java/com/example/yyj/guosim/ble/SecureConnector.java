/*
 * Runs a two-step exchange with a BLE device through the shared ClientManager client. It writes a
 * fixed value to characteristic 0x0010 of service 0xFE95, and only when that write reports success
 * does it turn on notifications for characteristic 0x0001 of the same service. The device is kept
 * in a static field so the second step, started from the write callback, can reach it; a later
 * processStep1 call overwrites it.
 */
package com.example.yyj.guosim.ble;

import android.bluetooth.BluetoothDevice;

import com.example.yyj.guosim.untils.ClientManager;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.utils.UUIDUtils;

import java.util.UUID;

public class SecureConnector {
    private static BluetoothDevice mDevice;
    public static void processStep1(BluetoothDevice device) {
        mDevice=device;
        byte[] userId = ByteUtils.fromInt(0xDE85CA90);
        ClientManager.getClient().write(device.getAddress(), UUIDUtils.makeUUID(0xFE95), UUIDUtils.makeUUID(0x0010), userId, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // 0 means the write succeeded
                if (code == 0) {
                    processStep2();
                }
            }
        });
    }

    /**
     * Needs processStep1 to have stored mDevice first.
     */
    public static void processStep2() {
        ClientManager.getClient().notify(mDevice.getAddress(), UUIDUtils.makeUUID(0xFE95), UUIDUtils.makeUUID(0x0001), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
            }

            @Override
            public void onResponse(int code) {

            }
        });
    }
}
