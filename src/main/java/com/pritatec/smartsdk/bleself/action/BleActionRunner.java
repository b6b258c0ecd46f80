package com.pritatec.smartsdk.bleself.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pritatec.smartsdk.bleself.IBluetoothApiCallback;
import com.pritatec.smartsdk.bleself.b.BleAction;
import com.pritatec.smartsdk.bleself.b.DoorLockService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds lock command frames and hands them to a DoorLockService session of its own. A frame is
 * 0xAA, a length byte counting every byte after it, a flag (0x00: final frame), the command, the
 * payload and a checksum, the sum of the bytes from the length to the last payload byte. The
 * payload holds the arguments in order: a byte as itself, a short or an int big-endian, text as
 * its bytes. A reply carries the command with bit 7 set. The pin is the password that answers the
 * lock's login challenge; needResult waits for the reply, and without needKep the link closes once
 * the command is done. Results reach the callback on the main thread.
 */
public class BleActionRunner {
	/** Default time to wait for a reply, in milliseconds. */
	private static final int DEFAULT_TIMEOUT = 5000;

	// 指令字
	protected static final byte CMD_UNLOCK = 0x01;
	protected static final byte CMD_RESET = 0x02;
	protected static final byte CMD_MODIFY_PIN = 0x03;
	protected static final byte CMD_ACTION_DURATION = 0x04;
	protected static final byte CMD_FACE = 0x05;
	protected static final byte CMD_CARD = 0x06;
	protected static final byte CMD_TIME_PWD = 0x07;
	protected static final byte CMD_FINGER = 0x08;
	protected static final byte CMD_BROADCAST = 0x09;
	protected static final byte CMD_LOCK_PARAM = 0x0A;
	protected static final byte CMD_SYNC_FUNCTION = 0x0B;
	protected static final byte CMD_CANCEL_DOOR_OPEN = 0x0C;
	protected static final byte CMD_VOICE = 0x0D;
	protected static final byte CMD_RECORD_INFO = 0x0E;
	protected static final byte CMD_RECORDS = 0x0F;
	protected static final byte CMD_PWD6 = 0x10;
	protected static final byte CMD_PWD8 = 0x11;
	protected static final byte CMD_MESSY_PWD = 0x12;
	protected static final byte CMD_SET_USER_PIN = 0x14;
	protected static final byte CMD_GET_USER_PIN = 0x15;
	protected static final byte CMD_VERSION = 0x16;
	protected static final byte CMD_SET_TIME = 0x17;
	protected static final byte CMD_LOCK_INFO = 0x18;
	protected static final byte CMD_ECHO = 0x19;
	protected static final byte CMD_AUTH_UNLOCK = 0x23;
	protected static final byte CMD_UNLOCK_AUTO_CLOSE = 0x24;
	protected static final byte CMD_DOOR_OPEN = 0x27;

	private final DoorLockService service;
	private final int timeout;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BleActionRunner(Context context) {
		this(context, DEFAULT_TIMEOUT);
	}

	public BleActionRunner(Context context, int timeout) {
		this.service = new DoorLockService(context);
		this.timeout = timeout;
	}

	public void unlock(String mac, String pin, byte commandTag, short timeout, byte channel, boolean needResult,
			boolean needKep, IBluetoothApiCallback<Object> callback) {
		submit(mac, pin, CMD_UNLOCK, needResult, needKep, callback, commandTag, timeout, channel);
	}

	public void setActionDuration(String mac, String pin, byte flag, byte duration, boolean needResult,
			boolean needKep, IBluetoothApiCallback<Object> callback) {
		submit(mac, pin, CMD_ACTION_DURATION, needResult, needKep, callback, flag, duration);
	}

	public void getVersion(String mac, String pin, byte flag, boolean needResult, boolean needKep,
			IBluetoothApiCallback<Object> callback) {
		submit(mac, pin, CMD_VERSION, needResult, needKep, callback, flag);
	}

	public void modifyPin(String mac, String oldPin, byte flag, String newPin, boolean needResult, boolean needKep,
			IBluetoothApiCallback<Object> callback) {
		submit(mac, oldPin, CMD_MODIFY_PIN, needResult, needKep, callback, flag, newPin);
	}

	public void reset(String mac, String pin, byte flag, boolean needResult, boolean needKep,
			IBluetoothApiCallback<Object> callback) {
		submit(mac, pin, CMD_RESET, needResult, needKep, callback, flag);
	}

	protected void submit(String mac, String pin, byte command, boolean needResult, boolean needKep,
			final IBluetoothApiCallback<Object> callback, Object... fields) {
		BleAction action = new BleAction(command, buildFrame(command, fields), needResult, !needKep, timeout);
		service.submitAction(mac, pin, action, new IBluetoothApiCallback<Object>() {
			@Override
			public void onSuccess(final Object result) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(result);
					}
				});
			}

			@Override
			public void onFailure(final int code, final String msg) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(code, msg);
					}
				});
			}
		});
	}

	/**
	 * E.g. command 0x16 with payload 01 gives AA 04 00 16 01 1B.
	 */
	static byte[] buildFrame(byte command, Object... fields) {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		for (Object field : fields) {
			if (field instanceof Byte) {
				payload.write((Byte) field);
			} else if (field instanceof Short) {
				short value = (Short) field;
				payload.write(value >> 8);
				payload.write(value);
			} else if (field instanceof Integer) {
				int value = (Integer) field;
				payload.write(value >> 24);
				payload.write(value >> 16);
				payload.write(value >> 8);
				payload.write(value);
			} else {
				byte[] text = String.valueOf(field).getBytes(StandardCharsets.US_ASCII);
				payload.write(text, 0, text.length);
			}
		}
		byte[] body = payload.toByteArray();
		byte[] frame = new byte[body.length + 5];
		frame[0] = (byte) 0xAA;
		frame[1] = (byte) (body.length + 3);
		frame[2] = 0x00;
		frame[3] = command;
		System.arraycopy(body, 0, frame, 4, body.length);
		byte sum = 0;
		for (int i = 1; i < frame.length - 1; i++) {
			sum += frame[i];
		}
		frame[frame.length - 1] = sum;
		return frame;
	}
}
