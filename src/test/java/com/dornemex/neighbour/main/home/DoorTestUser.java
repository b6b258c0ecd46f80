package com.dornemex.neighbour.main.home;

import android.content.Context;

import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.robolectric.RuntimeEnvironment;

/** Signs a user of the backend stand-in in, in project "p1", with no door keys cached. */
public final class DoorTestUser {

    private DoorTestUser() {
    }

    public static Sessions.User signIn(BackendRule backend) {
        Sessions.User user = backend.signIn("13800000001", "Ann", "p1", "Garden Court");
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore.setLoginPhone(app, user.phone);
        PreferenceStore.setLoginUserId(app, user.id);
        Constants.flagCache.clear();
        Constants.groupCache.clear();
        Constants.doorKeyCache.clear();
        return user;
    }
}
