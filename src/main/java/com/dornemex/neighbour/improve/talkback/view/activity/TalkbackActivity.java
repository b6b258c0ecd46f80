/*
 * An incoming intercom call screen for one device whose numeric ID arrives as the "deviceID"
 * extra. The device is looked up in the SDK's cached device list; if there is no match, a
 * placeholder "unknown device" record is built from the ID. Account, device and device-setting
 * callbacks are registered with DongSDKProxy. While nothing is playing, each resume rings the
 * default ringtone and shows the answer panel, and once microphone permission is held, talkPlay
 * opens channel 2 into the SurfaceView. Accept stops the ring, opens phone sound and mic, requests
 * channels 1 and 4 and turns the speaker on. Hang-up or refuse finishes the activity, and
 * onDestroy stops the device, unregisters callbacks and restores normal audio.
 */
package com.dornemex.neighbour.improve.talkback.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongSDK;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoDevice;
import com.melsatra.jnisdk.InfoUser;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.dialog.DialogHelper;
import com.dornemex.neighbour.improve.util.ParseUtils;
import com.dornemex.neighbour.improve.util.PermissionUtils;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.talkback.GlManager;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.StatusBarUtil;
import com.xh.lib.vp.IPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * 描述：对讲
 */

public class TalkbackActivity extends BaseActivity {

    /**
     * Assigned by TalkbackActivity_ViewBinding; its height is reset in initView to a 4:3 frame.
     */
    @BindView(R.id.sfv_video)
    SurfaceView mSfvVideo;
    /**
     * Its checked state drives speaker versus earpiece routing through onCheckedChanged.
     */
    @BindView(R.id.cb_speaker)
    CheckBox mCbSpeaker;
    /**
     * The answer/refuse panel, shown on each resume while not playing and hidden on accept.
     */
    @BindView(R.id.container_phone_call)
    View mPhoneCallView;

    /**
     * The ringtone currently sounding; it is replaced on each ring and stopped on accept and in
     * onDestroy.
     */
    private Ringtone mRingtone;

    /**
     * Set by the grant callback in initView and read by onResume to decide whether to start the
     * stream.
     */
    private boolean hasMicPermission;
    /**
     * The cached device matching mDeviceID, or a placeholder; it stays null if the ID is null or
     * not numeric.
     */
    private DeviceInfo mDeviceInfo;
    private String mDeviceID;
    /**
     * Set by talkPlay and never cleared in this class. Once set, resumes stop ringing, and
     * onDestroy sends the stop requests.
     */
    private boolean mIsPlay;
    private boolean isTalking;
    /**
     * 帐号登录回调
     */
    private AccountCallback mAccountCallBackImpl = new AccountCallback();

    /**
     * 设备操作相关回调
     */
    private DeviceCallback mDeviceCallBackImpl = new DeviceCallback();

