/*
 * Tests UserSettingActivity for a signed-in user whose WalletEndpoints wallet decides what the
 * rows show. Each test opens the screen with a projectHasOpenWallet extra. Row taps are read back
 * as the next activity start recorded on the application, and the talkback switch is driven with
 * dispatched touch events. signIn clears the static WalletManager.walletInfo and turns talkback
 * on, so both tests start from the same wallet and switch state.
 */
package com.dornemex.neighbour.improve.mine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.backend.WalletEndpoints;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.login.view.DeleteAccountActivity;
import com.dornemex.neighbour.improve.login.view.FindPswActivity;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Kept because the integral row's URL carries the token.
     */
    private String token;
    private WalletEndpoints.Wallet account;

    @Before
    public void signIn() {
        Sessions.User user = backend.server().sessions.addUser("13800000005", "secret", "eve");
        token = backend.server().sessions.issueToken(user);
        PreferenceStore.setAccessToken(RuntimeEnvironment.getApplication(), token);
        account = backend.area(WalletEndpoints.class).wallet(user);
        // The static wallet cache is cleared so the screen's wallet comes from this test's
        // backend.
        WalletManager.walletInfo = null;
        // Talkback starts on, so a single tap on the switch must turn it off.
        PrefsUtils.putBoolean("talkback_enable", true);
    }

    @After
    public void runPosted() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowTheirStatesAndOpenTheirScreens() throws Exception {
        // With integralPaySetting 2 and projectHasOpenWallet 0, the status reads as set and the
        // bank-card row stays hidden.
        account.integralPaySetting = 2;
        UserSettingActivity settings = open(0);
        BackendRule.idleUntil(() -> text(settings, R.id.tvIntegralPwdStatus).equals("已设置"), 5000);
        assertEquals(View.GONE, settings.findViewById(R.id.rlBankCard).getVisibility());
        assertEquals("当前版本：1.25", text(settings, R.id.tvVersion));

        // The switch gets touch events, not a click; the stored flag flips to false.
        tap(settings.findViewById(R.id.sb_talkback));
        assertFalse(PrefsUtils.getBoolean("talkback_enable", true));
        // The integral row opens a web page built from the backend base URL, /mobile, the access
        // token and the integralPassword fragment.
        assertEquals(backend.server().baseUrl() + "/mobile?access_token=" + token + "#/user/integralPassword",
                clickAndNext(settings, R.id.rlIntegral).getStringExtra("targetUrl"));
        Intent agreement = clickAndNext(settings, R.id.tvUserAgreement);
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertTrue(agreement.getDataString().startsWith("https://www.neighbour-service.example/privacy/"));
        Intent password = clickAndNext(settings, R.id.rlModifyPassword);
        assertEquals(FindPswActivity.class.getName(), password.getComponent().getClassName());
        // The password row opens FindPswActivity with from set to 1.
        assertEquals(1, password.getIntExtra("from", 0));
        // The delete-account row starts nothing itself; it shows a dialog whose confirm button
        // starts DeleteAccountActivity.
        assertEquals(null, clickAndNext(settings, R.id.rl_delete_account));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(DeleteAccountActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void unknownWalletStateIsAskedForAndIntegralRowFollowsItsSetting() throws Exception {
        // With projectHasOpenWallet -1 the screen asks the server for the account info.
        // projectOpenStatus 1 then shows the bank-card row, and integralPaySetting 1 gives the
        // unset label and the integralPasswordSet page.
        account.projectOpenStatus = 1;
        account.integralPaySetting = 1;
        UserSettingActivity settings = open(-1);
        BackendRule.idleUntil(() -> text(settings, R.id.tvIntegralPwdStatus).equals("未设置")
                && backend.server().calls.contains("GET /merchant/getPersonAccountInfo"), 5000);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlBankCard).getVisibility());
        assertTrue(clickAndNext(settings, R.id.rlIntegral).getStringExtra("targetUrl").endsWith("#/user/integralPasswordSet"));
    }

    private UserSettingActivity open(int projectHasOpenWallet) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class)
                .putExtra("projectHasOpenWallet", projectHasOpenWallet);
        return backend.open(UserSettingActivity.class, intent).get();
    }

    /** A short touch at the view's centre, as a finger gives it. */
    private static void tap(View view) {
        // DOWN then UP at the view's centre, both stamped 50 ms after a down time of 0.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 50, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        // Advancing the looper clock by a second runs anything the switch posted with a delay up
        // to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns null when the click started nothing.
     */
    private static Intent clickAndNext(UserSettingActivity settings, int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next();
    }

    private static Intent next() {
        // Reads starts recorded on the application, which also catches the one made from the
        // dialog's button.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(UserSettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
