/*
 * Shows the incoming video-intercom call screen over the lock screen and lets the user answer or
 * reject the call. show starts it with a device ID. initBundleData reads that ID and an optional
 * call time from the intent. initData closes the screen when that time is more than five minutes
 * old, and onNewIntent reruns both steps when a later intent arrives. The ringtone starts in
 * onStart and stops in onStop, so it plays only while the screen is visible. Answering opens
 * TalkbackActivity for the stored device ID; rejecting closes the screen and, when the app is in
 * the background, opens HomeActivity.
 */
package com.dornemex.neighbour.improve.talkback.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.PermissionUtils;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.talkback.GlManager;
import com.dornemex.neighbour.main.HomeActivity;
import com.orhanobut.logger.Logger;
import com.melvirex.message.NotificationUtils;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

/**
 * 来电弹框
 */
public class PhoneCallActivity extends BaseActivity {

    /**
     * Ringtone created by the latest onStart; onStop stops it if it is still playing.
     */
    private Ringtone mRingtone;
    /**
     * Device ID from the intent's "deviceID" extra, handed to TalkbackActivity when the call is
     * answered.
     */
    private String mDeviceID;
    /**
     * Call time in milliseconds from the "time" extra; it is 0 when the extra is absent, which
     * turns off the expiry check in initData.
     */
    private long callTime;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. Only "deviceID" is put
     * here, so a call opened this way carries no time and never expires.
     */
    public static void show(Context context,String id) {
        Intent it = new Intent(context, PhoneCallActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("deviceID",id);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //锁屏时亮屏并显示来电界面
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The flags are added before super.onCreate so the window already carries them when the
        // screen is first shown.
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later call reaching this screen replaces the device and time of the earlier one.
        setIntent(intent);
        initBundleData();
        initData();
        // Only when the screen is off, a wake lock with ACQUIRE_CAUSES_WAKEUP turns it on; holding
        // it briefly is enough, since FLAG_KEEP_SCREEN_ON then keeps the screen lit while this
        // window is visible.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null && !pm.isScreenOn()) {
            @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock mWakeLock = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "com.dornemex.neighbour:bright");
            mWakeLock.acquire(200);
            mWakeLock.release();
        }
    }

    @Override
    protected void initBundleData() {
        if(getIntent()!=null) {
            mDeviceID = getIntent().getStringExtra("deviceID");
            callTime = getIntent().getLongExtra("time",0);
        }
        // Resets the stored "onCallDeviceID" preference to an empty string each time the intent is
        // read.
        PrefsUtils.putString("onCallDeviceID","");
    }

    @Override
    protected void initView() {


        //清空消息推送的所有通知
        NotificationUtils.clearNotification(this);
    }

    @Override
    protected void initListener() {
        // Camera and microphone access are requested with request code 1001 as soon as the call
        // screen opens, before the user answers.
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1001, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String deniedPermission) {

            }
        });
    }

    /**
     * Five minutes is 300,000 ms. A call stamped 1,000,000 and checked at 1,400,000 is 400,000 ms
     * old, so a toast is shown and the screen finishes. A callTime of 0 skips the check entirely.
     */
    @Override
    protected void initData() {
        //如果当前通知的时间已超过五分钟,消息过期
        if(callTime!=0&&System.currentTimeMillis()-callTime>5*60*1000L){
            Logger.d("云对讲,通知的时间:"+callTime+",当前的时间:"+System.currentTimeMillis());
            Toast.makeText(this,"可视对讲呼叫已过期",Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.dialog_phone;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new Ringtone is created on every start, so returning to the screen after onStop plays
        // it again.
        defaultCallMediaPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers a failed creation in defaultCallMediaPlayer.
        if(mRingtone!=null&&mRingtone.isPlaying()){
            mRingtone.stop();
        }
    }

    /**
     * Plays the user's default ringtone. Any exception, such as a null Ringtone, is printed and
     * ignored, so the call screen stays usable without sound.
     */
    private void defaultCallMediaPlayer() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mRingtone = RingtoneManager.getRingtone(mContext, notification);
            mRingtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both buttons finish the screen; accepting first passes mDeviceID to TalkbackActivity.
     */
    @OnClick({R.id.tv_accept, R.id.tv_refuse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_accept:
                //开始视频通话
                TalkbackActivity.show(this,mDeviceID);
                finish();
                break;
            case R.id.tv_refuse:
                //代表结束对讲功能,挂断电话
                if(!StringUtils.isAppInForeground(this)){
                    //如果拒接电话，需要从手机屏幕直接进入产品app
                    GlManager.isLogin = false;
                    // Only reached when the app is not in the foreground: GlManager.isLogin has
                    // been cleared, and HomeActivity is started in a new task before this screen
                    // finishes.
                    Intent it = new Intent(this, HomeActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
            }
                finish();
                break;
        }
    }

}
