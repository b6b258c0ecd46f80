/*
 * Drives HomeActivity under Robolectric against the BackendRule server and checks what the home
 * screen shows and where each tap leads. Each test seeds kit.home with sections, bills, notices,
 * banners, coupons or mini-program entries, then calls kit.startHome with the request it needs. It
 * then reads rows by section type through row and texts, taps them, and compares the page opened,
 * read by nextPage, or the WeChat request recorded in ShadowWXApi.sent. Seeded data counts only
 * from the next startHome or refreshHome, because the screen shows only what the server answers to
 * those requests.
 */
package com.dornemex.neighbour.main.home;

import static com.dornemex.neighbour.backend.HomeEndpoints.map;
import static com.dornemex.neighbour.main.home.HomeTestKit.nextPage;
import static com.dornemex.neighbour.main.home.HomeTestKit.row;
import static com.dornemex.neighbour.main.home.HomeTestKit.rowTypes;
import static com.dornemex.neighbour.main.home.HomeTestKit.tapItem;
import static com.dornemex.neighbour.main.home.HomeTestKit.texts;
import static com.dornemex.neighbour.main.home.HomeTestKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.HomeEndpoints;
import com.dornemex.neighbour.improve.circle.view.CircleIndexActivity;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp", shadows = ShadowWXApi.class)
public class HomeFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Holds the signed-in user's id and token, the server's home data and the page helper; it is
     * rebuilt before each test.
     */
    private HomeTestKit kit;

    @Before
    public void signIn() {
        // A new kit per test keeps one test's seeded sections, receipts and counts out of the next
        // test.
        kit = new HomeTestKit(backend);
    }

    /**
     * Adds an unpaid bill for the signed-in user and returns it, so a test can later set paid and
     * refresh to reach the no-bills state.
     */
    private HomeEndpoints.Bill bill(double money) {
        HomeEndpoints.Bill bill = new HomeEndpoints.Bill();
        bill.userId = kit.userId;
        bill.money = money;
        kit.home.bills.add(bill);
        return bill;
    }

    @Test
    public void homePageShowsTheServerSectionsAndOpensWhatTheyName() throws Exception {
        kit.section("s1", 1, "Services", map("sectionDetailName", "Repair", "h5URL", "http://h5.example/repair?t={access_token}"));
        kit.section("s3", 3, "Activities", map("id", "a1", "title", "Picnic"));
        kit.section("s11", 11, "Bill");
        // The bill widget shows amounts only for a verified user; the last step of
        // billWidgetOpensThePageForTheBillState clears this set and gets the not-viewable text
        // instead.
        kit.home.verifiedUsers.add(kit.userId);
        // The two bills add up to 12.5 + 30 = 42.5, shown as "¥42.50", and their count gives
        // "您有2笔账单待缴".
        bill(12.5);
        bill(30);
        kit.home.unreadMessageUserIds.add(kit.userId);

        HomeActivity activity = kit.startHome("GET /api/homepage/get4MessageInOne");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_unread_message).getVisibility());
        activity.findViewById(R.id.rlMessage).performClick();
        assertEquals(kit.page("/home/msg/community"), nextPage(activity));
        // Rows come in the order the sections were seeded, one row for each section type.
        assertEquals(Arrays.asList(1, 3, 11), rowTypes(activity));
        assertTrue(texts(row(activity, 11)), texts(row(activity, 11)).contains("待缴 ¥42.50|您有2笔账单待缴"));
        tapItem(row(activity, 1), "Repair");
        assertEquals("http://h5.example/repair?t=" + kit.token, nextPage(activity));
        tapItem(row(activity, 3), "Picnic");
        assertEquals(kit.page("/home/activity/detail/a1"), nextPage(activity));
    }

    @Test
    public void eachSectionTypeGetsItsWidgetAndUnknownTypesAreDropped() throws Exception {
        kit.section("s1", 1, "Services", map("sectionDetailName", "Stale"));
        kit.home.systemSet = 1;
        kit.home.oftenUsedServices.add(map("name", "Laundry", "icon", "i.png", "url", "/laundry"));
        kit.section("s2", 2, "Notices");
        kit.home.workOrders.add(map("billId", "w1", "statusDescription", "Tap fixed"));
        // Two header icons show ivHeader2 and hide ivHeader3, and count 7 goes into the "7条新动态"
        // line.
        kit.section("s4", 4, "Circle", map("userIcon", Arrays.asList("u1.png", "u2.png"), "count", 7));
        kit.section("s5", 5, "List", map("iconUrl", "l.png", "sectionDetailType", 3, "targetID", "a5"));
        // The detail with isBanner 1 feeds the banner view, and the one with isBanner 0 becomes a
        // product cell; no price is seeded, so it reads "¥0.0".
        kit.section("s8", 8, "Shop", map("isBanner", 1, "iconUrl", "b.png"),
                map("isBanner", 0, "productName", "Rice", "productShelfId", "p9", "productImg", "r.png"));
        // The seconds of createTime are dropped in the row, giving "2024-01-02 10:00".
        kit.section("s12", 12, "Bulletins", map("id", "n2", "title", "Lift check", "createTime", "2024-01-02 10:00:00"));
        // enableComSetting 1 adds the "常用设置" entry, and the "#/parcel" h5URL is expected to open
        // the same page as kit.page("/parcel").
        kit.section("s13", 13, "Menu",
                map("sectionDetailName", "Parcel", "targetID", "t1", "sectionDetailType", 1, "h5URL", "#/parcel"))
                .enableComSetting = 1;
        kit.section("s14", 14, "Future");

        HomeActivity activity = kit.startHome("GET /api/homepage/get4MessageInOne");
        kit.waitFor("GET /api/homepage/getRecommendServiceList");

        assertEquals(Arrays.asList(1, 2, 4, 5, 8, 12, 13), rowTypes(activity));
        assertEquals("Laundry|", texts(row(activity, 1)));
        tapItem(row(activity, 1), "Laundry");
        assertEquals(kit.page("/laundry"), nextPage(activity));
        assertEquals("消息通知|Tap fixed|", texts(row(activity, 2)));
        assertEquals("Circle|邻居们发布了7条新动态|", texts(row(activity, 4)));
        assertEquals(View.VISIBLE, row(activity, 4).findViewById(R.id.ivHeader2).getVisibility());
        assertEquals(View.GONE, row(activity, 4).findViewById(R.id.ivHeader3).getVisibility());
        row(activity, 4).findViewById(R.id.llItem).performClick();
        assertEquals(CircleIndexActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) row(activity, 5).findViewById(R.id.horizontalRv)).getChildAt(0).performClick();
        assertEquals(kit.page("/home/activity/detail/a5"), nextPage(activity));
        assertEquals(View.VISIBLE, row(activity, 8).findViewById(R.id.bgaBanner).getVisibility());
        assertEquals("Shop|Rice|¥0.0|", texts(row(activity, 8)));
        assertEquals("Bulletins|查看更多|Lift check|2024-01-02 10:00|", texts(row(activity, 12)));
        row(activity, 12).findViewById(R.id.btn_view_more).performClick();
        assertEquals(kit.page("/home/msg/noticeList"), nextPage(activity));
        tapItem(row(activity, 12), "Lift check");
        assertEquals(kit.page("/home/detail/1/n2"), nextPage(activity));
        assertEquals("Menu|Parcel|常用设置|", texts(row(activity, 13)));
        tapItem(row(activity, 13), "Parcel");
        assertEquals(kit.page("/parcel"), nextPage(activity));
    }

    /**
     * Walks one bill widget through four states, refreshing between them: due bills, prepaid
     * balance, nothing due, unverified user.
     */
    @Test
    public void billWidgetOpensThePageForTheBillState() throws Exception {
        kit.section("s11", 11, "Bill");
        kit.home.verifiedUsers.add(kit.userId);
        HomeEndpoints.Bill bill = bill(20);
        HomeActivity activity = kit.startHome("GET /api/homepage/get4MessageInOne");
        row(activity, 11).performClick();
        assertEquals(kit.page("/user/bill"), nextPage(activity));

        // With both prepayment flags at 1, the widget shows preTotalAmount 88.0 as "¥88.0" and
        // opens the advance page instead of the bill list.
        kit.home.preBill.put("wjHomeBillSet", 1.0);
        kit.home.preBill.put("premoneySet", 1.0);
        kit.home.preBill.put("preTotalAmount", 88.0);
        // Refreshing sends a new homepage request, so the changed preBill values reach the widget.
        kit.refreshHome(activity, "GET /api/homepage/get4MessageInOne");
        assertEquals("¥88.0|预缴余额，点击去预缴|", texts(row(activity, 11)));
        row(activity, 11).performClick();
        assertEquals(kit.page("/user/advance"), nextPage(activity));

        // With premoneySet at 0 and the only bill paid, nothing is due, and the widget points to
        // the user's own bill list.
        kit.home.preBill.put("premoneySet", 0.0);
        bill.paid = true;
        kit.refreshHome(activity, "GET /api/homepage/get4MessageInOne");
        assertEquals("暂无待缴账单|点击查看我的账单|", texts(row(activity, 11)));
        row(activity, 11).performClick();
        assertEquals(kit.page("/user/myBill"), nextPage(activity));

        kit.home.verifiedUsers.clear();
        kit.refreshHome(activity, "GET /api/homepage/get4MessageInOne");
        // "账单暂不可查看|" is 7 characters plus the separator, so substring(0, 8) compares only the
        // first text and ignores whatever follows it.
        assertEquals("账单暂不可查看|", texts(row(activity, 11)).substring(0, 8));
        row(activity, 11).performClick();
        assertEquals(kit.page("/account/review"), nextPage(activity));
    }

    /**
     * The flipper's children come in the order work order, notice, first questionnaire, second
     * questionnaire.
     */
    @Test
    public void noticeFlipperOpensTheRouteOfTheNoticeShown() throws Exception {
        kit.section("s2", 2, "Notices");
        kit.home.workOrders.add(map("billId", "w1", "statusDescription", "Tap fixed"));
        kit.home.notices.add(map("id", "n1", "title", "Water off", "type", 0));
        kit.home.questionnaires.add(map("id", "q1", "theme", "Survey", "outerUrl", "http://forms.example/q1"));
        kit.home.questionnaires.add(map("id", "q2", "theme", "WeChat survey", "outerUrl", "https://wj.qq.com/s/123/abc"));
        HomeActivity activity = kit.startHome("GET /api/homepage/get4MessageInOne");
        android.widget.AdapterViewFlipper flipper = row(activity, 2).findViewById(R.id.avf_notice_title);

        String[] routes = {"/user/service/detail/w1", "/home/detail/1/n1", "/home/question/detail/q1"};
        for (int i = 0; i < routes.length; i++) {
            flipper.setDisplayedChild(i);
            row(activity, 2).performClick();
            // routes[i] is the failure message, so a failing step names the route it expected.
            assertEquals(routes[i], kit.page(routes[i]), nextPage(activity));
        }
        // Child 3 is the wj.qq.com questionnaire; it starts no activity and sends a WeChat
        // mini-program request instead.
        flipper.setDisplayedChild(3);
        row(activity, 2).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        WXLaunchMiniProgram.Req survey = (WXLaunchMiniProgram.Req) ShadowWXApi.sent.get(0);
        // sid 123 and hash abc are taken from the /s/123/abc path of the outer URL, and userid
        // follows; only the path prefix is compared.
        assertTrue(survey.path, survey.path.startsWith("pages/survey/index?sid=123&hash=abc&userid="));
    }

    @Test
    public void pictureWidgetsJumpByDetailType() throws Exception {
        // The six images follow the detail order: type 1 with a "#" path or with an http URL
        // carrying the token, 2 commerce activity, 3 home activity, 4 product by productShelfId
        // (not targetID), 6 eshop.
        kit.section("s6", 6, "Six",
                map("sectionDetailType", 1, "h5URL", "#/user/parcel"),
                map("sectionDetailType", 1, "h5URL", "http://h5.example/x?t={access_token}"),
                map("sectionDetailType", 2, "targetID", "c1"),
                map("sectionDetailType", 3, "targetID", "a2"),
                map("sectionDetailType", 4, "targetID", "unused", "productShelfId", "ps1"),
                map("sectionDetailType", 6, "targetID", "e1"));
        // Type 8 without targetAppId opens h5URL as a page; with targetAppId it launches that mini
        // program directly; type 7 looks its program up by targetID.
        kit.section("s9", 9, "Four",
                map("sectionDetailType", 1, "h5URL", "/user/coupons"),
                map("sectionDetailType", 8, "h5URL", "/user/z"),
                map("sectionDetailType", 8, "h5URL", "pages/y", "targetAppId", "gh_eight"),
                map("sectionDetailType", 7, "targetID", "m1"));
        // Only the third image carries a detail type, and the test taps only that one.
        kit.section("s7", 7, "Three", map("iconUrl", "1.png"), map("iconUrl", "2.png"),
                map("sectionDetailType", 6, "targetID", "e7"));
        // With a single detail, the second image of the two-image row is hidden.
        kit.section("s10", 10, "Two", map("sectionDetailType", 3, "targetID", "a10"));
        kit.home.miniPrograms.put("m1", map("appID", "gh_seven", "apiAddress", "pages/seven"));
        HomeActivity activity = kit.startHome("GET /homePageSchema/getHomePageSchemaList");

        int[] six = {R.id.ivImage1, R.id.ivImage2, R.id.ivImage3, R.id.ivImage4, R.id.ivImage5, R.id.ivImage6};
        String[] sixPages = {kit.page("/user/parcel"), "http://h5.example/x?t=" + kit.token,
                kit.page("/commerce/activity/detail/c1"), kit.page("/home/activity/detail/a2"),
                kit.page("/commerce/product/detail/ps1"), kit.page("/commerce/eshop/detail/e1")};
        for (int i = 0; i < six.length; i++) {
            row(activity, 6).findViewById(six[i]).performClick();
            assertEquals(sixPages[i], nextPage(activity));
        }
        row(activity, 7).findViewById(R.id.ivImage3).performClick();
        assertEquals(kit.page("/commerce/eshop/detail/e7"), nextPage(activity));
        assertEquals(View.GONE, row(activity, 10).findViewById(R.id.ivImage2).getVisibility());
        row(activity, 10).findViewById(R.id.ivImage1).performClick();
        assertEquals(kit.page("/home/activity/detail/a10"), nextPage(activity));
        row(activity, 9).findViewById(R.id.ivImage1).performClick();
        assertEquals(kit.page("/user/coupons"), nextPage(activity));
        row(activity, 9).findViewById(R.id.ivImage2).performClick();
        assertEquals(kit.page("/user/z"), nextPage(activity));
        row(activity, 9).findViewById(R.id.ivImage3).performClick();
        row(activity, 9).findViewById(R.id.ivImage4).performClick();
        // The type-7 launch has to wait for the server's mini-program lookup, so the two requests
        // in sent follow tap order: eight, then seven.
        kit.waitFor("GET /homePageSchema/getWechatMiniProgram");
        assertEquals(2, ShadowWXApi.sent.size());
        WXLaunchMiniProgram.Req eight = (WXLaunchMiniProgram.Req) ShadowWXApi.sent.get(0);
        WXLaunchMiniProgram.Req seven = (WXLaunchMiniProgram.Req) ShadowWXApi.sent.get(1);
        assertEquals("gh_eight pages/y gh_seven pages/seven",
                eight.userName + " " + eight.path + " " + seven.userName + " " + seven.path);
    }

    /**
     * Every coupon shares one room, r1, so receipts can be checked by coupon id and room id.
     */
    private HomeEndpoints.Coupon coupon(String id, String name, int limit) {
        HomeEndpoints.Coupon coupon = new HomeEndpoints.Coupon();
        coupon.couponId = id;
        coupon.name = name;
        coupon.deductMoney = "10.00";
        coupon.limitMoney = "100";
        coupon.moneyDefineName = "Parking fee";
        coupon.userlimitQuantity = limit;
        coupon.rooms.add(new String[] {"r1", "Room 101"});
        kit.home.coupons.add(coupon);
        return coupon;
    }

    @Test
    public void couponPopupReceivesCouponsUpToTheLimitTheServerKeeps() throws Exception {
        coupon("c1", "Parking", 2);
        coupon("c2", "Water", 1);
        HomeActivity activity = kit.startHome("GET /propertyCoupon/getCanGetPropertyCouponList");
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        TextView parking = (TextView) ((ViewGroup) withText(popup, "Parking").getParent()).findViewById(R.id.tvGetCoupon);
        TextView water = (TextView) ((ViewGroup) withText(popup, "Water").getParent()).findViewById(R.id.tvGetCoupon);

        parking.performClick();
        kit.waitFor("POST /propertyCoupon/receivePorpertyCoupon");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("继续领取", parking.getText().toString());
        parking.performClick();
        // The second receive answer arrives asynchronously, so the test polls until the button
        // reads "已领取" before checking it is disabled.
        BackendRule.idleUntil(() -> "已领取".contentEquals(parking.getText()), 5000);
        assertFalse(parking.isEnabled());
        // The second receipt is for c1 in room r1, the only room seeded.
        assertEquals(2, kit.home.receipts.size());
        assertEquals("c1 r1", kit.home.receipts.get(1).couponId + " " + kit.home.receipts.get(1).roomId);

        // A receipt made outside the popup uses up c2's limit of 1, but the popup does not know
        // about it yet.
        HomeEndpoints.Receipt elsewhere = new HomeEndpoints.Receipt();
        elsewhere.userId = kit.userId;
        elsewhere.couponId = "c2";
        elsewhere.roomId = "r1";
        kit.home.receipts.add(elsewhere);
        // Clearing toasts first means the null check sees only what the water tap produced.
        ShadowToast.reset();
        water.performClick();
        kit.waitFor("POST /propertyCoupon/receivePorpertyCoupon");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("领取", water.getText().toString());
        // Two receipts plus the one added directly make 3, so the refused POST added none and the
        // button keeps "领取".
        assertEquals(3, kit.home.receipts.size());
    }

    /** Shows the banner at a position and taps it. */
    private static void tapBanner(HomeActivity activity, int position) {
        // The banner's first child is its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.bga_banner_index)).getChildAt(0);
        // Setting the page without animation and idling the main looper lays the page out before
        // the click.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager also keeps neighbouring pages as children, so the page is found by its left
        // edge: page n sits at n times the pager width.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no banner at " + position);
    }

    @Test
    public void tappedHomeBannerIsCountedByTheServerForItsIdBeforeTheJump() throws Exception {
        // A place-0 banner with type "2" opens the activity detail of its targetID.
        kit.home.banners.add(map("advertisingPlace", 0, "id", "b1", "type", "2", "targetID", "a7"));
        HomeActivity activity = kit.startHome("GET /homePageSchema/getHomePageSchemaList");

        tapBanner(activity, 0);
        assertEquals(kit.page("/home/activity/detail/a7"), nextPage(activity));
        // The click count is posted after the jump, so the test waits for that request before
        // reading clickCounts.
        kit.waitFor("POST /api/homepage/updateAdvertingClickNum");
        assertEquals(Integer.valueOf(1), kit.home.clickCounts.get("b1"));

        // With an empty token the tap leads to LoginActivity, and the count for b1 must stay at 1.
        PreferenceStore.setAccessToken(activity, "");
        tapBanner(activity, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        kit.waitFor("GET /homePageSchema/getHomePageSchemaList");
        assertEquals(Integer.valueOf(1), kit.home.clickCounts.get("b1"));
    }

    @Test
    public void homeBannersJumpByTheirType() throws Exception {
        // Covers each advert type: 0 opens home detail 0 by id, 1 opens an http URL with the token
        // or an app path, 3 uses billID, 4 productShelfId, 6 targetID, 7 a mini-program lookup.
        kit.home.adverts.add(map("id", "b0", "type", "0"));
        kit.home.adverts.add(map("id", "b1", "type", "1", "url", "http://h5.example/b?t={access_token}"));
        kit.home.adverts.add(map("id", "b2", "type", "1", "url", "/user/b"));
        kit.home.adverts.add(map("id", "b3", "type", "3", "billID", "ca3"));
        kit.home.adverts.add(map("id", "b4", "type", "4", "productShelfId", "ps4"));
        kit.home.adverts.add(map("id", "b6", "type", "6", "targetID", "e6"));
        kit.home.adverts.add(map("id", "b7", "type", "7", "targetID", "m7"));
        kit.home.miniPrograms.put("m7", map("appID", "gh_seven"));
        HomeActivity activity = kit.startHome("GET /api/homepage/getAdvertList");

        String[] pages = {kit.page("/home/detail/0/b0"), "http://h5.example/b?t=" + kit.token, kit.page("/user/b"),
                kit.page("/commerce/activity/detail/ca3"), kit.page("/commerce/product/detail/ps4"),
                kit.page("/commerce/eshop/detail/e6")};
        for (int i = 0; i < pages.length; i++) {
            tapBanner(activity, i);
            assertEquals(pages[i], nextPage(activity));
        }
        tapBanner(activity, 6);
        kit.waitFor("GET /homePageSchema/getWechatMiniProgram");
        WXLaunchMiniProgram.Req seven = (WXLaunchMiniProgram.Req) ShadowWXApi.sent.get(0);
        // The m7 entry has no apiAddress, so the request's path is empty and the joined text ends
        // right after the separator.
        assertEquals("gh_seven|", seven.userName + "|" + seven.path);
        // Every one of the seven taps was counted, one entry for each banner id.
        assertEquals(7, kit.home.clickCounts.size());
    }

    @Test
    public void appPopupAdvertAndScreenNoticeShowAndHoldBackTheCoupons() throws Exception {
        // A place-3 advert whose appType includes 0 becomes a dialog; p2's appType is only 1, so
        // exactly one dialog is shown.
        kit.home.banners.add(map("advertisingPlace", 3, "id", "p1", "appType", "0,1", "showType", "1",
                "title", "Survey", "textPrompt", "Take part", "url", "http://h5.example/ad?t={access_token}"));
        kit.home.banners.add(map("advertisingPlace", 3, "id", "p2", "appType", "1", "showType", "1", "title", "Web only"));
        kit.home.screenNotices.add(map("id", "sn1", "title", "Water cut", "screenContext", "Monday"));
        coupon("c1", "Parking", 1);
        HomeActivity activity = kit.startHome("GET /api/homepage/getNoticeList");
        kit.waitFor("GET /homePageSchema/getAdvertisingList");

        assertTrue(texts(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).contains("Water cut"));
        // While the screen notice and advert are shown, the coupon list is never requested,
        // although a coupon is seeded.
        assertFalse(backend.server().calls.contains("GET /propertyCoupon/getCanGetPropertyCouponList"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(texts(advert.getWindow().getDecorView()).contains("Survey|Take part|"));
        // The dialog's confirm button opens the advert URL with the token filled in.
        advert.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("http://h5.example/ad?t=" + kit.token, nextPage(activity));
    }
}
