/*
 * Drives LogSubmitter against the backend rule's log endpoints under Robolectric. Each test signs
 * a fresh user in, submits a log, then polls both the server's received logs and the device's
 * LogSubmitDao store. Submission finishes asynchronously, so every check waits through
 * BackendRule.idleUntil with a 5 s limit rather than asserting right after the call. The second
 * test clears the server's accepting flag to show that a refused log stays in local storage and is
 * resent with the next submission.
 */
package com.dornemex.neighbour.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dornemex.neighbour.backend.LogEndpoints;
import com.dornemex.neighbour.database.LogSubmitDao;
import com.dornemex.neighbour.model.LogSubmitEntity;
import com.dornemex.neighbour.testsupport.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LogSubmitterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final LogSubmitDao dao = new LogSubmitDao();

    @Before
    public void signIn() {
        // Empties the on-device log store first, since logs kept from an earlier test would
        // otherwise break the size and emptiness checks below.
        for (LogSubmitEntity kept : dao.loadAllLogs()) {
            dao.deleteLogById(kept._id);
        }
        // The access token is issued by the backend's session registry for a newly added user, and
        // together with project id p7 it is what the submitted log is expected to carry.
        PreferenceStore.setAccessToken(context, backend.server().sessions.issueToken(
                backend.server().sessions.addUser("13800000001", "secret", "Li")));
        PreferenceStore.setLoginProjectId(context, "p7");
    }

    @Test
    public void submittedLogArrivesAtTheServerAndLeavesTheDevice() throws Exception {
        LogEndpoints server = backend.area(LogEndpoints.class);

        LogSubmitter.submitLog(context, "开门失败", "door 3 timed out");

        BackendRule.idleUntil(() -> server.logs.size() == 1, 5000);
        LogEndpoints.AppLog log = server.logs.values().iterator().next();
        // The id must be four digits followed by five two-digit fields, all joined by dashes; the
        // assertion message shows the actual id when it does not match.
        assertTrue(log.logId, log.logId.matches("\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}"));
        assertEquals("开门失败", log.title);
        assertEquals("door 3 timed out", log.description);
        assertEquals("p7", log.projectID);
        assertEquals(PreferenceStore.getAccessToken(context), log.accessToken);
        // Waits until the accepted log has been removed from the local store.
        BackendRule.idleUntil(() -> dao.loadAllLogs().isEmpty(), 5000);
    }

    @Test
    public void refusedLogStaysOnTheDeviceAndGoesOutWithTheNextOne() throws Exception {
        LogEndpoints server = backend.area(LogEndpoints.class);
        server.accepting = false;

        LogSubmitter.submitLog(context, "first", "refused");
        // Waits for the refused request to reach the server, then gives the submitter 200 ms to
        // handle the failure before the kept logs are counted.
        BackendRule.idleUntil(() -> backend.server().calls.contains("POST /system/submitAppLog"), 5000);
        Thread.sleep(200);
        assertEquals(1, dao.loadAllLogs().size());
        String firstId = dao.loadAllLogs().get(0)._id;
        // The id has second resolution: a log in the same second would replace the kept one.
        while (new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()).equals(firstId)) {
            Thread.sleep(50);
        }

        server.accepting = true;
        LogSubmitter.submitLog(context, "second", "accepted");

        // The second submission also sends the kept log, so the server ends up with two logs keyed
        // by id, and the first one is found under its stored id.
        BackendRule.idleUntil(() -> server.logs.size() == 2, 5000);
        assertEquals("refused", server.logs.get(firstId).description);
        BackendRule.idleUntil(() -> dao.loadAllLogs().isEmpty(), 5000);
    }
}
