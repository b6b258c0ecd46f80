package com.mt.sdk.ble;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result: the device and the signal strength it was seen with (the raw advertisement is
 * not kept).
 */
public class MTBLEDevice {
	private final BluetoothDevice device;
	private final int rssi;

	public MTBLEDevice(BluetoothDevice device, byte[] scanRecord, int rssi) {
		this.device = device;
		this.rssi = rssi;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public int getRssi() {
		return rssi;
	}
}
