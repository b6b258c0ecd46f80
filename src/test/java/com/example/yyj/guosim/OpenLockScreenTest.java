/*
 * Tests the OpenLock1 screen end to end: USER registers on the lock server, then locks in range
 * are opened through NearbyLocks. Each test checks the state text, the lock's counters and frames,
 * and the unlock records the server receives. The helper unlock taps the button, runs the looper
 * for one second and returns the state text. One test bypasses the screen and drives BleMethod
 * directly through a proxy callback.
 */
package com.example.yyj.guosim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dornemex.neighbour.backend.LockServerEndpoints;
import com.example.yyj.guosim.model.BleMethod;
import com.example.yyj.guosim.presenter.BleCallBack;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.untils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** OpenLock1: register with the lock server, then open the lock in range. */
@RunWith(RobolectricTestRunner.class)
public class OpenLockScreenTest extends LockScreenTest {

    private String unlock() {
        activity.findViewById(R.id.openlock_button).performClick();
        advance(1);
        // The state text is looked up from the window's decor view, so it is found whichever
        // fragment holds it.
        return text(activity.getWindow().getDecorView(), R.id.openlock_state);
    }

    @Test
    public void registersThenOpensTheLockInRange() throws Exception {
        NearbyLocks.Lock lock = lockWithKey("Slock01", "C0:11:22:33:44:01", "0101", hoursFromNow(-1), hoursFromNow(1));
        registered();

        assertEquals("开锁成功", unlock());
        assertEquals(1, lock.unlocks);
        // The server writes the unlock record asynchronously after the unlock, so this waits for
        // it.
        idleUntil(() -> server.records.size() == 1);
        LockServerEndpoints.Record record = server.records.get(0);
        assertEquals(USER + " Slock01 1", record.userId + " " + record.deviceId + " " + record.eventType);
    }

    /** Every read on a link hands its value on, also once the progress has reached 90. */
    @Test
    public void everyReadOnALinkHandsItsValueOn() throws Exception {
        NearbyLocks.Lock lock = radio.add("Slock06", "C0:11:22:33:44:06", KEY);
        List<String> values = new ArrayList<>();
        // A dynamic proxy implements BleCallBack; it collects the string passed to readValue and
        // ignores every other callback.
        BleMethod ble = new BleMethod((BleCallBack) Proxy.newProxyInstance(BleCallBack.class.getClassLoader(),
                new Class<?>[] {BleCallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("readValue")) {
                        values.add((String) args[0]);
                    }
                    return null;
                }), app);
        ble.connectDivce(lock.mac);
        advance(1);
        // Nine battery reads on one connection, each given a second of looper time.
        for (int i = 0; i < 9; i++) {
            ble.readDivce(lock.mac, AllConstants.serviceUUID0, AllConstants.RED_UUID5);
            advance(1);
        }
        // The default battery byte 0xC8 arrives each time as the lower-case hex text c8.
        assertEquals(Collections.nCopies(9, "c8"), values);
        ble.colse(lock.mac);
    }

    @Test
    public void keyOpensOnlyInsideItsWindow() throws Exception {
        NearbyLocks.Lock early = lockWithKey("Slock02", "C0:11:22:33:44:02", "0101", hoursFromNow(1), hoursFromNow(2));
        NearbyLocks.Lock expired = lockWithKey("Slock03", "C0:11:22:33:44:03", "0101", hoursFromNow(-2), hoursFromNow(-1));
        server.addLock("Slock04", "侧门", KEY, "0101", "C0:11:22:33:44:04", "1FE");
        NearbyLocks.Lock keyless = radio.add("Slock04", "C0:11:22:33:44:04", KEY);
        registered();

        // Leaves only the not-yet-valid lock in range; later steps swap that single in-range lock
        // with set(0, ...).
        radio.inRange.retainAll(Arrays.asList(early));
        assertEquals("还没有到能开启的时间", unlock());
        radio.inRange.set(0, expired);
        assertEquals("设备过期", unlock());
        radio.inRange.set(0, keyless);
        // Without a key for Slock04, the screen stays on its in-progress text until the scan gives
        // up, and 13 seconds of looper time are enough for that.
        assertEquals("正在开锁...", unlock());
        advance(13);
        assertEquals("没有找到设备", text(activity.getWindow().getDecorView(), R.id.openlock_state));
        // None of the three locks was ever connected.
        assertEquals(0, early.connects + expired.connects + keyless.connects);
    }

    @Test
    public void keyThatIsNotHexSendsAnEmptyTokenAndTheLockRefuses() throws Exception {
        // The server holds a non-hex key for this lock, while the lock in range uses KEY.
        server.addLock("Slock05", "后门", "not-a-hex-key!", "0201", "C0:11:22:33:44:05", "1FE");
        server.sendKey("Slock05", USER, "admin", hoursFromNow(-1), hoursFromNow(1));
        NearbyLocks.Lock lock = radio.add("Slock05", "C0:11:22:33:44:05", KEY);
        registered();

        assertEquals("开锁失败", unlock());
        // The expected frame is the unlock command 0x01 followed by 16 zero bytes, which
        // NearbyLocks rejects.
        byte[] frame = new byte[17];
        frame[0] = 0x01;
        assertArrayEquals(frame, lock.frames.get(0));
        idleUntil(() -> server.records.size() == 1);
        // The failed unlock is still recorded, with event type 2 and no unlock speed.
        assertEquals("2 null", server.records.get(0).eventType + " " + server.records.get(0).unlockSpeed);
    }

    @Test
    public void wrongAppSecretGetsNoKeys() throws Exception {
        lockWithKey("Slock01", "C0:11:22:33:44:01", "0101", hoursFromNow(-1), hoursFromNow(1));
        register("wrong");
        // Each poll taps the unlock button again, until the state text reads 请重新注册.
        idleUntil(() -> "请重新注册".equals(unlock()));
        // No key for Slock01 is cached under its id.
        assertNull(MySharedPreferences.getValue(app, "data", "Slock01"));
    }
}
