// Stand-in for BluetoothKit's UUIDUtils (not served here): builds 16-bit UUIDs on the Bluetooth
// base UUID 00000000-0000-1000-8000-00805F9B34FB.
package com.inuker.bluetooth.library.utils;

import java.util.UUID;

public class UUIDUtils {
    /** 0xFE95 gives 0000fe95-0000-1000-8000-00805f9b34fb. */
    public static UUID makeUUID(int value) {
        return new UUID(((long) (value & 0xFFFF) << 32) | 0x1000L, 0x800000805F9B34FBL);
    }
}
