/*
 * Robolectric tests of the account-security screen, run against a fake backend. Each test signs a
 * user in and gives that user one bound account under key "1", which the screen shows in its
 * WeChat row. The screen is reached by clicking the account row of the profile screen, and the
 * tests check how bind and unbind clicks change the rows and the server's record. After each test
 * the main looper is drained, so work posted during the test runs before the next one starts.
 */
package com.dornemex.neighbour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.MineEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.mine.view.MyInfoActivity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserSafeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private MineEndpoints.Account account;

    @Before
    public void signIn() {
        Sessions.User user = backend.server().sessions.addUser("13800000004", "secret", "dee");
        // The token is stored before any screen opens, so the screens' requests are sent as this
        // user.
        PreferenceStore.setAccessToken(RuntimeEnvironment.getApplication(), backend.server().sessions.issueToken(user));
        account = backend.area(MineEndpoints.class).account(user);
        // Key "1" is the entry the screen lists as WeChat, shown with the nickname "wx-dee"; the
        // QQ row has no entry, so its bind button is visible.
        account.thirdAccounts.put("1", "wx-dee");
    }

    @After
    public void runPosted() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boundWechatIsListedAndUnbound() throws Exception {
        UserSafeActivity safe = openSafe();
        assertEquals("wx-dee", ((TextView) safe.findViewById(R.id.tv_wechat_nickname)).getText().toString());
        assertEquals(View.VISIBLE, safe.findViewById(R.id.btn_qq_bind).getVisibility());

        safe.findViewById(R.id.btn_wechat_unbind).performClick();
        // The unbind request completes asynchronously, so the test waits up to 5000 ms for the
        // bind button to come back before checking the server record.
        BackendRule.idleUntil(() -> safe.findViewById(R.id.btn_wechat_bind).getVisibility() == View.VISIBLE, 5000);
        assertTrue(account.thirdAccounts.isEmpty());
        assertEquals(View.GONE, safe.findViewById(R.id.btn_wechat_unbind).getVisibility());
        assertEquals("", ((TextView) safe.findViewById(R.id.tv_wechat_nickname)).getText().toString());
    }

    @Test
    public void bindingWithoutTheAppsAndStaleUnbindChangeNothing() throws Exception {
        UserSafeActivity safe = openSafe();
        safe.findViewById(R.id.btn_wechat_bind).performClick();
        safe.findViewById(R.id.btn_qq_bind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither bind click sends a request here; the only recorded call is the account list
        // fetched when the screen opened.
        assertEquals(Arrays.asList("GET /thirdUser/getThirdAccountList"), backend.server().calls);

        // Clearing the server's record leaves the screen showing a binding that no longer exists,
        // so the unbind is refused with the toast "该帐号未绑定" and the unbind button stays visible.
        account.thirdAccounts.clear();
        safe.findViewById(R.id.btn_wechat_unbind).performClick();
        BackendRule.idleUntil(() -> "该帐号未绑定".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(View.VISIBLE, safe.findViewById(R.id.btn_wechat_unbind).getVisibility());
    }

    /** The account row of the profile screen opens it. */
    private UserSafeActivity openSafe() throws Exception {
        MyInfoActivity info = backend.open(MyInfoActivity.class).get();
        info.findViewById(R.id.ll_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(info).getNextStartedActivity();
        UserSafeActivity safe = backend.open(UserSafeActivity.class, intent).get();
        // The data view turns visible once the account list has loaded, so tests start from a
        // filled screen.
        BackendRule.idleUntil(() -> safe.findViewById(R.id.sv_data).getVisibility() == View.VISIBLE, 5000);
        return safe;
    }
}
