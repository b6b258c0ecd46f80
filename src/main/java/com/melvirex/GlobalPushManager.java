/*
 * Registers and unregisters the device's push token with DongSDKProxy, picking a branch from the
 * push type string that XGPushConfig reports. register caches a usable token in PrefsUtils under a
 * per-type key and sends it with first argument 1 and a type code; when the fresh token is
 * unusable it resends the cached one. logout later reads the same key for the current type and
 * sends it with first argument 0, so it has nothing to send until register has stored a token.
 * handlePassThrough turns a background message into a local notification.
 */
package com.melvirex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.melsatra.dongsdk.DongSDKProxy;
import com.heytap.mcssdk.PushService;
import com.igexin.sdk.PushManager;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.DeviceStateUtils;
import com.orhanobut.logger.Logger;
import com.melvirex.message.NotificationUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.vivo.push.PushClient;

public class GlobalPushManager {
 
    /**
     * Each branch follows the same order: check the fresh token, store it, send it, or else fall
     * back to the cached value. The cache is only overwritten by a token longer than four
     * characters, so a short or empty token never erases a stored one.
     */
    public static void register(Context context){
        // An unrecognised or null type matches none of the string checks and falls through to the
        // final else branch.
        String otherPush = XGPushConfig.getOtherPushType(context.getApplicationContext());
        String token = XGPushConfig.getOtherPushToken(context.getApplicationContext());
        if("xiaomi".equals(otherPush)) {
            // 新注册
            if(isTokenInvalidate(token)){
                PrefsUtils.putString("xm_token", token);
                Logger.d("devlog__%s", "注册设置小米推送:" + token);
                DongSDKProxy.requestSetPushInfo(1, 8, token);
            }else{
//            之前注册过了
                token = PrefsUtils.getString("xm_token", null);
                if (!TextUtils.isEmpty(token)) {
                    Logger.d("devlog__%s", "设置小米推送:" + token);
                    DongSDKProxy.requestSetPushInfo(1, 8, token);
                }
            }
        } else  if ("huawei" .equals(otherPush)) {
            //新注册
            if(isTokenInvalidate(token)){
                PrefsUtils.putString("hw_token", token);
                Logger.d("devlog__%s", "注册HMS推送:" + token);
                DongSDKProxy.requestSetPushInfo(1, 9, token);
            } else {
                //之前注册过了
                token = PrefsUtils.getString("hw_token", "");
                // This key defaults to an empty string rather than null, but TextUtils.isEmpty
                // treats both alike, so behaviour matches the other branches.
                if (!TextUtils.isEmpty(token)) {
                    DongSDKProxy.requestSetPushInfo(1, 9, token);
                }
            }
        } else if ("oppo" .equals(otherPush)) {
            // Runs on every register call for this type, before the token check, so the permission
            // request and channel creation happen even when nothing is sent.
            PushService.getInstance().requestNotificationPermission();
            createNotificationChannel(context);
            if(isTokenInvalidate(token)){
                PrefsUtils.putString("oppo_token", token);
                Logger.d("devlog__%s", "注册oppo推送:" + token);
                DongSDKProxy.requestSetPushInfo(1, 15, token);
            }else{
//            之前注册过了
                token = PrefsUtils.getString("oppo_token", null);
                if (!TextUtils.isEmpty(token)) {
                    Logger.d("devlog__%s", "设置推送:" + token);
                    DongSDKProxy.requestSetPushInfo(1, 15, token);
                }
            }
        }else if ("vivo" .equals(otherPush)) {
            PushClient pushClient = PushClient.getInstance(context.getApplicationContext());
            // The callback result is ignored; the code below does not wait for it and uses the
            // token read earlier.
            pushClient.turnOnPush(result -> {

            });
            if(isTokenInvalidate(token)){
                PrefsUtils.putString("vivo_token", token);
                Logger.d("devlog__%s", "注册vivo推送:" + token);
                DongSDKProxy.requestSetPushInfo(1, 14, token);
            }else{
//            之前注册过了
                token = PrefsUtils.getString("vivo_token", null);
                if (!TextUtils.isEmpty(token)) {
                    Logger.d("devlog__%s", "设置vivo推送:" + token);
                    DongSDKProxy.requestSetPushInfo(1, 14, token);
                }
            }
        } else {
//           个推
            PushManager.getInstance().initialize(context);
            // Unlike the other branches, this token comes straight from PushManager after
            // initialize and is accepted whenever non-empty, with no length check; if it is empty
            // the cached client id is sent instead.
            token = PushManager.getInstance().getClientid(context);
            Logger.d("devlog__%s", "注册个推:" + token);
            if (!TextUtils.isEmpty(token)) {
                PrefsUtils.putString("gePush_token", token);
                DongSDKProxy.requestSetPushInfo(1, 4, token);
            } else {
                token = PrefsUtils.getString("gePush_token", null);
                if (!TextUtils.isEmpty(token)) {
                    Logger.d("devlog__%s", "注册设置个推推送:" + token);
                    DongSDKProxy.requestSetPushInfo(1, 4, token);
                }
            }
        }

    }

