/*
 * Each send method fixes one command byte and lays its arguments into the payload in the order
 * given, so the order and Java type of each argument set the wire layout: a byte is one byte, a
 * short two bytes and an int four bytes big-endian, and a String its ASCII bytes. Every method
 * goes through send, which checks the callback, then BleActionRunner.submit, which frames the
 * command, queues it on this runner's DoorLockService and posts results to the main thread.
 * needResult makes the action wait for a reply, and needKep keeps the link open after it.
 * setCallback must run before the first send.
 */
package com.pritatec.smartsdk.bleself.comm;

import android.content.Context;

import com.pritatec.smartsdk.bleself.action.BleActionRunner;

/**
 * Sends BluetoothSuperApi's lock commands (frames as BleActionRunner builds them) to the lock
 * deviceId, answering its login challenge with aid, and reports every result to the one
 * registered callback. Sending with no callback registered throws IllegalStateException.
 */
public class BleDataSender extends BleActionRunner {

	/**
	 * submit captures the callback it is given, so replacing this field later does not redirect
	 * results of commands already sent.
	 */
	private BleDataSendCallback callback;

	/**
	 * Uses the runner's default reply timeout of 5000 ms for every command.
	 */
	public BleDataSender(Context context) {
		super(context);
	}

	public void setCallback(BleDataSendCallback callback) {
		this.callback = callback;
	}

	private void send(String deviceId, String aid, byte command, boolean needResult, boolean needKep,
			Object... fields) {
		// The check runs before any frame is built, so nothing is queued when it throws.
		if (callback == null) {
			throw new IllegalStateException("no BleDataSendCallback registered");
		}
		submit(deviceId, aid, command, needResult, needKep, callback, fields);
	}

	public void sendAuthUnlock(String deviceId, String aid, byte commandTag, short autoCloseDelay,
			byte autoCloseLastTimes, boolean needResult, boolean needKep) {
		// The payload is 4 bytes (1 + 2 + 1), giving a 9-byte frame whose length byte is 7.
		send(deviceId, aid, CMD_AUTH_UNLOCK, needResult, needKep, commandTag, autoCloseDelay, autoCloseLastTimes);
	}

	public void sendFaceManagement(String deviceId, String aid, byte commandTag, short validity,
			boolean needResult, boolean needKep) {
		// A short goes high byte first, e.g. validity 300 is written as 01 2C.
		send(deviceId, aid, CMD_FACE, needResult, needKep, commandTag, validity);
	}

