/*
 * Wraps a Baidu LocationClient in a process-wide singleton that keeps the latest resolved address
 * in the static locationAddress. Callers run initWithFragment or initWithContext first: each
 * agrees to the privacy policy, builds the client from the application context, registers a
 * wrapper listener that passes every fix to DefaultLocationListener before the caller's listener,
 * applies fixed options, and attaches the instance as a lifecycle observer. startLocation and
 * stopLocation control the client directly, while ON_START and ON_STOP start and stop it only when
 * autoStartStop is set, and ON_DESTROY unregisters the wrapper. Each init call replaces the
 * client, flag and wrapper on the shared instance.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.orhanobut.logger.Logger;

public class LocationUtils implements LifecycleObserver {
    /**
     * Null until DefaultLocationListener receives its first fix that yields an address; afterwards
     * it is overwritten on each such fix.
     */
    public static String locationAddress;
    /**
     * Read only by the lifecycle callbacks; the value from the most recent init call applies.
     */
    private boolean autoStartStop;

    private LocationClient locationClient;
    // 默认监听，每次定位都会收到回调，并把地址保存到locationAddress
    private DefaultLocationListener defaultListener;
    // The wrapper actually registered on locationClient, kept so it can be unregistered.
    private BDAbstractLocationListener registeredListener;

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * guarantees a single instance.
     */
    private static class SingletonHolder{
        static final LocationUtils INSTANCE=new LocationUtils();
    }

    public static LocationUtils getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化定位
     *
     * @param fragment Fragment 用于生命周期的绑定
     *
     * */

    public void initWithFragment(Fragment fragment, boolean autoStartStop,
                                 DefaultLocationListener listener) {
        this.autoStartStop = autoStartStop;
        // When the fragment has no context, nothing is created, registered or observed.
        if (fragment.getContext() != null) {
            try {
                LocationClient.setAgreePrivacy(true);
                locationClient = new LocationClient(fragment.getContext().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the constructor threw, locationClient keeps its previous value (null on first
            // use) and registerListener then registers nothing.
            registerListener(listener);
            fragment.getLifecycle().addObserver(this);
        }
    }

    /**
     * 初始化定位
     * <p>
     * 这里需要先同意隐私政策，然后再初始化LocationClient
     *
     * @param context 用来获取全局Context创建LocationClient
     *                如果是LifecycleOwner，就绑定它的生命周期，用于自动停止和启动定位
     */
    public void initWithContext(Context context, boolean autoStartStop,
                                DefaultLocationListener listener) {
        this.autoStartStop = autoStartStop;
        try {
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            Logger.e(e, "百度定位");
        }
        registerListener(listener);
        // A plain Context gets no automatic start, stop or unregister, so the caller must use
        // startLocation and stopLocation.
        if (context instanceof LifecycleOwner)
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
    }

    private void registerListener(DefaultLocationListener listener) {
        // The default listener is created once and reused by every later init call.
        if (defaultListener == null) defaultListener = new DefaultLocationListener();
        if (locationClient != null) {
            // The wrapper captures the caller's listener; diagnostic messages go only to the
            // default listener.
            registeredListener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // 先交给默认监听，再转发给调用方的监听
                    defaultListener.onReceiveLocation(location);
                    if (listener != null) listener.onReceiveLocation(location);
                }
                @Override
                public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
                    defaultListener.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
                }
            };
            locationClient.registerLocationListener(registeredListener);
            // Options are applied only after a client exists and its listener is registered.
            configureOption();
        }
    }

    public void startLocation() {
        if (locationClient != null && !locationClient.isStarted())
            locationClient.start();
    }

    public void stopLocation() {
        if (locationClient != null && locationClient.isStarted())
            locationClient.stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.i("LocationUtils onStart");
        synchronized (this) {
            // Example: with autoStartStop false, ON_START does nothing and location starts only
            // through startLocation.
            if (locationClient != null && !locationClient.isStarted()
                    // 需要自动启停时生效
                    && autoStartStop) locationClient.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.i("LocationUtils onStop");
        synchronized (this) {
            if (locationClient != null && locationClient.isStarted()
                    // 需要自动启停时生效
                    && autoStartStop) locationClient.stop();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.i("LocationUtils onDestroy");
        // Only the listener is removed; the client is stopped by onStop when autoStartStop is set,
        // or by stopLocation.
        if (locationClient != null && registeredListener != null)
            locationClient.unRegisterLocationListener(registeredListener);
    }

    /**
     * Requests bd09ll coordinates, a fix every 3000 ms, and both address and location description,
     * which DefaultLocationListener combines into locationAddress.
     */
    private void configureOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all");
        option.setScanSpan(3000);
        option.setLocationMode(LocationClientOption.LocationMode.Fuzzy_Locating);
        option.setPriority(1);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        locationClient.setLocOption(option);
    }

    public static class DefaultLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is logged and leaves locationAddress unchanged.
            if (location == null) {
                Logger.d("没有定位信息");
                return;
            }
            if (location != null) {
                try {
                    // Any exception while reading the address is caught and logged, leaving
                    // locationAddress at its previous value.
                    String bdAddress = location.getAddress().address;
                    String bdLocation = location.getLocationDescribe();
                    // The description is appended with no separator, e.g. address "A Road" and
                    // description "near B" give "A Roadnear B"; an empty description leaves the
                    // address alone.
                    locationAddress = !TextUtils.isEmpty(bdLocation) ? bdAddress + bdLocation : bdAddress;
                } catch (Exception exception) {
                    Logger.e(exception, "定位失败");
                }
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            Logger.d("onLocDiagnosticMessage:" + locType + "," + diagnosticType + "," + diagnosticMessage);
        }
    }
}
