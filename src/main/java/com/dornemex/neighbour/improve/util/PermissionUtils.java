/*
 * Runtime permission handling for activities: asking for one or several permissions, reading the
 * results, and showing the explain-again and go-to-settings dialogs. requestPermission asks only
 * when needed and consults a stored per-permission flag. The system's answer reaches the activity,
 * which passes it to handlePermissionResult or onRequestPermissionsResult, and these fire the
 * callbacks. handlePermissionResult sets that flag when the user denied but the system would still
 * show an explanation. Dialog texts come from two maps keyed by permission name, filled once when
 * the class loads.
 */
package com.dornemex.neighbour.improve.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.service.KingdeeAppLike;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 运行时权限的请求、结果处理以及提示对话框
 */

public class PermissionUtils {
    /**
     * The system hands the request code back with the result, letting the activity match each
     * result to the request that caused it.
     */
    public static final int REQUEST_CODE_STORAGE = 101;
    public static final int REQUEST_CODE_CAMERA = 102;
    public static final int REQUEST_CODE_LOCATION = 103;
    public static final int REQUEST_CODE_RECORD_AUDIO = 104;
    public static final int REQUEST_CODE_SETTINGS = 105;
    public static final int REQUEST_CODE_PERMISSIONS = 106;
    public static final int REQUEST_CODE_PERMISSION = 106;

    /**
     * Read from the app's resources when the class initializes, so KingdeeAppLike.getContext()
     * must already return a context by the first use of this class.
     */
    public static final String APP_NAME = KingdeeAppLike.getContext().getResources()
            .getString(R.string.app_name);
    /**
     * Settings messages also give the menu path to the app's permission page; rationale messages
     * only say why the permission is needed.
     */
    public static final String STORAGE_SETTINGS_MESSAGE = APP_NAME
            + "需要获取存储权限，为您存储个人信息，否则，您将无法正常使用。设置路径：设置->应用->" + APP_NAME
            + "->权限管理";
    public static final String CAMERA_SETTINGS_MESSAGE = APP_NAME
            + "需要获取拍照权限,否则，您将无法正常使用。设置路径：设置->应用->" + APP_NAME + "->权限管理";
    public static final String LOCATION_SETTINGS_MESSAGE = APP_NAME
            + "需要获取位置权限,否则，您将无法正常使用。设置路径：设置->应用->" + APP_NAME + "->权限管理";
    public static final String RECORD_SETTINGS_MESSAGE = APP_NAME
            + "需要获取录制权限,否则，您将无法正常使用。设置路径：设置->应用->" + APP_NAME + "->权限管理";

    public static final String STORAGE_RATIONALE_MESSAGE = APP_NAME
            + "需要获取存储权限，为您存储个人信息，否则，您将无法正常使用";
    public static final String CAMERA_RATIONALE_MESSAGE = APP_NAME
            + "需要获取拍照权限，否则，您将无法正常使用";
    public static final String LOCATION_RATIONALE_MESSAGE = APP_NAME
            + "需要获取位置权限，否则，您将无法正常使用";
    public static final String RECORD_RATIONALE_MESSAGE = APP_NAME
            + "需要获取录制权限，否则，您将无法正常使用";
    /**
     * Both maps hold only the four permissions put in below; any other permission name gets a null
     * message, so its dialog shows no text.
     */
    public static Map<String, String> settingsMessages = new HashMap<>();
    public static Map<String, String> rationaleMessages = new HashMap<>();

