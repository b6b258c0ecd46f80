// Stand-in for BluetoothKit's ByteUtils (not served here): int to bytes in Bluetooth
// (little-endian) byte order.
package com.inuker.bluetooth.library.utils;

public class ByteUtils {
    /** 0x11223344 gives {0x44, 0x33, 0x22, 0x11}. */
    public static byte[] fromInt(int n) {
        return new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
    }
}
