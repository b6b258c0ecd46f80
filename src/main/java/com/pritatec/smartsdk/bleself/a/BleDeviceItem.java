/*
 * Holds one device's name and address plus a connected flag that starts false and changes only
 * through setConnected; toString returns the name alone, so a list of items shows names.
 */
package com.pritatec.smartsdk.bleself.a;

public class BleDeviceItem {
	private String name;
	private String address;
	private boolean connected;

	public BleDeviceItem(String name, String address) {
		this.address = address;
		this.name = name;
		connected = false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isConnected() {
		return connected;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
