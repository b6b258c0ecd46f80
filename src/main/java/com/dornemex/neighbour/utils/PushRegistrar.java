/*
 * Registers the device with the XG push service and reports the device to the server. initPush
 * chains token registration, up to two delayed retries, building a device JSON, uploading it on an
 * io thread, and setting deviceUploaded on a successful result. registerPush and unregisterPush
 * pass the callback outcome to the caller's Handler as what 2 with the data, or what 0. The push
 * tag is the stored login project id. queryLoginStatus calls bindUserEquipment on a new thread and
 * posts the status to a handler.
 */
package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dornemex.neighbour.api.ServerApi;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.model.BaseEntity;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.orhanobut.logger.Logger;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PushRegistrar {
    /**
     * Wait between registration retries in milliseconds, used by shouldRetry.
     */
    private final static int RETRY_DELAY_MS = 3000;

    /**
     * Shared by every initPush chain, since it is static; initPush resets it before each new
     * chain.
     */
    private static int retryCount = 0;
    /**
     * Only onUploadResult sets this, and only to true.
     */
    public static boolean deviceUploaded = false;

    /**
     * Only the application context is handed to XG, not the activity.
     */
    public static void registerPush(Activity activity, final String token, final Handler handler) {
        XGPushManager.registerPush(activity.getApplicationContext(), new XGIOperateCallback() {
            // One Message per call, filled by whichever callback runs.
            Message msg = new Message();

            @Override
            public void onSuccess(Object data, int flag) {
                msg.what = 2;
                msg.obj = data;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(Object data, int errCode, String errMsg) {
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Like registerPush, except that a failure also puts the callback data in obj.
     */
    public static void unregisterPush(Activity activity, final Handler handler) {
        XGPushManager.unregisterPush(activity.getApplicationContext(), new XGIOperateCallback() {
            Message msg = new Message();

            @Override
            public void onSuccess(Object data, int flag) {
                msg.what = 2;
                msg.obj = data;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(Object data, int errCode, String errMsg) {
                msg.what = 0;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * deletePushTag removes the tag read from the same preference, so it only matches while the
     * stored project id is unchanged.
     */
    public static void setPushTag(Context context) {
        XGPushManager.setTag(context, PreferenceStore.getLoginProjectId(context));
    }

    public static void deletePushTag(Context context) {
        XGPushManager.deleteTag(context, PreferenceStore.getLoginProjectId(context));
    }

    /**
     * The activity is held weakly, so this handler does not keep it alive.
     */
    static class ActivityHandler extends Handler {
        WeakReference<Activity> mActivity;

        ActivityHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(
                    activity
            );
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivity.get();

            if (activity == null) {
                new Activity();
            }

            if (msg != null) {
                Log.w("Constants.LogTag", msg.obj.toString());
            }
        }
    }

    /**
     * Returns without doing anything when there is no app context or no stored login phone.
     */
    public static void initPush() {
        Context context = KingdeeAppLike.getContext();

        if (context == null) {
            return;
        }

        String phone = PreferenceStore.getLoginPhone(context);

        if (TextUtils.isEmpty(phone)) {
            // 未登录
            return;
        }

        // Gives this chain a fresh budget of retries before the error is passed on.
        PushRegistrar.retryCount = 0;

        Observable
                // 注册信鸽
                .<String>create(emitter -> {
                    registerPushToken(context, emitter);
                })
                // 重试机制
                .retryWhen(observable -> {
                    return retryRegistration(observable);
                })
                // 上传设备信息
                .map(token -> {
                    return buildDeviceJson(context, token);
                })
                .flatMap(json -> {
                    return uploadDevice(json);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The cast is needed because uploadDevice returns ObservableSource<?>.
                    onUploadResult((ApiResult) result);
                }, throwable -> {
                    // Reached after the third registration failure or when the upload fails; the
                    // error is only logged and deviceUploaded stays as it was.
                    onUploadError(throwable);
                });
    }

    /**
     * On success the token is emitted as a String and the stream completes; on failure an
     * IllegalArgumentException carries the data, code and message.
     */
    private static void registerPushToken(Context context, ObservableEmitter<String> emitter) throws Exception {
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Logger.d("信鸽:" + o);
                emitter.onNext((String) o);
                emitter.onComplete();
            }

            @Override
            public void onFail(Object o, int i, String s) {
                emitter.onError(new IllegalArgumentException("注册信鸽失败:" + o + "," + i + "," + s));
                emitter.onComplete();
            }
        });
    }

    private static ObservableSource<?> retryRegistration(Observable<Throwable> observable) throws Exception {
        return observable
                .flatMap(o -> {
                    return shouldRetry(o);
                });
    }

    private static ObservableSource<?> shouldRetry(Throwable throwable) throws Exception {
        // retryCount is static and reset by initPush. The first two failures of each initPush call
        // each wait 3000 ms and resubscribe. The third failure is passed on as the error.
        if (++PushRegistrar.retryCount < 3) {
            Logger.e("注册信鸽重试", throwable);
            // For example, the second failure makes retryCount 2, which is below 3, so a single
            // timer tick after 3000 ms triggers another registration.
            return Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
        } else {
            return Observable.error(throwable);
        }
    }

    /**
     * Every value is a string: userID, createTime and ecID are sent empty, isDefault is "1",
     * equType is "phone", and equCode is the push token. Key order in the JSON follows the HashMap
     * and is not fixed.
     */
    private static String buildDeviceJson(Context context, String token) throws Exception {
        Map<String, String> params = new HashMap<>();

        params.put("userID", "");
        params.put("createTime", "");
        params.put("isDefault", "1");
        params.put("ecID", "");
        params.put("equType", "phone");
        params.put("equSysType", AppStateMonitor.getOsName(context));
        params.put("equModel", Build.BRAND);
        params.put("softwareVersion", AppStateMonitor.getAppVersion(context));
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("equCode", token);

        JSONObject jsonObject = new JSONObject(params);

        return jsonObject.toString();
    }

    private static ObservableSource<?> uploadDevice(String json) throws Exception {
        return ApiClient.getApi().uploadDeviceInfo(json)
                .subscribeOn(Schedulers.io());
    }

    /**
     * A null result or one that is not a success leaves the flag unchanged.
     */
    private static void onUploadResult(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            PushRegistrar.deviceUploaded = true;
        }
    }

    private static void onUploadError(Throwable throwable) throws Exception {
        Logger.e("上传设备信息失败", throwable);
    }

    public static void queryLoginStatus(final Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                boolean success;
                OperationResult result = new OperationResult();

                // Status 2 reads the success string of the ResultEntity in the result data; any
                // other what counts as failure.
                switch (msg.what) {
                    case 2:
                        result = (OperationResult) msg.obj;
                        BaseEntity.ResultEntity resultEntity = (BaseEntity.ResultEntity) result.data;
                        success = "true".equals(resultEntity.success);

                        break;
                    case 0:
                    default:
                        success = false;
                        break;
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    ServerApi api = new ServerApi(context);
                    OperationResult result = api.bindUserEquipment();

                    // Only status 2 is forwarded with its result; every other status becomes what
                    // 0 with no obj.
                    if (result.status == 2) {
                        msg.what = result.status;
                        msg.obj = result;
                    } else {
                        msg.what = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

}
