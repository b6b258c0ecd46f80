/*
 * Keeps one shared instance, created on the first getInstance call, that holds a manager reference
 * and two lists for devices and their display items. The getters return the stored lists
 * themselves, so a change one caller makes is seen by every other caller.
 */
package com.pritatec.smartsdk.bleself.a;

import com.mt.sdk.ble.MTBLEDevice;
import com.mt.sdk.ble.MTBLEManager;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceRegistry {
	
	private static BleDeviceRegistry instance;
	private List<MTBLEDevice> devices = new ArrayList<>();
	private List<BleDeviceItem> deviceItems = new ArrayList<>();
	private MTBLEManager manager;
	
	private BleDeviceRegistry(){
		
	}
	
	public static BleDeviceRegistry getInstance(){
		if(instance == null){
			instance = new BleDeviceRegistry();
		}
		return instance;
	}

	public MTBLEManager getManager() {
		return manager;
	}

	public void setManager(MTBLEManager bLEManager) {
		this.manager = bLEManager;
	}

	/**
	 * A null list is ignored, so the stored item list is never replaced by null.
	 */
	public void setDeviceItems(List<BleDeviceItem> devices) {
		if(devices == null){
			return;
		}
		this.deviceItems = devices;
	}

	public List<MTBLEDevice> getDevices() {
		return devices;
	}

	public List<BleDeviceItem> getDeviceItems() {
		return deviceItems;
	}
	

}
