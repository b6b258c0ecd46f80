// Stand-in for the XG push SDK's XGPushBaseReceiver (not served here). Plain stand-in for the push
// host: the app's receiver subclass gets its pass-through messages through onReceive. A test (or
// the manifest's intent filter) delivers one by sending an Intent with action ACTION_TEXT_MESSAGE
// and String extras EXTRA_CONTENT (the message body) and EXTRA_CUSTOM_CONTENT (optional), e.g.
//   new TNSReceiver().onReceive(context, new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE)
//       .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "..."));
// onReceive hands it to onTextMessage; other actions are ignored.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_TEXT_MESSAGE =
            "com.tencent.android.tpush.action.TEXT_MESSAGE";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TEXT_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode,
                                          XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data,
                                           String operateName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