    /**
     * 设备配置相关回调
     */
    private DeviceSettingCallback mDeviceSettingCallBackImpl = new DeviceSettingCallback();
    /**
     * 登录帐号的回调接口
     */
    private DongAccountCallback mDongAccountProxy = new DongAccountCallback();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service start this screen. The
     * extra key must match the one read in initBundleData.
     */
    public static void show(Context context, String deviceID) {
        Intent intent = new Intent(context, TalkbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deviceID", deviceID);
        context.startActivity(intent);
    }

    @Override
    protected void initBundleData() {
        if (getIntent() != null) {
            // mDeviceID stays null when the extra is absent. Integer.parseInt in initView then
            // throws and is caught, leaving mDeviceInfo null.
            mDeviceID = getIntent().getStringExtra("deviceID");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags let the call screen appear over the lock screen, dismiss the keyguard, turn
        // the display on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Clears the stored on-call device ID preference.
        PrefsUtils.putString("onCallDeviceID", "");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarDarkMode(this);
        if (mSfvVideo != null) {
            // The cast assumes the SurfaceView's parent is a LinearLayout; any other parent type
            // throws ClassCastException here.
            LinearLayout.LayoutParams viewGroupParams = (LinearLayout.LayoutParams) mSfvVideo.getLayoutParams();
            if (null == viewGroupParams) {
                viewGroupParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Height is three quarters of the screen width, giving a 4:3 frame. For example, 1080
            // px wide gives (int)(1080 × 0.75) = 810 px.
            viewGroupParams.height = (int) (ScreenUtils.getScreenWidth(this) * 0.75f);
            mSfvVideo.setLayoutParams(viewGroupParams);
        }
        // Request code 104 must match the check in onRequestPermissionsResult. This callback only
        // records the grant, and onResume uses it to call talkPlay.
        PermissionUtils.requestPermission(TalkbackActivity.this, Manifest.permission.RECORD_AUDIO,
                104, new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        hasMicPermission = true;
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });

        // There is no break, so if several cached entries match, the last one wins. The match is
        // also stored in the global DongConfiguration.mDeviceInfo.
        ArrayList<DeviceInfo> deviceListCache = DongSDKProxy.requestGetDeviceListFromCache();
        if (!ListUtils.isEmpty(deviceListCache)) {
            for (DeviceInfo devInfos : deviceListCache) {
                if (!TextUtils.isEmpty(mDeviceID) && mDeviceID.equals(String.valueOf(devInfos.dwDeviceID))) {
                    DongConfiguration.mDeviceInfo = devInfos;
                    mDeviceInfo = devInfos;
                }
            }
        }
        try {
            // Builds a placeholder named "未知设备" from the numeric ID so the call can still proceed
            // when the cache has no entry. A non-numeric or null ID throws and lands in the catch
            // block.
            if (mDeviceInfo == null) {
                int deviceId;
                deviceId = Integer.parseInt(mDeviceID);
                InfoDevice info = new InfoDevice(deviceId);
                info.deviceName = "未知设备";
                mDeviceInfo = new DeviceInfo(info);
                mDeviceInfo.dwDeviceID = deviceId;
                mDeviceInfo.deviceName = "未知设备";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("VideoViewActivity.clazz--->>>mDeviceInfo.... mDeviceID:" + mDeviceID);
        }
        Logger.i("VideoCallInActivity.clazz--->>>onResume.... mDeviceInfo:" + mDeviceInfo);
        // The LAN callback is registered only when account initialisation is incomplete, yet
        // onDestroy unregisters it unconditionally.
        if (!DongSDKProxy.initCompleteDongAccount()) {
            DongSDKProxy.registerAccountLanCallback(mAccountCallBackImpl);
        }
        DongSDKProxy.registerAccountCallback(mAccountCallBackImpl);
        DongSDKProxy.registerDongDeviceCallback(mDeviceCallBackImpl);
        DongSDKProxy.registerDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
    }

    @OnCheckedChanged(R.id.cb_speaker)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.d(isChecked);
        int i = buttonView.getId();
        if (i == R.id.cb_speaker) {
            // Checked routes audio to the loudspeaker; unchecked routes it to the earpiece.
            setSpeakerphoneOn(isChecked);
        }
    }

    @OnClick({R.id.tv_hand_up, R.id.tv_refuse, R.id.tv_accept, R.id.tv_open_door})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Hang-up and refuse share one path. finish() leads to onDestroy, which calls talkStop
            // and releases the audio state.
            case R.id.tv_hand_up:
            case R.id.tv_refuse:
                SubscribeHelper.fetchData("呼叫对讲挂断");
                finish();
                break;
            case R.id.tv_accept:
                SubscribeHelper.fetchData("呼叫对讲接听");
                // Hiding the panel before starting playback leaves only the video and in-call
                // controls visible.
                mPhoneCallView.setVisibility(View.GONE);
                startDevicePlay();
                break;
            case R.id.tv_open_door:
                SubscribeHelper.fetchData("呼叫对讲开门");
                Toast.makeText(this, "正在开门...", Toast.LENGTH_SHORT).show();
                // The device confirms asynchronously through DeviceSettingCallback.onOpenDoor.
                DongSDKProxy.requestDOControl(ParseUtils.toInt(mDeviceID));
                break;
        }
    }


