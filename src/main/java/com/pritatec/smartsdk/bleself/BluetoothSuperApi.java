/*
 * Static facade over two Bluetooth paths: MTBLEManager scanning, which works as in
 * BluetoothApiAction with a stored listener and a name filter, and a single shared BleDataSender
 * that carries every requestX lock command. initBluetoothSDK must run before any request; until
 * then each request returns Error_Code_100 without sending. registerBluetoothCallback hands the
 * stored BleDataSendCallback to the current sender, so it must follow initBluetoothSDK. Every
 * requestX upper-cases deviceId, forwards its other arguments unchanged to the matching sender
 * method and turns the outcome into an int code rather than throwing.
 */
package com.pritatec.smartsdk.bleself;

import android.content.Context;

import com.pritatec.smartsdk.bleself.comm.BleDataSendCallback;
import com.pritatec.smartsdk.bleself.comm.BleDataSender;
import com.pritatec.smartsdk.bleself.comm.BleErrorCode;
import com.mt.sdk.ble.MTBLEDevice;
import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.model.ErroCode;

public class BluetoothSuperApi {

	/**
	 * Set only by bleActionStartDiscovery; each start replaces the listener that the forwarders in
	 * mtScanCallback call.
	 */
	private static IBluetoothScanCallback<Object> scanCallback;

	/**
	 * Holds the application context rather than the caller's, so a passed Activity is not kept
	 * alive by this static field.
	 */
	private static Context appContext;

	/**
	 * BLE设备名称是否包含此字符串
	 */
	private static final String SCAN_NAME_FILTER = "BLE_OPEN";

	public static MTBLEManager.MTScanCallback mtScanCallback = new MTBLEManager.MTScanCallback() {

		@Override
		public void onScan(MTBLEDevice model) {
			// A null name becomes the string "null" and fails the check, so unnamed devices are
			// skipped; indexOf != -1 is the same test as contains.
			if (("" + model.getDevice().getName()).indexOf(SCAN_NAME_FILTER) != -1) {
				scanCallback.onScan(model);
			}
		}

		@Override
		public void onScanFail(int code, String msg) {
			// Requires scanCallback to have been set by bleActionStartDiscovery first; otherwise
			// this call meets a null listener.
			scanCallback.onScanFail(code, msg);
		}

		@Override
		public void onScanOver(ErroCode erroCode) {
			// The ErroCode from the library is dropped, so the listener gets no reason for the end
			// of the scan.
			scanCallback.onScanOver();
		}
	};

	/**
	 * 当前系统蓝牙是否已经打开 if(bleActionIsEnable()) to do someting...
	 */
	public static boolean bleActionIsEnable(Context context) {
		MTBLEManager manager = MTBLEManager.getInstance(context);
		// False covers both an adapter that is off and a missing manager, so callers cannot tell
		// them apart.
		if (manager != null)
			return manager.isEnable();
		return false;
	}

	/**
	 * 获取到系统蓝牙权限后，打开系统蓝牙
	 *
	 * @param enable
	 *            是否打开
	 * @return 是否获取到蓝牙管理器
	 */
	public static boolean bleActionSetEnable(Context context, boolean enable) {
		MTBLEManager manager = MTBLEManager.getInstance(context);
		if (manager != null) {
			// True only means a manager was obtained; whether the adapter actually switched is not
			// checked here.
			manager.enable(enable);
			return true;
		}
		return false;
	}

	/**
	 * 系统蓝牙已经打开，开始扫描。扫描到设备后在回调onScan()函数里获得设备mac地址
	 *
	 * @param scanTime
	 *            扫描时间（不能太短，否则容易扫描不到设备）
	 */
	public static void bleActionStartDiscovery(Context context, int scanTime,
											   int interval, int rssi, IBluetoothScanCallback<Object> callback) {
		MTBLEManager manager = MTBLEManager.getInstance(context);
		if (manager != null) {
			// The listener is stored only if a manager exists; with none, the callback never fires
			// and nothing reports the failure.
			scanCallback = callback;
			// 开启扫描
			manager.startScan(MTBLEManager.ScanMode.FAST, null, mtScanCallback, scanTime,
					interval, rssi);
		}
	}

	/**
	 * 停止扫描（如果扫描到了目标设备就停止）
	 */
	public static void bleActionStopDiscovery(Context context) {
		MTBLEManager manager = MTBLEManager.getInstance(context);
		if (manager != null) {
			// Leaves scanCallback set; it stays in place until the next start replaces it.
			manager.stopScan();
		}
	}

