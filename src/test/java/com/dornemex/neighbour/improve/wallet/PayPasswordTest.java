/*
 * Tests setting the pay password. An SMS code check leads to SetPayPasswordActivity, which asks
 * for six digits and then the same six again to confirm. After each sixth digit, the screen waits
 * 200 ms before its next step, so the tests advance the main looper's clock by that much through
 * enter. A mismatch shows a notice and starts entry over. A matching pair is stored on the server
 * and in WalletManager's cache. Deleting the sixth digit within the pause cancels the step that
 * was waiting.
 */
package com.dornemex.neighbour.improve.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.mine.view.CheckCodeActivity;
import com.dornemex.neighbour.improve.mine.view.SetPayPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest extends WalletScreens {

    @Test
    public void smsCodeThenSixDigitsTwiceSetThePayPassword() throws Exception {
        // No pay password is stored yet.
        openedWallet(null, "0.00");
        CheckCodeActivity check = start(CheckCodeActivity.class,
                new Intent().putExtra("from", 4).putExtra("phone", "13900000000"));
        loadWallet(check);
        waitFor(() -> stand.smsCodes.containsKey("13900000000"));
        // The code is read from what the endpoints recorded for the phone passed in the intent.
        type(check.findViewById(R.id.etCode), stand.smsCodes.get("13900000000"));
        click(check, R.id.tvCommit);
        SetPayPasswordActivity set = next(check, SetPayPasswordActivity.class);

        TextView tips = set.findViewById(R.id.tvTips);
        // The dots are drawn at the layout's 32sp, not at the raw 15 px default.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, set.getResources().getDisplayMetrics()),
                ReflectionHelpers.<Float>getField(set.findViewById(R.id.etPassword), "textSize"), 0.5f);
        // Two different entries leave the mismatch notice in the tips. The next two matching
        // entries are taken as a fresh first and second entry.
        enter(set, "135790");
        enter(set, "135791");
        assertEquals(set.getString(R.string.password_do_not_match), tips.getText().toString());
        enter(set, "135790");
        enter(set, "135790");
        waitFor(() -> "135790".equals(wallet.payPassword));
        // The cached wallet info is also updated to show a password as set, not only the server.
        waitFor(() -> WalletManager.walletInfo.setPwd == 1);
        assertEquals(set.getString(R.string.setup_success),
                dialogText(R.id.tvResult));
        // The result dialog's action closes the screen.
        inDialog(R.id.tvAction).performClick();
        assertTrue(set.isFinishing());
    }

    @Test
    public void sixthDigitDeletedWithinThePauseKeepsTheFirstStep() throws Exception {
        // Started directly with "from" 4; no code check or wallet load is needed to test the
        // pause.
        SetPayPasswordActivity set = start(SetPayPasswordActivity.class, new Intent().putExtra("from", 4));
        EditText password = set.findViewById(R.id.etPassword);
        type(password, "135790");
        // Removes the sixth digit before the 200 ms pause ends. After the pause, the tag still
        // asks for the first entry and five digits remain.
        password.getText().delete(5, 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(set.getString(R.string.set_six_digit_pay_password), text(set, R.id.tvTag));
        assertEquals("13579", password.getText().toString());
    }

    /** Six digits, then the 200 ms pause the screen waits before its next step. */
    private static void enter(SetPayPasswordActivity set, String digits) {
        type(set.findViewById(R.id.etPassword), digits);
        // Moves the main looper's clock forward, so the step delayed after the sixth digit runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