    /**
     * Returns true only for a token that is non-empty and longer than four characters: "abcde"
     * gives true, while "abcd", "" and null give false. Callers treat true as a usable fresh
     * token.
     */
    private static boolean isTokenInvalidate(String token){
        return TextUtils.isEmpty(token) ? false : token.length() > 4;
    }

    /**
     * Picks the cache key from the push type current at logout time and sends that cached token
     * with first argument 0 and the same type code register used; nothing is sent when the key is
     * empty.
     */
    public static void logout() {
        String otherPushType = XGPushConfig.getOtherPushType(KingdeeAppLike.getContext().getApplicationContext());
        if("xiaomi".equals(otherPushType)) {
            String    mToken = PrefsUtils.getString("xm_token", null);
            if (!TextUtils.isEmpty(mToken)) {
                DongSDKProxy.requestSetPushInfo(0, 8, mToken);
            }
        } else  if ("huawei" .equals(otherPushType)) {
            String    mToken = PrefsUtils.getString("hw_token", "");
            if (!TextUtils.isEmpty(mToken)) {
                DongSDKProxy.requestSetPushInfo(0, 9, mToken);
            }
        } else if ("oppo" .equals(otherPushType)) {
            String mToken = PrefsUtils.getString("oppo_token", null);
            if (!TextUtils.isEmpty(mToken)) {
                DongSDKProxy.requestSetPushInfo(0, 15, mToken);
            }
        }else if ("vivo" .equals(otherPushType)) {
            String mToken = PrefsUtils.getString("vivo_token", null);
            if (!TextUtils.isEmpty(mToken)) {
                DongSDKProxy.requestSetPushInfo(0, 14, mToken);
            }
        } else {
            String token = PrefsUtils.getString("gePush_token", null);
            if (!TextUtils.isEmpty(token)) {
                DongSDKProxy.requestSetPushInfo(0, 4, token);
            }
        }
    }

    /**
     * Returns true when the message was claimed: the app is in the background, the text contains
     * "设备呼叫" and parsing did not throw. A message whose second field is not "8" still returns true
     * without showing anything; any exception, such as too few fields, returns false.
     */
    public static boolean handlePassThrough(Context context, String pushMsg) {
        if(!DeviceStateUtils.isForeground(KingdeeAppLike.getContext())) {
            Logger.d("处理透传消息:" + pushMsg);
            if (!TextUtils.isEmpty(pushMsg) && pushMsg.contains("设备呼叫")) {
                try {
                    // split takes a regex, so the pipe is escaped; fewer than three fields makes
                    // the indexing below throw into the catch.
                    String[] msgs = pushMsg.split("\\|");
                    String msg0 = msgs[0];
                    String msg1 = msgs[1];
                    String msg2 = msgs[2];
                    if ("8".equals(msg1)) {
                        String[] names = msg0.split(" ");
                        String callerName = names[1]; //呼叫人姓名
                        // The first field needs at least four space-separated words: for "w0 w1 w2
                        // w3" the caller is "w1" and the time text becomes "w2 w3  w0", with two
                        // spaces before the last word.
                        String timestr = names[2] + " " + names[3] + "  " + names[0];
                        NotificationUtils.showOrdinaryNotification(context, callerName, timestr, callerName, msg2);
                    }
                } catch (Exception e) {
                    Logger.e(e, "处理设备呼叫推送");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only does work on API 26 and later, where channels exist; on earlier versions it just
     * fetches the manager.
     */
    private static void createNotificationChannel(Context context) {
        // 创建 通知管理
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "call_channel";
            // 用户可以看到的通知渠道的名字.
            String name = "call_channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            //声音设置
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/doorbell1");
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            //设置锁屏可见 VISIBILITY_PUBLIC=可见
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            // 设置铃声
            mChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            //设置震动频率
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            if (manager != null) {
                // Sound, vibration and the other settings must be applied before this call,
                // because Android ignores later app changes to an existing channel's sound and
                // vibration.
                manager.createNotificationChannel(mChannel);
            }
        }
    }
}
