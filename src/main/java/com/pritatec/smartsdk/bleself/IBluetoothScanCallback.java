package com.pritatec.smartsdk.bleself;

/**
 * Devices found by a discovery, its failure, and its end.
 */
public interface IBluetoothScanCallback<T> {
	void onScan(T device);

	void onScanFail(int code, String msg);

	void onScanOver();
}
