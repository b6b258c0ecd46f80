package com.melsatra.jnisdk;

/**
 * Stand-in for the intercom SDK's device record (com.melsatra.jnisdk.InfoDevice, a native SDK
 * not served by any registry): the device id and name the app reads and writes.
 */
public class InfoDevice {
    public int dwDeviceID;
    public String deviceName;

    public InfoDevice(int deviceId) {
        this.dwDeviceID = deviceId;
    }
}
