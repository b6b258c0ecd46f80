/*
 * Drives the wallet's bank-card screens through the shared WalletScreens helpers against the
 * in-process backend. Each test seeds the server-side wallet with openedWallet, opens a screen
 * with start, and follows each screen it launches with next. Checks are made both on the views and
 * on the wallet object the endpoints keep, so a test proves what the server stored as well as what
 * was shown. The cases cover showing and replacing the bound card after an SMS code, the replace
 * form's validation, unbinding only at a zero balance, and the pay-password reset when no card is
 * bound.
 */
package com.dornemex.neighbour.improve.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.mine.view.ChangeBindBankCardActivity;
import com.dornemex.neighbour.improve.mine.view.CheckCodeActivity;
import com.dornemex.neighbour.improve.mine.view.MyBankCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends WalletScreens {

    /**
     * The first MyBankCardActivity only serves as the view that loadWallet needs to fill
     * WalletManager's cache. The second one then opens with that cache already set.
     */
    private MyBankCardActivity myCard() throws Exception {
        loadWallet(start(MyBankCardActivity.class, null));
        MyBankCardActivity cards = start(MyBankCardActivity.class, null);
        // The card arrives from a separate request, so the test waits for a non-empty card number
        // instead of reading the views at once.
        waitFor(() -> text(cards, R.id.tvBankNo).length() > 0);
        return cards;
    }

    @Test
    public void cardIsShownAndChangedWithAnSmsCode() throws Exception {
        openedWallet("135790", "0.00");
        MyBankCardActivity cards = myCard();
        assertEquals("招商银行", text(cards, R.id.tvBankName));
        assertEquals("6225880012341234", text(cards, R.id.tvBankNo));

        // The toolbar's right-hand text opens the replace form. The next call fails if the started
        // screen is of any other class.
        click(cards, R.id.toolbarRightTv);
        ChangeBindBankCardActivity change = next(cards, ChangeBindBankCardActivity.class);
        // Row 0 of the bank list is the bank whose code, "102", the server is expected to store at
        // the end of this test.
        chooseBank(change, 0);
        type(change.findViewById(R.id.etBankNo), "6222020012345678");
        type(change.findViewById(R.id.etPhonenumber), "13700000000");
        click(change, R.id.tvGoNext);
        CheckCodeActivity check = next(change, CheckCodeActivity.class);
        // The SMS code exists only once the request for the new phone reaches the endpoints, so
        // the test must wait before it can read the code.
        waitFor(() -> stand.smsCodes.containsKey("13700000000"));
        type(check.findViewById(R.id.etCode), stand.smsCodes.get("13700000000"));
        click(check, R.id.tvCommit);

        // The list screen is still open behind the others. Waiting for its bank name to change
        // proves it reloaded the card after the code was accepted.
        waitFor(() -> "工商银行".equals(text(cards, R.id.tvBankName)));
        assertEquals("更换银行卡成功", dialogText(R.id.tvResult));
        // The server's card now holds the new number, the chosen bank's code and the phone typed
        // on the form, not the seeded one.
        assertEquals("6222020012345678", wallet.card.bankNo);
        assertEquals("102", wallet.card.linkedBankCode);
        assertEquals("13700000000", wallet.card.phone);
    }

    @Test
    public void newCardNeedsANumberABankFoundOrChosenAndAPhone() throws Exception {
        openedWallet("135790", "0.00");
        MyBankCardActivity cards = myCard();
        click(cards, R.id.toolbarRightTv);
        ChangeBindBankCardActivity change = next(cards, ChangeBindBankCardActivity.class);
        EditText number = change.findViewById(R.id.etBankNo);
        EditText phone = change.findViewById(R.id.etPhonenumber);
        // With every field empty, the missing card number is the first refusal.
        click(change, R.id.tvGoNext);
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());

        chooseBank(change, 0);
        type(number, "6225880012341234");
        // The number is grouped in fours as it is typed: 16 digits give four blocks joined by
        // three spaces.
        assertEquals("6225 8800 1234 1234", number.getText().toString());
        // The name field shows the same bank as the seeded card, whose number this is.
        assertEquals("招商银行", text(change, R.id.tvBankName));
        click(change, R.id.tvGoNext);
        // Number and bank pass, so the next check is the empty phone. Seven digits are then
        // refused by the format check.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(phone, "1370000");
        click(change, R.id.tvGoNext);
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());

        // The field is cleared and typed again key by key, so the grouping and bank lookup see
        // each digit.
        number.setText("");
        type(number, "9999990012341234");
        // A number that matches no bank resets the name to its placeholder, so the bank chosen
        // earlier no longer counts.
        assertEquals("请选择", text(change, R.id.tvBankName));
        phone.setText("13700000000");
        click(change, R.id.tvGoNext);
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        // No screen was started, so every refusal above stopped the form before CheckCodeActivity.
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void cardIsUnboundOnlyWhenTheBalanceIsZero() throws Exception {
        openedWallet("135790", "5.00");
        // The channel type is set on the server wallet before the screen loads, so the screen
        // reads this value.
        wallet.channelType = 1;
        MyBankCardActivity cards = myCard();
        click(cards, R.id.tv_unbind_card);
        // At a balance of 5.00 the unbind tap only shows a notice. Its cancel button is hidden,
        // and the server card stays bound.
        assertEquals("余额为0才可解绑，请先进行提现", text(inDialog(R.id.dialog_confirm_content)));
        assertEquals(View.GONE, inDialog(R.id.btn_dialog_cancel).getVisibility());
        assertNotNull(wallet.card);

        // Clearing WalletManager.walletInfo is needed because loadWallet waits only for a non-null
        // value. Without it, the cached 5.00 balance would be kept.
        wallet.balance = BigDecimal.ZERO;
        WalletManager.walletInfo = null;
        loadWallet(cards);
        click(cards, R.id.tv_unbind_card);
        inDialog(R.id.btn_dialog_confirm).performClick();
        // Runs what the confirm click posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The add-card icon appears once the screen shows no bound card.
        waitFor(() -> cards.findViewById(R.id.iv_add_bank_card).getVisibility() == View.VISIBLE);
        assertNull(wallet.card);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPasswordIsModifiedWithAnSmsCodeToTheLoginPhoneWhenNoCardIsBound() throws Exception {
        openedWallet("135790", "0.00");
        // With no card on the server, the loaded cache carries no card either.
        wallet.card = null;
        loadWallet(start(MyBankCardActivity.class, null));
        MyBankCardActivity cards = start(MyBankCardActivity.class, null);
        click(cards, R.id.tvModifyPayPassword);
        CheckCodeActivity check = next(cards, CheckCodeActivity.class);
        // "from" 3 is the same value used for the reset after the third wrong pay password. No
        // phone is passed, so the code goes to the login phone.
        assertEquals(3, check.getIntent().getIntExtra("from", 0));
        assertNull(check.getIntent().getStringExtra("phone"));
        // PHONE is the login phone stored by signIn.
        waitFor(() -> stand.smsCodes.containsKey(PHONE));
    }

    /**
     * Overloads the inherited text(Activity, int) for views taken from dialogs. It throws
     * ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
