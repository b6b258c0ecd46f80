// Stand-in for the community server (NeighbourApi through ApiClient, ServerApi through HttpHelper),
// which can't be had: a small HTTP server on 127.0.0.1 with in-memory state. Each area's endpoints
// live in their own class (an Area), listed once in newAreas(); every answer is computed from the
// state and the request.
package com.dornemex.neighbour.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class BackendServer {

    /** The endpoints of one area and the state they own (fields of the class). */
    public interface Area {
        void register(BackendServer server);
    }

    public interface Handler {
        void handle(Call call) throws Exception;
    }

    /** The single list of areas. An area's state starts afresh when reset() builds them anew. */
    private static List<Area> newAreas() {
        List<Area> areas = new ArrayList<>();
        areas.add(new NetworkEndpoints());
        areas.add(new LogEndpoints());
        areas.add(new DoorEndpoints());
        areas.add(new AccountEndpoints());
        areas.add(new HomeEndpoints());
        areas.add(new MineEndpoints());
        areas.add(new WalletEndpoints());
        areas.add(new ShopEndpoints());
        areas.add(new CircleEndpoints());
        areas.add(new PushEndpoints());
        areas.add(new FaceServerEndpoints());
        areas.add(new LockServerEndpoints());
        return areas;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<>();
    private List<Area> areas;
    /** Users and access tokens, shared by every area through Call.user(). */
    public Sessions sessions;
    /** "METHOD /path" of each request answered since the last reset, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Requests received since the start, and those not answered yet. */
    private final AtomicLong received = new AtomicLong();
    private final AtomicInteger answering = new AtomicInteger();

    private BackendServer(HttpServer http) {
        this.http = http;
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        reset();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Empties all state: new sessions, new area objects. */
    public synchronized void reset() {
        sessions = new Sessions();
        calls.clear();
        routes.clear();
        areas = newAreas();
        for (Area area : areas) {
            area.register(this);
        }
    }

    /** Registers a handler for a path; a path ending in "/*" takes every path below it. */
    public void on(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    /** The current object of an area, to reach its state. */
    public synchronized <T extends Area> T area(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalArgumentException("no area " + type.getName());
    }

    /** How many requests arrived since the start; with answering(), tells when the app is done. */
    public long received() {
        return received.get();
    }

    public int answering() {
        return answering.get();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        received.incrementAndGet();
        answering.incrementAndGet();
        try {
            Call call = new Call(this, exchange);
            synchronized (this) {
                calls.add(call.method + " " + call.path);
                Handler handler = route(call.path);
                if (handler == null) {
                    System.err.println("backend stand-in: no endpoint for " + call.method + " " + call.path);
                    call.notFound("no endpoint " + call.path);
                    return;
                }
                try {
                    handler.handle(call);
                } catch (Call.Failure failure) {
                    call.fail(failure.code, failure.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Call.sendRaw(exchange, 500, "application/json;charset=UTF-8",
                    Call.envelope(500, String.valueOf(e), null).toString().getBytes("UTF-8"));
        } finally {
            exchange.close();
            answering.decrementAndGet();
        }
    }

    private Handler route(String path) {
        Handler handler = routes.get(path);
        for (int cut = path.lastIndexOf('/'); handler == null && cut >= 0;
                cut = path.lastIndexOf('/', cut - 1)) {
            handler = routes.get(path.substring(0, cut) + "/*");
        }
        return handler;
    }
}
