/*
 * Opens a door through the LLing SDK's shared handler, using the DoorKey's single key string as
 * the only key in the config. When the door opens, the listener records it with the server through
 * DoorOpenHelper. It first maps the reported device id back to a door id, but that mapping finds
 * only keys cached earlier by tryOpenDoor. Failure types 2 to 5 become toast messages, and
 * connection and discovery events are only logged.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.util.Log;

import com.izhihuicheng.api.lling.LLingOpenDoorConfig;
import com.izhihuicheng.api.lling.LLingOpenDoorHandler;
import com.izhihuicheng.api.lling.LLingOpenDoorStateListener;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.xh.lib.utils.ToastUtils;

/**
 * 乐灵门禁 -- 处理类
 */

public class LLingDoorOpener {

    /**
     * 乐灵门禁开门
     */
    public static void openDoorByLLing(final Context context, final DoorKey key) {
        LLingOpenDoorStateListener listener = new LLingOpenDoorStateListener() {
            @Override
            public void onOpenSuccess(String deviceId, String macAddress, int rssi) {
                // If deviceId is not in the cache, the door id sent is "". The three-argument
                // recordOpenDoor keeps a server failure silent, while the success toast still
                // shows.
                DoorOpenHelper.recordOpenDoor(context, DoorOpenHelper.getDoorIdByKey(deviceId), key.getType());
                ToastUtils.show("开门成功!");
            }

            @Override
            public void onConnectting(String deviceId, String macAddress, int rssi) {
                Log.i("BORTURN", "开始连接!");
            }

            @Override
            public void onFoundDevice(String deviceId, String macAddress, int rssi) {
                Log.i("BORTURN", "找到可用的设备!");
            }

            @Override
            public void onRunning() {
                Log.i("BORTURN", "onRunning");
            }

            @Override
            public void onOpenFaild(int failType, int rssi, String deviceId, String macAddress, String deviceName) {
                // Any failType other than 2 to 5 produces no message at all.
                switch (failType) {
                    case 2:
                        ToastUtils.show(context.getResources().getString(R.string.RS_OD_FAILD));
                        break;
                    case 3:
                        ToastUtils.show(context.getResources().getString(R.string.RS_OD_ERROR));
                        break;
                    case 4:
                        ToastUtils.show(context.getResources().getString(R.string.RS_CONN_ERROR));
                        break;
                    case 5:
                        ToastUtils.show(context.getResources().getString(R.string.RS_CONN_NOFOUND));
                        break;
                }
            }
        };
        String[] keys = {key.getKey()};
        LLingOpenDoorConfig config = new LLingOpenDoorConfig(9, keys);
        LLingOpenDoorHandler.getSingle(context).doOpenDoor(config, listener);
    }
}
