/*
 * Checks that SubscribeHelper.fetchData reports a menu visit only while an access token is stored.
 * The first call, made before a token exists, must send nothing; the second, made after the fake
 * server issues a token, must send one MenuVisit carrying the menu name, "android" and the user's
 * ID.
 */
package com.dornemex.neighbour.improve.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dornemex.neighbour.backend.NetworkEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscribeHelperTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** A menu opened while logged in is counted for the user; logged out nothing is sent. */
    @Test
    public void menuVisitIsTrackedOnlyWhenLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No token is stored yet, so this call must send no request; the single call counted later
        // proves it.
        SubscribeHelper.fetchData("打开消息中心");

        Sessions.User user = backend.server().sessions.addUser("13800000000", "secret", "Ann");
        PreferenceStore.setAccessToken(app, backend.server().sessions.issueToken(user));
        SubscribeHelper.fetchData("打开邻里圈");
        List<NetworkEndpoints.MenuVisit> visits = backend.area(NetworkEndpoints.class).menuVisits;
        // The visit is sent asynchronously, so the test waits up to 10000 ms for the server to
        // record it.
        BackendRule.idleUntil(() -> !visits.isEmpty(), 10000);

        // One call in total shows the logged-out call sent nothing.
        assertEquals(1, backend.server().calls.size());
        assertEquals("打开邻里圈", visits.get(0).menuName);
        assertEquals("android", visits.get(0).deviceType);
        assertEquals(user.id, visits.get(0).userId);
    }
}
