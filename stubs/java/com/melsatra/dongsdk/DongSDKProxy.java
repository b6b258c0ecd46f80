package com.melsatra.dongsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.melsatra.dongsdk.AbstractDongCallbackProxy.DongAccountCallbackImp;
import com.melsatra.dongsdk.AbstractDongCallbackProxy.DongDeviceCallbackImp;
import com.melsatra.dongsdk.AbstractDongCallbackProxy.DongDeviceSettingCallbackImp;
import com.melsatra.jnisdk.InfoDevice;
import com.melsatra.jnisdk.InfoMediaData;
import com.melsatra.jnisdk.InfoUser;
import com.melsatra.viewsdk.PlayAudio;
import com.melsatra.viewsdk.PlayVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the intercom SDK's command surface (com.melsatra.dongsdk.DongSDKProxy, a native SDK
 * not served by any registry). The intercom cloud and the door stations are hosts this machine
 * lacks, so this is a plain stand-in that lets the app's code run:
 * <ul>
 * <li>initDongAccount logs the account in (no credentials are checked: there is no cloud) and
 * answers onAuthenticate; DongSDK.reInitDongSDK logs it out. Push tokens are taken only while
 * logged in.</li>
 * <li>createDongDeviceAndSetting opens a session on a door station: the app's PlayVideo draws on
 * the given SurfaceView, PlayAudio (made when sound or microphone is first opened) plays and
 * records. Realtime play starts the video and answers onConnect; stopping ends the session.</li>
 * <li>requestDOControl opens the door and answers onOpenDoor.</li>
 * <li>The door station's side: {@link #onDoorStationCall} (a door station rings the logged-in
 * account; it also joins the platform's device list) and {@link #onDoorStationMedia} (a frame
 * arrives for an open session) stand in for what the network would deliver.</li>
 * </ul>
 * Every answer is posted to the main looper, as the SDK's callbacks run on the main thread. No LAN
 * door stations are on this machine, so LAN callbacks are taken but never kept or called.
 */
public class DongSDKProxy {

    private static final List<DongAccountCallbackImp> accountCallbacks = new CopyOnWriteArrayList<>();
    private static final List<DongDeviceCallbackImp> deviceCallbacks = new CopyOnWriteArrayList<>();
    private static final List<DongDeviceSettingCallbackImp> settingCallbacks = new CopyOnWriteArrayList<>();

    private static boolean loggedIn;
    /** The door stations the platform knows for the account: those that have called it. */
    private static final Map<Integer, DeviceInfo> platformDevices = new LinkedHashMap<>();
    private static final ArrayList<DeviceInfo> deviceCache = new ArrayList<>();
    private static final Map<Integer, Session> sessions = new HashMap<>();

    /** One door station's media session. */
    private static class Session {
        final DeviceInfo device;
        final PlayVideo video;
        PlayAudio audio;
        boolean playing;

        Session(DeviceInfo device, PlayVideo video) {
            this.device = device;
            this.video = video;
        }

        PlayAudio audio() {
            if (audio == null) {
                audio = new PlayAudio();
                audio.startRun();
            }
            return audio;
        }
    }

    // ---- account ----

    public static synchronized boolean initCompleteDongAccount() {
        return loggedIn;
    }

    /** Registers the callback as an account callback and logs the account in. */
    public static int initDongAccount(DongAccountCallbackImp callback) {
        registerAccountCallback(callback);
        synchronized (DongSDKProxy.class) {
            loggedIn = true;
        }
        InfoUser user = new InfoUser();
        post(() -> {
            for (DongAccountCallbackImp c : accountCallbacks) {
                c.onAuthenticate(user);
            }
        });
        return 0;
    }

    static synchronized void reset() {
        loggedIn = false;
        deviceCache.clear();
    }

    public static void registerAccountCallback(DongAccountCallbackImp callback) {
        addOnce(accountCallbacks, callback);
    }

    public static void unRegisterAccountCallback(DongAccountCallbackImp callback) {
        accountCallbacks.remove(callback);
    }

    public static void registerAccountLanCallback(DongAccountCallbackImp callback) {
        // No LAN door stations here: LAN callbacks never fire, so none is kept.
    }

    public static void unRegisterAccountLanCallback(DongAccountCallbackImp callback) {
        // Nothing was kept (see registerAccountLanCallback).
    }

    /**
     * on 1 binds the phone's push token of the given push type to the account, 0 withdraws it.
     * Answers -1 when no account is logged in.
     */
    public static synchronized int requestSetPushInfo(int on, int pushType, String token) {
        return loggedIn ? 0 : -1;
    }

    /** Fills the cache with the platform's device list; -1 when no account is logged in. */
    public static synchronized int requestGetDeviceListFromPlatform() {
        if (!loggedIn) {
            return -1;
        }
        deviceCache.clear();
        deviceCache.addAll(platformDevices.values());
        return 0;
    }

