package com.pritatec.smartsdk.bleself.comm;

/**
 * Return codes of BluetoothSuperApi's requests.
 */
public enum BleErrorCode {
	/** The command was handed to the sender. */
	Error_Code_0(0),
	/** Building or sending the command threw. */
	Error_Code_1(1),
	/** initBluetoothSDK has not been called. */
	Error_Code_100(100);

	private final int code;

	BleErrorCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
