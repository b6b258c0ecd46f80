/*
 * Drives the picture picker under Robolectric against a faked media gallery of three images, then
 * taps grid cells and checks the done button's counter, the result intent's "images" list and any
 * ImageListEvent on the default EventBus. setUp fills the gallery and registers the test as a
 * subscriber before a test opens the picker, and onImages keeps the last event it receives. The
 * helpers find a cell by its GridView child position, so they depend on open idling the main
 * looper until the grid has laid out its children.
 */
package com.dornemex.neighbour.improve.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.event.ImageListEvent;
import com.dornemex.neighbour.improve.circle.view.TakePhotoOrVideoActvity;
import com.dornemex.neighbour.testsupport.MediaGallery;
import com.dornemex.neighbour.testsupport.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Picking pictures from the device's gallery returns their paths to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ChosePicActTest {

    @Rule
    public Screens screens = new Screens();

    private ActivityController<ChosePicAct> controller;
    /**
     * Set only by onImages; it stays null when the picker posts no ImageListEvent.
     */
    private ImageListEvent posted;

    @Before
    public void setUp() {
        // Path and folder, newest first.
        MediaGallery.show(new String[] {"/sdcard/DCIM/Camera/a.jpg", "1"}, new String[] {"/sdcard/Pictures/b.jpg", "2"},
                new String[] {"/sdcard/DCIM/Camera/c.jpg", "1"});
        // Registering before the picker opens means an event posted when done is tapped is caught;
        // tearDown unregisters so the shared default bus stops delivering to this test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onImages(ImageListEvent event) {
        posted = event;
    }

    @Test
    public void pickedPicturesReturnInGridOrderAndReachTheFeedsMode() {
        // As the circle feed starts it: folders in MediaStore order give the grid a.jpg, c.jpg, b.jpg.
        ChosePicAct picker = open(new Intent().putExtra("from", TakePhotoOrVideoActvity.MODE_VIDEO).putExtra("num", 9));
        // Cell 2 holds b.jpg and cell 0 holds a.jpg, so ticking them in this order shows the
        // result follows grid position (a.jpg, then b.jpg) and not tap order.
        tapCell(picker, 2);
        tapCell(picker, 0);
        // The counter reads picked count over the "num" limit: 2 of 9.
        assertEquals("完成(2/9)", doneButton(picker).getText().toString());

        doneButton(picker).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/Pictures/b.jpg"),
                shadow.getResultIntent().getStringArrayListExtra("images"));
        // The event carries the "from" extra the picker was opened with.
        assertEquals(TakePhotoOrVideoActvity.MODE_VIDEO, posted.getMode());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/Pictures/b.jpg"), posted.getImageList());
    }

    @Test
    public void selectionStopsAtNumAndUntickingFreesTheSlot() {
        ChosePicAct picker = open(new Intent().putExtra("num", 1));
        tapCell(picker, 0);
        // With num 1 and one cell already ticked, the second tap is refused with a toast and
        // leaves that box unticked.
        tapCell(picker, 1);
        assertEquals("最多只能选择1张图", ShadowToast.getTextOfLatestToast());
        assertFalse(cellBox(picker, 1).isChecked());
        assertEquals("完成(1/1)", doneButton(picker).getText().toString());

        // Unticking cell 0 frees the only slot, so cell 1 (c.jpg) can then be picked.
        tapCell(picker, 0);
        assertEquals("完成(0/1)", doneButton(picker).getText().toString());
        tapCell(picker, 1);
        assertTrue(cellBox(picker, 1).isChecked());

        doneButton(picker).performClick();
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("images"));
        // This picker was opened without a "from" extra, and the test expects no ImageListEvent
        // for it.
        assertNull(posted);
    }

    private ChosePicAct open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ChosePicAct.class);
        controller = screens.open(ChosePicAct.class, intent);
        // The gallery load and grid layout must finish before any cell is looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void tapCell(ChosePicAct picker, int position) {
        GridView grid = picker.findViewById(R.id.gv_chose_pic);
        // The tap goes to the cell's click-area view, not to the CheckBox itself.
        grid.getChildAt(position).findViewById(R.id.item_cb_click_area).performClick();
    }

    private static CheckBox cellBox(ChosePicAct picker, int position) {
        GridView grid = picker.findViewById(R.id.gv_chose_pic);
        return grid.getChildAt(position).findViewById(R.id.list_item_cb);
    }

    private static TextView doneButton(ChosePicAct picker) {
        return picker.findViewById(R.id.toolbarRightTv);
    }
}
