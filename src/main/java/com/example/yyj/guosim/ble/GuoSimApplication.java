/*
 * Process-wide setup: when the platform creates the application, onCreate records it as a static
 * singleton, hands it to the BLE library's BluetoothContext and builds the single Volley
 * RequestQueue that getRequestQueue returns.
 */
package com.example.yyj.guosim.ble;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.inuker.bluetooth.library.BluetoothContext;

public class GuoSimApplication extends Application {
    private static final String TAG = "GuoSimApplication";
    private static GuoSimApplication instance;
    private static RequestQueue mQueue;

    /**
     * Returns null until onCreate has run.
     */
    public static Application getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue(){
        return mQueue;
    }

    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance =this;
        BluetoothContext.set(this);
        mQueue = Volley.newRequestQueue(this);
    }
}
