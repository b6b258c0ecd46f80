// Stand-in for BluetoothKit's BleWriteResponse (not served here): answer to a
// BluetoothClient request; code 0 is success.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
