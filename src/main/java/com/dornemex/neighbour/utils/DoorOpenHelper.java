/*
 * Dispatches a door-open request across several unlock methods and records it with the server.
 * openDoor wraps tryOpenDoor, which reads the key's openType digits and type code. From those it
 * starts network recording, a Bluetooth check, a QR-code dialog, or a vendor-specific opener, and
 * several of these can run for one key. tryOpenDoor also caches each key in a static list, so SDK
 * callbacks can map a lock key back to a door id through getDoorIdByKey. checkDoorStatusAndOpen
 * first asks the server for the arrears status, may show an arrears dialog, and then opens unless
 * the status blocks it. openPaymentPage builds the billing web page that this dialog links to.
 */
package com.dornemex.neighbour.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.AppStore;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.common.network.SimpleObserver;
import com.dornemex.neighbour.improve.util.PermissionUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.main.home.bean.DoorControlledBean;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.event.HomeStatus;
import com.dornemex.neighbour.main.home.model.DoorQrCodeLoader;
import com.pritatec.smartsdk.bleself.BluetoothApiAction;
import com.pritatec.smartsdk.bleself.IBluetoothApiCallback;
import com.orhanobut.logger.Logger;
import com.xh.lib.gui.ProgressListener;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 开门统一处理
 */

public class DoorOpenHelper {

    public static String mDeviceID = "";
    /**
     * Keys added by tryOpenDoor, kept for the process lifetime. Duplicate detection uses
     * DoorKey.equals through contains.
     */
    private static ArrayList<DoorKey> doorKeyList = new ArrayList<>();

    /**
     * 根据门禁key获取门禁ID
     */
    public static String getDoorIdByKey(String lockName) {
        // No key has been cached yet, so no door id can be found and the empty string is returned.
        if (doorKeyList == null || doorKeyList.size() == 0) {
            return "";
        }
        // Linear scan where the first key whose getKey matches lockName wins. If nothing matches,
        // the result is the empty string.
        for (DoorKey key : doorKeyList) {
            if (key.getKey().equals(lockName)) {
                return key.getId();
            }
        }
        return "";
    }

