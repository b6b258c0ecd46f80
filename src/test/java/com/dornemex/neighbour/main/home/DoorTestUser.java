package com.dornemex.neighbour.main.home;

import android.content.Context;

import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.main.home.bean.DoorKeyGroup;
import com.dornemex.neighbour.main.home.presenter.DoorKeyManager;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Loads the signed-in user's door keys as the app does and waits until the cache holds this
     * load's answer (an answer to an earlier test's load, arriving late, fills the same entries).
     */
    public static void loadKeys(Sessions.User user) throws InterruptedException {
        List<List<DoorKeyGroup>> answers = new ArrayList<>();
        DoorKeyManager.loadDoorKeys(new DoorKeyManager.DoorKeyCallback() {
            @Override
            public void onDoorKeyGroups(List<DoorKeyGroup> groups) {
                answers.add(groups);
            }

            @Override
            public void onDoorKeyError(String msg) {
            }
        });
        String key = user.phone + "p1";
        BackendRule.idleUntil(() -> !answers.isEmpty() && Constants.flagCache.containsKey(key)
                && Constants.groupCache.get(key) == answers.get(answers.size() - 1), 5000);
    }
}
