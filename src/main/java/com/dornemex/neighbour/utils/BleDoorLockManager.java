/*
 * Unlocks a Bluetooth LE door lock through the FastBle BleManager singleton. It finds a lock,
 * either by scanning for a device whose name matches a cached door key or from a given address,
 * then connects and subscribes to notifications. It then requests a 4-byte challenge and writes an
 * AES-encrypted unlock command built from a timestamp, that challenge and the key's PIN. Each step
 * starts from the previous callback: connect success enables notify, notify success sends the
 * challenge request, the challenge notification calls open(), and the result notification reports
 * the outcome and disconnects. One shared instance holds the connection state, device, PIN key and
 * challenge, so init must run before start or openDoor.
 */
package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.dornemex.neighbour.improve.common.AppStore;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.orhanobut.logger.Logger;

import java.util.List;

public class BleDoorLockManager {

    /**
     * The holder class is loaded on the first call, so INSTANCE is created lazily, and JVM class
     * initialization guarantees one instance across threads.
     */
    public static BleDoorLockManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //蓝牙 服务UUID
    private static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    //蓝牙 接收数据(通知)UUID
    private static final String NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    //蓝牙 发送数据UUID
    private static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    public static final String TAG = "BleDoor";
    /**
     * Written by the GATT callbacks and read by start, openDoor and the scan callback. A scan hit
     * connects only while this is -1, and 2 lets an attempt skip straight to the challenge
     * request.
     */
    private int connectState = -1;    // -1:not connected / 1:connecting / 2:connected

    /**
     * onStart fires at the beginning of each attempt. onError can fire more than once in a failed
     * attempt: a refused unlock reports an error, and the disconnect that follows reports another
     * because unlocked is still false.
     */
    public interface BleDoorCallback {
        void onStart();

        void onError(String msg);

        void onSuccess();

        void onFinish();
    }

    /**
     * Set only by init and called without a null check everywhere, so init must come before start,
     * openDoor or startScan.
     */
    private BleDoorCallback callback;

    //开始开门的时间
    private long startTime;
    //等到扫描到蓝牙设备的时间
    private long foundTime;
    //是否成功开门
    private boolean unlocked;

