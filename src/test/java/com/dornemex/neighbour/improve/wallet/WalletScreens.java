package com.dornemex.neighbour.improve.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.WalletEndpoints;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.login.UserActions;
import com.dornemex.neighbour.improve.mine.view.BankListActivity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

/**
 * Shared start of the wallet screen tests: a signed-in user on the stand-in, WalletManager's
 * caches emptied, and helpers to start screens, type and wait.
 */
public abstract class WalletScreens {

    static final String PHONE = "13800000000";

    @Rule
    public BackendRule backend = new BackendRule();

    WalletEndpoints stand;
    WalletEndpoints.Wallet wallet;

    @Before
    public void signIn() {
        PreferenceStore.setAccessToken(RuntimeEnvironment.getApplication(), backend.server().sessions
                .issueToken(backend.server().sessions.addUser(PHONE, "secret", "Ann")));
        PreferenceStore.setLoginPhone(RuntimeEnvironment.getApplication(), PHONE);
        stand = backend.area(WalletEndpoints.class);
        wallet = stand.wallet(backend.server().sessions.findByPhone(PHONE));
        WalletManager.walletInfo = null;
        WalletManager.accountInfo = null;
        WalletManager.bankInfo = null;
        WalletManager.channelType = -1;
        WalletManager.agreementStatus = -1;
    }

    /** An opened wallet (channel 2) with a 招商银行 card, the pay password and balance given. */
    void openedWallet(String payPassword, String balance) {
        WalletEndpoints.Account account = new WalletEndpoints.Account();
        account.accountId = "A1";
        account.personname = "Ann";
        account.certificateStatus = 2;
        account.idExpiryDate = "2035-05-01 00:00:00";
        account.professiontype = "1";
        account.personprofession = "专业技术人员";
        wallet.account = account;
        wallet.userOpenStatus = 1;
        wallet.payPassword = payPassword;
        wallet.balance = new BigDecimal(balance);
        WalletEndpoints.Card card = new WalletEndpoints.Card();
        card.id = "A1";
        card.accountName = "Ann";
        card.bankName = "招商银行";
        card.linkedBankCode = "308";
        card.bankNo = "6225880012341234";
        card.bankColor = "#D81E06";
        card.phone = "13900000000";
        wallet.card = card;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        return backend.open(type, intent).get();
    }

    /** Starts the screen that from asked for, after checking it is of the given class. */
    <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Picks a bank from the bank list the form opens, as the user taps its row. */
    void chooseBank(Activity form, int position) throws Exception {
        click(form, R.id.tvBankName);
        BankListActivity banks = next(form, BankListActivity.class);
        RecyclerView rows = banks.findViewById(R.id.rvBank);
        waitFor(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(form).receiveResult(banks.getIntent(), Activity.RESULT_OK, shadowOf(banks).getResultIntent());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        BackendRule.idleUntil(condition, 5000);
    }

    /** Loads the wallet as the mine tab does before any wallet screen opens. */
    static void loadWallet(Activity screen) throws InterruptedException {
        WalletManager.loadWalletInfo((com.xh.lib.vp.IView) screen, null);
        waitFor(() -> WalletManager.walletInfo != null);
    }

    /** Types key by key, so each key passes the field's input filters and watchers. */
    static void type(TextView field, String text) {
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    /** Clicks and runs what the click posted (ButterKnife's click debounce is lifted by a post). */
    static void click(Activity screen, int id) throws Exception {
        UserActions.tap(screen.findViewById(id));
    }

    /** The text of a text view of the screen. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of a view in the dialog shown last; "" while that dialog has no such view. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** A view of the dialog shown last. */
    static <V extends View> V inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.findViewById(id);
    }
}