    private void defaultCallMediaPlayer() {
        try {
            // Stops any ringtone already sounding so repeated resumes never stack two ringtones.
            if (null != mRingtone && mRingtone.isPlaying()) {
                mRingtone.stop();
            }
            Uri oUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mRingtone = RingtoneManager.getRingtone(this, oUri);
            // getRingtone can return null, for example when no default ringtone is set. The
            // resulting NullPointerException is swallowed by the catch.
            mRingtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the callback in initView, a grant arriving here starts the stream immediately
        // instead of only setting hasMicPermission.
        if (requestCode == 104) {
            PermissionUtils.handlePermissionResult(this, Manifest.permission.RECORD_AUDIO, grantResults, new PermissionUtils.PermissionCallback() {

                @Override
                public void onGranted() {
                    talkPlay();
                }

                @Override
                public void onShowRationale() {

                }

                @Override
                public void onDenied(String permission) {

                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until talkPlay sets mIsPlay, every resume restarts the ringtone and reshows the answer
        // panel. After it is set, returning to the screen neither rings nor shows the panel again.
        if (!mIsPlay) {
            defaultCallMediaPlayer();
            mPhoneCallView.setVisibility(View.VISIBLE);
            if (hasMicPermission) {
                talkPlay();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read, so the activity keeps its original mDeviceID.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null && !pm.isScreenOn()) {
            @SuppressLint("InvalidWakeLockTag")
            PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.example.community:bright");
            mWakelock.acquire(200);
            mWakelock.release();
        }
    }

    @Override
    protected void onDestroy() {
        // SDK teardown sits in its own try so an exception there cannot skip super.onDestroy or
        // the audio reset below.
        try {
            talkStop();
            DongSDKProxy.unRegisterAccountLanCallback(mAccountCallBackImpl);
            DongSDKProxy.unRegisterAccountCallback(mAccountCallBackImpl);
            DongSDKProxy.unRegisterDongDeviceCallback(mDeviceCallBackImpl);
            DongSDKProxy.unRegisterDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        if (null != mRingtone && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        // Turns the speaker off and returns to MODE_NORMAL so the in-communication mode set by
        // setSpeakerphoneOn does not outlive the call.
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        if (am != null) {
            am.setSpeakerphoneOn(false);
            am.setMode(AudioManager.MODE_NORMAL);
        }
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    private void talkPlay() {
        // The flag is set before the null check, so even a failed start suppresses ringing on
        // later resumes.
        mIsPlay = true;
        if (mDeviceInfo == null) {
            showMessage("获取设备信息失败!");
            return;
        }
        // Repeats the registrations from initView before creating the device and binding it to
        // mSfvVideo. Channel 2 is then requested for the pre-answer stream.
        DongSDKProxy.registerAccountCallback(mAccountCallBackImpl);
        Logger.i("VideoCallInActivity.clazz--->>>videoPlay ..... registerAccountCallback");
        DongSDKProxy.registerDongDeviceCallback(mDeviceCallBackImpl);
        DongSDKProxy.registerDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
        DongSDKProxy.createDongDeviceAndSetting(mDeviceInfo, mSfvVideo, true);
        Logger.i("VideoCallInActivity.clazz--->>>talkPlay ..... registerDongDeviceSettingCallback");
        DongSDKProxy.requestRealtimePlayWithChannelId(mDeviceInfo.dwDeviceID, 2, 0);
    }

    /**
     * 开启视频和声音
     */
    public void startDevicePlay() {
        // Answering silences the ring before audio is opened.
        if (null != mRingtone && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        if (mDeviceInfo == null) {
            showMessage("获取设备信息失败!");
            return;
        }
        // The global mSendAudio flag is set before the phone mic is opened.
        DongConfiguration.mSendAudio = true;
        DongSDKProxy.requestOpenPhoneSound(mDeviceInfo.dwDeviceID);
        DongSDKProxy.requestOpenPhoneMic(mDeviceInfo.dwDeviceID);

        // Channels 1 and 4 are requested on accept, in addition to the channel 2 opened by
        // talkPlay.
        DongSDKProxy.requestRealtimePlayWithChannelId(mDeviceInfo.dwDeviceID, 1, 0);
        DongSDKProxy.requestRealtimePlayWithChannelId(mDeviceInfo.dwDeviceID, 4, 0);

        // setChecked triggers onCheckedChanged, and so setSpeakerphoneOn(true), only when the box
        // was unchecked; if it was already checked, routing is left as it is.
        mCbSpeaker.setChecked(true);
    }

    private void talkStop() {
        // Stop requests are sent only after talkPlay has run. They parse mDeviceID directly rather
        // than reading mDeviceInfo.
        if (mIsPlay) {
            DongSDKProxy.requestClosePhoneSound(ParseUtils.toInt(mDeviceID));
            DongSDKProxy.requestClosePhoneMic(ParseUtils.toInt(mDeviceID));
            if (mDeviceCallBackImpl != null) {
                DongSDKProxy.requestStopDeice(ParseUtils.toInt(mDeviceID));
            }
        }
    }

    private void setSpeakerphoneOn(boolean on) {
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        if (on) {
            if (null != am) {
                // The loudspeaker is paired with MODE_IN_COMMUNICATION, which onDestroy later
                // resets to MODE_NORMAL.
                am.setSpeakerphoneOn(true);
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else if (null != am) {
            /**
             * 设置为听筒播放模式
             */
            am.setSpeakerphoneOn(false);
            // The earpiece path also points the volume keys at the voice-call stream and stays in
            // communication mode.
            am.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * 设备操作相关回调
     */
    private class DeviceCallback extends AbstractDongCallbackProxy.DongDeviceCallbackImp {

        @Override
        public int onAuthenticate(int nDwDeviceID) {
            return 0;
        }

        @Override
        public int onConnect(int nDwDeviceID) {
            Logger.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onConnect nType:" + nDwDeviceID);
            return 0;
        }

        @Override
        public int onViewError(int nErrNo) {
            Logger.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onViewError..." +
                    "nErrNo:" + nErrNo);
            DialogHelper.showErrorDialog(TalkbackActivity.this, null, nErrNo);
            return 0;
        }

        @Override
        public int onTrafficStatistics(float fUpload, float fDownload) {
            Logger.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onTrafficStatistics "
                    + "upload:" + fUpload
                    + ";download:" + fDownload);
            return 0;
        }

        @Override
        public int onPlayError(int nReason, String username) {
            Logger.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onPlayError "
                    + "nReason:" + nReason
                    + ";username:" + username);
            // Reasons 1 to 4 each show a message and close the call; reasons 3 and 4 share the
            // "device busy" text. Any other reason is only logged.
            if (nReason == 1) {
                Toast.makeText(TalkbackActivity.this, "没有播放权限", Toast.LENGTH_LONG).show();
                finish();
            } else if (nReason == 2) {
                Toast.makeText(TalkbackActivity.this, "对方已挂断", Toast.LENGTH_LONG).show();
                finish();
            } else if (nReason == 3) {
                Toast.makeText(TalkbackActivity.this, "设备被占用，请稍后再试", Toast.LENGTH_LONG).show();
                finish();
            } else if (nReason == 4) {
                Toast.makeText(TalkbackActivity.this, "设备被占用，请稍后再试", Toast.LENGTH_LONG).show();
                finish();
            }
            return 0;
        }

    }

    /**
     * 设备配置相关回调
     */
    private class DeviceSettingCallback extends AbstractDongCallbackProxy.DongDeviceSettingCallbackImp {
        @Override
        public int onOpenDoor(int nType) {
            Toast.makeText(TalkbackActivity.this, "门开了！", Toast.LENGTH_LONG).show();
            return 0;
        }
    }

    /**
     * 帐号服务相关回调
     */
    private class AccountCallback extends AbstractDongCallbackProxy.DongAccountCallbackImp {
        @Override
        public int onAuthenticate(InfoUser tInfo) {
            Logger.i("VideoViewActivityDongAccountCallbackImp.clazz--->>>onAuthenticate........tInfo:" + tInfo);
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            Logger.i("VideoViewActivityDongAccountCallbackImp.clazz--->>>onUserError........nErrNo:" + nErrNo);
            return 0;
        }
    }

    /**
     * 注册并登录帐号的回调
     */
    private class DongAccountCallback extends AbstractDongCallbackProxy.DongAccountCallbackImp {
        @Override
        public int onAuthenticate(InfoUser tInfo) {
            DongConfiguration.mUserInfo = tInfo;
            Logger.i("LoginActivity.clazz--->>>onAuthenticate........tInfo:" + tInfo);
            DongSDKProxy.requestGetDeviceListFromPlatform();
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            Logger.i("LoginActivity.clazz--->>>onUserError........nErrNo:" + nErrNo);
            DongSDK.reInitDongSDK();
            DongSDKProxy.initDongAccount(mDongAccountProxy);
            return 0;
        }

        @Override
        public int onLoginOtherPlace(String ip) {
            Observable.create((ObservableOnSubscribe<String>) emitter -> showLoginElsewhereToast(ip,emitter)
            ).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
            return 0;
        }

        private void showLoginElsewhereToast(String ip,ObservableEmitter emitter) throws Exception {
            // Uses the application context, so the toast can outlive this activity.
            // GlManager.logout follows the toast.
            Toast.makeText(KingdeeAppLike.getContext(),
                    "云对讲账号于" + ip + "在其他地方登录了！！", Toast.LENGTH_LONG).show();
            GlManager.logout();
        }
    }

    @Override
    protected int getContentViewId() {
        // The layout must contain every view ID bound in TalkbackActivity_ViewBinding.
        return R.layout.activity_talkback;
    }

    @Override
    protected IPresenter getPresenter() {
        // No presenter; all logic lives in this activity.
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
