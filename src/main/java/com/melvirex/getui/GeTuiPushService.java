/*
 * Handles callbacks from the Getui push SDK. Only pass-through messages are acted on: the payload
 * is decoded to text and handed to GlobalPushManager.handlePassThrough, but only while the app is
 * not in the foreground. Every other callback is left empty.
 */
package com.melvirex.getui;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.DeviceStateUtils;
import com.orhanobut.logger.Logger;
import com.melvirex.GlobalPushManager;

/**
 * 个推的服务接收类
 */
public class GeTuiPushService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        Logger.d("个推,onReceiveMessageData" + gtTransmitMessage);
        // new String(byte[]) decodes the payload with the platform default charset.
        String data = new String(gtTransmitMessage.getPayload());
        // While the app is in the foreground, the payload is only logged by the line above, and
        // nothing else handles it here.
        if (!DeviceStateUtils.isForeground(KingdeeAppLike.getContext())) {
            GlobalPushManager.handlePassThrough(context, data);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
