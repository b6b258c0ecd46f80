/*
 * Builds and shows a high-priority, call-style notification whose tap and full-screen intents open
 * TalkbackActivity with a device ID. It also creates the notification channel, cancels
 * notifications, checks whether notifications are enabled and opens the matching settings screen.
 * A builder and a NotificationManager are kept in static fields shared by all these methods. On
 * Android 8.0 and later, a notification posted to a channel that does not exist is not shown, so
 * setupNotificationChannel has to run before showOrdinaryNotification.
 */
package com.melvirex.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.talkback.view.activity.TalkbackActivity;
import com.orhanobut.logger.Logger;

import java.util.Random;

public class NotificationUtils {

    /**
     * Only dealWithId draws from this generator.
     */
    private static final Random RANDOM = new Random();

    /***
     * 普通通知样式
     */
    private static final String NOTIFICATION_CHANNEL = "com.dornemex.neighbour.push.talkback_1";

    /**
     * getBuilder replaces this field on every call, so it only holds the builder of the latest
     * notification.
     */
    private static NotificationCompat.Builder mBuilder;

    /**
     * Stays 1000. Each call to showOrdinaryNotification posts under this same ID and so replaces
     * the previous talkback notification, and the clear methods cancel this ID.
     */
    private static int notificationID = 1000;

    /**
     * 0 means not yet resolved. getPushIconId fills it in on first use.
     */
    private static int iconId = 0;

    /***
     * 通知的小图标
     */
    private static final int SmallIcon = R.drawable.ic_launcher;

    /***
     * 显示通知到通知总览列表的个数
     */
    public static final int NotificationNumber = 1;

    /**
     * Created lazily by getManager from the first context passed in, then reused.
     */
    private static NotificationManager mManager;

    public static final String ACTION_CLICK = "com.dornemex.neighbour.push.gl.click";