    static {
        // Storage texts are keyed by WRITE_EXTERNAL_STORAGE and location texts by
        // ACCESS_COARSE_LOCATION, so READ_EXTERNAL_STORAGE or ACCESS_FINE_LOCATION find no
        // message.
        settingsMessages.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                STORAGE_SETTINGS_MESSAGE);
        settingsMessages.put(Manifest.permission.CAMERA,
                CAMERA_SETTINGS_MESSAGE);
        settingsMessages.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                LOCATION_SETTINGS_MESSAGE);
        settingsMessages.put(Manifest.permission.RECORD_AUDIO,
                RECORD_SETTINGS_MESSAGE);

        rationaleMessages.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                STORAGE_RATIONALE_MESSAGE);
        rationaleMessages.put(Manifest.permission.CAMERA,
                CAMERA_RATIONALE_MESSAGE);
        rationaleMessages.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                LOCATION_RATIONALE_MESSAGE);
        rationaleMessages.put(Manifest.permission.RECORD_AUDIO,
                RECORD_RATIONALE_MESSAGE);
    }

    public static void showSettingsDialog(final Activity activity,
                                          final String permission, final boolean finishActivity) {
        // Skipped for a finishing activity, since a dialog needs a live window to attach to; no
        // button action runs in that case.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back or an outside tap cannot close it and the user must pick one of
        // the two buttons.
        builder.setCancelable(false);
        builder.setTitle("设置权限");
        builder.setMessage(settingsMessages.get(permission));
        builder.setPositiveButton("去设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Finishing first means that, on return from settings, the user lands on
                        // the screen below this activity rather than on it.
                        if (finishActivity) {
                            activity.finish();
                        }
                        openAppSettings(activity);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                });
        builder.show();
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this app's package name opens its own details page, where its
        // permissions can be changed.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void showRationaleDialog(final Activity activity,
                                           final String permission, final int requestCode,
                                           final boolean finishActivity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("设置权限")
                .setMessage(rationaleMessages.get(permission))
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks again with the caller's requestCode, so the answer arrives in the
                        // activity's onRequestPermissionsResult just like a first request.
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel finishes the activity only if asked; otherwise the dialog simply
                        // closes and the caller is not told the user declined.
                        if (finishActivity) {
                            activity.finish();
                        }

                    }
                })
                .show();
    }

    /**
     * The flag is stored in PreferenceHelper under the permission name itself and stays false
     * until handlePermissionResult marks it.
     */
    private static boolean hasRequestedPermission(String permission) {
        return PreferenceHelper.getBoolean(permission, false);
    }

    private static void markPermissionRequested(String permission) {
        PreferenceHelper.putBoolean(permission, true);
    }


    /**
     * onShowRationale is fired only by handlePermissionResult, when the user denied but may still
     * be asked again.
     */
    public interface PermissionCallback {
        void onGranted();

        void onShowRationale();

        void onDenied(String permission);
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied(String permission);
    }

    /**
     * Asks for a batch. callbck must not be null, since it is called without a check, while a null
     * array returns with no callback at all.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, SimpleCallback callbck) {

        if (permissions == null) {
            return;
        }

        // Before Android 6.0 permissions are granted at install time, so the callback fires at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callbck.onGranted();
            return;
        }

        int granted = 0;
        // The first missing permission triggers a request for the whole array and returns, so
        // onGranted does not fire here and the outcome goes to the activity instead. Example: with
        // CAMERA granted and RECORD_AUDIO not, granted reaches 1 and then both are requested.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
            granted++;
        }
        // Reached only after every permission passed the check; an empty array also gets here with
        // 0 == 0 and reports granted.
        if (granted == permissions.length) {
            callbck.onGranted();
        }

    }

    /**
     * Asks for one permission, using the stored flag to tell a first request from a later one;
     * callbck must not be null.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode, SimpleCallback callbck) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callbck.onGranted();
            return;
        }

        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (hasRequestedPermission(permission)) {
                // 之前请求过，没选择不再询问
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                } else { // 之前请求过，并且选择了不再询问
                    callbck.onDenied(permission);
                }
            } else {
                // Without the flag the request always goes to the system, since before the first
                // ask the rationale check is also false and cannot be told apart from
                // never-ask-again.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        } else {
            callbck.onGranted();
        }
    }

    /**
     * Handles a multi-permission result. It stops at the first denied entry and fires onDenied
     * only when the system will no longer prompt for that permission; a denial that can still be
     * asked again returns with no callback.
     */
    public static void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callbck) {

        // An interrupted request delivers empty arrays and is treated as cancelled.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Example: CAMERA granted and RECORD_AUDIO denied with never-ask-again gives
        // onDenied(RECORD_AUDIO) and no onGranted; the same denial without never-ask-again gives
        // no callback.
        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
            String permission = permissions[i];
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (callbck != null) {
                        callbck.onDenied(permission);
                    }
                }
                return;
            }
        }
        if (callbck != null) {
            callbck.onGranted();
        }
    }

    /**
     * Handles a single-permission result; an empty or multi-entry grantResults falls into the
     * denial branch.
     */
    public static void handlePermissionResult(Activity activity, String permission, int[] grantResults, PermissionCallback callbck) {
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (callbck != null) {
                callbck.onGranted();
            }
        } else {
            // 判断是否勾选不再询问
            boolean tip = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission);
            if (tip) {
                // Setting the flag here makes later requestPermission calls check the rationale
                // before asking again.
                markPermissionRequested(permission);
                if (callbck != null) {
                    callbck.onShowRationale();
                }
            } else {
                // A false rationale after a denial means never-ask-again was chosen, so the caller
                // gets onDenied and the system will not prompt again.
                if (callbck != null) {
                    callbck.onDenied(permission);
                }
            }
        }

    }
}
