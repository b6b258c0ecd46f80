package com.mt.sdk.longdatas.protocol;

import java.io.ByteArrayOutputStream;

/**
 * Frames commands for a byte stream that arrives in BLE-sized pieces. A frame is 0x7E, the
 * command with 0x7E and 0x7D escaped as 0x7D 0x5E and 0x7D 0x5D, then 0x7E; e.g. 09 F7 goes out
 * as 7E 09 F7 7E. A command ends with its LRC byte: the two's complement of the sum of the bytes
 * before it, so all bytes of a good command add up to 0.
 */
public class TransferprotocolHelp {
	private static final byte FLAG = 0x7E;
	private static final byte ESCAPE = 0x7D;
	private static final byte ESCAPE_XOR = 0x20;

	public interface TransferprotocolHelpCallBack {
		/**
		 * One unescaped command, check byte included, without the frame flags.
		 */
		void onGetcmd(byte[] cmddata);
	}

	private TransferprotocolHelpCallBack callback;
	private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
	private boolean inFrame = false;
	private boolean escaped = false;

	public void setCallback(TransferprotocolHelpCallBack callback) {
		this.callback = callback;
	}

	/**
	 * LRC of the first len bytes; e.g. {0x09} gives 0xF7.
	 */
	public static byte getLRCCheckByte(byte[] datas, int len) {
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum += datas[i];
		}
		return (byte) -sum;
	}

	/**
	 * True when the last byte is the LRC of the bytes before it.
	 */
	public static boolean checkErro(byte[] cmddata) {
		if (cmddata == null || cmddata.length < 2) {
			return false;
		}
		return getLRCCheckByte(cmddata, cmddata.length - 1) == cmddata[cmddata.length - 1];
	}

	public static byte[] packgeDatas(byte[] datas) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(FLAG);
		for (byte item : datas) {
			if (item == FLAG || item == ESCAPE) {
				out.write(ESCAPE);
				out.write(item ^ ESCAPE_XOR);
			} else {
				out.write(item);
			}
		}
		out.write(FLAG);
		return out.toByteArray();
	}

	/**
	 * Takes the next received piece. Bytes before a frame's first flag are dropped, and each
	 * completed non-empty frame goes to the callback; a flag also opens the next frame.
	 */
	public void putDatas(byte[] datas) {
		if (datas == null) {
			return;
		}
		for (byte item : datas) {
			if (item == FLAG) {
				if (inFrame && frame.size() > 0 && callback != null) {
					callback.onGetcmd(frame.toByteArray());
				}
				frame.reset();
				inFrame = true;
				escaped = false;
			} else if (inFrame) {
				if (item == ESCAPE) {
					escaped = true;
				} else {
					frame.write(escaped ? item ^ ESCAPE_XOR : item);
					escaped = false;
				}
			}
		}
	}
}
