/*
 * Checks a photo-source popup through its buttons. Each tap builds a fresh popup whose listener
 * appends a word to a shared log, shows it, clicks one button in the newest shown PopupWindow and
 * returns that window. The test then reads the log to see which listener method ran, and reads the
 * window's showing state to see whether the tap closed it.
 */
package com.dornemex.neighbour.improve.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The camera / album choice hands each tap to its listener and closes. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoPopupTest {

    @Rule
    public Screens screens = new Screens();

    /**
     * Shared by every tap in the test. Each listener call appends its word and a trailing space,
     * so the order of calls can be compared as one string.
     */
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void eachChoiceReachesItsListenerAndCancelReachesNone() {
        AppCompatActivity activity = screens.open(AppCompatActivity.class).get();
        // An album tap closes the popup at once and adds exactly one entry.
        assertFalse(tap(activity, R.id.album).isShowing());
        assertEquals("album ", calls.toString());
        assertFalse(tap(activity, R.id.shoot).isShowing());
        assertEquals("album shoot ", calls.toString());

        // Cancel doesn't close the popup synchronously. The window is still showing until 600 ms
        // of main-looper time have passed, and no listener word is added.
        PopupWindow cancelled = tap(activity, R.id.cancel);
        assertTrue(cancelled.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(cancelled.isShowing());
        assertEquals("album shoot ", calls.toString());
    }

    private PopupWindow tap(AppCompatActivity activity, int id) {
        new SelectPhotoPopup(activity).setListener(new SelectPhotoPopup.PhotoSelectListener() {
            @Override
            public void onShoot() {
                calls.append("shoot ");
            }

            @Override
            public void onAlbum() {
                calls.append("album ");
            }
        }).showPopupWindow();
        // Robolectric records each PopupWindow the application shows, so the newest one is the
        // popup that showPopupWindow just opened.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        // Clicking the button found by id inside the popup's content view runs the same click path
        // a user tap would.
        shown.getContentView().findViewById(id).performClick();
        return shown;
    }
}
