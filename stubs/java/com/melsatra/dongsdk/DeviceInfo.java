package com.melsatra.dongsdk;

import com.melsatra.jnisdk.InfoDevice;

/**
 * Stand-in for the intercom SDK's device entry (com.melsatra.dongsdk.DeviceInfo, a native SDK not
 * served by any registry): a door station's id and name, as the device list and the call screen
 * hold it.
 */
public class DeviceInfo {
    public int dwDeviceID;
    public String deviceName;

    public DeviceInfo(InfoDevice info) {
        dwDeviceID = info.dwDeviceID;
        deviceName = info.deviceName;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + dwDeviceID + ", " + deviceName + "}";
    }
}
