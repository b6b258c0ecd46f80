package com.dornemex.neighbour.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dornemex.neighbour.backend.AccountEndpoints;
import com.dornemex.neighbour.backend.BackendServer;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Points the app at the backend stand-in (stubs/server): the server starts once per Robolectric
 * sandbox and keeps its port, because ApiClient builds its Retrofit once with the base URL it reads
 * first; each test then gets empty state and the "neighbour.base_url" property. The server stops
 * when the JVM exits.
 */
public class BackendRule extends ExternalResource {

    private static BackendServer server;

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = BackendServer.start(0);
            BackendServer started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
        }
        server.reset();
        System.setProperty("neighbour.base_url", server.baseUrl() + "/");
    }

    @Override
    protected void after() {
        System.clearProperty("neighbour.base_url");
    }

    public BackendServer server() {
        return server;
    }

    /** The current state object of an area, e.g. area(NetworkEndpoints.class).files. */
    public <T extends BackendServer.Area> T area(Class<T> type) {
        return server.area(type);
    }

    /** How often "METHOD /path" reached the stand-in since the reset (read while requests arrive). */
    public int calls(String call) {
        return Collections.frequency(new ArrayList<>(server.calls), call);
    }

    /**
     * Signs a user in as the app keeps it: on the stand-in a resident of the community (added if
     * new), so that the user info the app loads names it; in the app the token and the community.
     */
    public Sessions.User signIn(String phone, String name, String projectId, String projectName) {
        AccountEndpoints account = area(AccountEndpoints.class);
        if (account.community(projectId) == null) {
            account.addCommunity(projectId, projectName, "S", "深圳市");
        }
        Sessions.User user = account.addResident(phone, "secret", name, projectId);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore.setAccessToken(app, server.sessions.issueToken(user));
        PreferenceStore.setLoginProjectId(app, projectId);
        PreferenceStore.setLoginName(app, projectName);
        return user;
    }

    /**
     * Runs the main looper until the condition holds; network calls run on real io threads, so
     * this waits between rounds. Fails after about timeoutMillis. (Counts rounds: System.nanoTime
     * is Robolectric's paused clock here.)
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        for (long waited = 0; ; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (waited >= timeoutMillis) {
                throw new AssertionError("condition not met after " + timeoutMillis + " ms");
            }
            Thread.sleep(10);
        }
    }
}
