/*
 * Robolectric tests of TargetDetailActivityV5, the web page screen. openBillPage signs a user in,
 * starts the bill page through WebPageLauncher, opens the screen with the started intent, and
 * takes the object the page script reaches as appBridge. Tests call that bridge as the page would,
 * then check the screens it starts, the views it changes, and the javascript: URLs loaded back
 * into the page. Those URLs are how picked photos, scanned codes and pay results reach the script.
 * web() reads Robolectric's shadow of the platform WebView that the SDK WebView wraps.
 */
package com.dornemex.neighbour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.improve.photo.ChosePicAct;
import com.dornemex.neighbour.improve.mine.view.OpenBankCardActvity;
import com.dornemex.neighbour.main.home.ShadowWXApi;
import com.dornemex.neighbour.main.home.view.ScanCodeActivity;
import com.dornemex.neighbour.pdf.com.example.viewonlinepdf.OnlinePdfActivity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.AppVersionUtils;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.dornemex.neighbour.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TargetDetailActivityV5Test {

    @Rule
    public BackendRule backend = new BackendRule();

    private String token;
    private TargetDetailActivityV5 page;
    private TargetDetailActivityV5.JsBridge bridge;

    @Before
    public void openBillPage() {
        Sessions.User user = backend.server().sessions.addUser("13800000002", "secret", "bob");
        token = backend.server().sessions.issueToken(user);
        PreferenceStore.setAccessToken(RuntimeEnvironment.getApplication(), token);
        WebPageLauncher.openAppPage(RuntimeEnvironment.getApplication(), "#/user/myBill");
        // Takes the page intent off the application's queue, so that later checks start from an
        // empty queue.
        Intent started = nextStarted();
        page = backend.open(TargetDetailActivityV5.class, started).get();
        // Robolectric records each added JavaScript interface by name; the tests call its methods
        // directly.
        bridge = (TargetDetailActivityV5.JsBridge) web().getJavascriptInterface("appBridge");
    }

    @After
    public void runPosted() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageOpensWithTokenCookiesAndReferer() throws Exception {
        // The app page is the server's mobile path, with the token as the query and the route as
        // the fragment.
        String url = backend.server().baseUrl() + "/mobile?access_token=" + token + "#/user/myBill";
        assertEquals(url, web().getLastLoadedUrl());
        assertEquals("http://h5.service.example", web().getLastAdditionalHttpHeaders().get("Referer"));
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("access_token=" + token));
        assertTrue(cookies, cookies.contains("access_type=android"));
        assertTrue(cookies, cookies.contains("appId=com.dornemex.neighbour"));
        assertTrue(webView().getSettings().getUserAgentString()
                .endsWith(" CommunityApp/" + AppVersionUtils.getAppVersionName(page)));
        // Fetching the same URL from the server renders the signed-in user's name, which shows
        // that the token in the query identifies that user.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<p>bob</p>"));
        }
    }

    @Test
    public void bridgeCallsWithoutOptionsReachTheirScreens() {
        bridge.call("approveAccount");
        Intent approve = nextStarted();
        assertEquals(OpenBankCardActvity.class.getName(), approve.getComponent().getClassName());
        assertTrue(approve.getBooleanExtra("selectOpenStatus", false));
        bridge.call("initFinish");
        assertEquals(null, nextStarted());
        // The calls run in order on one page, so login still starts LoginActivity after
        // closeWindow has marked the screen as finishing.
        bridge.call("closeWindow");
        assertTrue(page.isFinishing());
        bridge.call("login");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", PreferenceStore.getAccessToken(page));
    }

    @Test
    public void bridgeCallsWithOptionsReachTheirScreens() {
        // The number reaches the dialler with the dash and the space removed.
        bridge.call("callPhone", "{\"phone\":\"0571-8888 1234\"}");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188881234", dial.getDataString());
        // The gallery opens at index 1, passed as its ID extra, with editing off.
        bridge.call("showPic", "{\"list\":[\"http://a/1.jpg\",\"http://a/2.jpg\"],\"index\":1}");
        Intent gallery = nextStarted();
        assertEquals(GalleryActivityV3.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("ID", -1));
        assertEquals(false, gallery.getBooleanExtra("canModify", true));
        bridge.call("previewPDF", "{\"url\":\"http://a/b.pdf\"}");
        Intent pdf = nextStarted();
        assertEquals(OnlinePdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://a/b.pdf", pdf.getStringExtra("targetUrl"));
        bridge.call("scan", "{\"type\":\"camera\"}");
        assertEquals(ScanCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        bridge.call("setTitle", "{\"title\":\"我的账单\"}");
        assertEquals("我的账单", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The show value is the string "false", and it hides the title bar.
        bridge.call("showNav", "{\"show\":\"false\"}");
        assertEquals(View.GONE, page.findViewById(R.id.lyt_title_bar_bg).getVisibility());
    }

    @Test
    public void pickedPhotoAndScannedCodeReachThePage() throws Exception {
        File photo = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A max of 3 with a length of 1 already chosen gives the picker a limit of 2, passed in
        // the num extra.
        bridge.call("upload", "{\"type\":\"photo\",\"max\":\"3\",\"length\":\"1\"}");
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ChosePicAct.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("num", 0));
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // receiveResult delivers the picked paths to the screen as the picker's result.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
        // The JSON in the loaded script escapes slashes, which base64 data can contain; undoing
        // that gives the plain base64 text.
        String upload = web().getLastLoadedUrl().replace("\\/", "/");
        assertTrue(upload, upload.startsWith("javascript:h5Bridge('upload','[{\"ext\":\"jpg\",\"data\":\""));
        // The payload runs from just after the 7 characters data":" to the closing "}]". It
        // decodes to bytes starting 0xFF 0xD8, the JPEG start marker, so the PNG was converted to
        // match the jpg ext.
        byte[] sent = Base64.decode(upload.substring(upload.indexOf("data\":\"") + 7, upload.indexOf("\"}]")), Base64.DEFAULT);
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);

        bridge.call("scan", "{}");
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "EQ-42"));
        // The scanned code comes back as JSON, next to an empty image object.
        assertEquals("javascript:h5Bridge('scan','{\"code\":\"EQ-42\",\"image\":{}}')", web().getLastLoadedUrl());
    }

    @Test
    public void navButtonsCallBackIntoThePage() {
        // A single button shows under its own name, and its tap loads the page callback named by
        // cb.
        bridge.call("setNavButton", "{\"button\":[{\"type\":\"1\",\"name\":\"分享\",\"cb\":\"onShare\"}]}");
        ViewGroup buttons = page.findViewById(R.id.lyt_title_button_bar);
        TextView single = (TextView) buttons.getChildAt(0);
        assertEquals("分享", single.getText().toString());
        single.performClick();
        assertEquals("javascript:h5Bridge('onShare')", web().getLastLoadedUrl());
        // Two buttons collapse into one "more" button, and the bar holds only that one, so each
        // call replaces the earlier buttons.
        bridge.call("setNavButton", "{\"button\":[{\"name\":\"a\",\"cb\":\"x\"},{\"name\":\"b\",\"cb\":\"y\"}]}");
        assertEquals(1, buttons.getChildCount());
        assertEquals("更多", ((TextView) buttons.getChildAt(0)).getText().toString());
        bridge.call("showNavButton", "{\"show\":\"false\"}");
        assertEquals(View.GONE, buttons.getVisibility());
    }

    @Test
    public void wechatPayAnswerReachesThePage() {
        bridge.toPay("{\"appID\":\"wx1\",\"mchID\":\"m1\",\"prepayID\":\"p1\",\"nonceStr\":\"n\","
                + "\"timeStamp\":\"1\",\"sign\":\"s\"}");
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // WXEntryActivity receives the WeChat answer and passes it on to the open page; idling
        // runs that delivery.
        WXEntryActivity entry = backend.open(WXEntryActivity.class).get();
        entry.onResp(cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        // A cancelled payment reaches the page as result 2; a successful one (next test) reaches
        // it as result 1.
        assertEquals("javascript:payResult('2')", web().getLastLoadedUrl());
    }

    @Test
    public void payAnswersAndPayLinksTakeTheirBranches() throws Exception {
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // No toPay came first here, yet the answer still reaches the open page.
        backend.open(WXEntryActivity.class).get().onResp(paid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:payResult('1')", web().getLastLoadedUrl());

        bridge.call("alipay", "app_id=2021&method=alipay.trade.app.pay&biz_content={}&sign=x");
        // The Alipay call answers asynchronously, so this waits up to 10 s for the page to receive
        // result 2; the toast is checked after that.
        BackendRule.idleUntil(() -> web().getLastLoadedUrl().equals("javascript:payResult('2')"), 10000);
        assertEquals("重复请求", ShadowToast.getTextOfLatestToast());

        android.webkit.WebViewClient client = web().getWebViewClient();
        // A weixin: link without WeChat installed shows a toast, while an H5 pay link opens
        // WXPayShowActivity with that link as its targetUrl.
        client.shouldOverrideUrlLoading((android.webkit.WebView) webView().getView(), "weixin://wap/pay?prepayid=w1");
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading((android.webkit.WebView) webView().getView(), "https://wx.tenpay.com/cgi-bin/mmpayweb?p=1");
        Intent h5Pay = nextStarted();
        assertEquals(WXPayShowActivity.class.getName(), h5Pay.getComponent().getClassName());
        assertEquals("https://wx.tenpay.com/cgi-bin/mmpayweb?p=1", h5Pay.getStringExtra("targetUrl"));
    }

    @Test
    public void linksToOtherHostsOpenInTheBrowserInsteadOfBesideTheBridge() {
        android.webkit.WebViewClient client = web().getWebViewClient();
        android.webkit.WebView view = (android.webkit.WebView) webView().getView();
        String own = backend.server().baseUrl() + "/mobile#/user/myRepair";
        // A link on the app's own server loads in the same WebView, next to the bridge, and starts
        // nothing.
        client.shouldOverrideUrlLoading(view, own);
        assertEquals(own, web().getLastLoadedUrl());
        assertEquals(null, nextStarted());

        // A link to another host becomes an ACTION_VIEW intent, and the WebView keeps the own page
        // loaded.
        client.shouldOverrideUrlLoading(view, "https://elsewhere.example/offer");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/offer", browser.getDataString());
        assertEquals(own, web().getLastLoadedUrl());
    }

    @Test
    @Config(shadows = ShadowWXApi.class)
    public void shareTapReturnsBeforeItsPictureIsFetched() throws Exception {
        // ShadowWXApi records the requests sent to WeChat in a static list, so the list is cleared
        // first.
        ShadowWXApi.sent.clear();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CountDownLatch tapped = new CountDownLatch(1);
        // The server holds the picture request until the tap has returned and released the latch,
        // or until 3 s pass. A tap that fetched the picture before returning would block here and
        // then find sent not empty.
        backend.server().on("/share/picture.png", call -> {
            tapped.await(3, TimeUnit.SECONDS);
            call.sendBytes("image/png", png.toByteArray());
        });
        bridge.call("share", "{\"title\":\"账单\",\"description\":\"本月\",\"url\":\"http://a/bill\","
                + "\"imgUrl\":\"" + backend.server().baseUrl() + "/share/picture.png\"}");
        // The share call shows a popup window, and its friend button starts the share.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_wechat_friend).performClick();
        assertTrue(ShadowWXApi.sent.isEmpty());
        tapped.countDown();
        BackendRule.idleUntil(() -> !ShadowWXApi.sent.isEmpty(), 5000);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        assertEquals("账单", req.message.title);
        // The thumbnail's first byte is 0xFF, whereas a PNG starts with 0x89, so the fetched
        // picture was converted before it was sent.
        assertEquals((byte) 0xFF, req.message.thumbData[0]);
    }

    private ShadowWebView web() {
        // getView() gives the platform WebView inside the SDK view, which is the one Robolectric
        // shadows.
        return shadowOf((android.webkit.WebView) webView().getView());
    }

    private WebView webView() {
        return page.findViewById(R.id.wv_target_contents);
    }

    private static Intent nextStarted() {
        // Takes the oldest started intent from the application's queue, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
