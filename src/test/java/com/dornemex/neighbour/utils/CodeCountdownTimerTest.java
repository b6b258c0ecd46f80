/*
 * Robolectric test of CodeCountdownTimer. It drives a button through a 60-second countdown in
 * 1-second ticks on the paused main looper, checking the label and whether the button can be
 * clicked at the start, midway and at the end.
 */
package com.dornemex.neighbour.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.dornemex.neighbour.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CodeCountdownTimerTest {

    @Rule
    public Screens screens = new Screens();

    @Test
    public void buttonCountsDownLockedAndIsRestoredAtTheEnd() {
        Activity activity = screens.open(Activity.class).get();
        Button button = new Button(activity);

        new CodeCountdownTimer(60 * 1000, 1000, button, activity, "获取验证码").start();
        // The sender makes the button clickable again right after starting (ModifyPhoneActivity).
        button.setClickable(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重新获取", button.getText().toString());
        // The first tick makes the button unclickable again, even though it was set clickable
        // after start().
        assertFalse(button.isClickable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After 31 seconds, 60 - 31 leaves 29 seconds on the label.
        assertEquals("29秒后重新获取", button.getText().toString());
        assertFalse(button.isClickable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        // After 60 seconds in all, the label given to the constructor comes back and the button is
        // clickable again.
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }
}
