/*
 * Follows a door-station call to the phone along two routes. A pushed text, through TNSReceiver or
 * the Getui service, is parsed by GlobalPushManager.handlePassThrough into notification 1000,
 * whose full-screen intent opens TalkbackActivity. An intercom SDK callback after GlManager.login
 * starts PhoneCallActivity, which hands over to TalkbackActivity when answered. setUp clears
 * NotificationUtils's cached manager, recreates the notification channel and switches butterknife
 * clicks back on, and tearDown logs GlManager out, so static state does not carry between tests.
 * appProcess sets the process importance the push code reads to decide whether the app is in the
 * foreground.
 */
package com.dornemex.neighbour.improve.talkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.push.TNSReceiver;
import com.dornemex.neighbour.improve.talkback.view.activity.PhoneCallActivity;
import com.dornemex.neighbour.improve.talkback.view.activity.TalkbackActivity;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.testsupport.Screens;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoDevice;
import com.melvirex.GlobalPushManager;
import com.melvirex.getui.GeTuiPushService;
import com.melvirex.message.NotificationUtils;
import com.igexin.sdk.GTIntentService;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** A door station's call reaches the phone by push or through the intercom SDK and is answered. */
@RunWith(RobolectricTestRunner.class)
public class TalkbackCallTest {

    @Rule
    public Screens screens = new Screens();

