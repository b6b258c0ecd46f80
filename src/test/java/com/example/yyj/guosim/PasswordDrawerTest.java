/*
 * Drives the right drawer's password menu for a lock synced from the test server, and checks what
 * the menu lists and what the nearby lock received or stored. openDrawer seeds the server with one
 * lock of a given type, opens the device list, picks its single row and clicks a row of the
 * details page. menu lays the RecyclerView out at a fixed size and reads each row's item_text, and
 * tap clicks the row whose text matches. The tests cover generating and syncing temporary
 * passwords, per-address storage under "tp", common passwords added and deleted through dialogs, a
 * "0201" device, no selected lock and a lock that never answers.
 */
package com.example.yyj.guosim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.testsupport.BackendRule;
import com.example.yyj.guosim.allfragment.DeviceDetails;
import com.example.yyj.guosim.allfragment.MyDevice;
import com.example.yyj.guosim.untils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Right drawer: temporary and common passwords of the lock, through PasswordMananger. */
@RunWith(RobolectricTestRunner.class)
public class PasswordDrawerTest extends LockScreenTest {

    /** Opens the synced lock's details and from there the drawer's tab. */
    private void openDrawer(String type, int detailsRow) throws InterruptedException {
        // The address and KEY match what the tests pass to radio.add, so the drawer's requests
        // reach the lock the test registered.
        server.addLock("Sk0001", "前门", KEY, type, "C0:11:22:33:44:01", "FF");
        open();
        activity.findViewById(R.id.mydevice).performClick();
        View list = page(MyDevice.class);
        // Clicking position 0 below needs the synced lock in the list, so this waits for exactly
        // one row.
        idleUntil(() -> rows(list, R.id.guosim_list).size() == 1);
        ((ListView) list.findViewById(R.id.guosim_list)).performItemClick(null, 0, 0);
        // detailsRow picks which password tab the drawer opens on; with LinTemporaryPassword the
        // common-password tab is hidden, as the first test asserts.
        page(DeviceDetails.class).findViewById(detailsRow).performClick();
        advance(1);
    }

