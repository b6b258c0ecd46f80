/*
 * Compares the server's version info with the installed version and, when the installed one is
 * older, shows UpdateDialog. It can also download the APK with OkHttp into a cache subdirectory,
 * mirror progress in system notification id 0 and a caller-supplied DownloadListener, and then
 * launch the package installer. checkUpdate fetches on the io scheduler and decides on the main
 * thread. downloadApk resets the static progress state, posts the notification and enqueues a
 * FileDownloadCallback whose methods update that same notification. On success, installApk cancels
 * id 0 and starts the install activity. The progress and notification flags are static, so every
 * download shares them.
 */
package com.dornemex.neighbour.improve.update.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.util.ParseUtils;
import com.dornemex.neighbour.improve.util.PathUtils;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.update.bean.VersionBean;
import com.dornemex.neighbour.improve.update.dialog.UpdateDialog;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.AppVersionUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载功能管理
 */
public class UpdateManager {
    /**
     * Channel id used both when the channel is registered on Android 8.0+ and by the notification
     * builder; the two must match for the notification to land in that channel.
     */
    private static final String CHANNEL_ID = "2009";
    private static final String fileName;
    private static final String downloadPath;
    /**
     * Last percentage forwarded to the listener and the notification. Each downloadApk call resets
     * it to 0, and it throttles updates to steps of at least 5.
     */
    private static int lastProgress = 0;
    /**
     * notificationHidden and notificationEnabled decide whether progress, completion and failure
     * are reflected in the notification; downloadApk resets notificationHidden to false.
     */
    private static boolean notificationHidden = false;
    private static boolean notificationEnabled = true;

    /**
     * 文件名
     */
    static {
        // Runs when the class is first used and reads resources through
        // KingdeeAppLike.getContext(), so that context must already exist. The APK is saved as the
        // app name plus ".apk" inside the "apk" cache subdirectory.
        fileName = KingdeeAppLike.getContext().getResources().getString(R.string.app_name) + ".apk";// 默认的文件名
        downloadPath = PathUtils.getCacheSubDir("apk");
    }

    /**
     * A new client is built for each download with a 15-second connect timeout; the other timeouts
     * keep OkHttp defaults.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * 检查更新
     */
    public static void checkUpdate(final Context context, final boolean manualCheck) {
        // The request runs on the io scheduler and the result is handled on the main thread, which
        // the dialog and Toast require.
        ApiClient.getApi().getVersionInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(UpdateManager::onSubscribe)
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        // The ApiObserver success value is cast to VersionBean, so a value of any
                        // other type would throw ClassCastException here.
                        showUpdate((VersionBean) o);
                    }