	/**
	 * Replaces any existing sender with a new one on this context's application context and always returns true. The new
	 * sender does not get the stored dataCallback, so call registerBluetoothCallback after this.
	 */
	public static boolean initBluetoothSDK(Context context) {
		// A null context throws NullPointerException here, before any existing sender is replaced.
		appContext = context.getApplicationContext();
		if (sender != null) {
			sender = null;
		}

		// Each call builds a fresh sender bound to the application context; the old one is only
		// dropped, with no further call made on it.
		sender = new BleDataSender(appContext);
		return true;
	}

	/**
	 * Last callback passed to registerBluetoothCallback; it keeps its value even after
	 * unRegisterBluetoothCallback, which only detaches it from the sender.
	 */
	private static BleDataSendCallback dataCallback;

	public static void registerBluetoothCallback(BleDataSendCallback callback) {
		dataCallback = callback;
		// Without a sender the callback is only remembered in the field above.
		if (sender != null)
			sender.setCallback(dataCallback);
	}

	public static void unRegisterBluetoothCallback(BleDataSendCallback callback) {
		// Compared by reference: passing a different instance, even an equal one, leaves the
		// sender's callback in place.
		if (sender != null && dataCallback == callback)
			sender.setCallback(null);
	}

	/**
	 * The one sender used by every requestX method; null until initBluetoothSDK runs.
	 */
	private static BleDataSender sender = null;

