/*
 * Drives the date and year-month picker dialogs by dragging their wheel views with synthetic touch
 * events, then presses confirm or cancel and checks the strings the listener received. Each test
 * opens a dialog with a range and a start value and idles the main looper so the wheels are laid
 * out. It then turns wheels and reads the shared picked field. The listeners overwrite picked, and
 * setUp resets it to null, so a missing callback shows up as null.
 */
package com.dornemex.neighbour.improve.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.wheelview.WheelView;
import com.dornemex.neighbour.testsupport.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The date and month pickers report what the user turned their wheels to. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

    @Rule
    public Screens screens = new Screens();

    private AppCompatActivity activity;
    private List<String> picked;

    @Before
    public void setUp() {
        activity = screens.open(AppCompatActivity.class).get();
        picked = null;
    }

    @Test
    public void dateTurnedOnTheWheelsIsReported() {
        // After the activity come the year range 2000–2030 and the start date. The month is
        // zero-based (1 is February) and the day is one-based, as the expected result shows.
        SelectTimeDialog dialog = new SelectTimeDialog(activity, 2000, 2030, 2020, 1, 4);
        dialog.setListener((year, month, day) -> picked = Arrays.asList(year, month, day));
        dialog.show();
        // Lets the dialog lay out; turn derives its drag distance from the wheel's measured
        // height.
        shadowOf(Looper.getMainLooper()).idle();

        turn(dialog, R.id.wv_select_time_year, 1);
        turn(dialog, R.id.wv_select_time_month, 1);
        turn(dialog, R.id.wv_select_time_day, 1);
        dialog.findViewById(R.id.btn_select_time_sure).performClick();

        // Each wheel moved by one item: 2020 to 2021, February to March, 4 to 5. All values come
        // back as zero-padded strings.
        assertEquals(Arrays.asList("2021", "03", "05"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dayWheelFollowsTheLengthOfTheMonthTurnedTo() {
        // From January 31st, the month wheel is turned on; the day past the new month's end wraps.
        assertEquals(Arrays.asList("2024", "02", "02"), pickAfterTurningMonth(2024, 1));
        // 2024 is a leap year, so February has 29 days and day 31 becomes 31 − 29 = 2. In 2023
        // February has 28 days, giving 31 − 28 = 3.
        assertEquals(Arrays.asList("2023", "02", "03"), pickAfterTurningMonth(2023, 1));
        // Three turns from January reach April, which has 30 days, so day 31 becomes 31 − 30 = 1.
        assertEquals(Arrays.asList("2023", "04", "01"), pickAfterTurningMonth(2023, 3));
        // Turning back from January passes over to December.
        assertEquals(Arrays.asList("2023", "12", "31"), pickAfterTurningMonth(2023, -1));
    }

    @Test
    public void februaryDayWheelFollowsTheYearTurnedTo() {
        // Starts on 29 February 2024; month index 1 is February.
        SelectTimeDialog dialog = new SelectTimeDialog(activity, 2000, 2030, 2024, 1, 29);
        dialog.setListener((year, month, day) -> picked = Arrays.asList(year, month, day));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Turning the year back to 2023 leaves February with 28 days, so day 29 becomes 29 − 28 =
        // 1, the same overflow rule as for the month wheel.
        turn(dialog, R.id.wv_select_time_year, -1);
        dialog.findViewById(R.id.btn_select_time_sure).performClick();

        assertEquals(Arrays.asList("2023", "02", "01"), picked);
    }

    @Test
    public void yearAndMonthTurnedAreReportedAndCancelReportsNothing() {
        // Starts at 2021 and month index 5 (June). Two turns back on the year and one forward on
        // the month give 2019 and "07", so this dialog also takes a zero-based month.
        YearMonthPickerDialog dialog = new YearMonthPickerDialog(activity, 2015, 2021, 2021, 5);
        dialog.setListener((year, month) -> picked = Arrays.asList(year, month));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        turn(dialog, R.id.wv_select_time_year, -2);
        turn(dialog, R.id.wv_select_time_month, 1);
        dialog.findViewById(R.id.btn_select_time_sure).performClick();
        assertEquals(Arrays.asList("2019", "07"), picked);
        assertFalse(dialog.isShowing());

        picked = null;
        // A fresh dialog, because the first has been dismissed. Cancel is clicked without idling,
        // since it doesn't need the wheels laid out, and must close the dialog without calling the
        // listener.
        YearMonthPickerDialog cancelled = new YearMonthPickerDialog(activity, 2015, 2021, 2021, 5);
        cancelled.setListener((year, month) -> picked = Arrays.asList(year, month));
        cancelled.show();
        cancelled.findViewById(R.id.btn_select_time_cancle).performClick();
        assertNull(picked);
        assertFalse(cancelled.isShowing());
    }

    private List<String> pickAfterTurningMonth(int year, int months) {
        // Every case starts on January 31st (month index 0), so any shorter month turned to shows
        // the day overflow.
        SelectTimeDialog dialog = new SelectTimeDialog(activity, 2000, 2030, year, 0, 31);
        dialog.setListener((y, m, d) -> picked = Arrays.asList(y, m, d));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        turn(dialog, R.id.wv_select_time_month, months);
        dialog.findViewById(R.id.btn_select_time_sure).performClick();
        return picked;
    }

    /** Drags the wheel up by the given number of items (down for a negative number), as a finger would. */
    private static void turn(Dialog dialog, int wheelId, int items) {
        WheelView wheel = dialog.findViewById(wheelId);
        // Treats the wheel as five rows tall, so one item is height / 5; a 250 px wheel gives a 50
        // px step per item.
        int itemHeight = wheel.getHeight() / 5;
        float y = wheel.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= Math.abs(items); i++) {
            // A positive count moves the finger up (y decreases) one item height per step; a
            // negative count moves it down.
            y -= Integer.signum(items) * itemHeight;
            // Each move event gets its own time, one millisecond after the previous one.
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // Lifting at the last move position ends the gesture with a total displacement of items ×
        // itemHeight from the centre.
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
