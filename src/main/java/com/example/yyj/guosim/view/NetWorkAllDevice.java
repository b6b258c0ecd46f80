/*
 * Syncs the device list either from the server or from what was last parsed, and hands the result
 * to a single registered callback. getNetWorkAllDevice starts a POST whose reply arrives in
 * getNetWorkCallBackData. A reply is saved to the DEVICE preferences, and a failed request falls
 * back to the saved copy. analysisData parses the JSON into MyDivceInfo, replaces the contents of
 * the dblock table with its device list, and reports the object. The instance is a lazily built
 * singleton, so context, myDivceInfo and the callback persist between calls.
 */
package com.example.yyj.guosim.view;

import android.content.Context;
import android.util.Log;

import com.example.yyj.guosim.entity.MyDivceInfo;
import com.example.yyj.guosim.model.network.AllUrl;
import com.example.yyj.guosim.model.network.NetWork;
import com.example.yyj.guosim.model.network.NetWorkDataCallBack;
import com.example.yyj.guosim.sqlite.DbMethod;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.example.yyj.guosim.untils.MyToast;
import com.example.yyj.guosim.view.viewinterface.NetworkAllDeviceCallBack;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class NetWorkAllDevice implements NetWorkDataCallBack {

    private  static NetWorkAllDevice netWorkAllDevice = null;
    private static final String TAG = "NetWorkAllDevice";
    private Context context;
    /**
     * Static and overwritten on every getNetWorkAllDevice call, so only the latest caller receives
     * results.
     */
    private static NetworkAllDeviceCallBack networkAllDeviceCallBack;
    private MyDivceInfo myDivceInfo;

    private NetWorkAllDevice() {
    }

    public static NetWorkAllDevice getIstance() {
        if (netWorkAllDevice == null) {

            synchronized (DbMethod.class) {
                if (netWorkAllDevice == null) {
                    netWorkAllDevice = new NetWorkAllDevice();
                }
            }
        }
        return netWorkAllDevice;
    }

    /**
     * A value of 0 triggers the sync; any other value only reports myDivceInfo as already held,
     * which is null before the first successful parse.
     */
    public void getNetWorkAllDevice(Context context,int isexecuteNetWork,String key,String param, NetworkAllDeviceCallBack Callback) {
        if (isexecuteNetWork == 0) {

            Log.i(TAG, "getNetWorkAllDevice: 执行网络请求");

            NetWorkAllDevice.networkAllDeviceCallBack = Callback;
            this.context = context;
            NetWork netWork = NetWork.getNetWork();
            Map<String, String> map = new HashMap<>();
            map.put("username", "");
            map.put("password", "");

            netWork.getPostNetWorkJson(AllUrl.resolve("https://www.lockservice.example/sync_device"), map, context, this);
        } else {


            Log.i(TAG, "getNetWorkAllDevice: 不执行网络请求,从缓存中获得");

            NetWorkAllDevice.networkAllDeviceCallBack = Callback;

            analysisData(null);
        }
    }

    @Override
    public void getNetWorkCallBackData(Object data) {

        if (data != null) {

            // Clearing first leaves only the newest raw reply in the DEVICE store.
            MySharedPreferences.clear(context,"DEVICE");
            MySharedPreferences.keep(context, "DEVICE", "AllDeviceKey", data.toString());

            analysisData(data);
        } else {
            MyToast.showToast(context, "网络请异常");

            // If the stored lookup yields null, analysisData skips parsing and reports the
            // previous myDivceInfo.
            analysisData(MySharedPreferences.getValue(context, "DEVICE", "AllDeviceKey"));
        }
    }

    public void analysisData(Object json) {

        Gson gson = new Gson();

        if (json != null) {

            myDivceInfo = gson.fromJson(json.toString(), MyDivceInfo.class);
            DbMethod dbMethod = DbMethod.getIstance(context, "dblock", 1);
            // Emptied before insertion so the table mirrors just the latest parsed list.
            dbMethod.deleteAll("dblock");
            dbMethod.addListData(myDivceInfo.devices);
        }

        if (networkAllDeviceCallBack != null) {
            networkAllDeviceCallBack.AllDevice(myDivceInfo);
        }

    }
}