    private List<String> menu() {
        advance(1);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.right_recyclerView_password);
        // A RecyclerView has no child views until it is measured and laid out, so it gets a fixed
        // exact size before getChildCount is read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 900, 3000);
        List<String> rows = new ArrayList<>();
        // Children are read top to bottom, so the returned list keeps the on-screen order the
        // tests compare against.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(((TextView) recycler.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
        return rows;
    }

    private void tap(String row) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.right_recyclerView_password);
        // A label that is not shown gives indexOf -1 and getChildAt returns null, so the test
        // fails with an exception at this point.
        recycler.getChildAt(menu().indexOf(row)).findViewById(R.id.item_text).performClick();
        advance(1);
    }

    @Test
    public void generatesATemporaryPasswordOnTheLock() throws Exception {
        NearbyLocks.Lock lock = radio.add("Sk0001", "C0:11:22:33:44:01", KEY);
        // One stored temporary password; the menu shows these bytes as "121A".
        lock.temporary.add(new byte[]{1, 2, 0x1A});
        openDrawer("0101", R.id.LinTemporaryPassword);
        assertEquals(View.GONE, activity.findViewById(R.id.right_Commonpassword).getVisibility());
        activity.findViewById(R.id.right_TemporaryPassword).performClick();

        tap("点击生成密码");
        // Generating appends a second entry to the lock's list, which is why index 1 holds the new
        // password.
        byte[] made = lock.temporary.get(1);
        StringBuilder digits = new StringBuilder();
        // Each byte is appended as a decimal number, e.g. {3, 0, 9} gives "309".
        for (byte digit : made) {
            digits.append(digit);
        }
        // Two action rows come first, then the stored passwords in the lock's order, the seeded
        // one before the new one.
        assertEquals(Arrays.asList("点击生成密码", "点击同步密码", "121A", digits.toString()), menu());
        assertEquals(2, lock.frames.get(0)[0]);
    }

    @Test
    public void generatingKeepsThePasswordsSavedForOtherLocks() throws Exception {
        radio.add("Sk0001", "C0:11:22:33:44:01", KEY);
        // A password saved under a second lock's address must survive generating for the first
        // lock.
        MySharedPreferences.keep(app, "tp", "C0:11:22:33:44:02", "121A");
        openDrawer("0101", R.id.LinTemporaryPassword);
        activity.findViewById(R.id.right_TemporaryPassword).performClick();

        tap("点击生成密码");
        // Two action rows plus the one new password; the other lock's saved entry is not listed.
        assertEquals(3, menu().size());
        assertEquals("121A", MySharedPreferences.getValue(app, "tp", "C0:11:22:33:44:02"));
    }

    @Test
    public void syncReadsThePasswordsAfterALockHadNone() throws Exception {
        NearbyLocks.Lock lock = radio.add("Sk0001", "C0:11:22:33:44:01", KEY);
        openDrawer("0101", R.id.LinTemporaryPassword);
        // Syncing a lock with no temporary passwords shows a single "没有密码" row.
        tap("点击同步密码");
        assertEquals(Arrays.asList("点击生成密码", "点击同步密码", "没有密码"), menu());

        // Added after the first sync, so the second sync must read the lock again and replace the
        // "没有密码" row.
        lock.temporary.add(new byte[]{1, 2, 0x1A});
        tap("点击同步密码");
        assertEquals(Arrays.asList("点击生成密码", "点击同步密码", "121A"), menu());
    }

    @Test
    public void addsListsAndDeletesCommonPasswords() throws Exception {
        NearbyLocks.Lock lock = radio.add("Sk0001", "C0:11:22:33:44:01", KEY);
        // Common passwords sit in slots as "name,password"; slot 0 is taken here.
        lock.common.put(0, "家人,1111");
        openDrawer("0101", R.id.LinCommonpassword);
        activity.findViewById(R.id.right_Commonpassword).performClick();

        tap("添加常用密码");
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.en_password_name)).setText("保姆");
        ((EditText) form.findViewById(R.id.en_password)).setText("2580");
        form.findViewById(R.id.add_password).performClick();
        advance(1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The added password goes into slot 1, the first slot after the occupied slot 0.
        assertEquals("保姆,2580", lock.common.get(1));

        tap("获取已经添加的密码");
        // Rows read slot plus one, then the name: slot 0 gives "1-家人" and slot 1 gives "2-保姆".
        assertEquals(Arrays.asList("获取已经添加的密码", "添加常用密码", "1-家人", "2-保姆"), menu());

        tap("1-家人");
        // Tapping a common-password row opens a confirmation dialog, and confirmdelete removes
        // that slot from the lock.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmdelete).performClick();
        advance(1);
        assertEquals("\u522a\u9664\u6210\u529f", ShadowToast.getTextOfLatestToast());
        // The remaining row keeps its "2-" label after slot 0 is gone, so the number follows the
        // slot rather than the row position.
        assertEquals(Arrays.asList("获取已经添加的密码", "添加常用密码", "2-保姆"), menu());
        assertEquals("[1]", lock.common.keySet().toString());
    }

    @Test
    public void doorControllerHasNoPasswords() throws Exception {
        // A device of type "0201" gets the same toast as no selection, and no password rows
        // appear.
        openDrawer("0201", R.id.LinTemporaryPassword);
        tap("点击生成密码");
        assertEquals("请选择门锁设备，门禁没有密码", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("点击生成密码", "点击同步密码"), menu());
    }

    @Test
    public void generateAndSyncAskForALockWhenNoneIsSelected() throws Exception {
        // open() alone selects no device before the drawer is used.
        open();
        tap("点击生成密码");
        assertEquals("请选择门锁设备，门禁没有密码", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next assertion check a toast from sync rather than the one
        // left by generate.
        ShadowToast.reset();
        tap("点击同步密码");
        assertEquals("请选择门锁设备，门禁没有密码", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("点击生成密码", "点击同步密码"), menu());
    }

    @Test
    public void lockOutOfReachFailsAfterEightSecondsAndNothingIsStored() throws Exception {
        // No radio.add here, so no nearby lock answers the request.
        openDrawer("0101", R.id.LinTemporaryPassword);
        tap("点击生成密码");
        BackendRule.idleUntil(() -> menu().contains("读取失败"), 10000);
        // A failed read leaves nothing under this lock's address in "tp".
        assertNull(MySharedPreferences.getValue(app, "tp", "C0:11:22:33:44:01"));
    }
}
