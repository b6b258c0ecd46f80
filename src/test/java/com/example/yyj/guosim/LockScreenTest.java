/*
 * Shared base for the GuoSim screen tests. Before each test it points the module at the backend
 * rule's lock-server endpoints, puts a NearbyLocks instance in ClientManager, and clears the
 * module's other static singletons left by an earlier test. Subclasses then add server locks and
 * keys with lockWithKey, open MainActivity, register USER through the on-screen form, and read
 * what is shown with page, text and rows. Asynchronous server work is awaited with idleUntil,
 * while delays posted on the main looper are run forward with advance.
 */
package com.example.yyj.guosim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornemex.neighbour.backend.LockServerEndpoints;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.example.yyj.guosim.model.network.AllUrl;
import com.example.yyj.guosim.sqlite.DbMethod;
import com.example.yyj.guosim.untils.ClientManager;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.example.yyj.guosim.view.NetWorkAllDevice;
import com.example.yyj.guosim.view.OpenLockManager;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The GuoSim module against the lock-server stand-in and the locks in range (NearbyLocks, put in
 * ClientManager): permissions granted and Bluetooth on, the module's singletons fresh each test.
 */
public abstract class LockScreenTest {

    protected static final String KEY = "00112233445566778899aabbccddeeff";
    protected static final String USER = "alice";

    @Rule
    public BackendRule backend = new BackendRule();

    protected Application app;
    protected LockServerEndpoints server;
    protected NearbyLocks radio;
    protected MainActivity activity;

    @Before
    public void freshModule() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = backend.area(LockServerEndpoints.class);
        // The lock server knows app1 with secret secret1. register fills in app1 with whatever
        // secret it is given, and registered passes this one.
        server.apps.put("app1", "secret1");
        // Points the module's lock URL property at the backend server's base URL.
        backend.point(AllUrl.LOCK_URL_PROPERTY, backend.server().baseUrl());
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        radio = new NearbyLocks(app);
        // Replacing this static field puts radio in ClientManager, so the module's scans,
        // connects, reads and writes reach the test's in-range locks.
        setStatic(ClientManager.class, "mClient", radio);
        // Clears the singleton fields that a previous test in the same process may have filled.
        setStatic(DbMethod.class, "instance", null);
        setStatic(NetWorkAllDevice.class, "netWorkAllDevice", null);
        setStatic(NetWorkAllDevice.class, "networkAllDeviceCallBack", null);
        setStatic(OpenLockManager.class, "openLockManager", null);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /**
     * Writes a static field by reflection, private ones included; a wrong field name throws
     * NoSuchFieldException and fails the setup.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected MainActivity open() {
        activity = backend.open(MainActivity.class).get();
        return activity;
    }

    /** Opens the module and registers USER on OpenLock1 with app1 and the given secret. */
    protected void register(String secret) {
        open();
        ((EditText) activity.findViewById(R.id.openlock_appid)).setText("app1");
        ((EditText) activity.findViewById(R.id.openlock_appsecret)).setText(secret);
        ((EditText) activity.findViewById(R.id.openlock_username)).setText(USER);
        activity.findViewById(R.id.openlock_register).performClick();
    }

    /** Registers and waits for the keys (the cached devices_and_keys answer). */
    protected void registered() throws InterruptedException {
        register("secret1");
        // Registration is asynchronous; it counts as done once some value is cached under the key
        // data in the data preferences.
        idleUntil(() -> MySharedPreferences.getValue(app, "data", "data") != null);
    }

    protected static Date hoursFromNow(int hours) {
        // Negative hours give a time in the past, as key windows that have already started or
        // expired need.
        return new Date(System.currentTimeMillis() + Duration.ofHours(hours).toMillis());
    }

    /** A lock the server knows and that is in range, and a key to it for USER. */
    protected NearbyLocks.Lock lockWithKey(String id, String mac, String type, Date start, Date expire) {
        // The server lock and the in-range lock share KEY, so a frame encrypted with the key from
        // the server matches what NearbyLocks checks.
        server.addLock(id, "门 " + id, KEY, type, mac, "1FE");
        server.sendKey(id, USER, "admin", start, expire);
        return radio.add(id, mac, KEY);
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        BackendRule.idleUntil(condition, 5000);
    }

    /** Runs the main looper's clock forward, as the scans' and widget's delays need. */
    protected static void advance(int seconds) {
        // Only the main looper's clock moves; work on other threads has to be awaited with
        // idleUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The root view of the page of that type that is shown. */
    protected View page(Class<? extends Fragment> type) {
        // Advances one second first, so pending fragment transactions and short posted delays run
        // before the fragments are inspected.
        advance(1);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static List<String> rows(View root, int listId) {
        ListView list = (ListView) root.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is the adapter item's string form, so the expected texts depend on how the
            // module's list items render themselves.
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }
}