                    /**
                     * 弹窗提示更新
                     */
                    protected void showUpdate(VersionBean versionBean) {
                        if (versionBean != null) {
                            int minVersionTemp;
                            int versionTemp;
                            String curVersion = AppVersionUtils.getAppVersionName(context.getApplicationContext());
                            //当前版本小于最小支持版本则需强制更新
                            minVersionTemp = compareVersions(curVersion, versionBean.minVersion);

                            // Both results are negative when the installed version is older: below
                            // minVersion makes the update forced, and below version makes an
                            // update available.
                            versionTemp = compareVersions(curVersion, versionBean.version);
                            versionBean.constraint = false;
                            versionBean.isIgnored = false;
                            // A version the user chose to ignore is stored under
                            // "ignored_version"; it matches only that exact version string.
                            String ignorVersion = PrefsUtils.getString("ignored_version","");
                            if (!TextUtils.isEmpty(ignorVersion)) {
                                versionBean.isIgnored = ignorVersion.equals(versionBean.version);
                            }
                            // Being below the minimum clears the ignore flag, so an earlier ignore
                            // cannot hide a forced update.
                            if (minVersionTemp < 0) {
                                versionBean.constraint = true;
                                versionBean.isIgnored = false;
                            }

                            if (versionTemp < 0) {
                                // Manual checks show the dialog even for an ignored version, while
                                // automatic checks skip it.
                                if ((!versionBean.isIgnored || manualCheck) && context != null) {
                                        new UpdateDialog(context, versionBean).show();
                                }
                            } else {
                                // Only a manual check tells the user that no newer version exists;
                                // automatic checks stay silent.
                                if (manualCheck) {
                                    // 版本比较，无新版本。
                                    Toast.makeText(context, "当前已经是新版本", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Dots are stripped and the remaining digit strings are converted with ParseUtils.toInt and
     * subtracted. For "1.2.3" against "1.2.4" this is 123 minus 124, and a negative result means
     * version1 is older. A null or empty argument makes the method return 0, treating the versions
     * as equal.
     */
    public static int compareVersions(String version1, String version2) {
        if (!TextUtils.isEmpty(version1) && !TextUtils.isEmpty(version2)) {
            int minVersionTemp;
            version1 = version1.replace(".", "");
            version2 = version2.replace(".", "");
            minVersionTemp = ParseUtils.toInt(version1) - ParseUtils.toInt(version2);
            return minVersionTemp;
        }
        return 0;
    }

    private static void onSubscribe(Disposable disposable) throws Exception {

    }

    /**
     * 下载完成后回调
     */
    public interface DownloadListener {

        /**
         * The download forwards these on the main thread, through FileDownloadCallback's handler.
         */
        void onDownloadSuccess(File file);

        void onProgress(int progress);

        void onDownloadFailed();
    }

    public static void downloadApk(String apkUrl, final DownloadListener listener) {
        NotificationManager mNotificationManager = null;
        NotificationCompat.Builder mBuilder = null;
        // Reset before every download so the 5-point throttle starts from zero.
        lastProgress = 0;
        notificationHidden = false;
        if (notificationEnabled) {
            mNotificationManager = (NotificationManager) KingdeeAppLike.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = createDownloadNotification(KingdeeAppLike.getContext());
            // The first notification shows 0 percent; id 0 is reused for every later update and
            // for the cancel in installApk.
            mNotificationManager.notify(0, mBuilder.build());
        }
        Request request = new Request.Builder()
                .url(apkUrl)
                .build();
        // Effectively-final copies captured by the anonymous callback. They stay null when
        // notifications are disabled, which is why every use below sits under a
        // notificationEnabled check.
        final NotificationManager finalMNotificationManager = mNotificationManager;
        final NotificationCompat.Builder finalMBuilder = mBuilder;
        createHttpClient().newCall(request)
                //异步请求
                .enqueue(new FileDownloadCallback(downloadPath, fileName) {
                    @Override
                    public void onDownloadSuccess(File file, Call call, Response response) {
                        Logger.d("APK download Success");
                        listener.onDownloadSuccess(file);
                        if (notificationEnabled) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri apkUri;
                            // 检测到如果大于等于7.0，生成content://类型的uri
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // On Android 7.0+ a FileProvider content URI is used instead of a
                                // file URI, and read permission is granted to each activity that
                                // can open the intent. The authority must match the provider
                                // declared for this package.
                                apkUri = FileProvider.getUriForFile(KingdeeAppLike.getContext(),
                                        KingdeeAppLike.getContext().getPackageName() + ".fileProvider", file);
                                // 给targetSdkVersion >=24的应用赋予临时权限
                                Logger.e(KingdeeAppLike.getContext().getPackageName() + "");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                List<ResolveInfo> resInfoList = KingdeeAppLike.getContext().getPackageManager()
                                        .queryIntentActivities(intent,
                                                PackageManager.MATCH_DEFAULT_ONLY);// 遍历赋予权限
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    KingdeeAppLike.getContext().grantUriPermission(packageName, apkUri,
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }

                            } else {
                                apkUri = Uri.fromFile(file);
                            }
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            //点击意图
                            PendingIntent pendingIntent = PendingIntent.getActivity(KingdeeAppLike.getContext(), 0, intent, 0);
                            finalMBuilder.setContentIntent(pendingIntent);
                            finalMBuilder.setAutoCancel(true);
                            finalMBuilder.setContentText("下载完成，点击安装");
                            finalMBuilder.setProgress(100, 100, false);
                            finalMNotificationManager.notify(0, finalMBuilder.build());
                        }
                        // Installation starts at once either way, and installApk cancels
                        // notification id 0, the one just updated above.
                        installApk(KingdeeAppLike.getContext(), file);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Forwards only when progress has advanced by at least 5 points: after 10,
                        // a 14 is dropped and a 15 goes through. A final 100 passes only if the
                        // last forwarded value was 95 or lower.
                        if (progress - lastProgress >= 5) {
                            listener.onProgress(progress);
                            lastProgress = progress;
                            if (notificationEnabled && !notificationHidden) {
                                // Clears any tap action while the download runs, so the
                                // notification only shows progress.
                                finalMBuilder.setContentIntent(null);
                                finalMBuilder.setContentText(String.format(Locale.getDefault(), "下载进度:%d%%/100%%", lastProgress));
                                finalMBuilder.setProgress(100, lastProgress, false);
                                finalMNotificationManager.notify(0, finalMBuilder.build());
                            }
                        }
                    }

                    @Override
                    public void onDownloadFailed() {
                        // When notifications are enabled, shows the failure text with an empty bar
                        // in notification id 0 and then informs the listener.
                        if (notificationEnabled) {
                            finalMBuilder.setContentText("下载失败");
                            finalMBuilder.setProgress(100, 0, false);
                            finalMNotificationManager.notify(0, finalMBuilder.build());
                            Logger.d("file download failed");
                            listener.onDownloadFailed();
                        }
                    }
                });
    }

    /**
     * Removes the download notification, then starts the system installer in a new task, which
     * starting from a non-Activity context requires.
     */
    public static void installApk(Context context, File file) {
        if(notificationEnabled) {
            NotificationManager mNotificationManager = (NotificationManager) KingdeeAppLike.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(0);
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri apkUri;
        // 检测到如果大于等于7.0，生成content://类型的uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Same URI handling as in downloadApk: a content URI plus per-package read grants on
            // 7.0+, and a plain file URI below that.
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            // 给targetSdkVersion >=24的应用赋予临时权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

        } else {
            apkUri = Uri.fromFile(file);
        }

        // The APK MIME type lets the package installer resolve the intent.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);

    }

    /**
     * 创建一个下载进度通知
     *
     * @return 返回系统通知
     */
    private static NotificationCompat.Builder createDownloadNotification(Context context) {
        // Channels exist only on Android 8.0+. Here one is registered with low importance on every
        // download, and on older versions NotificationCompat ignores the channel id.
        String channelName = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName + "-更新程序", NotificationManager.IMPORTANCE_LOW);

            notificationChannel.enableLights(false);//关闭指示灯
            notificationChannel.setLightColor(Color.RED); //设置指示灯颜色
            notificationChannel.enableVibration(true); //是否允许震动
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // Auto-cancel lets a tap dismiss the notification. The ticker and 0-percent text are the
        // starting state that onProgress later overwrites.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(channelName);
        mBuilder.setTicker("正在下载中...");
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentText(String.format("下载进度:%d%%/100%%", 0));
        return mBuilder;
    }

}
