// Stand-in for BluetoothKit's BleUnnotifyResponse (not served here): answer to a
// BluetoothClient request; code 0 is success.
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse {
    void onResponse(int code);
}
