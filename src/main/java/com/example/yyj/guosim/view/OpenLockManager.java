/*
 * Singleton that ties account registration, cached device keys and the BLE unlock flow of OpenLock
 * to an app-supplied UnlockCallBack. registerApp fetches an access token, then the user's device
 * list, and stores each device's key, validity window and type code in the "data" preferences.
 * startUnlocking checks registration and Bluetooth and starts a scan. OpenLock then calls back
 * here, where getMac looks up the scanned device id, checks its validity window and hands the key
 * back to OpenLock. Final states are translated into UnlockCallBack calls, and a success or
 * failure is posted as a record with the measured unlock time.
 */
package com.example.yyj.guosim.view;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.example.yyj.guosim.model.network.AllUrl;
import com.example.yyj.guosim.model.network.NetWork;
import com.example.yyj.guosim.model.network.NetWorkDataCallBack;
import com.example.yyj.guosim.untils.ClientManager;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.example.yyj.guosim.untils.SlewTime;
import com.example.yyj.guosim.view.viewinterface.OpenLockCallBackMethod;
import com.example.yyj.guosim.view.viewinterface.UnlockCallBack;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenLockManager implements OpenLockCallBackMethod {

    private static OpenLockManager openLockManager;
    /**
     * Static and set only by the first getOpenLockManager call, so later Context arguments are
     * ignored.
     */
    private static Context context;
    private static BluetoothClient client;
    private UnlockCallBack unlockCallBack;
    private OpenLock openLock;

    private String appid;
    private String appsecret;
    private String user_id;
    private String token;
    private String data = null;
    private Gson gson;
    /**
     * Gates startUnlocking; it is set before replies arrive and reset to false by any failed step.
     */
    private Boolean registerState = false;
    private String device_id;
    private String type_code;


    private int event_type;
    private Long startTime;
    private Long endTime;

    private List<Devices.devices> list;

    public static OpenLockManager getOpenLockManager(Context Context) {

        if (openLockManager == null) {

            openLockManager = new OpenLockManager();
            context = Context;
            client = ClientManager.getClient(context);
        }
        return openLockManager;
    }

    public void registerApp(String appid, String appsecret, final String username) {

        // Only all three being null aborts. Any other combination proceeds and marks the app
        // registered before the requests finish, so startUnlocking works from cached keys in the
        // meantime.
        if (appid == null && appsecret == null && username == null) {
            registerState = false;
            return;
        }

        registerState = true;

        String user = MySharedPreferences.getValue(context, "data", "username");

        if (user != null) {

            // A different user clears the whole data store, including cached keys and validity
            // windows, before the new name is saved.
            if (!user.equals(username)) {

                MySharedPreferences.clear(context, "data");
                MySharedPreferences.keep(context, "data", "username", username);
            }

        } else {

            MySharedPreferences.keep(context, "data", "username", username);
        }


        this.appid = appid;
        this.appsecret = appsecret;
        this.user_id = username;
        NetWork netWork = NetWork.getNetWork();
        Map<String, String> map = new HashMap<>();

        map.put("appid", appid);
        map.put("appsecret", appsecret);

        // Offline, registration depends only on whether an earlier device-list reply was cached,
        // and no new token is fetched.
        if (NetWork.getNetWorkState(context) == true) {
            netWork.getPostNetWorkJson(AllUrl.resolve("https://www.lockservice.example/api/v2/app/get_token"), map, context, new NetWorkDataCallBack() {
                @Override
                public void getNetWorkCallBackData(Object data) {
                    if (data != null) {
                        String json = String.valueOf(data);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int err = jsonObject.getInt("err");
                            if (err == 0) {
                                registerState = true;
                                token = jsonObject.getString("token");
                                Map<String, String> map = new HashMap<>();

                                map.put("access_token", token);
                                map.put("user_id", username);
                                // Comma-joined: android, the model, the manufacturer directly
                                // followed by the release, the release again, and a random UUID
                                // made on each call.
                                map.put("phone_info", "android," + android.os.Build.MODEL + "," + android.os.Build.MANUFACTURER + android.os.Build.VERSION.RELEASE + "," + android.os.Build.VERSION.RELEASE + "," + UUID.randomUUID().toString());


                                netWork.getPostNetWorkJson(AllUrl.resolve("https://www.lockservice.example/api/v2/user/devices_and_keys"), map, context, new NetWorkDataCallBack() {
                                    @Override
                                    public void getNetWorkCallBackData(Object data) {
                                        if (data == null) {
                                            registerState = false;
                                            return;
                                        }
                                        // Qualified because the callback parameter shadows the
                                        // data field.
                                        OpenLockManager.this.data = String.valueOf(data);
                                        MySharedPreferences.keep(context, "data", "data", OpenLockManager.this.data);
                                        list = jsonAnalyze(OpenLockManager.this.data);
                                    }
                                });

                            } else {
                                registerState = false;
                            }
                        } catch (JSONException e) {
                            registerState = false;
                            e.printStackTrace();
                        }
                    } else {
                        registerState = false;
                    }
                }
            });
        } else {

            data = MySharedPreferences.getValue(context, "data", "data");
            if (data == null) {
                registerState = false;
            } else {
                registerState = true;
            }
        }
    }


    /**
     * Checks err first: a nonzero value returns null and clears registerState, while a JSON parse
     * error clears it but still lets Gson try. For each device it stores three entries keyed by
     * device_id. For example, id A1 gives A1 for the key, A1time for "expire_time,start_time" and
     * A1type_code for the type code; getMac and JudgmentTime read them back.
     */
    private List<Devices.devices> jsonAnalyze(String data) {


        try {
            JSONObject jsonObject = new JSONObject(data);
            int err = jsonObject.getInt("err");
            if (err == 0) {
                registerState = true;

            } else {
                registerState = false;
                return null;
            }
        } catch (Exception e) {
            registerState = false;
        }
        if (gson == null) {
            gson = new Gson();
        }
        Devices devices = gson.fromJson(data, Devices.class);
        if (devices == null)
            return null;

        for (Devices.devices device : devices.devices) {
            MySharedPreferences.keep(context, "data", device.device_id, device.device_key);
            String time = device.expire_time + "," + device.start_time;
            MySharedPreferences.keep(context, "data", device.device_id + "time", time);
            MySharedPreferences.keep(context, "data", device.device_id + "type_code", device.type_code);
        }

        return devices.devices;
    }


    public void startUnlocking(UnlockCallBack callBack) {

        // A null callback is only logged, since every later state report goes through it.
        if (callBack == null) {
            Log.e("OpenLockManager", "UnlockCallBack不能为空");
            return;
        }

        if (!registerState) {
            callBack.other("请重新注册");
            return;
        }

        this.unlockCallBack = callBack;
        if (client.isBluetoothOpened()) {
            if (openLock == null) {
                openLock = new OpenLock(context, this);
            }
            // Cleared so the record sent after this attempt names only a device chosen during it.
            device_id = null;
            openLock.scannStart();
        } else {

            callBack.other("蓝牙没有打开");
        }


    }


    /**
     * Returns true only when start time <= now <= expire time. For example, with start 100 and
     * expire 200, now 150 passes, now 50 reports not-yet-valid and returns false, and now 250
     * reports expired. Both alerts fire if the start is in the future and the expiry is already
     * past. A device with no stored window returns false with no callback.
     */
    private boolean JudgmentTime(String device_id) {

        // stored as "expire_time,start_time"
        String values = MySharedPreferences.getValue(context, "data", device_id + "time");
        if (values != null) {

            String[] value = values.split(",");
            long time = SlewTime.GetSlewTime(value[0]);
            long time1 = SlewTime.GetSlewTime(value[1]);
            long time2 = SlewTime.GetCurrentTime();
            boolean ishiyong = true;

            if (time1 > time2) {
                unlockCallBack.ekeyIsBeforeeEffectTime();
                unlockCallBack.other("还没有到能开启的时间");
                ishiyong = false;
            }
            if (time2 <= time) {
                return ishiyong;
            } else {
                unlockCallBack.ekeyIsAfterEffectTime();
                unlockCallBack.other("设备过期");
                return false;
            }

        }

        return false;
    }

    @Override
    public void openLockState(int value) {


        // States 1 to 3 are progress only and are ignored; 5 means no device was found, so no
        // record is posted.
        switch (value) {

            case 0:
                unlockCallBack.unlockDoneSucceeded();
                unlockCallBack.other("开锁成功");
                event_type = 1;
                unLockInformtion();
                break;

            case 4:
                unlockCallBack.unlockDoneFailed();
                unlockCallBack.other("开锁失败");
                event_type = 2;
                unLockInformtion();
                break;


            case 5:
                unlockCallBack.unlockTimeout();
                unlockCallBack.other("没有找到设备");
                break;

        }

    }

    @Override
    public void openLockProgress(int value) {

        // OpenLock sends 0 at scan start; halved connection progress of 5 or below also lands here
        // and restarts the clock.
        if (value <= 2)
            startTime = new Date().getTime();

        // OpenLock sends 100 just before its final state, so endTime is set when unLockInformtion
        // runs.
        if (value == 100)
            endTime = new Date().getTime();
    }


    @Override
    public void getMac(String value1, String value2) {

        // value2 is the scanned device id used as the preference key; value1 is the address passed
        // on to OpenLock.
        String data_key = MySharedPreferences.getValue(context, "data", value2);
        this.data = data_key;
        // JudgmentTime runs first, so its validity alerts fire even when no key is stored.
        if (JudgmentTime(value2) && data_key != null) {
            type_code = MySharedPreferences.getValue(context, "data", value2 + "type_code");
            this.device_id = value2;
            openLock.openLock(value1, data_key, type_code);
            // The signal strength is read right after the connection is started.
            getRess(value1);
        }
    }


    private void unLockInformtion() {

        NetWork netWork = NetWork.getNetWork();
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        map.put("user_id", user_id);
        map.put("device_id", device_id);
        map.put("event_type", String.valueOf(event_type));
        // Only a success carries unlock_speed, the milliseconds from the last progress at or below
        // 2 to progress 100; e.g. 1000 to 3500 gives 2500.
        if (event_type == 1) {
            map.put("unlock_speed", String.valueOf(endTime - startTime));
        }

        // Without network the record is dropped, not queued.
        if (NetWork.getNetWorkState(context)) {
            netWork.getPostNetWorkJson(AllUrl.resolve("https://www.lockservice.example/api/v2/record/add"), map, context, new NetWorkDataCallBack() {
                @Override
                public void getNetWorkCallBackData(Object o) {
                    Log.i("xml", "getNetWorkCallBackData:" + o);
                }
            });
        }


    }


    @Override
    public void getElectricity(String value) {

        // Type 0201 never reads the battery value, so it gets no battery callbacks.
        if (!(type_code.equals("0201"))) {
            unlockCallBack.batteryLevelUpdated(value);
        } else {
            return;
        }
        int electricity = Integer.MAX_VALUE;
        try {
            // The value is hex: e.g. C8 is 200 and raises no alert, while 64 is 100 and does. A
            // null or non-hex value reports the parse error text through other.
            electricity = Integer.parseInt(value, 16);

            if (electricity < 200) {
                unlockCallBack.batteryLowAlert();
            }

        } catch (Exception e) {
            unlockCallBack.other(e.getMessage());
        }
    }

    @Override
    public void fetchDeviceDataCallback(int value) {

        unlockCallBack.other(String.valueOf(value));
    }


    private void getRess(String mac) {
        client.readRssi(mac, new BleReadRssiResponse() {
            @Override
            public void onResponse(int code, Integer data) {
                if (code == 0) {
                    // Only code 0 is treated as a reading, and an RSSI below -110 dBm counts as
                    // weak.
                    if (data < -110) {
                        unlockCallBack.signalWeakAlert();
                    }
                }
            }
        });
    }
}
