/*
 * Runs the AddLock flow on top of LockScreenTest. Three locks are in range: a bound lock, an
 * unbound lock with a key, and a lock the server has no key for, and the scan list must label each
 * accordingly. Tapping the keyless row is refused with a toast. Tapping the unbound row connects
 * to it once, stores it in the module's database with its battery, type, MAC and key, and returns
 * to OpenLock1.
 */
package com.example.yyj.guosim;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.example.yyj.guosim.allfragment.AddLock;
import com.example.yyj.guosim.allfragment.OpenLock1;
import com.example.yyj.guosim.entity.DivceInformation;
import com.example.yyj.guosim.sqlite.DbMethod;
import com.example.yyj.guosim.untils.AllConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** AddLock: scan, then add a new lock that the user holds a key to. */
@RunWith(RobolectricTestRunner.class)
public class AddLockScreenTest extends LockScreenTest {

    @Test
    public void addsANewLockWithItsBatteryAndReturnsToOpenLock() throws Exception {
        lockWithKey("Sk0001", "C0:11:22:33:44:01", "0101", hoursFromNow(-1), hoursFromNow(1));
        NearbyLocks.Lock fresh = lockWithKey("Sk0009", "C0:11:22:33:44:09", "0101", hoursFromNow(-1), hoursFromNow(1));
        // Marks Sk0009 as unbound on the server, so the scan list shows it as new rather than
        // already added.
        server.locks.get("Sk0009").bound = false;
        fresh.battery = new byte[]{0x01, (byte) 0x90};
        radio.add("Sk0010", "C0:11:22:33:44:10", KEY);
        registered();
        // Waits until the key sync has written Sk0001 into the local database, before the add page
        // is opened.
        idleUntil(() -> DbMethod.getIstance(app, AllConstants.dbname, 1).selectData("Sk0001") != null);

        activity.findViewById(R.id.title_add).performClick();
        View page = page(AddLock.class);
        assertEquals(Arrays.asList("Sk0001  C0:11:22:33:44:01\n已添加", "Sk0009  C0:11:22:33:44:09\n新设备",
                "Sk0010  C0:11:22:33:44:10\n新设备"), rows(page, R.id.addlock_list));
        ListView list = (ListView) page.findViewById(R.id.addlock_list);
        // Position 2 is Sk0010, which is in range but has no key on the server.
        list.performItemClick(null, 2, 2);
        assertEquals("没有该设备的钥匙", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 1, 1);
        page(OpenLock1.class);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        DivceInformation added = DbMethod.getIstance(app, AllConstants.dbname, 1).selectData("Sk0009");
        // The stored electricity is the battery bytes in hex, so 0x01 and 0x90 give 0190.
        assertEquals("0190 0101 C0:11:22:33:44:09 " + KEY, added.getElectricity() + " " + added.getDevicetype()
                + " " + added.getMac() + " " + added.getKey());
        assertEquals(1, fresh.connects);
    }
}