    public static synchronized ArrayList<DeviceInfo> requestGetDeviceListFromCache() {
        return new ArrayList<>(deviceCache);
    }

    // ---- devices ----

    public static void registerDongDeviceCallback(DongDeviceCallbackImp callback) {
        addOnce(deviceCallbacks, callback);
    }

    public static void unRegisterDongDeviceCallback(DongDeviceCallbackImp callback) {
        deviceCallbacks.remove(callback);
    }

    public static void registerDongDeviceSettingCallback(DongDeviceSettingCallbackImp callback) {
        addOnce(settingCallbacks, callback);
    }

    public static void unRegisterDongDeviceSettingCallback(DongDeviceSettingCallbackImp callback) {
        settingCallbacks.remove(callback);
    }

    /** Opens a session on the door station; a session already open on it is stopped first. */
    public static int createDongDeviceAndSetting(DeviceInfo device, SurfaceView surfaceView, boolean isMedia) {
        requestStopDeice(device.dwDeviceID);
        PlayVideo video = new PlayVideo(surfaceView.getHolder(), isMedia);
        synchronized (DongSDKProxy.class) {
            sessions.put(device.dwDeviceID, new Session(device, video));
        }
        return 0;
    }

    /** Starts the session's video and answers onConnect; -1 without a session. */
    public static int requestRealtimePlayWithChannelId(int deviceID, int channel, int stream) {
        Session session = session(deviceID);
        if (session == null) {
            return -1;
        }
        if (!session.playing) {
            session.playing = true;
            session.video.startRun();
            post(() -> {
                for (DongDeviceCallbackImp c : deviceCallbacks) {
                    c.onConnect(deviceID);
                }
            });
        }
        return 0;
    }

    public static int requestOpenPhoneSound(int deviceID) {
        Session session = session(deviceID);
        if (session == null) {
            return -1;
        }
        session.audio().openPhoneSound();
        return 0;
    }

    public static int requestOpenPhoneMic(int deviceID) {
        Session session = session(deviceID);
        if (session == null) {
            return -1;
        }
        session.audio().openPhoneMic();
        return 0;
    }

    public static int requestClosePhoneSound(int deviceID) {
        Session session = session(deviceID);
        if (session == null || session.audio == null) {
            return -1;
        }
        session.audio.closePhoneSound();
        return 0;
    }

    public static int requestClosePhoneMic(int deviceID) {
        Session session = session(deviceID);
        if (session == null || session.audio == null) {
            return -1;
        }
        session.audio.closePhoneMic();
        return 0;
    }

    /** Ends the session: video and audio stop and are released. */
    public static int requestStopDeice(int deviceID) {
        Session session;
        synchronized (DongSDKProxy.class) {
            session = sessions.remove(deviceID);
        }
        if (session == null) {
            return -1;
        }
        session.video.stopRun();
        if (session.audio != null) {
            session.audio.releaseTheEchoCancellation();
            session.audio.stopRun();
            session.audio.releaseAudio();
        }
        return 0;
    }

    /** The door station opens its door and answers onOpenDoor. */
    public static int requestDOControl(int deviceID) {
        post(() -> {
            for (DongDeviceSettingCallbackImp c : settingCallbacks) {
                c.onOpenDoor(0);
            }
        });
        return 0;
    }

    // ---- the door station's side (what the network delivers) ----

    /**
     * A door station calls: it joins the platform's device list, and the logged-in account's
     * callbacks get onCall with the current time. Nothing rings while no account is logged in.
     */
    public static void onDoorStationCall(InfoDevice device) {
        boolean ring;
        synchronized (DongSDKProxy.class) {
            platformDevices.put(device.dwDeviceID, new DeviceInfo(device));
            ring = loggedIn;
        }
        if (ring) {
            long time = System.currentTimeMillis();
            post(() -> {
                for (DongAccountCallbackImp c : accountCallbacks) {
                    c.onCall(device.dwDeviceID, time);
                }
            });
        }
    }

    /**
     * A frame from the door station reaches its open session: audio goes to PlayAudio once sound
     * is open, video to PlayVideo. Frames for no session are dropped.
     */
    public static void onDoorStationMedia(int deviceID, boolean audio, InfoMediaData data) {
        Session session = session(deviceID);
        if (session == null) {
            return;
        }
        if (audio) {
            if (session.audio != null) {
                session.audio.updateAudio(data);
            }
        } else {
            session.video.updateImageVideo(data, session.device.deviceName, 0, 0);
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static synchronized Session session(int deviceID) {
        return sessions.get(deviceID);
    }

    private static <T> void addOnce(List<T> list, T callback) {
        if (callback != null && !list.contains(callback)) {
            list.add(callback);
        }
    }
}
