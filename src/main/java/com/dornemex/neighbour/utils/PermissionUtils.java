/*
 * Checks and prompts for the background pop-up permission that intercom calls need.
 * openBackgroundPopupPermission picks a path by the lowercase Build.MANUFACTURER. One path checks
 * an app op through a reflective AppOpsManager.checkOp call in isAppOpAllowed, and another reads a
 * content provider through getVivoBgStartState. When either path reports the permission as off, a
 * ConfirmDialog asks the user before a settings screen opens. If the vendor permission editor
 * fails to start, the system app-details page opens instead, and the entry points print exceptions
 * rather than throw them.
 */
package com.dornemex.neighbour.utils;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;

import com.dornemex.neighbour.improve.common.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class PermissionUtils {

    /***
     * 弹窗权限（后台弹出界面权限）
     */
    public static final int BACKGROUND_POPUP_OP = 10021;


    /***
     *打印AppOpsManager中的int常量
     * @param context
     */
    public static void logAppOpsFields(Context context){
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager aom= (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if(aom!=null){
                // Lists public fields through reflection and logs only the static int ones with
                // their values, which shows the op codes this device's AppOpsManager exposes.
                for(Field field:aom.getClass().getFields()){
                    if(field.getType()==int.class
                            && Modifier.isStatic(field.getModifiers())){
                        field.setAccessible(true);
                        try {
                            Logger.d("name:"+field.getName()+",value:"+field.get(null));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /***
     * 判断某项权限是否开启
     * @param context
     * @param op
     * @return
     */
    public static boolean isAppOpAllowed(Context context,int op) {
        // API 19 is KITKAT, where AppOpsManager became available.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager aom= (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if(aom!=null){

                try {
                    // checkOp(int, int, String) is looked up by name and signature. Called outside
                    // an incoming binder call, Binder.getCallingUid returns this process's own
                    // uid.
                    Method method = aom.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    method.setAccessible(true);
                    int result = (Integer) method.invoke(aom, op, Binder.getCallingUid(), context.getPackageName());
                    Logger.d("是否开启权限:"+result);

                    return result == AppOpsManager.MODE_ALLOWED;
                }catch (Exception e){
                    e.printStackTrace();
                    // Any reflection or invocation failure counts as allowed, as do API levels
                    // below 19 and a missing service. So no prompt is shown when the state cannot
                    // be read.
                    return true;
                }

            }
        }
        return true;
    }


    public static int getVivoBgStartState(Context context){

        String pkg = context.getPackageName();

         Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");

         String selection = "pkgname = ?";

         String[] selectionArgs = new String[]{pkg};

         try{
             // Queries the provider by package name and returns the currentstate column of the
             // first row. A null cursor, an empty result or any Throwable yields 1, which
             // openBackgroundPopupPermission reads as permission off, so such failures lead to the
             // prompt.
             Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
             if (cursor != null) {
                 if (cursor.moveToFirst()) {
                     int currentmode = cursor .getInt(cursor.getColumnIndex("currentstate"));
                     cursor.close();
                     return  currentmode;
                 } else {
                     cursor.close();
                     return  1;
                 }
             }

         } catch (Throwable e){
             e.printStackTrace();
         }
         return  1;
     }


    /**
     * 打开后台弹出界面权限，
     */
    public static void openBackgroundPopupPermission(Context context){
        try {
            // Matching uses the lowercase manufacturer, so casing in Build.MANUFACTURER does not
            // matter. Manufacturers not listed pass through the switch with no action.
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            switch (manufacturer){
                // There is no break here, so this case falls through into the next one and both
                // share the app-op check.
                case "xiaomi":

                case "redmi":
                    //xiaomi || redmi
                    if(!isAppOpAllowed(context, BACKGROUND_POPUP_OP)){
                        new ConfirmDialog.Builder()
                                .setContent2("呼叫对讲需要开启\"后台弹出界面\"权限,是否前去开启?")
                                .setConfirmListener(() -> openMiuiPermission(context))
                                .build(context).show();
                    }
                    break;
                // These three cases only break, so no check or dialog happens for them.
                case "huawei":

                case "honor":

                case "oppo":

                    break;
                case "vivo":

                    int state = getVivoBgStartState(context);
                    // Only state 1 triggers the prompt, and any other value is taken as granted.
                    if (state == 1) {
                        //如果是1那就是关闭权限了
                        new ConfirmDialog.Builder()
                                .setContent2("呼叫对讲需要开启\"后台弹出界面\"权限,是否前去开启?")
                                .setConfirmListener(() -> openAppSettingsFallback(context))
                                .build(context).show();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    private static void openMiuiPermission(Context context) {
        openMiuiPermissionEditor(context);
    }

    private static void openAppSettingsFallback(Context context) {
        openAppDetailsSettings(context);
    }

    private static void openMiuiPermissionEditor(Context context) {


        try{
            // A null or unknown version name falls to the last branch.
            String rom= getMiuiVersionName();

            Logger.d("goMiaoMiMainager --- rom : "+rom);

            //兼容不同rom
            Intent intent = new Intent();
            // Each version name selects a different action or editor activity in the
            // security-center package. All branches pass the package name as extra_pkgname.
            if("V6".equals(rom) || "V7".equals(rom)){
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");//用于设置应用的权限
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());

            }else if("V8".equals(rom) || "V9".equals(rom)){
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
            }else {
                intent.setAction("miui.intent.action.APP_PERM_EDITOR_PRIVATE");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
            }
            context.startActivity(intent);
        }catch (Exception e){
           e.printStackTrace();
           // If the editor activity cannot be started, the generic app-details settings page opens
           // instead.
           openAppDetailsSettings(context);
        }

    }

    /**
     * 通过Component(Package + Act)启动
     *
     * @param packageName
     * @param act
     */
    private static void startActivityByComponent(Context context,String packageName, String act) {
        // Starts an explicit component and falls back to the app-details page on any failure, such
        // as the activity not existing.
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(packageName, act);
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e,"跳转");
            openAppDetailsSettings(context);

        }

    }

    private static void openAppDetailsSettings(Context context){
        // The package URI targets this app's details page, and a failed start is printed and
        // ignored.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getMiuiVersionName() {
        String line = null;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and reads only the first output line. The result is
            // null on an IOException or when there is no output.
            Process p = Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }


}
