package com.dornemex.neighbour.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dornemex.neighbour.backend.AccountEndpoints;
import com.dornemex.neighbour.backend.BackendServer;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Points the app at the backend stand-in (stubs/server): the server starts once per Robolectric
 * sandbox and keeps its port, because ApiClient builds its Retrofit once with the base URL it reads
 * first; each test then gets empty state and the "neighbour.base_url" property. When the test
 * ends, its screens are destroyed and the app's requests answered and handled before the settings
 * go. The server stops when the JVM exits.
 */
public class BackendRule extends Screens {

    private static BackendServer server;
    /** The settings (system properties) this test pointed at the stand-in. */
    private final List<String> settings = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = BackendServer.start(0);
            BackendServer started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
        }
        server.reset();
        point("neighbour.base_url", server.baseUrl() + "/");
    }

    /** Sets a setting that points the app at a server; it goes when the test's work has ended. */
    public void point(String setting, String url) {
        settings.add(setting);
        System.setProperty(setting, url);
    }

    @Override
    protected void after() {
        try {
            super.after();
            settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            settings.forEach(System::clearProperty);
        }
    }

    /**
     * Waits until the app's requests have ended: none running in its HTTP clients, none that the
     * stand-in is answering, none arriving for a while, and the main looper has run what their
     * answers posted.
     */
    public void settle() throws InterruptedException {
        long seen = -1;
        for (int quiet = 0, round = 0; quiet < 15; round++) {
            if (round == 3000) {
                throw new AssertionError("the app's requests did not end within 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            long received = server.received();
            quiet = received == seen && server.answering() == 0 && clientsIdle() ? quiet + 1 : 0;
            seen = received;
            Thread.sleep(10);
        }
    }

    /** No call running in the app's two API clients (those built so far). */
    private static boolean clientsIdle() {
        Retrofit plain = ReflectionHelpers.getStaticField(ApiClient.class, "plainRetrofit");
        for (Object client : new Object[] {ApiClient.okHttpClient, plain == null ? null : plain.callFactory()}) {
            if (client != null && ((OkHttpClient) client).dispatcher().runningCallsCount() > 0) {
                return false;
            }
        }
        return true;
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
