/*
 * Robolectric tests of the home tab's function popup: scanning a device code and sharing the app
 * to WeChat. Setup signs in through HomeTestKit and opens HomeActivity once the home schema
 * request is answered. scan() runs the whole round trip: popup, scanner screen, decoded result,
 * and the result handed back to home. Each test then checks only what home started or showed.
 * WeChat calls go to ShadowWXApi, set in @Config, which records each request.
 */
package com.dornemex.neighbour.main.home;

import static com.dornemex.neighbour.main.home.HomeTestKit.nextPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.NetworkEndpoints;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.view.ScanCodeActivity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The function popup of the home tab: scan a device code and share the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWXApi.class)
public class HomeFunctionMenuTest {

    /**
     * 32 characters long; the refusal test drops its first character to get a 31-character code.
     */
    private static final String DEVICE_CODE = "0123456789abcdef0123456789abcdef";

    @Rule
    public BackendRule backend = new BackendRule();
    private HomeTestKit kit;
    private HomeActivity activity;

    /**
     * Waiting for the schema list means the home tab has loaded before any tap.
     */
    @Before
    public void openHome() throws Exception {
        kit = new HomeTestKit(backend);
        activity = kit.startHome("GET /homePageSchema/getHomePageSchemaList");
    }

    private void tapInFunctionPopup(int id) {
        activity.findViewById(R.id.ivSeeMore).performClick();
        // The popup just opened is the newest, so the view with this id is looked up in its
        // content and clicked.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        // Idling runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps scan, lets the scanner decode the text and hands its result back to the home tab. */
    private void scan(String text) throws Exception {
        tapInFunctionPopup(R.id.rlScanCode);
        // Taking this intent consumes it, so a later getNextStartedActivity sees only what home
        // starts after the result.
        Intent scanIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scanIntent.getComponent().getClassName());
        ScanCodeActivity scanner = kit.start(ScanCodeActivity.class, scanIntent);
        // The private callback is read by reflection and fed a result directly, so no camera frame
        // is needed.
        Field callback = ScanCodeActivity.class.getDeclaredField("barcodeCallback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scanner)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        // The scanner finishes after every decode, refused or accepted.
        assertTrue(scanner.isFinishing());
        // Robolectric does not pass results between activities, so the scanner's code and intent
        // are delivered to home by hand.
        shadowOf(activity).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedDeviceCodeOpensItsInspectionPage() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(DEVICE_CODE);
        // With the test code this expects baseUrl + "/mobile?access_token=" + token +
        // "#/equipment/inspection/0123456789abcdef0123456789abcdef".
        assertEquals(kit.page("/equipment/inspection/" + DEVICE_CODE), nextPage(activity));
    }

    @Test
    public void scannerRefusesLinksAndCodesOfAnotherLength() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The link is also 32 characters long, so it is refused for being a link, not for its
        // length; the second text is refused for its length of 31.
        for (String text : new String[] {"http://x.example/0123456789abcde", DEVICE_CODE.substring(1)}) {
            // Resetting keeps a toast from the previous round from satisfying this round's check.
            ShadowToast.reset();
            scan(text);
            assertEquals(text, "只能识别设备二维码", ShadowToast.getTextOfLatestToast());
            // Null means home started nothing for this text.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void shareSendsTheDownloadPageToWeChat() throws Exception {
        tapInFunctionPopup(R.id.rlShare);
        PopupWindow share = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.btn_wechat_friend).performClick();
        // The tap also reports a menu visit to the backend; the WeChat request is awaited
        // separately, for up to 5000 ms.
        kit.waitFor("GET /userAppMenu/dealBuryingPoint/CustomerModuleDetailVo");
        BackendRule.idleUntil(() -> !ShadowWXApi.sent.isEmpty(), 5000);

        assertFalse(share.isShowing());
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.transaction.startsWith("wechat_share"));
        assertEquals("下载邻里App", req.message.title);
        assertNotNull(req.message.thumbData);
        assertEquals("https://www.download.example/special/8", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        NetworkEndpoints.MenuVisit visit = backend.area(NetworkEndpoints.class).menuVisits.get(0);
        // User id and menu name are joined so one assertion checks both fields of the first
        // recorded visit.
        assertEquals(kit.userId + " 分享", visit.userId + " " + visit.menuName);
    }
}
