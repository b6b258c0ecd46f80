package com.dornemex.neighbour.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.neighbour.backend.BackendServer;

import org.junit.rules.ExternalResource;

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
