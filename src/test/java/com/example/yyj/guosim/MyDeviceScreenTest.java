/*
 * Tests the MyDevice list and DeviceDetails screens using server locks only; no lock is put in
 * range. The first test checks the synced rows and one lock's detail fields. The second replays a
 * tap sequence on the title bar; its only checks are the page calls, which throw when the expected
 * fragment is not visible.
 */
package com.example.yyj.guosim;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.example.yyj.guosim.allfragment.AddLock;
import com.example.yyj.guosim.allfragment.DeviceDetails;
import com.example.yyj.guosim.allfragment.MyDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** MyDevice and DeviceDetails: the synced locks, one lock's details. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceScreenTest extends LockScreenTest {

    @Test
    public void listsSyncedLocksAndShowsOnesDetails() throws Exception {
        server.addLock("Sk0001", "前门", KEY, "0101", "C0:11:22:33:44:01", "FF");
        server.addLock("Sk0002", "车库", KEY, "0201", "C0:11:22:33:44:02", "1FE");
        open();
        activity.findViewById(R.id.mydevice).performClick();
        View list = page(MyDevice.class);
        // The list fills once the server sync returns, so this waits for both rows before
        // comparing them.
        idleUntil(() -> rows(list, R.id.guosim_list).size() == 2);
        assertEquals(Arrays.asList("Sk0001\nC0:11:22:33:44:01", "Sk0002\nC0:11:22:33:44:02"), rows(list, R.id.guosim_list));

        ListView listView = (ListView) list.findViewById(R.id.guosim_list);
        // Opening row 0, Sk0001, shows its details; the extra second of looper time lets the page
        // switch complete.
        listView.performItemClick(null, 0, 0);
        advance(1);
        View details = page(DeviceDetails.class);
        assertEquals("设备ID:Sk0001 MAC:C0:11:22:33:44:01 类型:0101 电量:50%", text(details, R.id.details_id) + " "
                + text(details, R.id.details_mac) + " " + text(details, R.id.details_type) + " " + text(details, R.id.details_battery));
    }

    @Test
    public void addLockOpensAgainAfterBackIsTappedRightAfterAddOnTheDetails() throws Exception {
        server.addLock("Sk0001", "前门", KEY, "0101", "C0:11:22:33:44:01", "FF");
        open();
        activity.findViewById(R.id.mydevice).performClick();
        View list = page(MyDevice.class);
        idleUntil(() -> rows(list, R.id.guosim_list).size() == 1);
        ((ListView) list.findViewById(R.id.guosim_list)).performItemClick(null, 0, 0);
        page(DeviceDetails.class);

        // Add and then back are tapped with no looper time in between; after returning to
        // MyDevice, tapping add again must still reach AddLock.
        activity.findViewById(R.id.title_add).performClick();
        activity.findViewById(R.id.title_img).performClick();
        page(MyDevice.class);
        activity.findViewById(R.id.title_add).performClick();
        page(AddLock.class);
    }
}
