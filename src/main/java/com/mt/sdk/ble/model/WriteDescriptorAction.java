package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * Writes the value already set on a descriptor, e.g. the 0x2902 notification switch.
 */
public class WriteDescriptorAction extends BLEBaseAction {
	private BluetoothGattDescriptor descriptor;

	public WriteDescriptorAction(BluetoothGattDescriptor descriptor, Option option) {
		super(ActionType.WRITEDESCRIPTOR, option);
		this.descriptor = descriptor;
	}

	public BluetoothGattDescriptor getDescriptor() {
		return descriptor;
	}
}
