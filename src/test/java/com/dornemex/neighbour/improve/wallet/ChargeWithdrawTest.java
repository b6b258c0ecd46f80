/*
 * Tests the charge and withdrawal screens and the pay-password check that both lead to, against
 * the server wallet seeded by openedWallet. A charge confirmed by the pay password raises the
 * stored balance and adds a record. A withdrawal is accepted only inside service hours and within
 * the amount available. Withdrawal tests swap the JVM default time zone for one whose local clock
 * shows a chosen hour, and always restore it in finally, because that default is process-wide. The
 * last test shows three wrong passwords ending in an SMS reset, with no money moved.
 */
package com.dornemex.neighbour.improve.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.mine.view.ChargeActivity;
import com.dornemex.neighbour.improve.mine.view.CheckCodeActivity;
import com.dornemex.neighbour.improve.mine.view.CheckPayPasswordActivity;
import com.dornemex.neighbour.improve.mine.view.WithdrawalActivity;
import com.dornemex.neighbour.improve.widget.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ChargeWithdrawTest extends WalletScreens {

    @Test
    public void chargeConfirmedWithPayPasswordRaisesTheBalance() throws Exception {
        openedWallet("135790", "10.00");
        ChargeActivity charge = start(ChargeActivity.class, null);
        TextView cardInfo = charge.findViewById(R.id.tvCardInfo);
        // The card label is filled from a separate request, so the test waits for it before
        // reading.
        waitFor(() -> cardInfo.getText().length() > 0);
        // The label is the bank name followed by the last four digits of the seeded number.
        assertEquals("招商银行(尾号1234)", cardInfo.getText().toString());

        type(charge.findViewById(R.id.etAmount), "25.5");
        click(charge, R.id.tvGoNext);
        CheckPayPasswordActivity check = next(charge, CheckPayPasswordActivity.class);
        // The typed 25.5 reaches the check screen formatted to two decimals, 25.50.
        assertEquals("25.50元充值至个人账户",
                ((TextView) check.findViewById(R.id.tvChargeAmount)).getText().toString());
        // No submit is clicked: the sixth digit alone sends the password, and the check screen
        // finishes when the server answers.
        type(check.findViewById(R.id.etPassword), "135790");
        waitFor(check::isFinishing);

        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(charge.isFinishing());
        // 10.00 + 25.50 = 35.50. The newest record comes first, and its transType of 3 is the type
        // TradeRecordTest seeds for charges.
        assertEquals(new BigDecimal("35.50"), wallet.balance);
        assertEquals(3, wallet.records.get(0).transType);
        // Clearing the cache makes loadWallet fetch again, so the balance string shown is the one
        // the server now reports.
        WalletManager.walletInfo = null;
        loadWallet(charge);
        assertEquals("35.50", WalletManager.walletInfo.balance);
    }

    @Test
    public void amountFilterKeepsOneDotAndTwoDecimalsAndZeroIsRefused() throws Exception {
        openedWallet("135790", "10.00");
        ChargeActivity charge = start(ChargeActivity.class, null);
        EditText amount = charge.findViewById(R.id.etAmount);
        // Typed key by key: "12.3" is kept, the second dot is dropped, "4" gives "12.34", and the
        // "5" and "6" after two decimals are dropped.
        type(amount, "12.3.456");
        assertEquals("12.34", amount.getText().toString());

        amount.setText("");
        // "0.00" passes the filter but is refused on submit, so no screen starts.
        type(amount, "0.00");
        click(charge, R.id.tvGoNext);
        assertEquals("充值金额应大于0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(charge).getNextStartedActivity());
    }

    @Test
    public void chargeWithNoCardLoadedAsksToRetry() throws Exception {
        openedWallet("135790", "10.00");
        wallet.card = null;
        ChargeActivity charge = start(ChargeActivity.class, null);
        // The wallet info loads, but the server has no card. The charge screen refuses before
        // opening the password check.
        loadWallet(charge);
        type(charge.findViewById(R.id.etAmount), "25.5");
        click(charge, R.id.tvGoNext);
        assertEquals("银行卡信息加载中，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(charge).getNextStartedActivity());
    }

    @Test
    public void withdrawalInsideServiceHoursTakesThePayPasswordAndLowersTheBalance() throws Exception {
        openedWallet("135790", "50.00");
        TimeZone zone = TimeZone.getDefault();
        try {
            // Local noon lies inside service hours; the screen reads the default zone when it
            // checks the time.
            TimeZone.setDefault(zoneWithLocalHour(12));
            // The "amount" extra is the available amount that the typed amount is checked against.
            WithdrawalActivity withdraw = start(WithdrawalActivity.class,
                    new Intent().putExtra("amount", "50.00"));
            loadWallet(withdraw);
            TextView bankNo = withdraw.findViewById(R.id.tvBankNo);
            waitFor(() -> bankNo.getText().length() > 0);
            // This screen groups the number in fours with a trailing space, unlike the
            // replace-card form.
            assertEquals("6225 8800 1234 1234 ", bankNo.getText().toString());

            type(withdraw.findViewById(R.id.etAmount), "20");
            click(withdraw, R.id.tvGoNext);
            CheckPayPasswordActivity check = next(withdraw, CheckPayPasswordActivity.class);
            type(check.findViewById(R.id.etPassword), "135790");
            // The withdrawal screen, not the check screen, is waited on, since it must close after
            // the server accepts.
            waitFor(withdraw::isFinishing);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // 50.00 - 20.00 = 30.00. The new record's transType of 0 matches the withdrawal seeded in
        // TradeRecordTest.
        assertEquals(new BigDecimal("30.00"), wallet.balance);
        assertEquals(0, wallet.records.get(0).transType);
    }

    @Test
    public void withdrawalOutsideServiceHoursOrFromTooSmallABalanceIsRefused() throws Exception {
        openedWallet("135790", "50.00");
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(zoneWithLocalHour(20));
            WithdrawalActivity late = start(WithdrawalActivity.class, new Intent().putExtra("amount", "50.00"));
            type(late.findViewById(R.id.etAmount), "20");
            click(late, R.id.tvGoNext);
            assertEquals(late.getString(R.string.wallet_i_know),
                    dialogText(R.id.tvCancel));
            assertNull(shadowOf(late).getNextStartedActivity());

            TimeZone.setDefault(zoneWithLocalHour(12));
            // The available amount is 0.40, and typing exactly 0.4 is still refused with the same
            // toast as an over-limit amount.
            WithdrawalActivity poor = start(WithdrawalActivity.class, new Intent().putExtra("amount", "0.40"));
            type(poor.findViewById(R.id.etAmount), "0.4");
            click(poor, R.id.tvGoNext);
            assertEquals("输入金额已超过可提现金额", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(poor).getNextStartedActivity());
        } finally {
            TimeZone.setDefault(zone);
        }
        // Both refusals left the server balance untouched.
        assertEquals(new BigDecimal("50.00"), wallet.balance);
    }

    @Test
    public void withdrawalOfMoreThanTheBalanceIsRefused() throws Exception {
        openedWallet("135790", "50.00");
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(zoneWithLocalHour(12));
            WithdrawalActivity withdraw = start(WithdrawalActivity.class, new Intent().putExtra("amount", "50.00"));
            TextView bankNo = withdraw.findViewById(R.id.tvBankNo);
            // Waits until the card is shown, so the screen has finished loading before the amount
            // is typed.
            waitFor(() -> bankNo.getText().length() > 0);
            type(withdraw.findViewById(R.id.etAmount), "60");
            click(withdraw, R.id.tvGoNext);
            assertEquals("输入金额已超过可提现金额", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(withdraw).getNextStartedActivity());
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(new BigDecimal("50.00"), wallet.balance);
    }

    @Test
    public void thirdWrongPayPasswordOffersOnlyAResetBySms() throws Exception {
        openedWallet("135790", "10.00");
        CheckPayPasswordActivity check = start(CheckPayPasswordActivity.class,
                new Intent().putExtra("from", 1).putExtra("amount", "5").putExtra("phone", "13900000000"));
        loadWallet(check);
        PasswordEditText password = check.findViewById(R.id.etPassword);
        // Each wrong six-digit password (246801, 246802, 246803) opens a new dialog. The first two
        // offer a retry, which clears the field; the third offers only the reset.
        for (int attempt = 1; attempt <= 3; attempt++) {
            // Kept so that the wait below sees a dialog newer than the one from the previous
            // attempt.
            Dialog before = ShadowDialog.getLatestDialog();
            type(password, "24680" + attempt);
            waitFor(() -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tvAction) != null);
            TextView action = inDialog(R.id.tvAction);
            assertEquals(check.getString(attempt < 3 ? R.string.wallet_retry : R.string.wallet_reset_password),
                    action.getText().toString());
            // On the third attempt this click starts CheckCodeActivity instead of clearing the
            // field.
            action.performClick();
            if (attempt < 3) {
                assertEquals("", password.getText().toString());
            }
        }
        CheckCodeActivity reset = next(check, CheckCodeActivity.class);
        assertEquals(3, reset.getIntent().getIntExtra("from", 0));
        // Nothing was charged, so the balance is unchanged and no record exists.
        assertEquals(new BigDecimal("10.00"), wallet.balance);
        assertTrue(wallet.records.isEmpty());
    }

    /** A zone whose local time is now about the given hour. */
    private static TimeZone zoneWithLocalHour(int hour) {
        // Minutes since UTC midnight: epoch milliseconds / 60000, modulo 1440.
        long minuteOfDay = new Date().getTime() / 60000 % 1440;
        // The gap to the wanted hour is wrapped into [-720, 720). Java's % can be negative, hence
        // the +1440. For example, at UTC 03:30 (210) with hour 12: 720 - 210 = 510, then (510 +
        // 2160) % 1440 - 720 = 510, a +8:30 zone. At UTC 23:00 (1380) with hour 20, the result is
        // -180, a -3:00 zone.
        long offset = ((hour * 60 - minuteOfDay) % 1440 + 1440 + 720) % 1440 - 720;
        return new SimpleTimeZone((int) (offset * 60000), "wallet-test");
    }
}
