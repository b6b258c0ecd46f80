/*
 * Receives callbacks from the XG push SDK, which calls these methods itself. The registration,
 * tag, account, attribute, click and show callbacks only write their arguments to the log.
 * Pass-through text messages are unwrapped if needed and forwarded to
 * GlobalPushManager.handlePassThrough. No state is kept between calls.
 */
package com.dornemex.neighbour.improve.common.push;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.melvirex.GlobalPushManager;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class TNSReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        Logger.e("tns 注册:" + xgPushRegisterResult);
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        Logger.e("tns 反注册:" + i);
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        Logger.e("tns 设置Tag:" + i + ",result:" + s);
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        Logger.e("tns onDeleteTagResult:" + i + ",result:" + s);
    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {
        Logger.e("tns onSetAccountResult:" + i + ",result:" + s);
    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {
        Logger.e("tns onDeleteAccountResult:" + i + ",result:" + s);
    }

    @Override
    public void onSetAttributeResult(Context context, int i, String s) {
        Logger.e("tns onSetAttributeResult:" + i + ",result:" + s);
    }

    @Override
    public void onQueryTagsResult(Context context, int i, String s, String s1) {
        Logger.e("tns onDeleteAccountResult:" + i + ",result:" + s + ",s1" + s1);
    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {
        Logger.e("tns onDeleteAttributeResult:" + i + ",result:" + s);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        String content = xgPushTextMessage.getContent();
        Logger.d("tns onTextMessage,content:" + content + ",cusContent" + xgPushTextMessage.getCustomContent());
        // Null or empty content is dropped: nothing is forwarded and nothing is logged beyond the
        // debug line above.
        if (!TextUtils.isEmpty(content)) {
            try {
                String realContent = content;
                // Content starting with "{" is treated as a JSON envelope and replaced by its
                // "content" field. For example, {"content":"abc"} forwards "abc", while plain text
                // such as abc is forwarded unchanged.
                if (realContent.startsWith("{")) {
                    JSONObject data = new JSONObject(content);
                    // getString throws when the key is missing, so an envelope without "content"
                    // lands in the catch below and is not forwarded.
                    realContent = data.getString("content");
                }
                GlobalPushManager.handlePassThrough(context, realContent);
            } catch (Exception e) {
                // Any exception, from JSON parsing or from the handler, is only logged, so the
                // callback never throws back into the push SDK.
                Logger.e(e, "透传消息");
            }
        }
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // Clicks and shown notifications are logged only; no screen is opened here.
        Logger.e("tns onNotificationClickedResult:" + xgPushClickedResult);
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Logger.e("tns onNotificationShowedResult:" + xgPushShowedResult);
    }
}
