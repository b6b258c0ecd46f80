// Stand-in for BluetoothKit's BleReadRssiResponse (not served here): answer to a
// BluetoothClient request; code 0 is success.
package com.inuker.bluetooth.library.connect.response;

public interface BleReadRssiResponse {
    void onResponse(int code, Integer rssi);
}
