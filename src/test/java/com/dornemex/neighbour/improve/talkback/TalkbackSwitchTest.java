/*
 * Flips the talkback SwitchButton on UserSettingActivity after BackendRule signs a user in, then
 * checks the stored "talkback_enable" flag, GlManager's session and whether a simulated
 * door-station call still starts PhoneCallActivity. tap advances the main looper after each toggle
 * so the switch's queued work runs before any check. tearDown logs out and stores the flag as true
 * again, because both are kept in static or stored state that later tests would otherwise see.
 */
package com.dornemex.neighbour.improve.talkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.mine.view.UserSettingActivity;
import com.dornemex.neighbour.improve.talkback.view.activity.PhoneCallActivity;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoDevice;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The talkback switch in the settings closes and reopens the intercom session. */
@RunWith(RobolectricTestRunner.class)
public class TalkbackSwitchTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        backend.signIn("13800000000", "Ann", "p1", "Garden Court");
        // A click leaves butterknife's clicks off until the main looper runs, and a test may end
        // before that.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void tearDown() {
        GlManager.logout();
        PrefsUtils.putBoolean("talkback_enable", true);
    }

    private Intent ringOnce() {
        DongSDKProxy.onDoorStationCall(new InfoDevice(12345));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the call started no activity, which is how the switched-off case
        // shows.
        return shadowOf(app).getNextStartedActivity();
    }

    private UserSettingActivity open() {
        return backend.open(UserSettingActivity.class,
                new Intent(app, UserSettingActivity.class).putExtra("projectHasOpenWallet", 0)).get();
    }

    private static void tap(SwitchButton button) {
        button.toggle();
        // Advancing main-looper time by one second lets delayed work posted by the toggle run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void switchingTalkbackOffStopsCallsAndOnResumesThem() {
        // Logging in first means the switch starts checked with a live session.
        GlManager.login(app);
        UserSettingActivity settings = open();
        SwitchButton talkback = settings.findViewById(R.id.sb_talkback);
        assertTrue(talkback.isChecked());
        assertTrue(GlManager.isLogin);
        // Activities started while the settings screen opened are cleared, so ringOnce sees only
        // what the call starts.
        shadowOf(app).clearNextStartedActivities();

        tap(talkback);
        assertFalse(PrefsUtils.getBoolean("talkback_enable", true));
        assertFalse(GlManager.isLogin);
        // Switching off also clears the intercom SDK's account setup, besides logging out.
        assertFalse(DongSDKProxy.initCompleteDongAccount());
        assertNull(ringOnce());

        tap(talkback);
        assertTrue(PrefsUtils.getBoolean("talkback_enable", false));
        assertTrue(GlManager.isLogin);
        // Switching back on logs in again, so the same simulated call rings once more.
        assertEquals(new ComponentName(app, PhoneCallActivity.class), ringOnce().getComponent());
        // Other makers' phones need no background-popup permission.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onVivoSwitchingTalkbackOnAsksForTheBackgroundPopupPermission() {
        // The manufacturer is changed only for this test, and it alone gets the popup-permission
        // dialog.
        ShadowBuild.setManufacturer("vivo");
        // The flag starts off, so the tap turns talkback on.
        PrefsUtils.putBoolean("talkback_enable", false);
        UserSettingActivity settings = open();

        tap(settings.findViewById(R.id.sb_talkback));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("呼叫对讲需要开启\"后台弹出界面\"权限,是否前去开启?",
                ((TextView) ask.findViewById(R.id.dialog_confirm_content)).getText().toString());
        // Confirming opens this app's system details settings page, and the session is still
        // started.
        ask.findViewById(R.id.btn_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent appSettings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", appSettings.getAction());
        assertEquals("package:" + app.getPackageName(), appSettings.getDataString());
        assertTrue(GlManager.isLogin);
    }
}
