// Stand-in for BluetoothKit's BleGattProfile (not served here): the services a connected device
// offers. Plain stand-in: no device connects, so it is never filled.
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
