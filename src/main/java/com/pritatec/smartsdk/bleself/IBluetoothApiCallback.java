package com.pritatec.smartsdk.bleself;

/**
 * Result of one lock command: onSuccess with the parsed value, or onFailure with a code and a
 * message.
 */
public interface IBluetoothApiCallback<T> {
	void onSuccess(T result);

	void onFailure(int code, String msg);
}
