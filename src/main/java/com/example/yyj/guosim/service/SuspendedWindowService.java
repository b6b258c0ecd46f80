/*
 * Runs the one-tap unlock started from the home-screen widget. Each start command checks the
 * stored Bluetooth permission flag and the adapter state, then starts a scan through OpenLock.
 * OpenLock then calls back into this service, which looks up the found device's key, opens the
 * lock and writes progress and results into the widget text. The opentag flag stops a second start
 * from beginning another scan while one runs. It is set false when a scan starts and back to true
 * by updata once a final result or a Bluetooth error is shown.
 */
package com.example.yyj.guosim.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.yyj.guosim.MainActivity;
import com.example.yyj.guosim.R;
import com.example.yyj.guosim.entity.DivceInformation;
import com.example.yyj.guosim.sqlite.DbMethod;
import com.example.yyj.guosim.untils.ClientManager;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.example.yyj.guosim.untils.MyToast;
import com.example.yyj.guosim.view.OpenLock;
import com.example.yyj.guosim.view.viewinterface.OpenLockCallBackMethod;
import com.example.yyj.guosim.widget.NewAppWidget;

/**
 * 描述：后台服务类，使用在widget页面中的联合项目
 */

public class SuspendedWindowService extends Service implements OpenLockCallBackMethod {
    private static final String TAG = "SuspendedWindow";
    private OpenLock openLockManage;

    /**
     * True while no unlock is in progress, so a start command may begin a scan.
     */
    private boolean opentag = true;
    /**
     * Never changed here, so it stays 0 and every progress value from 1 to 99 is shown.
     */
    private int schedule = 0;

    private DbMethod dbMethod;

    private Context context;
    private Intent intentActivity;
    private RemoteViews rv;
    private AppWidgetManager appWidgetManager;
    private ComponentName componentName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplication();
        // Passes this service as the callback target, so scan and unlock results arrive through
        // the OpenLockCallBackMethod methods below.
        openLockManage = new OpenLock(context, this);
        dbMethod = DbMethod.getIstance(context, "sqlitedata", 1);
        opentag = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand:服务启动 ");

        //判断蓝牙管理类是否为空
        if (openLockManage != null && opentag) {
            //判断是否有软件蓝牙权限
            String string = MySharedPreferences.getValue(context, "variable", "BLUETOOTH");
            // The permission flag is kept as a string preference; a missing value or anything but
            // "true" counts as not granted.
            if (string != null && Boolean.parseBoolean(string)) {
                boolean bleOperation = ClientManager.getClient().isBluetoothOpened();
                if (bleOperation) {
                    openLockManage.scannStart();
                    opentag = false;
                    openLockManage.scannStart();
                    widget("1%");
                } else {
                    MyToast.showToast(context, "请打开蓝牙");
                    updata("请打开蓝牙");
                }
            } else {
                MyToast.showToast(context, "没有蓝牙权限或者定位权限，请到设置界面赋予权限");
            }
        } else {
            // Reached when an unlock is already running or OpenLock was not created; the user is
            // sent to the main screen instead.
            MyToast.showToast(context, "正在开锁请等待开锁完成");
            //当前处于开锁状态返回页面打开页面
            intentActivity = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because the activity is started from a service context, not from
            // an activity.
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentActivity);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    /**
     * 更新widget 显示内容的方法
     *
     * @param string 这是要显示的数据
     */
    private void widget(String string) {
        // Built once and reused, so every update after the first changes only the text.
        if (rv == null) {
            rv = new RemoteViews(this.getPackageName(), R.layout.widgetwindos);
            rv.setOnClickPendingIntent(R.id.textView, NewAppWidget.clickIntent(context));
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }
        if (componentName == null) {
            componentName = new ComponentName(context, NewAppWidget.class);
        }
        rv.setTextViewText(R.id.textView, string);
        // Updating by ComponentName refreshes every placed instance of this widget at once.
        appWidgetManager.updateAppWidget(componentName, rv);
    }

    /**
     * 这是几秒后在更新的方法
     *
     * @param string
     */
    public void updata(final String string) {
        // Clears the busy flag before the message is shown, so a new tap is accepted right away.
        opentag = true;
        new Thread() {
            @Override
            public void run() {
                widget(string);
                try {
                    // The message stays for 1.5 s; the reset text is written even if the sleep is
                    // interrupted.
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                widget("点击开锁");
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: 服务被关闭");
        // Resets the widget text so it does not keep showing a stale progress value after the
        // service stops.
        widget("点击开锁");
        RemoteViews rv = this.rv;
    }


    @Override
    public void openLockState(int code) {
        // Codes 1 to 3 are intermediate and change nothing; 0, 4 and 5 are final, and each goes
        // through updata, which frees the service for the next tap.
        switch (code) {
            case 1:
            case 2:
            case 3:
                break;
            case 0:
                updata("开锁成功");
                break;
            case 4:
                updata("开锁失败");
                break;
            case 5:
                updata("没有找到设备");
                break;
            default:

        }
    }

    @Override
    public void openLockProgress(int progeress) {
        // For example, 42 shows "开锁:42%"; 100 shows success, and 0 or values over 100 are ignored.
        if (schedule < progeress && progeress < 100) {
            widget("开锁:" + progeress + "%");
        } else if (progeress == 100) {
            widget("开锁成功");
        }
    }

    @Override
    public void getMac(String mac, String mtype) {
        if (openLockManage != null) {
            // The device record is looked up by type; if none is found the unlock is not attempted
            // and the widget keeps its last text.
            DivceInformation openLockModel = dbMethod.selectData(mtype);
            if (openLockModel != null) {
                openLockManage.openLock(mac, openLockModel.getKey(), openLockModel.getDevicetype());
            }
        }
    }

    @Override
    public void fetchDeviceDataCallback(int state) {

    }

    @Override
    public void getElectricity(String mEleitricity) {
        // Battery percentage is shown only when the "lowbattery" preference reads "true";
        // otherwise a plain success toast is shown.
        String statu = MySharedPreferences.getValue(context, "variable", "lowbattery");
        boolean olean = false;
        if (statu != null) {
            olean = Boolean.parseBoolean(statu);
        }
        if (mEleitricity != null && olean) {
            if (mEleitricity.startsWith("0")) {
                mEleitricity = mEleitricity.substring(1);
            }
            // The value is parsed as hex and scaled against 510 with integer division: "FF" is
            // 255, so 255*100/510 = 50%. A non-hex string makes parseInt throw.
            int ss = Integer.parseInt(mEleitricity, 16) * 100 / 510;
            MyToast.showToast(context, "电量剩余:" + ss + "%");
        } else {
            MyToast.showToast(context, "开锁成功");
        }
    }
}
