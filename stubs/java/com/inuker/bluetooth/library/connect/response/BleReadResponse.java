// Stand-in for BluetoothKit's BleReadResponse (not served here): answer to a
// BluetoothClient request; code 0 is success.
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
