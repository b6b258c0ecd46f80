/*
 * Robolectric tests of the home screen's mine tab against the HTTP server that BackendRule starts.
 * Each test fills that server's account, wallet, bill and cart state for the user whom signIn
 * signs in. It then opens HomeActivity on the mine tab with openMineTab and checks the shown
 * figures and the screen or web page each tap starts. signIn also resets static fields of
 * Constants and WalletManager, because openMineTab decides the tab has loaded by watching those
 * fields change. Started activities come from Robolectric's queue, which openMineTab empties
 * first, so each check sees only what the test's own tap started.
 */
package com.dornemex.neighbour.main.mine;

import static com.dornemex.neighbour.main.home.HomeTestKit.nextPage;
import static com.dornemex.neighbour.main.home.HomeTestKit.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.AccountEndpoints;
import com.dornemex.neighbour.backend.HomeEndpoints;
import com.dornemex.neighbour.backend.MineEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.backend.ShopEndpoints;
import com.dornemex.neighbour.backend.WalletEndpoints;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.login.UserActions;
import com.dornemex.neighbour.improve.mine.view.ChargeActivity;
import com.dornemex.neighbour.improve.mine.view.MyInfoActivity;
import com.dornemex.neighbour.improve.mine.view.UserSettingActivity;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.view.MyDoorKeyActivity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private String token;
    private Sessions.User user;
    private MineEndpoints.Account account;
    private WalletEndpoints.Wallet wallet;
    private HomeEndpoints bills;

    @Before
    public void signIn() {
        user = backend.server().sessions.addUser("13800000001", "secret", "ann");
        token = backend.server().sessions.issueToken(user);
        PreferenceStore.setAccessToken(RuntimeEnvironment.getApplication(), token);
        // These are the state objects the server answers from. Tests change their fields before
        // opening the screen, so the tab's first loads already see the new values.
        account = backend.area(MineEndpoints.class).account(user);
        wallet = backend.area(WalletEndpoints.class).wallet(user);
        bills = backend.area(HomeEndpoints.class);
        // Static fields outlive a test within the same sandbox. Clearing preBill and setting
        // initialized makes openMineTab wait for a fresh bill load and for the home tab's query to
        // clear the flag, instead of passing at once on values left by an earlier test.
        Constants.preBill = null;
        Constants.initialized = true;
        WalletManager.walletInfo = null;
    }

    @Test
    public void mineTabShowsTheAccountAndOpensItsPages() throws Exception {
        account.nickName = "Annie";
        wallet.balance = new BigDecimal("12.50");
        wallet.projectOpenStatus = 1;
        account.integralCount = 30;
        account.couponCount = 2;
        account.openOrders = 3;
        account.refundSetting = true;
        account.refundsToHandle = 1;
        backend.area(ShopEndpoints.class).carts.put(user.id, Map.of("shelf1", 4));
        bills.preBill.put("preTotalAmount", 100.0);
        HomeActivity home = openMineTab();
        // The loads answer at different times, so this polls for up to 5000 ms until each awaited
        // label has its value. The coupon count and the advance total are checked only after this
        // wait.
        BackendRule.idleUntil(() -> text(home, R.id.tvLeftAmount).equals("¥12.50")
                && text(home, R.id.tvUserName).equals("Annie") && text(home, R.id.tv_refund_count).equals("1")
                && text(home, R.id.tvIntegral).equals("30") && text(home, R.id.tvOrderCount).equals("3")
                && text(home, R.id.tvCartCount).equals("4"), 5000);

        assertEquals("30", text(home, R.id.tvIntegral));
        assertEquals("2", text(home, R.id.tvCouponCount));
        assertEquals("3", text(home, R.id.tvOrderCount));
        assertEquals("4", text(home, R.id.tvCartCount));
        assertEquals("¥100.00", text(home, R.id.tvPreAccount));
        // For a user of this platform, the coupon row opens the app's own web page: the server's
        // mobile path, with the access token as the query and the coupon route as the fragment.
        click(home, R.id.rlMyCoupon);
        assertEquals(backend.server().baseUrl() + "/mobile?access_token=" + token + "#/user/myCoupon/all",
                nextPage(home));
        // This is set only after the tab has loaded, because the community tap asks the server for
        // the current project (here 1001) and the page path ends with it. pageOpened waits because
        // that answer arrives later.
        backend.area(AccountEndpoints.class).currentProject.put(user.id, "1001");
        click(home, R.id.tvCommunityHome);
        assertEquals(backend.server().baseUrl() + "/community/1001", pageOpened(home));
    }

    /** For a user of another platform: the coupon and points rows open that platform's pages. */
    @Test
    public void couponAndPointsRowsOpenTheOtherPlatformsPages() throws Exception {
        account.otherPlatform = true;
        account.couponCount = 5;
        HomeActivity home = openMineTab();
        BackendRule.idleUntil(() -> text(home, R.id.tvCouponCount).equals("5"), 5000);
        click(home, R.id.rlMyCoupon);
        assertEquals(backend.server().baseUrl() + "/platform/coupons/" + user.id, pageOpened(home));
        click(home, R.id.llIntegral);
        assertEquals(backend.server().baseUrl() + "/platform/integral/" + user.id, pageOpened(home));
    }

    @Test
    public void entriesOpenTheirScreensByAccountState() throws Exception {
        // Both bill switches are on, so the bill entry opens an app page whose route depends on
        // Constants.initialized.
        bills.preBill.put("wjHomeBillSet", 1.0);
        bills.preBill.put("premoneySet", 1.0);
        wallet.projectOpenStatus = 1;
        HomeActivity home = openMineTab();
        // openMineTab left initialized false, and this tap opens the review route.
        click(home, R.id.lyt_user_center_bill);
        assertEquals("#/account/review", route(nextStarted()));

        // With the flag set again, the same entry opens the advance route.
        Constants.initialized = true;
        click(home, R.id.lyt_user_center_bill);
        assertEquals("#/user/advance", route(nextStarted()));
        click(home, R.id.tvMyKey);
        assertEquals(MyDoorKeyActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(home, R.id.ivUserHeader);
        assertEquals(MyInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(home, R.id.ivSetting);
        Intent settings = nextStarted();
        assertEquals(UserSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The extra carries the wallet's projectOpenStatus of 1; the default of -2 tells a missing
        // extra apart from a real value.
        assertEquals(1, settings.getIntExtra("projectHasOpenWallet", -2));
    }

    @Test
    public void chargeWithoutPayPasswordAsksToSetOne() throws Exception {
        // The wallet is open for both the project and the user and has a card; the charge tap then
        // shows a dialog whose text asks for a transaction password to be set first.
        wallet.projectOpenStatus = 1;
        wallet.userOpenStatus = 1;
        wallet.card = new WalletEndpoints.Card();
        wallet.balance = new BigDecimal("8.00");
        HomeActivity home = openMineTab();
        click(home, R.id.tvCharge);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("为了您的账户安全，请先设置交易密码", ((TextView) dialog.findViewById(R.id.tvResult)).getText().toString());
    }

    @Test
    public void chargeWithTheWalletInfoGoneOpensTheChargeScreen() throws Exception {
        wallet.projectOpenStatus = 1;
        HomeActivity home = openMineTab();
        // The wallet info is cleared after the tab has loaded, so the tap finds none; with
        // agreementStatus 0 it still starts ChargeActivity.
        WalletManager.walletInfo = null;
        WalletManager.agreementStatus = 0;
        click(home, R.id.tvCharge);
        assertEquals(ChargeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Starts the home screen and taps the mine tab; the wallet and bill loads have answered, and so
     * has the audit status query of the home tab (not verified: it clears Constants.initialized).
     */
    private HomeActivity openMineTab() throws Exception {
        HomeActivity home = backend.open(HomeActivity.class).get();
        tapItem(home.findViewById(R.id.rv_bottom_nav), "我的");
        BackendRule.idleUntil(() -> WalletManager.walletInfo != null && Constants.preBill != null
                && !Constants.initialized, 5000);
        // One more idle runs whatever the last handled answers posted after the condition became
        // true.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes one intent per call and returns null once the queue is
        // empty, so this loop drops every screen that was started while loading.
        while (nextStarted() != null) {
        }
        return home;
    }

    /** Clicks as a user would; the looper then runs, as ButterKnife's debounced clicks need. */
    private static void click(HomeActivity home, int id) throws Exception {
        UserActions.tap(home.findViewById(id));
    }

    /** The web page opened once the URL the tap asked the server for has come back. */
    private static String pageOpened(HomeActivity home) throws Exception {
        BackendRule.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000);
        return nextPage(home);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String route(Intent page) {
        String url = page.getStringExtra("targetUrl");
        // Keeps only the fragment: for example, a targetUrl ending in "#/user/advance" gives
        // "#/user/advance". The extra must exist and contain '#', or this throws.
        return url.substring(url.indexOf('#'));
    }

    private static String text(HomeActivity home, int id) {
        View view = home.findViewById(id);
        // A view that is not yet in the layout reads as empty, so idleUntil conditions keep
        // polling instead of throwing.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
