// Stand-in for the Getui push SDK's GTIntentService (not served here). Plain stand-in for the push
// host: the app's subclass gets pass-through messages when the service is started with an Intent
// of action ACTION_TRANSMIT_MESSAGE carrying the message body as byte[] extra EXTRA_PAYLOAD, e.g.
//   Intent msg = new Intent(GTIntentService.ACTION_TRANSMIT_MESSAGE)
//       .putExtra(GTIntentService.EXTRA_PAYLOAD, "...".getBytes());
//   Robolectric.buildService(GeTuiPushService.class, msg).create().startCommand(0, 1);
// onStartCommand hands it to onReceiveMessageData and stops that start; other actions are ignored.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public static final String ACTION_TRANSMIT_MESSAGE = "com.igexin.sdk.action.TRANSMIT_MESSAGE";
    public static final String EXTRA_PAYLOAD = "payload";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TRANSMIT_MESSAGE.equals(intent.getAction())) {
            byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
            onReceiveMessageData(this, new GTTransmitMessage(payload));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context,
                                                      GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context,
                                                      GTNotificationMessage message);
}
