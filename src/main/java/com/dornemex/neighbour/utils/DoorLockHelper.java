package com.dornemex.neighbour.utils;

import android.app.Activity;

import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.smarthome.yunctrl.sdk.YunCtrlInterface;
import com.smarthome.yunctrl.sdk.util.ByteUtils2;
import com.xh.lib.utils.ToastUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * 门锁开门 (door key type 4): the YunCtrl "Tkqk" remote-unlock packet for the key's lock
 * (bluetooth_mac) goes by UDP to the local network's broadcast address, port 9800, and the lock's
 * answer is awaited for 5 s. An answer that YunCtrlInterface accepts records the open with the
 * server and shows success; no answer, or any other, shows failure.
 */
public class DoorLockHelper {

    private static final int PORT = 9800;
    private static final int ANSWER_TIMEOUT = 5000;

    public static void unlockDoor(Activity activity, DoorKey key) {
        new Thread(() -> {
            boolean opened = sendUnlock(key.getBluetooth_mac());
            activity.runOnUiThread(() -> {
                if (opened) {
                    DoorOpenHelper.recordOpenDoor(activity, key.getId(), key.getType());
                    ToastUtils.show("开门成功!");
                } else {
                    ToastUtils.show("开门失败");
                }
            });
        }).start();
    }

    private static boolean sendUnlock(String mac) {
        YunCtrlInterface yunCtrl = new YunCtrlInterface();
        byte[] request = yunCtrl.getTkqkRemountUnlockData(mac);
        String broadcast = ByteUtils2.getBroadcastAddress();
        if (request == null || broadcast.isEmpty()) {
            return false;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(ANSWER_TIMEOUT);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(broadcast), PORT));
            byte[] buffer = new byte[512];
            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
            socket.receive(answer);
            return yunCtrl.analysisTkqkRemountUnlock(Arrays.copyOf(buffer, answer.getLength()));
        } catch (IOException e) {
            return false;
        }
    }
}