    /**
     * Returns a fresh builder on the given channel with auto-cancel and default vibration. Callers
     * can override these values; showOrdinaryNotification replaces the priority and the defaults.
     */
    public static NotificationCompat.Builder getBuilder(Context context) {
        mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL);
        //点击通知栏后取消通知
        mBuilder.setNumber(NotificationNumber)//显示标题右下角的文字
                .setWhen(System.currentTimeMillis())//显示时间
                .setPriority(NotificationCompat.PRIORITY_HIGH)//设置提醒等级,仅适用于Android7.1以下
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE);
        return mBuilder;
    }

    /**
     * Double-checked lookup: only the first call asks the context for the system service, and
     * later calls return the cached manager whatever context they pass.
     */
    public static NotificationManager getManager(Context context) {
        if (mManager == null) {
            synchronized (NotificationUtils.class) {
                if (mManager == null) {
                    mManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }
        return mManager;
    }

    /**
     * Both the content intent and the full-screen intent open TalkbackActivity with devId, and the
     * call category asks the system to treat this as an incoming call.
     */
    public static void showOrdinaryNotification(Context context, String title, String content, String ticker, String devId) {

        mBuilder = getBuilder(context);
        mManager = getManager(context);
        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher) // 设置小图标 : 在状态栏消息的button中的图标
                .setContentIntent(getDefalutIntent(context, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, devId))
                .setNumber(NotificationNumber)//显示标题右下角的文字
                .setTicker(ticker)//设置在用户收到notificaiton通知立即显示在状态栏上
                .setWhen(System.currentTimeMillis())//显示时间
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)//设置提醒等级,仅适用于Android7.1以下
                .setCategory(Notification.CATEGORY_CALL)
                .setFullScreenIntent(getDefalutIntent(context, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, devId), true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVibrate(new long[]{1000, 500, 2000});
        if (Build.VERSION.SDK_INT >= 26) {
            mBuilder.setChannelId(NOTIFICATION_CHANNEL);
        }

        Notification notification = mBuilder.build();//获取到Notification实例
        notification.icon = SmallIcon;//通知的小图标
        // Assigning flags replaces every flag the builder set. Only auto-cancel and insistent
        // remain, and insistent makes the sound repeat until the notification is cancelled or the
        // shade is opened.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        mManager.notify(notificationID, notification);//前面定义id
        Logger.d("对讲通知: title:" + title + " content:" + content);
    }

    public static PendingIntent getDefalutIntent(Context context, int flags, String devID) {
        Intent intent = new Intent(context, TalkbackActivity.class);
        intent.putExtra("deviceID", devID);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call returns the same PendingIntent
        // with its extras overwritten. After two calls with "A" then "B", both intents carry
        // deviceID "B".
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
        return pendingIntent;
    }


    /**
     * IDs from 1 to 100 pass through unchanged; any other ID gets a random value from 101 up to
     * Integer.MAX_VALUE. nextInt returns 0..MAX_VALUE-101, so adding 101 cannot overflow; for
     * example, 0 or 250 maps to something like 101 + r.
     */
    public static int dealWithId(int id) {
        if (id < 1 || id > 100) {
            return (101 + RANDOM.nextInt(Integer.MAX_VALUE - 100));
        } else {
            return id;
        }
    }

    /***
     * 取消所有的通知
     *
     * @param context
     */
    public static void clearAllNotifification(Context context) {
        mManager = getManager(context);
        mManager.cancelAll();
    }

    /***
     * 清除对讲通知
     *
     * @param context
     * @param id
     */
    public static void clearNotifificationById(Context context, int id) {
        mManager = getManager(context);
        // Cancels the notification under notificationID, the one showOrdinaryNotification posts.
        mManager.cancel(notificationID);
    }

    /**
     * Although this is an instance method, it writes the static field that getPushIconId reads.
     */
    public void setIconId(int id) {
        iconId = id;
    }

    /**
     * Falls back to the application's icon when none is set, and to the system default app icon
     * when the stored value is negative.
     */
    private static int getPushIconId(Context context) {
        if (iconId == 0) {
            iconId = context.getApplicationInfo().icon;
        }

        if (iconId < 0) {
            iconId = android.R.drawable.sym_def_app_icon;
        }

        return iconId;
    }

    /**
     * Cuts titles longer than 15 characters to their first 15. A null, empty or short title comes
     * back as it was.
     */
    private static String getSubStringTitle(String title) {
        if (title != null && !"".equals(title) && title.length() > 15) {
            title = title.substring(0, 15);
        }
        return title;
    }

    /**
     * 清除指定的标识通知
     *
     * @param context
     */
    public static void clearNotification(Context context) {
        // Looks the manager up directly instead of using the cached one, and skips the cancel when
        // none is returned.
        NotificationManager cancelNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (cancelNotification != null) {
            cancelNotification.cancel(notificationID);
        }
    }


    /**
     * NotificationChannel needs API 26. Android keeps a channel's sound and importance once the
     * channel exists, so these settings take effect only when this channel ID is first created on
     * a device. The doorbell1 raw resource becomes the channel sound.
     */
    public static void setupNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL
                , "可视对讲", NotificationManager.IMPORTANCE_HIGH);
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/doorbell1");

        notificationChannel.enableLights(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.enableVibration(true);
        notificationChannel.setShowBadge(true);
        notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        if (notificationManager != null) {
            // Removes the channel under the other ID so that it no longer shows in the app's
            // notification settings.
            notificationManager.deleteNotificationChannel("com.dornemex.neighbour.push.talkback");
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    //检查通知权限
    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened;
        try {
            // Any exception from the check is logged and reported as notifications being disabled.
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            isOpened = false;
        }

        return isOpened;

    }

    /**
     * Opens the app's notification settings page, using the screen and extras each API range
     * expects. On the oldest versions it opens the general app details page instead.
     */
    public static void gotoSet(Context context) {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            // Required when the context is not an Activity, such as an application or service
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If no activity can handle the intent, the call does nothing beyond logging.
            e.printStackTrace();
        }
    }

}
