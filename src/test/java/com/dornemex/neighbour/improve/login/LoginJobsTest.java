/*
 * Drives the account screens through their views against a BackendRule server: password and SMS
 * logins, registration, password reset, account deletion, phone change, logout and the
 * server-environment switch. setUp registers community 1001, and the tests add residents to
 * AccountEndpoints. The token saved in PreferenceStore is then looked up in
 * backend.server().sessions to prove who is signed in. Taps go through UserActions.tap, which
 * idles the main looper, and server replies that arrive later are awaited with idleUntil polls of
 * up to 5000 ms. Robolectric only records the activities the app starts, so a test that needs the
 * next screen opens it itself with the recorded intent.
 */
package com.dornemex.neighbour.improve.login;

import static com.dornemex.neighbour.improve.login.UserActions.answerCaptcha;
import static com.dornemex.neighbour.improve.login.UserActions.tap;
import static com.dornemex.neighbour.testsupport.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.AccountEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.backend.WalletEndpoints;
import com.dornemex.neighbour.crash.CrashHandler;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.login.auth.CaptchaDialog;
import com.dornemex.neighbour.improve.login.view.DeleteAccountActivity;
import com.dornemex.neighbour.improve.login.view.FindPswActivity;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.improve.login.view.VerifyCodeActivity;
import com.dornemex.neighbour.improve.mine.view.UserSettingActivity;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.view.SelectDistrictActivity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.ui.ModifyPhoneActivity;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs, each through its screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * One phone number shared by the tests; residents, texted codes (lastCode) and the stored
     * login phone are all looked up by it.
     */
    private static final String PHONE = "13800000001";

    /**
     * JUnit only applies rules held in public fields; every test reaches the server, its endpoint
     * areas and screen launching through this field.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    private AccountEndpoints account;
    private Application app;

    @Before
    public void setUp() {
        account = backend.area(AccountEndpoints.class);
        // Community 1001 exists before any resident is added, so residents created with "1001"
        // belong to a known community, while the one created without an id has none.
        account.addCommunity("1001", "翠湖花园", "S", "深圳市");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // currentEnv is static and outlives a test; environmentSwitchAndCrashHandler leaves it at
        // GRAY, so it is put back to RELEASE after every test.
        AppConstants.currentEnv = AppConstants.ServerEnv.RELEASE;
    }

    /**
     * LoginActivity with the phone typed and checked: the step the server's answer leads to. The
     * SMS-code link waits for the phone too.
     */
    private LoginActivity loginScreen(String phone, int expectedGroup) throws Exception {
        LoginActivity login = backend.open(LoginActivity.class).get();
        // Before a phone has been checked, the SMS-code login link is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.tv_verify_code_login).getVisibility());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        // Tapping the main button with only the phone filled in asks the server about the number.
        // The group that then appears shows the answer: a known resident gets group_password, and
        // an unknown number gets group_verify_code, the registration form.
        tap(login.findViewById(R.id.btn_login));
        // Polled because the answer arrives asynchronously; idleUntil gives up after 5000 ms.
        idleUntil(() -> login.findViewById(expectedGroup).getVisibility() == View.VISIBLE, 5000);
        // The privacy box is ticked here so the later submit is not stopped by the consent check,
        // which wechatAndQqSignInEndNotSignedIn shows firing while the box is unticked.
        tap(login.findViewById(R.id.cb_privacy));
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Text of the most recent toast; polling on it waits for a screen's reaction to a server
     * reply.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logged in as the user: the token and phone the app keeps after a login. */
    private Sessions.User loggedIn() {
        // The resident is placed in community 1001 from setUp, so a screen using this session has
        // a community and skips the district choice.
        Sessions.User user = account.addResident(PHONE, "secret1", "Li", "1001");
        // Writes a token the backend's sessions accept, plus the phone and customer id, straight
        // into preferences. Screens opened afterwards act as this signed-in user without passing
        // through the login screen.
        PreferenceStore.setAccessToken(app, backend.server().sessions.issueToken(user));
        PreferenceStore.setLoginPhone(app, PHONE);
        PreferenceStore.setLoginCustomerId(app, user.id);
        return user;
    }

    /** Taps "get code", answers the captcha, and waits for the code the stand-in texted. */
    private String requestCode(Activity screen, int button, String phone, String type) throws Exception {
        // The get-code tap opens the captcha first; only a right answer lets the code request
        // reach the server.
        tap(screen.findViewById(button));
        answerCaptcha(true);
        // The code is read from the backend's record for this phone and code type, not from the
        // screen; the poll ends once a code exists for that pair.
        idleUntil(() -> account.lastCode(phone, type) != null, 5000);
        return account.lastCode(phone, type);
    }

    @Test
    public void passwordLoginAfterAWrongPasswordGoesThroughTheCaptcha() throws Exception {
        Sessions.User user = account.addResident(PHONE, "secret1", "Li", "1001");
        LoginActivity login = loginScreen(PHONE, R.id.group_password);
        // For a known phone only the password group shows and the main button reads as login; the
        // verify-code group stays hidden.
        assertEquals(View.GONE, login.findViewById(R.id.group_verify_code).getVisibility());
        assertEquals("登录", ((Button) login.findViewById(R.id.btn_login)).getText().toString());

        type(login, R.id.et_password, "wrong-1");
        // First attempt with a wrong password: no captcha yet, the server refuses, and one failure
        // is counted for the phone.
        tap(login.findViewById(R.id.btn_login));
        idleUntil(() -> "账号或密码错误".equals(toast()), 5000);
        assertEquals(1, (int) account.failedLogins.get(PHONE));

        type(login, R.id.et_password, "secret1");
        // After the recorded failure, the same tap opens the captcha dialog before any request is
        // sent.
        tap(login.findViewById(R.id.btn_login));
        // A wrong answer types a four-digit number other than the one shown. The error toast
        // appears and the dialog stays up, since the next answerCaptcha asserts that it is still
        // showing.
        answerCaptcha(false);
        assertEquals(app.getString(R.string.captcha_error), toast());
        answerCaptcha(true);
        // peek leaves the recorded start in place, so getNextStartedActivity can take it below.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Exact equality: Home starts in a new, cleared task with no other flags set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // The stored token maps back to this very User object in the backend's sessions, not
        // merely to some user.
        assertSame(user, backend.server().sessions.userFor(PreferenceStore.getAccessToken(app)));
        assertEquals(PHONE, PreferenceStore.getLoginPhone(app));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aUserWithoutACommunityChoosesOneBeforeHome() throws Exception {
        // No community id is given, so this login ends at the district choice instead of Home.
        account.addResident(PHONE, "secret1", "Li");
        LoginActivity login = loginScreen(PHONE, R.id.group_password);
        type(login, R.id.et_password, "secret1");
        tap(login.findViewById(R.id.btn_login));
        // District selection is started for a result, so the poll watches the for-result starts.
        idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 5000);

        ShadowActivity.IntentForResult district = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SelectDistrictActivity.class.getName(), district.intent.getComponent().getClassName());
        // The isFrom extra and the request code are checked as exact values, so changing either in
        // the login screen fails this test.
        assertEquals(2, district.intent.getIntExtra("isFrom", 0));
        assertEquals(8, district.requestCode);
        // The session is already saved before a district is chosen.
        assertTrue(backend.server().sessions.userFor(PreferenceStore.getAccessToken(app)) != null);

        // Handing RESULT_OK back to the login screen for the recorded intent is what moves it on
        // to Home.
        shadowOf(login).receiveResult(district.intent, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithTheTextedCodeNotAWrongOne() throws Exception {
        LoginActivity login = loginScreen(PHONE, R.id.group_verify_code);
        assertEquals("注册", ((Button) login.findViewById(R.id.btn_login)).getText().toString());

        // The registration code for this phone is recorded under type "1".
        String code = requestCode(login, R.id.tv_get_verify_code, PHONE, "1");
        // Waits until the get-code label's text ends in "S", so the screen has handled the code
        // request before the form is filled.
        idleUntil(() -> ((TextView) login.findViewById(R.id.tv_get_verify_code)).getText().toString().endsWith("S"), 5000);

        type(login, R.id.et_password, "newpass1");
        // Always a wrong code: if the texted code is "000000" it types "000001", otherwise
        // "000000".
        type(login, R.id.et_verify_code, code.equals("000000") ? "000001" : "000000");
        tap(login.findViewById(R.id.btn_login));
        idleUntil(() -> "验证码错误".equals(toast()), 5000);
        // A wrong code creates no account for the phone.
        assertNull(backend.server().sessions.findByPhone(PHONE));

        type(login, R.id.et_verify_code, code);
        tap(login.findViewById(R.id.btn_login));
        // With the right code the new account has no community, so registration also ends at the
        // district screen, and the stored password is the one typed.
        idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 5000);
        assertEquals("newpass1", backend.server().sessions.findByPhone(PHONE).password);
        assertEquals(SelectDistrictActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void loginWithAnSmsCode() throws Exception {
        Sessions.User user = account.addResident(PHONE, "secret1", "Li", "1001");
        LoginActivity login = loginScreen(PHONE, R.id.group_password);
        // The SMS-code link starts VerifyCodeActivity for a result; the test opens that screen
        // itself with the recorded intent.
        tap(login.findViewById(R.id.tv_verify_code_login));
        Intent start = shadowOf(login).getNextStartedActivityForResult().intent;
        VerifyCodeActivity verify = backend.open(VerifyCodeActivity.class, start).get();
        // SMS-login codes are requested from the verify screen under type "11".
        type(verify, R.id.et_verify_code, requestCode(verify, R.id.tv_get_verify_code, PHONE, "11"));
        tap(verify.findViewById(R.id.btn_login));
        // The verify screen finishes once the login succeeds, handing its result back.
        idleUntil(verify::isFinishing, 5000);

        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The result must carry key_login_result 1021, and the stored token now belongs to the
        // resident.
        assertEquals(1021, shadowOf(verify).getResultIntent().getIntExtra("key_login_result", 0));
        assertSame(user, backend.server().sessions.userFor(PreferenceStore.getAccessToken(app)));
    }

    @Test
    public void wechatAndQqSignInEndNotSignedIn() throws Exception {
        LoginActivity login = backend.open(LoginActivity.class).get();
        // The third-party entry opens a dialog. The first tv_login_wechat tap comes before the
        // privacy box is ticked, and it is refused with the consent toast.
        tap(login.findViewById(R.id.tv_third_login));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_wechat));
        assertEquals("请先阅读并同意我们的《用户协议》与《隐私政策》", toast());

        tap(login.findViewById(R.id.cb_privacy));
        // With the box ticked, each option is chosen from a freshly opened dialog.
        tap(login.findViewById(R.id.tv_third_login));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_wechat));
        tap(login.findViewById(R.id.tv_third_login));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_qq));

        // The login screen stays open and nobody is signed in: no token is stored and no request
        // reaches the backend.
        assertFalse(login.isFinishing());
        // Only the tv_login_wechat choice starts an activity, and that activity is in another
        // app's package; the tv_login_qq choice starts none, so no further start is recorded.
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PreferenceStore.getAccessToken(app));
        assertTrue(backend.server().calls.isEmpty());
    }

    @Test
    public void resetThePasswordWithTheTextedCode() throws Exception {
        Sessions.User user = account.addResident(PHONE, "secret1", "Li", "1001");
        // Password reset starts from a blank form and needs no session.
        FindPswActivity find = backend.open(FindPswActivity.class).get();
        type(find, R.id.et_phone_num, PHONE);
        // Reset codes are requested under type "2"; the phone must already be typed when the
        // get-code tap happens.
        type(find, R.id.et_verify_code, requestCode(find, R.id.tv_get_verify_code, PHONE, "2"));
        type(find, R.id.et_password, "newpass9");
        tap(find.findViewById(R.id.btn_login));
        idleUntil(find::isFinishing, 5000);

        // Success shows the reset toast and returns the phone in the result intent; the new
        // password lands on the same User object.
        assertEquals(app.getString(R.string.reset_password_success), toast());
        assertEquals(PHONE, shadowOf(find).getResultIntent().getStringExtra("phone"));
        assertEquals("newpass9", user.password);
    }

    @Test
    public void deleteTheAccountWithTheTextedCode() throws Exception {
        loggedIn();
        DeleteAccountActivity delete = backend.open(DeleteAccountActivity.class).get();
        // Deletion needs a signed-in user; its code goes to the stored login phone under type "4".
        type(delete, R.id.et_verify_code, requestCode(delete, R.id.tv_get_verify_code, PHONE, "4"));
        tap(delete.findViewById(R.id.btn_login));
        idleUntil(delete::isFinishing, 5000);

        assertEquals("注销成功", toast());
        assertNull(backend.server().sessions.findByPhone(PHONE));
        assertEquals("", PreferenceStore.getAccessToken(app));
        // The login screen start is recorded on the application, not on the delete screen, so it
        // is read through shadowOf(app).
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeThePhoneWithACodeTextedToTheNewOne() throws Exception {
        Sessions.User user = loggedIn();
        ModifyPhoneActivity modify = backend.open(ModifyPhoneActivity.class).get();
        type(modify, R.id.et_mobile, "13900000009");
        // The code is texted to the new number under type "3", not to the old one.
        type(modify, R.id.et_register_code, requestCode(modify, R.id.btn_get_regester_code, "13900000009", "3"));
        tap(modify.findViewById(R.id.btn_do_find_pwd));
        idleUntil(modify::isFinishing, 5000);

        // The phone changes on the same User object; the session is then dropped and the login
        // screen is started.
        assertEquals("13900000009", user.phone);
        assertEquals("", PreferenceStore.getAccessToken(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionAndRestartsHome() throws Exception {
        Sessions.User user = loggedIn();
        // Started as the mine tab starts it, with the project's wallet status; its requests end first.
        Intent start = new Intent(app, UserSettingActivity.class).putExtra("projectHasOpenWallet",
                backend.area(WalletEndpoints.class).wallet(user).projectOpenStatus);
        UserSettingActivity settings = backend.open(UserSettingActivity.class, start).get();
        backend.settle();
        // Logout asks for confirmation first; the confirm button in that dialog performs it.
        tap(settings.findViewById(R.id.btnLogout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_time_sure));

        // Both the token and the login phone are emptied.
        assertEquals("", PreferenceStore.getAccessToken(app));
        assertEquals("", PreferenceStore.getLoginPhone(app));
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void environmentSwitchAndCrashHandler() throws Exception {
        // The default uncaught-exception handler is already a CrashHandler before the test touches
        // any screen.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // An old launch-image URL, token and cached captcha key are seeded so the checks below can
        // show that the switch clears each one.
        PrefsUtils.putString("LAUNCH_IMG_URL", "http://old/launch.png");
        PreferenceStore.setAccessToken(app, "old-token");
        CaptchaDialog.cachedResult = "old-key";
        LoginActivity login = backend.open(LoginActivity.class).get();
        // The switch row is hidden; tap uses performClick, which runs the listener whatever the
        // view's visibility.
        assertEquals(View.GONE, login.findViewById(R.id.llSwitchEnv).getVisibility());

        // Choosing gray makes GRAY current, stores 3 under KEY_NET_TYPE, clears the seeded values
        // and flags the API client for rebuilding.
        tap(login.findViewById(R.id.btnEnvGray));
        assertSame(AppConstants.ServerEnv.GRAY, AppConstants.currentEnv);
        assertEquals(3, PrefsUtils.getInt("KEY_NET_TYPE", -1));
        assertEquals("", PrefsUtils.getString("LAUNCH_IMG_URL"));
        assertEquals("", PreferenceStore.getAccessToken(app));
        assertEquals("", CaptchaDialog.cachedResult);
        assertTrue(ApiClient.rebuildClient);
        // The label ends with the backend's base URL, so the gray environment points at the
        // BackendRule server here.
        assertTrue(((TextView) login.findViewById(R.id.tvCurrentEnv)).getText().toString()
                .endsWith(backend.server().baseUrl()));
    }
}
