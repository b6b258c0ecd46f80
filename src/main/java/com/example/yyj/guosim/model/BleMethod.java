/*
 * Wraps the shared BLE client to scan for lock devices, connect to one, read and write its
 * characteristics, and toggle notifications, reporting every outcome through a BleCallBack.
 * Scanning and data exchange each keep a 0–100 progress value (scinningState, connectState) that
 * the callbacks push to the caller as they change. A typical session is startScanning, which
 * reports matching devices, then connectDivce, which stops the scan, followed by reads and finally
 * a write, which drives progress to 100. All BLE results arrive asynchronously in library
 * callbacks, so these methods return before their outcome is known.
 */
package com.example.yyj.guosim.model;

import android.content.Context;
import android.util.Log;

import com.example.yyj.guosim.ble.GuoSimApplication;
import com.example.yyj.guosim.presenter.BleCallBack;
import com.example.yyj.guosim.untils.ClientManager;
import com.example.yyj.guosim.untils.ConversionCharacter;
import com.example.yyj.guosim.untils.JudgingBroadcastState;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;

import java.util.UUID;

public class BleMethod {
    private BluetoothClient mClient;
    /**
     * Address of the most recent matching device seen in a scan; connect, read and write take
     * their own mac argument instead of using this.
     */
    private String MAC;
    /**
     * Both are progress percentages sent to speedOfProgress and dataExchangeState, not connection
     * codes.
     */
    private int connectState,scinningState;
    private BleCallBack addLockCallBack;
    private static final String TAG = "AddLock";


    public BleMethod(BleCallBack addLockCallBack, Context context) {
        //Application 已创建时使用单例客户端,否则用传入的 Context 创建
        if (GuoSimApplication.getInstance() != null) {
            mClient = ClientManager.getClient();
        } else {
            mClient = ClientManager.getClient(context);
        }
        this.addLockCallBack = addLockCallBack;
        scinningState = 0;
        connectState = 0;
    }

    //扫描设备
    public void startScanning() {
        //设置扫描属性设置
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(6000)
                .build();

        //开始扫描
        mClient.search(request, new SearchResponse() {

            @Override
            public void onSearchStarted() {
                // scanState codes: 1 when the search starts, 2 when the 6000 ms BLE search ends
                // normally, 3 when it is cancelled; scan progress starts at 10.
                addLockCallBack.scanState(1);
                scinningState = 10;
                addLockCallBack.speedOfProgress(scinningState);
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                String str = device.getName().toString();
                // Progress rises by one per reported result of any device, whether or not it
                // matches; the check runs before the increment, so it stops at 91 (for example, 10
                // plus 81 results).
                if (scinningState <= 90) {
                    scinningState++;
                    addLockCallBack.speedOfProgress(scinningState);
                }
                // Only names containing "Sk" or "Slock" are passed on; JudgingBroadcastState
                // returns a comma-separated string whose second field must parse as an integer.
                if (str.contains("Sk") || str.contains("Slock")) {
                    String message = JudgingBroadcastState.JudgmentState(str, device.scanRecord);
                    int state = Integer.parseInt(message.split(",")[1]);
                    Log.i("xml", "返回状态" + state);
                    // Overwritten by every matching result, so after a scan it holds the last
                    // match.
                    MAC = device.getAddress();
                    byte[] scanRecord = device.scanRecord;
                    addLockCallBack.scanningState(state, MAC, str, scanRecord);

                } else {
                    Log.i("xml", "不是我们的设备");
                }

            }

            @Override
            public void onSearchStopped() {
                Log.i(TAG, "onSearchStopped停止扫描:");
                // Stopping forces scan progress to 100 whatever count was reached.
                scinningState =  100;
                addLockCallBack.speedOfProgress(scinningState);
                addLockCallBack.scanState(2);
            }

            @Override
            public void onSearchCanceled() {
                addLockCallBack.scanState(3);
                Log.i(TAG, "onSearchCanceled444:取消搜索");
            }
        });

    }