	public void sendCardManagement(String deviceId, String aid, byte commandTag, short value,
			boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_CARD, needResult, needKep, commandTag, value);
	}

	public void sendSetTimePwd(String deviceId, String aid, byte k, short keepId, boolean needResult,
			boolean needKep) {
		send(deviceId, aid, CMD_TIME_PWD, needResult, needKep, k, keepId);
	}

	public void sendFingerManagement(String deviceId, String aid, byte commandTag, short fingerId,
			byte validity, boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_FINGER, needResult, needKep, commandTag, fingerId, validity);
	}

	public void sendSetBroadcast(String deviceId, String aid, byte k, byte k2, boolean needResult,
			boolean needKep) {
		send(deviceId, aid, CMD_BROADCAST, needResult, needKep, k, k2);
	}

	public void sendSetDoorOpen(String deviceId, String aid, byte flag, short value, byte delay,
			boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_DOOR_OPEN, needResult, needKep, flag, value, delay);
	}

	public void sendSetLockParam(String deviceId, String aid, byte key, boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_LOCK_PARAM, needResult, needKep, key);
	}

	public void sendSetLockParam(String deviceId, String aid, byte commandTag, byte unlockParam, short proId,
			byte anaUnlockStrong, byte interSnapType, boolean needResult, boolean needKep) {
		// Same command as the one-byte overload above; the lock can tell them apart only by
		// payload length, 1 byte there and 6 here.
		send(deviceId, aid, CMD_LOCK_PARAM, needResult, needKep, commandTag, unlockParam, proId,
				anaUnlockStrong, interSnapType);
	}

	public void sendUnlock(String deviceId, String aid, byte autoCloseLastTimes, short autoCloseDelay,
			byte primary, short secondly, short minor, boolean needResult, boolean needKep) {
		// The payload is 8 bytes (1 + 2 + 1 + 2 + 2), so the 13-byte frame fits in one 20-byte
		// write.
		send(deviceId, aid, CMD_UNLOCK_AUTO_CLOSE, needResult, needKep, autoCloseLastTimes, autoCloseDelay,
				primary, secondly, minor);
	}

	public void sendSyncFunctionData(String deviceId, String aid, byte k, boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_SYNC_FUNCTION, needResult, needKep, k);
	}

	public void sendCancelDoorOpen(String deviceId, String aid, byte commandTag, short startUserId,
			byte userCount, boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_CANCEL_DOOR_OPEN, needResult, needKep, commandTag, startUserId, userCount);
	}

	public void sendVoiceChoice(String deviceId, String aid, byte voiceKey, byte voiceValue, boolean needResult,
			boolean needKep) {
		send(deviceId, aid, CMD_VOICE, needResult, needKep, voiceKey, voiceValue);
	}

	public void sendGetRecordInfo(String deviceId, String aid, byte commandTag, boolean needResult,
			boolean needKep) {
		send(deviceId, aid, CMD_RECORD_INFO, needResult, needKep, commandTag);
	}

	public void sendGetRecords(String deviceId, String aid, byte commandTag, short snapType, byte snapNum,
			boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_RECORDS, needResult, needKep, commandTag, snapType, snapNum);
	}

	public void send6DoorPwdManagement(String deviceId, String aid, byte commandTag, short keepDur, String psd,
			boolean needResult, boolean needKep) {
		// The password text follows with no length prefix, e.g. "123456" makes a 9-byte payload
		// and a 14-byte frame; a frame over 20 bytes goes out as several writes.
		send(deviceId, aid, CMD_PWD6, needResult, needKep, commandTag, keepDur, psd);
	}

	public void send8DoorPwdManagement(String deviceId, String aid, byte commandTag, short keepDur, String psd,
			boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_PWD8, needResult, needKep, commandTag, keepDur, psd);
	}

	public void sendSetMessyPwd(String deviceId, String aid, byte start, byte flag, boolean needResult,
			boolean needKep) {
		send(deviceId, aid, CMD_MESSY_PWD, needResult, needKep, start, flag);
	}

	public void sendSetActionDur(String deviceId, String aid, byte flag, byte delay, boolean needResult,
			boolean needKep) {
		send(deviceId, aid, CMD_ACTION_DURATION, needResult, needKep, flag, delay);
	}

	public void sendSetUserPin(String deviceId, String aid, byte userId, String pin, boolean needResult,
			boolean needKep) {
		// E.g. userId 3 with pin "1234" gives the payload 03 31 32 33 34.
		send(deviceId, aid, CMD_SET_USER_PIN, needResult, needKep, userId, pin);
	}

	/**
	 * Without a pin the user's pin is cleared: the frame carries the user id alone.
	 */
	public void sendSetUserPin(String deviceId, String aid, byte userId, boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_SET_USER_PIN, needResult, needKep, userId);
	}

	public void sendGetUserPin(String deviceId, String aid, byte userId, boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_GET_USER_PIN, needResult, needKep, userId);
	}

	/**
	 * Sends the phone's current time, in Unix seconds, after the flag.
	 */
	public void sendSetTime(String deviceId, String aid, byte flag, boolean needResult, boolean needKep) {
		// The int goes big-endian after the flag, e.g. 1700000000 seconds is written as 65 53 F1
		// 00.
		send(deviceId, aid, CMD_SET_TIME, needResult, needKep, flag, (int) (System.currentTimeMillis() / 1000));
	}

	public void sendQryLockInfo(String deviceId, String aid, byte flag, boolean needResult, boolean needKep) {
		send(deviceId, aid, CMD_LOCK_INFO, needResult, needKep, flag);
	}

	public void sendUnlock(String deviceId, String aid, byte commandTag, short timeout, byte channel,
			boolean needResult, boolean needKep) {
		// The same layout as BleActionRunner.unlock, while the other sendUnlock uses the
		// auto-close command.
		send(deviceId, aid, CMD_UNLOCK, needResult, needKep, commandTag, timeout, channel);
	}

	public void sendEchoData(String deviceId, String aid, byte echoLength, byte counter, boolean needResult,
			boolean needKep) {
		send(deviceId, aid, CMD_ECHO, needResult, needKep, echoLength, counter);
	}
}
