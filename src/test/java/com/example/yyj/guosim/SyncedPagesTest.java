/*
 * Checks the SendLock and NotificationCenter pages against what the device sync fetched from the
 * test server. Each test seeds the server, runs synced(), clicks the page's button and compares
 * its guosim_list rows with text built from the seeded data. synced() opens the main screen and
 * waits until the device list has been written to shared preferences, so the pages are opened only
 * after the sync has finished.
 */
package com.example.yyj.guosim;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dornemex.neighbour.backend.LockServerEndpoints;
import com.example.yyj.guosim.allfragment.NotificationCenter;
import com.example.yyj.guosim.allfragment.SendLock;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.untils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** SendLock and NotificationCenter: what the device sync brought. */
@RunWith(RobolectricTestRunner.class)
public class SyncedPagesTest extends LockScreenTest {

    private void synced() throws InterruptedException {
        open();
        // Polls until the MYDEVICE preferences hold AllDeviceKey, which the sync writes.
        idleUntil(() -> MySharedPreferences.getValue(app, AllConstants.MYDEVICE, AllConstants.AllDeviceKey) != null);
    }

    @Test
    public void sendLockListsTheKeysSent() throws Exception {
        server.addLock("Sk0001", "前门", KEY, "0101", "C0:11:22:33:44:01", "1FE");
        Date start = hoursFromNow(-1);
        Date end = hoursFromNow(24);
        server.sendKey("Sk0001", "bob@example.com", "alice@example.com", start, end);
        synced();
        activity.findViewById(R.id.sendlock).performClick();
        View page = page(SendLock.class);
        // Uses the same pattern as the server endpoints with Locale.CHINA so that the expected
        // times match the row text.
        SimpleDateFormat format = new SimpleDateFormat(LockServerEndpoints.TIME_FORMAT, Locale.CHINA);
        // The row shows the lock name, the third sendKey argument before the arrow and the second
        // after it, then start " 至 " end on a second line and a status.
        assertEquals(Collections.singletonList("前门  alice@example.com → bob@example.com\n" + format.format(start)
                + " 至 " + format.format(end) + "  有效"), rows(page, R.id.guosim_list));
    }

    @Test
    public void notificationsNameLowLocksAndTheOrder() throws Exception {
        server.addLock("Sk0001", "前门", KEY, "0101", "C0:11:22:33:44:01", "C7");
        // The two locks differ only in their last addLock argument, and only the first is expected
        // in a low-battery row.
        server.addLock("Sk0002", "后门", KEY, "0101", "C0:11:22:33:44:02", "C8");
        server.order = new LockServerEndpoints.Order();
        server.order.orderStatusShow = "师傅已接单";
        server.order.time = "2024-05-01 09:00:00";
        server.order.note = "更换锁芯";
        synced();
        activity.findViewById(R.id.notificationcenter).performClick();
        View page = page(NotificationCenter.class);
        // The low-battery row comes before the order row, which is status, two spaces and time,
        // then the note on a new line.
        assertEquals(Arrays.asList("Sk0001 电量低,请更换电池", "师傅已接单  2024-05-01 09:00:00\n更换锁芯"),
                rows(page, R.id.guosim_list));
    }
}
