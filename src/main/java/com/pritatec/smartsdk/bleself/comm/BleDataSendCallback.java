package com.pritatec.smartsdk.bleself.comm;

import com.pritatec.smartsdk.bleself.IBluetoothApiCallback;

/**
 * Receives the results of the commands a BleDataSender sends, the same way one command's
 * IBluetoothApiCallback does.
 */
public interface BleDataSendCallback extends IBluetoothApiCallback<Object> {
}