    /**
     * Gives BleManager the application context rather than the activity, with a 5000 ms connect
     * timeout and a 10 s operation timeout. Calling it again replaces the callback.
     */
    public void init(Activity activity, BleDoorCallback callback) {
        this.callback = callback;
        //蓝牙初始化工作
        BleManager.getInstance().init(activity.getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setConnectOverTime(5000)
                .setOperateTimeout(10 * 1000);
    }

    /**
     * Resets unlocked so that a success from an earlier attempt cannot hide errors in
     * onScanFinished or onDisConnected. startTime is used only to log how long the scan took
     * before a match.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        callback.onStart();
        unlocked = false;

        //如果有蓝牙连上，直接取随机数开门
        if (connectState == 2) {
            sendChallengeRequest();
        } else {
            //重新搜索蓝牙，连接蓝牙，配对，开门
            startScan();
        }
    }

    /**
     * Skips scanning and connects directly to the given address, with the PIN hex string
     * uppercased and converted to key bytes. When a connection already exists, the challenge goes
     * to the stored device and the pinKey already held is used.
     */
    public void openDoor(String bluetoothNum, String blueToothPIN) {
        callback.onStart();
        unlocked = false;
        //如果有蓝牙连上，直接取随机数开门
        if (connectState == 2) {
            sendChallengeRequest();
        } else {
            pinKey = HexUtil.hexStringToBytes(blueToothPIN.toUpperCase());
            connectDevice(bluetoothNum);
        }
    }

    //开始扫描
    public void startScan() {
        // The cached door keys are the only source of lock names to match, so with none cached no
        // scan is started.
        if (AppStore.Constants.doorKeyCache.isEmpty()) {
            callback.onError("获取常用门钥匙失败,请确认是否已经配置钥匙");
            return;
        }
        //构建扫描规则
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, "HT", "HT-")//只扫描指定的设备名
                .setScanTimeOut(15 * 1000)//扫描超时时间
                .build();
        // The rule is set on the shared BleManager and stays in force for later scans. The 15 s
        // timeout ends the scan through onScanFinished unless a match cancels it first.
        BleManager.getInstance().initScanRule(scanRuleConfig);
        //开始扫描
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {//扫描开始
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                //扫描过程中的回调，找到与钥匙匹配的设备后取蓝牙密钥并连接
                if (TextUtils.isEmpty(bleDevice.getName())) {
                    return;
                }
                // Compares the device name exactly against the BlueToothNum of every key in every
                // cached list. The first match returns even when connectState is not -1, so
                // devices seen while a connection is under way are ignored.
                for (List<DoorKey> value : AppStore.Constants.doorKeyCache.values()) {
                    for (DoorKey key : value) {
                        if (bleDevice.getName().equals(key.getBlueToothNum())) {
                            //未连接时才去连接
                            if (connectState == -1) {
                                // Stops scanning before connecting. foundTime starts the unlock
                                // timer that is logged when the result notification arrives.
                                BleManager.getInstance().cancelScan();
                                foundTime = System.currentTimeMillis();
                                Logger.d("扫描到设备 耗时:" + (System.currentTimeMillis() - startTime));
                                // An empty PIN reports a configuration error and no connection is
                                // made.
                                String pin = key.getBlueToothPIN();
                                if (!TextUtils.isEmpty(pin)) {
                                    pinKey = HexUtil.hexStringToBytes(pin.toUpperCase());
                                    connectDevice(bleDevice.getMac());
                                } else {
                                    //没有密钥
                                    callback.onError("门禁钥匙配置不正确,请联系管理员");
                                }
                            }
                            return;
                        }
                    }
                }
            }

            @Override
            public void onScanning(BleDevice result) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                log("扫描结束");
                // When results exist, an error is reported only if nothing connected and nothing
                // unlocked, for example when only unmatched devices were found. While a connection
                // is in progress (1) or done (2), nothing is reported.
                if (scanResultList == null || scanResultList.isEmpty()) {
                    callback.onError("扫描失败,请开启定位服务或者进入\"我的钥匙\",使用对应钥匙开门");
                    return;
                }
                //扫描结束，但是没有连上设备也没有开门
                if (connectState == -1 && !unlocked) {
                    callback.onError("扫描失败,请开启定位服务或者进入\"我的钥匙\",使用对应钥匙开门");
                }
            }
        });
    }

    /**
     * 释放蓝牙
     */
    public void destroy() {
        // Resetting the state means the next start scans again instead of reusing a connection.
        unlocked = false;
        connectState = -1;
        BleManager.getInstance().disconnect(device);
        BleManager.getInstance().destroy();
    }

    /**
     * Set on connect success. Every notify and write uses it.
     */
    private BleDevice device;

    /**
     * Moves connectState to 1 while connecting, 2 on success, and back to -1 on failure or
     * disconnect.
     */
    private void connectDevice(String mac) {
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                //开始连接设备
                connectState = 1;
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                connectState = -1;
                log("连接失败");
                log(exception.toString());
                //判断是否是超时异常
                if (exception.getCode() == 100) {
                    callback.onError("连接超时,请确认门禁是否正常");
                } else {
                    callback.onError("蓝牙连接失败,请重试");
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // The device must be stored before enableNotify, because notify and both writes
                // read this field.
                connectState = 2;
                device = bleDevice;
                log("连接成功");
                //连接成功，开启module和设备通信通道
                enableNotify();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                connectState = -1;
                log("断开连接");
                // The result handler disconnects on purpose after a success, and setting unlocked
                // first keeps that disconnect from being reported as an error.
                if (!unlocked) {
                    callback.onError("蓝牙断开");
                }
            }
        });

    }

    /**
     * Notifications must be active before the challenge is sent, or the reply would be missed,
     * which is why notify success is what triggers the request.
     */
    private void enableNotify() {
        //  接收设备通知的数据
        BleManager.getInstance()
                .notify(device, SERVICE_UUID, NOTIFY_UUID, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        log("设置通知成功");
                        //开始取随机数
                        sendChallengeRequest();
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        log("设置通知失败:" + exception.toString());
                        callback.onError("蓝牙通信异常,请重试");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Replies are matched on their first 4 bytes (8 hex characters). code
                        // keeps the rest only for logging.
                        String str = HexUtil.formatHexString(data).toUpperCase();
                        String code = str.substring(8);
                        if (str.startsWith("8F300400")) {
                            // Bytes 4 to 7 are the challenge. For example, a notification 8F 30 04
                            // 00 A1 B2 C3 D4 gives randomNum A1 B2 C3 D4.
                            randomNum = new byte[4];
                            System.arraycopy(data, 4, randomNum, 0, randomNum.length);
                            log("随机数:" + code);

                            //解析下数字后开始开门
                            open();

                        } else if (str.startsWith("8F390100")) {
                            log("开门耗时:" + (System.currentTimeMillis() - foundTime));
                            log("开门:" + code);
                            // A last byte of 0 means the lock opened. Either way the session ends
                            // with a disconnect, so the next attempt reconnects.
                            if (data[data.length - 1] == 0) {
                                unlocked = true;
                                callback.onSuccess();
                            } else {
                                callback.onError("开门失败");
                            }
                            //结束开门
                            BleManager.getInstance().disconnect(device);
                        } else {
                            // Any header other than the two expected replies is reported as an
                            // unknown failure.
                            callback.onError("开门失败,未知错误:" + str);
                            log("通知数据:" + str);
                        }
                    }
                });

    }


    /**
     * 发送 8F 30 00 00 获取随机数，设备以 8F 30 04 00 开头的通知返回随机数
     */
    private void sendChallengeRequest() {
        // Reached from start or openDoor when connectState is 2, but also checked here because
        // device is only set once a connection succeeds.
        if (device == null) {
            log("请先连接蓝牙");
            return;
        }
        // The challenge request is the bare 4-byte header with no payload.
        byte[] query = new byte[]{(byte) 0x8f, (byte) 0x30, 0x00, 0x00};
        BleManager.getInstance().write(
                device,
                SERVICE_UUID,
                WRITE_UUID,
                query,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        log("发送指令:" + HexUtil.formatHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        log("写入失败:" + exception.toString());
                        callback.onError("蓝牙通信异常,请重试");
                    }
                });
    }

    /**
     * pinKey comes from the key's hex PIN and becomes the start of the AES key in open().
     * randomNum holds the latest challenge and must be set before open() runs.
     */
    private byte[] pinKey;// 蓝牙PIN码
    private byte[] randomNum;

    /**
     * 8F 39 10 00 开门，设备以 8F 39 01 00 开头的通知返回结果，最后一字节为 0 表示成功
     */

    private void open() {
        //消息体: 时间戳 + 随机数 + 8字节填充(1~8)，加密后加上开门指令头发送
        int time = (int) (System.currentTimeMillis() / 1000);
        // Seconds since the epoch as uppercase hex, converted back to bytes. For example,
        // 1700000000 becomes "6553F100", which gives the 4 bytes 65 53 F1 00.
        String timeStr = Integer.toHexString(time).toUpperCase();
        log("timestamp hex:" + timeStr);

        byte[] timestamp = HexUtil.hexStringToBytes(timeStr);
        // With a 4-byte timestamp and 4-byte challenge, these 8 filler bytes make the plaintext 16
        // bytes, the AES block size.
        byte[] empty = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};

        byte[] content = new byte[timestamp.length + randomNum.length + empty.length];
        System.arraycopy(timestamp, 0, content, 0, timestamp.length);
        System.arraycopy(randomNum, 0, content, timestamp.length, randomNum.length);
        System.arraycopy(empty, 0, content, timestamp.length + timestamp.length, empty.length);
        log("原始内容:" + HexUtil.formatHexString(content));

        // The key is pinKey followed by 4 zero bytes, since a new array starts zeroed. For
        // example, a 12-byte PIN gives a 16-byte key.
        byte[] key = new byte[pinKey.length + 4];
        System.arraycopy(pinKey, 0, key, 0, pinKey.length);
        byte[] aesResult = AesCrypto.ENCRYPT.transform(content, key);
        log("aes result hex:" + HexUtil.formatHexString(aesResult));

        // The sent frame is the 4-byte unlock header followed by the ciphertext, so a 16-byte
        // result gives a 20-byte write.
        byte[] open = new byte[]{(byte) 0x8f, (byte) 0x39, 0x10, 0x00};
        byte[] sendContent = new byte[open.length + aesResult.length];
        System.arraycopy(open, 0, sendContent, 0, open.length);
        System.arraycopy(aesResult, 0, sendContent, open.length, aesResult.length);
        // The lock's answer arrives in onCharacteristicChanged, not here. A successful write only
        // logs.
        BleManager.getInstance().write(
                device,
                SERVICE_UUID,
                WRITE_UUID,
                sendContent,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        log("发送内容:" + HexUtil.formatHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        log("写入失败:" + exception.toString());
                        callback.onError("蓝牙通信异常,请重试");
                    }
                });
    }


    /**
     * Holder idiom backing getInstance.
     */
    private static class InstanceHolder {
        public static final BleDoorLockManager INSTANCE = new BleDoorLockManager();
    }

    /**
     * Writes to logcat under the BleDoor tag.
     */
    private void log(String msg) {
        Log.d(TAG, msg);
    }

}
