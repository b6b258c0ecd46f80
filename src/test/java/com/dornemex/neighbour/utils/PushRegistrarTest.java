/*
 * Opens HomeActivity against the backend rule's push endpoints and checks that the device's push
 * token is registered on the server, bound to the signed-in user and project. The static
 * PushRegistrar.deviceUploaded flag signals that the upload has finished; the test resets it
 * before opening the screen and polls it afterwards.
 */
package com.dornemex.neighbour.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.dornemex.neighbour.backend.PushEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.testsupport.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen registers the phone for push and binds its token to the user and project. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Other tests' home screens upload too and leave the flag set. */
    @Before
    public void setUp() {
        PushRegistrar.deviceUploaded = false;
    }

    @Test
    public void homeScreenBindsThePushTokenToTheUserAndProject() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs a user in on the backend with project 7; the login phone is also stored in
        // PreferenceStore before the screen opens.
        Sessions.User user = backend.signIn("13800000000", "Ann", "7", "Garden Court");
        PreferenceStore.setLoginPhone(app, user.phone);

        ActivityController<HomeActivity> home = backend.open(HomeActivity.class);
        // The upload is asynchronous, so this polls the flag for up to 10 s and then tears the
        // activity down before inspecting the server.
        BackendRule.idleUntil(() -> PushRegistrar.deviceUploaded, 10000);
        home.pause().stop().destroy();

        // The token read from this preferences file is the key into the server's registered
        // devices; if there is no token or no device, the lookup gives null and the assertions
        // fail.
        String token = app.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE).getString("token", null);
        PushEndpoints.Device device = backend.area(PushEndpoints.class).devices.get(token);
        assertEquals(user.id, device.userId);
        assertEquals("7", device.projectId);
        assertEquals("phone", device.equType);
        assertEquals("android", device.equSysType);
    }
}