    /**
     * The part before the first "|" holds a call marker, the device name and a timestamp; then
     * comes message type 8 and device ID 12345.
     */
    private static final String CALL = "设备呼叫 门口机 2024-05-01 10:00:00|8|12345";

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationUtils keeps the first manager it looked up; each test has a new application.
        ReflectionHelpers.setStaticField(NotificationUtils.class, "mManager", null);
        // The channel is recreated on this test's application because the call notification is
        // expected on the talkback channel.
        NotificationUtils.setupNotificationChannel(app);
        // A click leaves butterknife's clicks off until the main looper runs; a test may end first.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void tearDown() {
        // GlManager's session is static, so a login made by one test would otherwise still be open
        // in the next.
        GlManager.logout();
    }

    /** The app's process is listed at the given importance, or not at all when null. */
    private void appProcess(Integer importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance == null ? 0 : importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(importance == null ? Collections.emptyList() : Collections.singletonList(process));
    }

    private Notification callNotification() {
        // Pushed calls are posted under notification id 1000; this returns null when none was
        // posted.
        return shadowOf(notifications).getNotification(1000);
    }

    @Test
    public void pushedCallOpensTheTalkbackScreenWhichOpensTheDoor() {
        // With no process listed, the app is in the background, so the pushed call has to surface
        // as a notification.
        appProcess(null);
        // The XG receiver gets the call text wrapped in a JSON object under "content".
        new TNSReceiver().onReceive(app, new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "{\"content\":\"" + CALL + "\"}"));

        Notification shown = callNotification();
        // The title is the device name; the text is the timestamp, two spaces and the call marker.
        assertEquals("门口机", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("2024-05-01 10:00:00  设备呼叫", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("com.dornemex.neighbour.push.talkback_1", shown.getChannelId());
        // The full-screen intent targets TalkbackActivity and carries the last "|" field as
        // deviceID.
        Intent call = shadowOf(shown.fullScreenIntent).getSavedIntent();
        assertEquals(new ComponentName(app, TalkbackActivity.class), call.getComponent());
        assertEquals("12345", call.getStringExtra("deviceID"));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<TalkbackActivity> screen = screens.open(TalkbackActivity.class, call);
        try {
            TalkbackActivity talkback = screen.get();
            View answerPanel = talkback.findViewById(R.id.container_phone_call);
            assertEquals(View.VISIBLE, answerPanel.getVisibility());
            // Accepting hides the answer panel at once, before the main looper runs.
            talkback.findViewById(R.id.tv_accept).performClick();
            assertEquals(View.GONE, answerPanel.getVisibility());
            // Running the looper lets work posted by accept finish and turns butterknife clicks
            // back on for the door button.
            shadowOf(Looper.getMainLooper()).idle();

            talkback.findViewById(R.id.tv_open_door).performClick();
            // Opening the door shows a progress toast straight away; the success toast appears
            // only once the looper runs.
            assertEquals("正在开门...", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("门开了！", ShadowToast.getTextOfLatestToast());
        } finally {
            // Tearing the screen down in finally releases it even when an assertion fails.
            screen.pause().stop().destroy();
        }
    }

    /** A call from a device that is neither cached nor numbered is answered with a notice instead of a stream. */
    @Test
    public void answeringACallFromAnUnknownDeviceSaysItsInfoIsMissing() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // "gate" is a device ID that is neither cached nor numeric.
        TalkbackActivity talkback = screens.open(TalkbackActivity.class,
                new Intent(app, TalkbackActivity.class).putExtra("deviceID", "gate")).get();
        // Counting toasts first lets the test check that accept adds exactly one.
        int shown = ShadowToast.shownToastCount();

        talkback.findViewById(R.id.tv_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("获取设备信息失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, talkback.findViewById(R.id.container_phone_call).getVisibility());
    }

    @Test
    public void passThroughMessagesRingOnlyForDeviceCallsWhileInTheBackground() {
        // The app's screen is still in its task, behind another app.
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        // With HomeActivity still the top of the app's task and the process cached, the app is
        // alive but behind another app.
        own.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(own));
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // Too few fields, too few words, or no call marker: nothing rings.
        assertFalse(GlobalPushManager.handlePassThrough(app, "设备呼叫 门口机|8"));
        // There are three "|" fields, but only two words before the first one, so this is
        // rejected.
        assertFalse(GlobalPushManager.handlePassThrough(app, "设备呼叫 门口机|8|12345"));
        // Without the call marker the text is rejected even though the other fields are well
        // formed.
        assertFalse(GlobalPushManager.handlePassThrough(app, "门口机 2024-05-01 10:00:00|8|12345"));
        // Another message type is taken but shows nothing.
        assertTrue(GlobalPushManager.handlePassThrough(app, "设备呼叫 门口机 2024-05-01 10:00:00|7|12345"));
        // Type 7 is accepted (true) yet posts no call notification.
        assertNull(callNotification());

        // Getui hands the same text as bytes, without the JSON wrapper.
        Intent pushed = new Intent(GTIntentService.ACTION_TRANSMIT_MESSAGE)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, CALL.replace("12345", "678").getBytes(StandardCharsets.UTF_8));
        // The Getui service parses the same text from its byte payload, so the notification now
        // carries device 678.
        Robolectric.buildService(GeTuiPushService.class, pushed).create().startCommand(0, 1);
        assertEquals("678", shadowOf(callNotification().fullScreenIntent).getSavedIntent().getStringExtra("deviceID"));

        // While the app is on screen a call message is left to the app.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // In the foreground handlePassThrough returns false and posts nothing for a call.
        assertFalse(GlobalPushManager.handlePassThrough(app, CALL));
    }

    @Test
    public void intercomCallRingsThePhoneScreenForFiveMinutes() {
        // The access token is stored before login, and idling the looper lets the asynchronous
        // login set isLogin.
        PreferenceStore.setAccessToken(app, "token");
        GlManager.login(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GlManager.isLogin);

        // The SDK callback for device 12345 starts PhoneCallActivity with that deviceID and a
        // nonzero "time" stamp.
        DongSDKProxy.onDoorStationCall(new InfoDevice(12345));
        shadowOf(Looper.getMainLooper()).idle();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, PhoneCallActivity.class), ring.getComponent());
        assertEquals("12345", ring.getStringExtra("deviceID"));
        assertNotEquals(0L, ring.getLongExtra("time", 0));

        PhoneCallActivity phone = screens.open(PhoneCallActivity.class, ring).get();
        assertFalse(phone.isFinishing());
        phone.findViewById(R.id.tv_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting finishes the ringing screen and starts TalkbackActivity for the same device.
        assertTrue(phone.isFinishing());
        Intent talk = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, TalkbackActivity.class), talk.getComponent());
        assertEquals("12345", talk.getStringExtra("deviceID"));

        long now = System.currentTimeMillis();
        // A ring lasts five minutes: a 299 000 ms old call keeps ringing, and a time of 0 is not
        // treated as expired.
        assertFalse(ring(new Intent(ring).putExtra("time", now - 299_000)).isFinishing());
        assertFalse(ring(new Intent(ring).putExtra("time", 0L)).isFinishing());
        // At 301 000 ms, just past the 300 000 ms limit, the screen finishes at once with the
        // expiry toast.
        assertTrue(ring(new Intent(ring).putExtra("time", now - 301_000)).isFinishing());
        assertEquals("可视对讲呼叫已过期", ShadowToast.getTextOfLatestToast());

        // Refusing from the background hands over to the home screen and ends the session.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        // With no process listed, refusing starts HomeActivity and logs the SDK session out.
        ring(ring).findViewById(R.id.tv_refuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ComponentName(app, HomeActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(GlManager.isLogin);
    }

    @Test
    public void aSecondCallReachingTheRingingScreenIsTheOneAnswered() {
        ActivityController<PhoneCallActivity> ringing = screens.open(PhoneCallActivity.class,
                new Intent(app, PhoneCallActivity.class).putExtra("deviceID", "12345"));
        // The second call arrives through onNewIntent on the screen that is already ringing, and
        // accepting uses its device 678.
        ringing.newIntent(new Intent(app, PhoneCallActivity.class).putExtra("deviceID", "678"));
        ringing.get().findViewById(R.id.tv_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("678", shadowOf(app).getNextStartedActivity().getStringExtra("deviceID"));
    }

    private PhoneCallActivity ring(Intent call) {
        return screens.open(PhoneCallActivity.class, call).get();
    }
}