    //连接设备
    public void connectDivce(String mac) {
        Log.i(TAG, "onSearchStopped地址1：" + mac);
        // Exchange progress for one session: 10 when connecting starts, 50 once connected, +5 per
        // read, and 100 after a write or any failure.
        connectState = 10;
        addLockCallBack.dataExchangeState(connectState);
        if (mClient != null) {
            // A scan still running is stopped first, so calling this during startScanning ends
            // that scan.
            mClient.stopSearch();//停止扫描
        }
        // Up to 3 connection attempts with a 20 s timeout and up to 3 service-discovery attempts
        // with a 10 s timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        mClient.connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                BluetoothLog.v(String.format("profile:\n%s", profile));
                // Code 0 is success; on failure connectState(-1) is reported and progress jumps to
                // 100, so the progress display completes either way.
                if (code == 0) {
                    connectState = 50;
                    addLockCallBack.dataExchangeState(connectState);
                    addLockCallBack.connectState(1);
                } else {
                    addLockCallBack.connectState(-1);
                    connectState = 100;
                    addLockCallBack.dataExchangeState(connectState);

                }
            }
        });
    }

    //读数据
    public void readDivce(String mac, final UUID SERVICE_UUID, final UUID ED_UUID) {
        mClient.read(mac, SERVICE_UUID, ED_UUID, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                if (code == 0) {
                    // Progress rises by 5 per read while below 90. For example, from 50, eight
                    // reads reach 90. Every successful read calls readValue.
                    if (connectState < 90) {
                        connectState = connectState + 5;
                        addLockCallBack.dataExchangeState(connectState);
                    }
                    addLockCallBack.readValue(ConversionCharacter.bytesToHexString(data), ED_UUID);
                } else {
                    addLockCallBack.connectState(-1);
                    connectState = 100;
                    addLockCallBack.dataExchangeState(connectState);
                    // A failed read passes null to readValue, which is how the caller tells it
                    // apart from the hex string sent on success.
                    addLockCallBack.readValue(null, ED_UUID);
                }
            }
        });

    }

    //写数据
    public void writeDivce(String mac, final UUID SERVICE_UUID, final UUID WRITE_UUID, byte[] write) {
        mClient.write(mac, SERVICE_UUID, WRITE_UUID, write, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // A write ends the exchange: progress goes to 100 on both outcomes, and writeValue
                // receives 1 or -1.
                if (code == 0) {
                    connectState = 100;
                    addLockCallBack.dataExchangeState(connectState);
                    addLockCallBack.writeValue(1, WRITE_UUID);
                } else {
                    connectState = 100;
                    addLockCallBack.dataExchangeState(connectState);
                    addLockCallBack.writeValue(-1, WRITE_UUID);
                }
            }
        });

    }


    //接受通知
    public void openNotify(String mac, UUID SERVICE_UUID, final UUID ED_UUID) {
        mClient.notify(mac, SERVICE_UUID, ED_UUID, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // Incoming notification values are only logged and never forwarded to the
                // callback, and the enable result goes to the log only.
                Log.i(TAG, "onNotify: 打开广播uuid：" + value.length);
            }
            @Override
            public void onResponse(int code) {
                Log.i(TAG, "onNotify: 打开广播code：" + code);

            }
        });

    }

    //关闭通知
    public void colseNotity(String mac, UUID SERVICE_UUID, final UUID ED_UUID) {
        mClient.unnotify(mac, SERVICE_UUID, ED_UUID, new BleUnnotifyResponse() {
            @Override
            public void onResponse(int code) {

            }
        });

    }

    //读取设备当前强度
    public void getRessi(String mac) {
        mClient.readRssi(mac, new BleReadRssiResponse() {
            @Override
            public void onResponse(int code, Integer data) {
                // On a successful RSSI read the value is not passed on; the client is re-fetched
                // from ClientManager's no-argument getClient.
                if (code == 0) {
                    mClient = ClientManager.getClient();
                }
            }
        });
    }

    public BluetoothClient getBluetoothClient() {
        return mClient;
    }

    public void setRefreshCache(String mac) {
        // A null mac does nothing.
        if (mac != null) {
            mClient.refreshCache(mac);
        }
    }

    public void colse(String mac) {
        if (mac != null) {
            // Disconnects first, then calls clearRequest on the same device with the flag values
            // 0x01 and 0x02.
            mClient.disconnect(mac);
            mClient.clearRequest(mac, 0x01);
            mClient.clearRequest(mac, 0x02);
        }
    }

}
