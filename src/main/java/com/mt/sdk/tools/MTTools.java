package com.mt.sdk.tools;

import android.util.Log;

/**
 * Byte helpers of the MT BLE code: unsigned reads, 16-bit splits, hex text and logging.
 */
public class MTTools {

	private static final String TAG = "MTSDK";

	public static void logout(String msg) {
		Log.d(TAG, msg);
	}

	public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	/**
	 * The byte as 0..255.
	 */
	public static int convertUint8(byte data) {
		return data & 0xFF;
	}

	/**
	 * Joins a high and a low byte into 0..65535; e.g. (0x01, 0x03) gives 259.
	 */
	public static int convertUint16(byte hi, byte lo) {
		return ((hi & 0xFF) << 8) | (lo & 0xFF);
	}

	public static byte converLoUint16(int value) {
		return (byte) (value & 0xFF);
	}

	public static byte converHiUint16(int value) {
		return (byte) ((value >> 8) & 0xFF);
	}

	/**
	 * Two upper-case hex digits; e.g. 0x0a gives "0A".
	 */
	public static String convertByteToString(byte data) {
		return String.format("%02X", data & 0xFF);
	}

	/**
	 * Upper-case hex of every byte, with no separator; null gives "".
	 */
	public static String convertBytearrayToString(byte[] datas) {
		StringBuilder builder = new StringBuilder();
		if (datas != null) {
			for (byte item : datas) {
				builder.append(convertByteToString(item));
			}
		}
		return builder.toString();
	}

	/**
	 * Reads hex text two digits per byte, skipping anything that is not a hex digit, so the UUID
	 * "FDA50693-A4E2-4FB1-AFCF-C6EB07647825" gives its 16 bytes.
	 */
	public static byte[] convertStringToByteArray(String str) {
		String hex = str.replaceAll("[^0-9A-Fa-f]", "");
		byte[] datas = new byte[hex.length() / 2];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return datas;
	}
}
