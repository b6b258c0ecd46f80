/*
 * Runs the home-screen widget end to end: the sync must first put the lock into the SQLite device
 * table, then a widget is created, and tapping its text starts SuspendedWindowService. The test
 * builds that service from the started intent and runs its start command twice, after which it
 * expects a toast and a launch of MainActivity. The lock joins the nearby radio only after that,
 * and after advance(7) it has been unlocked once and its battery appears in a toast.
 */
package com.example.yyj.guosim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.example.yyj.guosim.service.SuspendedWindowService;
import com.example.yyj.guosim.sqlite.DbMethod;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.widget.NewAppWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Widget: one tap scans until a lock of the device table is in range and opens it. */
@RunWith(RobolectricTestRunner.class)
public class UnlockWidgetTest extends LockScreenTest {

    @Test
    public void tapOpensTheLockAndReportsItsBattery() throws Exception {
        server.addLock("Sk0001", "前门", KEY, "0101", "C0:11:22:33:44:01", "1FE");
        open();
        // The widget is tapped only once the synced lock has a row in the device table.
        idleUntil(() -> DbMethod.getIstance(app, AllConstants.dbname, 1).selectData("Sk0001") != null);
        ((Switch) activity.findViewById(R.id.lowbattery)).setChecked(true);
        // Creates one widget of NewAppWidget with the widgetwindos layout and keeps its id.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(NewAppWidget.class, R.layout.widgetwindos, 1)[0];
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        assertEquals("点击开锁", text(view, R.id.textView));

        view.findViewById(R.id.textView).performClick();
        // Robolectric records the start request without running it, so the service is built by
        // hand from that intent.
        Intent tap = shadowOf(app).getNextStartedService();
        ServiceController<SuspendedWindowService> service = Robolectric.buildService(SuspendedWindowService.class, tap).create();
        // The command runs with start ids 1 and 2 before the toast and the MainActivity launch are
        // checked.
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        assertEquals("正在开锁请等待开锁完成", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The lock comes into range only now, after the unlock attempt has begun.
        NearbyLocks.Lock lock = radio.add("Sk0001", "C0:11:22:33:44:01", KEY);
        advance(7);
        // Exactly one unlock reached the lock within the seven advanced steps.
        assertEquals(1, lock.unlocks);
        assertEquals("电量剩余:39%", ShadowToast.getTextOfLatestToast());
    }
}
