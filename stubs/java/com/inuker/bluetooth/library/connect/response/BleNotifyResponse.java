// Stand-in for BluetoothKit's BleNotifyResponse (not served here): answer to a notify request
// (code 0 is success) and the notified values.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
