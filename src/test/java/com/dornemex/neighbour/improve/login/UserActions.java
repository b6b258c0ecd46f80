package com.dornemex.neighbour.improve.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.ClickUtils;
import com.dornemex.neighbour.improve.login.auth.CaptchaDialog;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Locale;

/** What a user does on the account screens: taps (a second apart) and answering the captcha. */
public class UserActions {

    /**
     * A tap. ClickUtils drops taps within 800 ms of the last on the same id by the clock, which
     * stands still in a test and starts afresh in the next while ClickUtils' record stays: the
     * record is emptied first.
     */
    public static void tap(View view) throws Exception {
        Field times = ClickUtils.class.getDeclaredField("clickTimes");
        times.setAccessible(true);
        ((LruCache<?, ?>) times.get(null)).evictAll();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The captcha dialog that is up: types the code it shows (or another one) and confirms. */
    public static void answerCaptcha(boolean right) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CaptchaDialog && dialog.isShowing());
        int shown = Integer.parseInt(((TextView) dialog.findViewById(R.id.tv_captcha_code)).getText().toString());
        String typed = String.format(Locale.US, "%04d", right ? shown : (shown + 1) % 10000);
        ((EditText) dialog.findViewById(R.id.et_captcha_code)).setText(typed);
        tap(dialog.findViewById(R.id.btn_captcha_confirm));
    }
}