    /**
     * 开门二维码
     * layout_dialog_door_key_code
     */
    private static void showDoorCodeDialog(Context context, String key, boolean openByCamera) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_door_key_code, null);
        TextView tvTipLine2 = view.findViewById(R.id.tvTipLine2);
        // openByCamera is true when another method has already started opening, so the text
        // presents the QR code as a fallback rather than the main step.
        if (openByCamera) {
            tvTipLine2.setText("正在开门中，如长时间门锁未打\n开，可尝试扫描二维码开门");
        } else {
            tvTipLine2.setText("请将二维码对准门禁摄像头");
        }

        ImageView ivCode = view.findViewById(R.id.ivCode);
        ImageView ivClose = view.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(view12 -> dismissDoorCodeDialog(dialog, view12));
        dialog.setContentView(view);
        // The QR bitmap is a square of 300 dp converted to pixels. For example, at density 3 it is
        // 900 × 900 px.
        int size = DensityUtils.dip2px(context, 300f);
        ivCode.setImageBitmap(BarcodeUtils.createQrCode(key, size, size));

        // With outside taps and back disabled, only the close icon dismisses this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void dismissDoorCodeDialog(Dialog dialog, View view1) {
        dialog.dismiss();
    }

    /**
     * 首页-开门逻辑
     */
    public static void openDoor(Activity activity, DoorKey key) {
        // Only exceptions thrown while tryOpenDoor runs synchronously become the generic failure
        // toast. Callbacks that fire later are outside this try block.
        try {
            tryOpenDoor(activity, key);
        } catch (Exception e) {
            ToastUtils.show("开门失败");
        }

    }

    private static void tryOpenDoor(Activity activity, DoorKey key) {
        // 保存门禁列表信息
        if (!doorKeyList.contains(key)) {
            doorKeyList.add(key);
        }
        // 标识是否已经执行了开门操作，决定二维码dialog中的提示文字
        final boolean[] opened = {false};
        // openType is a string of method digits tested with contains. For example, "13" turns on
        // both network opening and QR opening.
        if (key.getOpenType().contains("1")) {
            // 网络开门
            SubscribeHelper.fetchData("网络开门");
            ToastUtils.show(activity.getResources().getString(R.string.try_open_door_hint));
            opened[0] = true;
            // showFailure is true because network opening is the method the user is relying on
            // here, so a failure must be shown.
            recordOpenDoor(activity, key.getId(), key.getType(), true);
        }
        // 蓝牙开门（可与其他几种开门方式共存，不互斥）
        if (key.getOpenType().contains("2")) {
            SubscribeHelper.fetchData("蓝牙开门");
            // Uses request code 103. This branch only confirms that Bluetooth is on and shows a
            // hint. The actual Bluetooth unlock happens in the type 11 and type 16 branches.
            PermissionUtils.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, 103, new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    if (!MiaodouKeyAgent.checkBluetoothEnable()) {
                        ToastUtils.show(activity.getResources().getString(R.string.deal_open_door_need_blue_tooth_hint));
                    } else {
                        Toast.makeText(activity, "蓝牙感应中...请将手机靠近门禁器", Toast.LENGTH_SHORT).show();
                        opened[0] = true;
                    }
                }

                @Override
                public void onDenied(String message) {
                    PermissionUtils.showSettingsDialog(activity, message,false);
                }
            });
        }
        // Type "11" is handled entirely inside this block and returns. The QR, vendor and type-16
        // branches below never run for it.
        if ("11".equals(key.getType())) {
            if (key.getOpenType().contains("2")) {
                SubscribeHelper.fetchData("蓝牙开门");
                // 蓝牙开门
                if (!BluetoothApiAction.bleActionIsEnable(activity)) {
                    BluetoothApiAction.bleActionSetEnable(activity, true);
                }
                // Unlocks by MAC address and PIN from the key. The result is only shown as a
                // toast, and nothing is recorded with the server from these callbacks.
                BluetoothApiAction.bleActionUnlock(key.getBluetooth_mac(), key.getPin(), activity, new IBluetoothApiCallback<Object>() {
                    @Override
                    public void onFailure(int i, String s) {
                        Toast.makeText(activity, "开门失败:" + s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Toast.makeText(activity, "开门成功", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // If no earlier branch set opened, the open is still recorded with the server. The
            // four-argument overload keeps a failure silent.
            if (!opened[0]) {
                recordOpenDoor(activity, key.getId(), key.getType());
            }
            return;
        }

        // QR opening applies only to types 3 and 8 that have openType digit 3. The progress dialog
        // appears only when no other method has started, because then the QR code is the main way
        // in.
        if (key.getOpenType().contains("3") && ("3".equals(key.getType()) || "8".equals(key.getType()))) {
            if (!opened[0] && activity instanceof ProgressListener) {
                // 没有其他方式开门的情形，以二维码方式开门
                ((ProgressListener) activity).showProgressDialog();
            }
            // The callback's String parameter key hides the outer DoorKey key inside this block.
            DoorQrCodeLoader.fetchQrCode(key.getType(), key.getId(), new DoorQrCodeLoader.QrCodeCallback() {
                @Override
                public void onQrCodeSuccess(String key) {
                    if (activity instanceof ProgressListener) {
                        ((ProgressListener) activity).hideProgressDialog();
                    }
                    // An empty or null QR string only hides the progress dialog, and no dialog is
                    // shown.
                    if (!StringUtils.isEmptyOrNull(key)) {
                        // 显示开门二维码
                        showDoorCodeDialog(activity, key, opened[0]);
                    }
                }

                @Override
                public void onQrCodeError(String msg) {
                    ToastUtils.show(msg);
                    if (activity instanceof ProgressListener) {
                        ((ProgressListener) activity).hideProgressDialog();
                    }
                }
            });
        }
        // These type checks are independent. Type 3 with openType 3 gets both the QR fetch above
        // and the vendor opener below.
        if ("1".equals(key.getType())) {
            DoorKeyManager.openDoorWithKey(activity, key);
        }
        // 乐灵门禁
        if ("3".equals(key.getType())) {
            LLingDoorOpener.openDoorByLLing(activity, key);
        }
        if ("4".equals(key.getType())) {
            DoorLockHelper.unlockDoor(activity, key);
        }
        // 蓝牙门禁操作
        if ("16".equals(key.getType()) && key.getOpenType().contains("2")) {
            // The callback is registered through init before openDoor is called, so the result of
            // this attempt reaches it.
            BleDoorLockManager.getInstance().init(activity, new BleDoorLockManager.BleDoorCallback() {

                @Override
                public void onSuccess() {
                    Toast.makeText(activity, "开门成功", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(String msg) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onStart() {

                }
            });
            // An unlock is attempted only when the formatted MAC and the PIN are both non-empty. A
            // number without the expected prefix formats to "" and is skipped.
            String mac = formatBluetoothMac(key.getBlueToothNum());
            if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(key.getBlueToothPIN())) {
                Logger.d("蓝牙地址开门:" + mac);
                BleDoorLockManager.getInstance().openDoor(mac, key.getBlueToothPIN());
            }
        }
    }

    /**
     * 借用二维码开门的方式
     */
    public static void openDoorWithProgress(Context context, DoorKey key) {
        // Keys without openType digit 3 do nothing here. Type "17" with a non-empty key skips the
        // server and shows its key directly as the QR content.
        if (key.getOpenType().contains("3")) {
            if ("17".equals(key.getType()) && !StringUtils.isEmptyOrNull(key.getKey())) {
                // 无需网络请求直接取key值为二维码
                showDoorCodeDialog(context, key.getKey(), false);
                return;
            }
            if (context instanceof ProgressListener) {
                ((ProgressListener) context).showProgressDialog();
            }
            DoorQrCodeLoader.fetchQrCode(key.getType(), key.getId(), new DoorQrCodeLoader.QrCodeCallback() {
                @Override
                public void onQrCodeSuccess(String key) {
                    if (context instanceof ProgressListener) {
                        ((ProgressListener) context).hideProgressDialog();
                    }
                    if (!StringUtils.isEmptyOrNull(key)) {
                        // 显示开门二维码
                        showDoorCodeDialog(context, key, false);
                    }
                }

                @Override
                public void onQrCodeError(String msg) {
                    ToastUtils.show(msg);
                    if (context instanceof ProgressListener) {
                        ((ProgressListener) context).hideProgressDialog();
                    }
                }
            });
        }
    }


    /**
     * Only input starting with "HT" is converted, and anything else yields "". The first three
     * characters are dropped, the rest is upper-cased, and a colon goes after each pair. For
     * example, "HT-b0c745f41c64" becomes "B0C745F41C64" and then "B0:C7:45:F4:1C:64".
     */
    private static String formatBluetoothMac(String macAddress) {
        //result: B0:C7:45:F4:1C:64
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(macAddress) && macAddress.startsWith("HT")) {
            macAddress = macAddress.substring(3).toUpperCase();
            for (int i = 0; i < macAddress.length(); i++)
            {
                result.append(macAddress.charAt(i));
                // A colon follows each odd index except the last character, so there is no
                // trailing colon. Input of odd length ends with a single character.
                if(i % 2 != 0 && i < macAddress.length() - 1){
                    result.append(":");
                }
            }
        }

        return result.toString();
    }


    /**
     * Defaults showFailure to false, for callers recording a door that another method is already
     * opening.
     */
    public static void recordOpenDoor(Context context, String doorId, String doorType) {
        recordOpenDoor(context, doorId, doorType, false);
    }

    /**
     * 首页-网络开门
     */
    public static void recordOpenDoor(Context context, String doorId, String doorType, boolean showFailure) {
        // Request on the IO thread, result on the main thread. Success posts HomeStatus so
        // listeners can refresh. Errors are logged, and shown as a toast only when showFailure is
        // set, since the other callers record a door that has already opened another way.
        ApiClient.getApi().openDoorByNetwork(doorId, doorType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver() {

                    @Override
                    public void onNext(Object o) {
                        onRecordSuccess((ApiResult) o);
                    }

                    public void onRecordSuccess(ApiResult result) {
                        ToastUtils.show("开门成功");
                        EventBus.getDefault().post(new HomeStatus());
                    }

                    /**
                     * 请求异常回调
                     */
                    @Override
                    public void onError(Throwable e) {
                        Logger.e("网络开门", e);
                        if (showFailure) {
                            ToastUtils.show("开门失败");
                        }
                    }
                });
    }

    public interface DoorStatusCallback {
        void onDoorStatus(DoorControlledBean bean);
    }


    /**
     * context must be an Activity, because openDoor receives it by cast. A null bean stops
     * everything, including the open.
     */
    public static void checkDoorStatusAndOpen(Context context, DoorKey doorKey) {

        ApiClient.getApi().getDoorControlled(doorKey.getId())
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver() {

                    @Override
                    protected void onSuccess(Object o) {
                        handleDoorStatus((DoorControlledBean)o);
                    }

                    protected void handleDoorStatus(DoorControlledBean bean) {
                        if (bean == null) {
                            return;
                        }

                        int status = bean.getStatus();

                        // Statuses 3 to 7 show the arrears notice. Only status 6 then blocks
                        // opening, so for example status 4 shows the dialog and still opens.
                        // Statuses outside 3 to 7 open without a notice.
                        if (status == 3 || status == 4 || status == 5 || status == 6 || status == 7) {
                            showArrearsDialog(context, bean);
                        }

                        if (status != 6) {
                            openDoor((Activity) context, doorKey);
                        }
                    }
                });

    }

    private static void showArrearsDialog(Context context, DoorControlledBean bean) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_arrears_notice, null);

        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        // Today is parsed back from its own formatted string, which cuts it to midnight so both
        // dates compare as whole days. Integer division by 86,400,000 ms then gives whole days.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date earliestOweDate = sdf.parse(bean.getEarliestOweDate());
            Date now = sdf.parse(sdf.format(new Date()));
            // A future date shows the days until arrears. A date today or in the past shows the
            // days overdue plus one, so today reads 1 and two days ago reads 3.
            if (earliestOweDate.getTime() > now.getTime()) {
                tvDialogTitle.setText(Html.fromHtml("您<font color='#FF3B30'>" + ((earliestOweDate.getTime() - now.getTime()) / (1000 * 60 * 60 * 24)) + "</font>天后将会欠费"));
            } else {
                tvDialogTitle.setText(Html.fromHtml("您已欠费<font color='#FF3B30'>" + (((now.getTime() - earliestOweDate.getTime()) / (1000 * 60 * 60 * 24)) + 1) + "</font>天"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvAmount.setText("¥" + bean.getAmount());

        view.findViewById(R.id.ivClose).setOnClickListener(view1 -> dismissArrearsDialog(dialog, view1));
        view.findViewById(R.id.tvGoPay).setOnClickListener(view12 -> payAndDismiss(context, dialog, view12));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        // The window is dimmed to 0.5 after setContentView, and the dialog blocks back and outside
        // taps so only its buttons close it.
        dialog.getWindow().setDimAmount(0.5f);

        TextView tvTips = (TextView) view.findViewById(R.id.tvTips);

        // Status 6 can only be reached through this dialog. A status without a case here keeps the
        // tips text from the layout.
        switch (bean.getStatus()) {
            case 7:
                tvTips.setText("为了更好的为您提供服务，请及时缴清物业费用，如有疑问请联系客服！");
                break;
            case 3:
                tvTips.setText("为了更好的为您提供服务，请及时缴清物业费用，欠费后开门功能将会失效，如有疑问请联系客服！");
                break;
            case 4:
            case 5:
                tvTips.setText("由于您已欠费，当前为临时授权使用开门功能，请及时缴费，如有疑问请联系客服！");
                break;
            case 6:
                tvTips.setText("由于您已欠费，开门功能已被暂停使用，请及时缴费，如有疑问请联系客服！");
                break;
        }

        dialog.show();
    }

    private static void dismissArrearsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The payment page is started before the dialog is dismissed. Its intent carries
     * FLAG_ACTIVITY_NEW_TASK, so any Context can start it.
     */
    private static void payAndDismiss(Context context, Dialog dialog, View view) {
        openPaymentPage(context);
        dialog.dismiss();
    }



    /**
     * 跳转缴费页面
     */
    public static void openPaymentPage(Context context) {
        // Routes go after the "#" from getAccessTokenParam, for example
        // "?access_token=T#/user/bill". If AppStore is not initialized, the page is
        // /account/review. Otherwise it is /user/advance only when both preBill settings equal
        // 1.0, and /user/bill in every other case, including a null preBill.
        if (AppStore.initialized) {
            if (AppStore.preBill != null
                    && AppStore.preBill.getWjHomeBillSet().doubleValue() == 1.0
                    && AppStore.preBill.getPremoneySet().doubleValue() == 1.0) {
                UserSession.openPage(context, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?"
                        + UserSession.getAccessTokenParam(context) + "/user/advance");
            } else {
                UserSession.openPage(context, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?"
                        + UserSession.getAccessTokenParam(context) + "/user/bill");
            }
        } else {
            UserSession.openPage(context, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?"
                    + UserSession.getAccessTokenParam(context) + "/account/review");
        }
    }
}