	// 请求合法开门指令
	public static int requestAuthUnlock(String deviceId, String aid, byte commandTag, short autoCloseDelay,
			byte autoCloseLastTimes, boolean needResult, boolean needKep) {
		// Error_Code_0 is returned when the send call comes back without throwing; it says nothing
		// about any reply from the device.
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			// Checked inside the try, but the early return bypasses the catch, so a missing sender
			// yields Error_Code_100, not Error_Code_1.
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// toUpperCase on a null deviceId throws NullPointerException, which the catch below
			// turns into Error_Code_1 like any other failure inside the sender.
			sender.sendAuthUnlock(deviceId.toUpperCase(), aid, commandTag, autoCloseDelay, autoCloseLastTimes, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 请求生物特征识别指令
	public static int requestFaceManagement(String deviceId, String aid,
			byte commandTag, short validity, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// validity is a short here, while requestFingerManagement takes its validity as a
			// byte.
			sender.sendFaceManagement(deviceId.toUpperCase(), aid, commandTag, validity,
					needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 卡片管理指令
	public static int requestCardManagement(String deviceId, String aid,
			byte commandTag, short value, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// commandTag and value reach sendCardManagement in the same order as received.
			sender.sendCardManagement(deviceId.toUpperCase(), aid, commandTag, value,
					needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 请求定时密码管理指令
	public static int requestSetTimePwd(String deviceId, String aid, byte k, short KeepID, boolean needResult,
			boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendSetTimePwd(deviceId.toUpperCase(), aid, k, KeepID, needResult,
					needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 指纹管理指令
	public static int requestFingerManagement(String deviceId, String aid,
			byte commandTag, short fingerID, byte validity, boolean needResult,
			boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendFingerManagement(deviceId.toUpperCase(), aid, commandTag, fingerID,
					validity, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 广播设置
	public static int requestSetBroadcast(String deviceId, String aid,
			byte k, byte k2, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// Both setting bytes are passed in the order received, k before k2.
			sender.sendSetBroadcast(deviceId.toUpperCase(), aid, k, k2, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 门磁设置/门开关设置
	public static int requestSetDoorOpen(String deviceId, String aid, byte flag, short value,
			byte delay, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendSetDoorOpen(deviceId.toUpperCase(), aid, flag, value, delay, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 请求修改锁的参数信息
	public static int requestSetLockParam(String deviceId, String aid, byte key, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// Five-parameter overload: a single key byte is sent through the matching shorter
			// sendSetLockParam.
			sender.sendSetLockParam(deviceId.toUpperCase(), aid, key, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	/**
	 * Longer overload of requestSetLockParam; Java picks it by argument list, nine parameters here
	 * against five above.
	 */
	public static int requestSetLockParam(String deviceId, String aid, byte commandTag, byte unlockParam, short proID,
			byte anaUnlockStrong, byte interSnapType, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendSetLockParam(deviceId.toUpperCase(), aid, commandTag, unlockParam, proID,
					anaUnlockStrong, interSnapType, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	/**
	 * Nine-parameter requestUnlock overload; the seven-parameter one further down calls a
	 * different sendUnlock overload, so the argument list decides which command goes out.
	 */
	public static int requestUnlock(String deviceId, String aid, byte autoCloseLastTimes, short autoCloseDelay,
			byte primary, short secondly, short minor, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendUnlock(deviceId.toUpperCase(), aid, autoCloseLastTimes,
					autoCloseDelay, primary, secondly, minor, needResult,
					needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 请求同步功能数据
	public static int requestSyncFunctionData(String deviceId, String aid, byte k, boolean needResult,
			boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendSyncFunctionData(deviceId.toUpperCase(), aid, k, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 请求设置锁取消出入门功能
	public static int requestCancelDoorOpen(String deviceId, String aid, byte commandTag, short startUserId,
			byte signlUserCount, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendCancelDoorOpen(deviceId.toUpperCase(), aid, commandTag, startUserId,
					signlUserCount, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 设置锁的语音选择指令
	public static int requestVoiceChoice(String deviceId, String aid,
			byte voiceKey, byte voiceValue, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendVoiceChoice(deviceId.toUpperCase(), aid, voiceKey, voiceValue,
					needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 开门记录信息获取
	public static int requestGetRecordInfo(String deviceId, String aid, byte commandTag, boolean needResult,
			boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendGetRecordInfo(deviceId.toUpperCase(), aid, commandTag, needResult,
					needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 开门记录获取 范围
	public static int requestGetRecords(String deviceId, String aid,
			byte commandTag, short snapType, byte snapNum, boolean needResult,
			boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendGetRecords(deviceId.toUpperCase(), aid, commandTag, snapType,
					snapNum, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 6位操作密码管理指令
	public static int request6DoorPwdManagement(String deviceId, String aid, byte commandTag, short keepDur, String psd,
			boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// psd is passed on unchanged; only deviceId is upper-cased.
			sender.send6DoorPwdManagement(deviceId.toUpperCase(), aid, commandTag, keepDur, psd, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 8位操作密码管理指令
	public static int request8DoorPwdManagement(String deviceId, String aid,
			byte commandTag, short keepDur, String psd, boolean needResult,
			boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.send8DoorPwdManagement(deviceId.toUpperCase(), aid, commandTag, keepDur, psd, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 设置锁乱位密码模式
	public static int requestSetMessyPwd(String deviceId, String aid, byte start, byte flag,
			boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendSetMessyPwd(deviceId.toUpperCase(), aid, start, flag, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 设置开锁及取消操作的动作时间
	public static int requestSetActionDur(String deviceId, String aid, byte flag, byte delay,
			boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// The flag and delay bytes go through unchanged; BluetoothApiAction.bluetoothActionDur
			// reaches a similar setting through BleActionRunner instead of this sender.
			sender.sendSetActionDur(deviceId.toUpperCase(), aid, flag, delay, needResult,
					needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 设置用户密码
	public static int requestSetUersPin(String deviceId, String aid, byte userid, String pin, boolean needResult,
									  boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// Unlike the overload further down, this one passes the pin string to sendSetUserPin.
			sender.sendSetUserPin(deviceId.toUpperCase(), aid, userid, pin, needResult,
					needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 获取用户密码
	public static int requestGetUersPin(String deviceId, String aid, byte userid, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// Reads rather than writes: it takes the same userid byte as the setter, but no pin,
			// and calls a different sender method.
			sender.sendGetUserPin(deviceId.toUpperCase(), aid, userid, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	/**
	 * Same name as the pin-setting overload above, but takes no pin and calls the sendSetUserPin
	 * overload without one.
	 */
	public static int requestSetUersPin(String deviceId, String aid, byte userid, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendSetUserPin(deviceId.toUpperCase(), aid, userid, needResult,
					needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 同步时间
	public static int requestSetTime(String deviceId, String aid, byte flag, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// No time value is passed from here, only the flag byte.
			sender.sendSetTime(deviceId.toUpperCase(), aid, flag, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 查询锁信息
	public static int requestQryLockInfo(String deviceId, String aid, byte flag, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// Same shape as requestSetTime: one flag byte plus the two boolean options.
			sender.sendQryLockInfo(deviceId.toUpperCase(), aid, flag, needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 请求开锁指令
	public static int requestUnlock(String deviceId, String aid,	byte commandTag, short timeout, byte channel,
			boolean needResult, boolean needKep) {
		// Seven-parameter requestUnlock; like every request here it reports only whether the send
		// call threw, with Error_Code_1 for any exception.
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			sender.sendUnlock(deviceId.toUpperCase(), aid,	commandTag, timeout, channel,
					needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

	// 获取设备循环报文
	public static int requestEchoData(String deviceId, String aid,
			byte echoLength, byte counter, boolean needResult, boolean needKep) {
		int result = BleErrorCode.Error_Code_0.getCode();
		try {
			if (sender == null)
				return BleErrorCode.Error_Code_100.getCode();
			// Last of the request wrappers; as in each, deviceId is upper-cased before sending, so
			// callers may pass a lower-case address.
			sender.sendEchoData(deviceId.toUpperCase(), aid, echoLength, counter,
					needResult, needKep);
		} catch (Exception e) {
			result = BleErrorCode.Error_Code_1.getCode();
		}
		return result;
	}

}
