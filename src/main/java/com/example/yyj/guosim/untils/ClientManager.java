package com.example.yyj.guosim.untils;

import android.content.Context;

import com.example.yyj.guosim.ble.GuoSimApplication;
import com.inuker.bluetooth.library.BluetoothClient;

/**
 * 蓝牙客户端管理:整个模块共用一个 BluetoothClient,扫描、连接与读写都经过它,连接状态因此在各页面之间共享。
 */
public class ClientManager {

    private static volatile BluetoothClient mClient;

    /** The shared client, built on the application context once GuoSimApplication has started. */
    public static BluetoothClient getClient() {
        return getClient(GuoSimApplication.getInstance());
    }

    /** The shared client; the context is used only when the first call builds it. */
    public static BluetoothClient getClient(Context context) {
        if (mClient == null) {
            synchronized (ClientManager.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(context);
                }
            }
        }
        return mClient;
    }
}
