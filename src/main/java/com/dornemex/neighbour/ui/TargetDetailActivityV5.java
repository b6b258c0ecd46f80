/*
 * Hosts one web page in an X5 web view and links it to native features: scanning, image picking
 * and upload, sharing, title-bar styling, PDF preview, and Alipay or WeChat payment. onCreate
 * registers a payment-result receiver and prepares the title bar, then loads a URL taken from the
 * launching intent, after setting login cookies and with a Referer header. The page calls native
 * code through the JsBridge object registered as "appBridge". Native code answers by loading
 * "javascript:" URLs such as h5Bridge(...), payResult(...) and receiveFiles(...). Results from
 * launched screens return through onActivityResult, keyed by request code, and reach the page the
 * same way, while navigation is intercepted so payment URLs and foreign hosts leave this web view.
 */
package com.dornemex.neighbour.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.api.ServerApi;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.mine.view.OpenBankCardActvity;
import com.dornemex.neighbour.main.home.view.ScanCodeActivity;
import com.dornemex.neighbour.model.PayVoucherEntity;
import com.dornemex.neighbour.model.SubmitImageResultEntity;
import com.dornemex.neighbour.model.WechatShareEntity;
import com.dornemex.neighbour.thirdparty.pay.alipay.client.model.result.AuthResult;
import com.dornemex.neighbour.thirdparty.pay.alipay.client.model.result.PayResult;
import com.dornemex.neighbour.pdf.com.example.viewonlinepdf.OnlinePdfActivity;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.AppVersionUtils;
import com.dornemex.neighbour.utils.FileUtils;
import com.dornemex.neighbour.utils.H5ViewHelper;
import com.dornemex.neighbour.utils.ImageTypeUtils;
import com.dornemex.neighbour.utils.ImageUtils;
import com.dornemex.neighbour.utils.ImageUtils2;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.dornemex.neighbour.utils.MediaPickHelper;
import com.dornemex.neighbour.utils.OperationResult;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.SessionUtils;
import com.dornemex.neighbour.utils.StringChecker;
import com.dornemex.neighbour.utils.WatermarkUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.dornemex.neighbour.utils.WechatInstallChecker;
import com.dornemex.neighbour.widget.ImagePickPopup;
import com.dornemex.neighbour.widget.SharePopupWindow;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.KeyboardTool;
import com.xh.lib.utils.StatusBarUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetDetailActivityV5 extends Activity {

    private WebView webView;
    /**
     * Raw "isThird" extra, and only the value "1" matters: it makes back walk the web view's own
     * history and lets page titles replace the title text; any other value hands back handling to
     * the page script.
     */
    private String thirdPartyFlag;
    /**
     * URL of the first load; opensOutside compares hosts against it, so it is set before any
     * navigation reaches shouldOverrideUrlLoading.
     */
    private String firstPageUrl;
    private TextView titleView;

    private WechatPayResultReceiver payResultReceiver;
    /**
     * Request code shared by every file-chooser path of the chrome client; onActivityResult lets
     * this code through even when the result is not RESULT_OK, so the pending callback is still
     * answered.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;
    /**
     * Path of the file created for a camera shot by getLocalPic; onActivityResult request 22
     * compresses whatever sits at this path, so it must be set before the camera opens.
     */
    private String cameraImagePath = "";
    /**
     * Holds at most one pending chooser callback: a new chooser request replaces it, and
     * onActivityResult clears it after delivering a value.
     */
    private ValueCallback<Uri> fileUploadCallback;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtils.setTheme(this);
        setContentView(R.layout.activity_target_detail);
        StatusBarUtil.setStatusBarLightMode(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setWindowStatusBarColor(this, R.color.white);
        }
        // The receiver is registered before any page loads so a WeChat result broadcast can reach
        // the page; initTitleBar runs before loadTargetPage because the chrome client writes page
        // titles into titleView.
        registerPayReceiver();
        // Read before the page loads because the chrome client's title handling and goBackOrFinish
        // both consult it.
        thirdPartyFlag = getIntent().getStringExtra("isThird");
        initWebView();
        initTitleBar();
        loadTargetPage();
    }

    /**
     * Normally returns the "targetUrl" extra, but a VIEW intent carrying data overrides it: a link
     * whose host is "myBill" gives base URL + mobile path + "?" + token parameter +
     * "/user/myBill", any other host gives "", and a VIEW intent without data keeps the extra,
     * which may be null.
     */
    private String getTargetUrl() {
        String targetUrl = getIntent().getStringExtra("targetUrl");
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String host = uri.getHost();
                if ("myBill".equals(host)) {
                    targetUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(this) + "/user/myBill";
                } else {
                    targetUrl = "";
                }
            }
        }

        return targetUrl;
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_target_contents);
        // 0 is a fully transparent color, so the layout behind shows through until the page
        // paints.
        webView.setBackgroundColor(0);
    }

    private void initTitleBar() {
        String titleName = getIntent().getStringExtra("name");
        titleView = (TextView) findViewById(R.id.tv_title);
        // Without a "name" extra the layout's default title stays; for third-party pages the page
        // title later overwrites it.
        if (!StringChecker.isNull(titleName)) {
            titleView.setText(titleName);
        }
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.btn_close)).setOnClickListener(view -> onCloseClick(view));
    }

    /**
     * Close finishes at once, skipping both the web history and the page's own back handling that
     * goBackOrFinish uses.
     */
    private void onCloseClick(View view) {
        KeyboardUtils.hideKeyboard(this);
        finish();
    }

    private void loadTargetPage() {
        // Hides the error and reload overlay so a fresh load starts with the web view in front.
        findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.GONE);
        configureWebView(getTargetUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back path never finishes the
        // activity; goBackOrFinish decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For third-party pages (flag "1") back walks the web history and finishes only at its start;
     * other pages get h5Bridge('back') and decide for themselves, closing the screen through
     * call("closeWindow") if they choose.
     */
    private void goBackOrFinish() {
        KeyboardTool.hideSoftInput(TargetDetailActivityV5.this);
        if ("1".equals(thirdPartyFlag)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            webView.loadUrl("javascript:h5Bridge('back')");
        }
    }

    /**
     * Sends the logged-in project id and name from PreferenceStore as one JSON object to the
     * page's h5Bridge('setProject', ...); a JSON error is printed and nothing is sent.
     */
    private void pushProjectToWeb() {
        try {
            JSONObject projectJSObject = new JSONObject();
            projectJSObject.put("id", PreferenceStore.getLoginProjectId(this));
            projectJSObject.put("name", PreferenceStore.getLoginName(this));
            String setProjectMethodUrl = "javascript:h5Bridge('setProject','" + projectJSObject.toString() + "')";
            webView.loadUrl(setProjectMethodUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cookies are written before loadUrl so the first request already carries the access token,
     * and firstPageUrl is stored before any redirect reaches shouldOverrideUrlLoading.
     */
    private void configureWebView(String url) {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 2: compatibility mode, insecure scripts are blocked, insecure images still load
            webView.getSettings().setMixedContentMode(2);
        }
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setSupportMultipleWindows(true);

        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUseWideViewPort(false);
        // Appends " CommunityApp/" plus the app's version name, so the server and page scripts can
        // tell this app's web view apart from a plain browser.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " CommunityApp/" + AppVersionUtils.getAppVersionName(this));
        String userAgent = webView.getSettings().getUserAgentString();

        webView.setSaveEnabled(false);
        // Clearing the cache, disk files included because of the true argument, makes each
        // configuration fetch the page fresh.
        webView.clearCache(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Failures here are swallowed by setCookiesSafely, so the page then loads without the
        // login cookies instead of the screen crashing.
        setCookiesSafely(TargetDetailActivityV5.this, url);
        firstPageUrl = url;
        Map<String, String> map = new HashMap<String, String>();
        // The same Referer header is sent on in-app navigation in shouldOverrideUrlLoading; the
        // reload paths call loadUrl without it.
        map.put("Referer", "http://h5.service.example");
        webView.loadUrl(url, map);
        // Only the two call overloads and toPay carry @JavascriptInterface; call and toPay
        // dispatch by name to the other bridge methods.
        webView.addJavascriptInterface(new JsBridge(this), "appBridge");

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // The title-bar back button follows the same rule as the hardware back key.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles replace the title only for third-party pages; other pages set it
                // through call("setTitle").
                if ("1".equals(thirdPartyFlag)) {
                    titleView.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar, and any lower value shows it again, so every new
                // navigation brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            public void chooseImageFile(ValueCallback<Uri> valueCallback) {

                fileUploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            public void chooseAnyFile(ValueCallback valueCallback, String s) {
                fileUploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), REQUEST_FILE_CHOOSER);
            }

            // The page's acceptType is ignored here; images are always requested.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String str1) {
                fileUploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER);
            }
        });
    }

    /**
     * Wraps setCookies so that no exception from cookie setup can stop the page from loading.
     */
    public void setCookiesSafely(Context context, String url) {
        try {
            setCookies(context, url);
        } catch (Exception e) {
            // cookie setup failures are ignored
        }
    }

    /**
     * Wipes every existing cookie, then writes the login cookies for the configured domain suffix
     * with path "/" and syncs them. The sync manager is created only for a non-empty URL, and any
     * exception goes up to setCookiesSafely.
     */
    public void setCookies(Context context, String url) throws Exception {
        if (!TextUtils.isEmpty(url)) {
            CookieSyncManager.createInstance(context);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removing session and persistent cookies first means a token from an earlier login never
        // carries over into this page.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // The token is read from preferences on every call, so a new login is picked up the next
        // time the page is configured.
        String accessToken = "access_token=" + PreferenceStore.getAccessToken(context);
        cookieManager.setCookie(url, accessToken + String.format(";domain=%s", AppConstants.getDomainSuffix()) + String.format(";path=%s", "/"));
        cookieManager.setCookie(url, "access_type=android" + String.format(";domain=%s", AppConstants.getDomainSuffix()) + String.format(";path=%s", "/"));
        cookieManager.setCookie(url, String.format(";domain=%s", AppConstants.getDomainSuffix()) + String.format(";path=%s", "/"));
        cookieManager.setCookie(url, "appId=com.dornemex.neighbour" + String.format(";domain=%s", AppConstants.getDomainSuffix()) + String.format(";path=%s", "/"));

        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Looks up the public onPause method by name on the web view's runtime class and
            // invokes it; if lookup or invocation fails, the stack trace is printed and the
            // activity still pauses.
            Method webViewOnPause = webView.getClass().getMethod("onPause");
            webViewOnPause.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Forwards the activity's resume to the web view the same way onPause does, with the
            // same fallback when the method cannot be found.
            Method webViewOnPause = webView.getClass().getMethod("onResume");
            webViewOnPause.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are dropped except for the file chooser, which must still answer its
        // callback. Example: a cancelled camera result (request 22) returns here, while a
        // cancelled chooser (request 1) goes on and delivers null.
        if (resultCode != RESULT_OK && requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }

        switch (requestCode) {
            // Picked images arrive as a path list in the "images" extra; each is compressed, and
            // the whole set goes to the page in one h5Bridge('upload') call, while an empty list
            // sends nothing.
            case 21:
                try {
                    ArrayList<String> images = data.getStringArrayListExtra("images");  //获取选择的图片
                    if (!ListUtils.isEmpty(images)) {
                        ArrayList<String> compressImages = new ArrayList<>();
                        for (String img : images) {
                            compressImages.add(ImageUtils2.compressImage(img));
                        }
                        notifyUploadResult(compressImages);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 22:
                // The camera result carries no path; the file at cameraImagePath, set by
                // getLocalPic, is compressed and sent as a one-element upload.
                String compressImage = ImageUtils2.compressImage(cameraImagePath);
                try {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(compressImage);
                    notifyUploadResult(images);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1112: // ScanCodeActivity.startWithCutScreen
                try {
                    String scanCode = data.getStringExtra("code");
                    String scanImgPath = data.getStringExtra("imgPath");
                    // The page receives {"code": ..., "image": {"ext": ..., "data": ...}}, and
                    // image stays {} when no image path came back.
                    JSONObject scanResultJS = new JSONObject();
                    JSONObject imageJS = new JSONObject();
                    String encodeScanImgPath = "";
                    if (!StringChecker.isNull(scanImgPath)) {
                        // A watermarked copy is encoded rather than the original; its base64 text
                        // has line breaks stripped so it fits in one script string, and the copy
                        // is deleted after the page call.
                        encodeScanImgPath = WatermarkUtils.watermarkAndEncode(this, scanImgPath, "");
                        if (!StringChecker.isNull(scanImgPath)) {
                            imageJS.put("ext", ImageTypeUtils.getImageExtension(encodeScanImgPath));
                            if (ImageUtils.encodeFileToBase64(encodeScanImgPath) != null) {
                                imageJS.put("data", ImageUtils.encodeFileToBase64(encodeScanImgPath).replace("\n", ""));
                            }
                        }
                    }
                    // A code starting with "{" is parsed and nested as a JSON object, and one that
                    // fails to parse falls into the catch, so no page call is made. Example:
                    // {"a":1} arrives as an object, while ABC123 arrives as a string.
                    if (scanCode.startsWith("{")) {
                        scanResultJS.put("code", new JSONObject(scanCode)); //构建返回给页面的json
                    } else {
                        scanResultJS.put("code", scanCode); //构建返回给页面的json
                    }
                    scanResultJS.put("image", imageJS); //构建返回给页面的json
                    // Single quotes are escaped because the JSON sits inside a single-quoted
                    // argument of the script URL.
                    String scanMethodUrl = "javascript:h5Bridge('scan','" + scanResultJS.toString().replace("'", "\\'") + "')";
                    webView.loadUrl(scanMethodUrl); //调用网页方法
                    //删除压缩的文件
                    if (!StringChecker.isNull(encodeScanImgPath)) {
                        FileUtils.deleteFile(encodeScanImgPath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_FILE_CHOOSER:

                // No pending callback means no page is waiting for a file; this return also skips
                // the super call.
                if (null == fileUploadCallback) {
                    return;
                }
                // A cancelled or empty result delivers null, which ends the page's file request.
                // The callback is then cleared so each request is answered once.
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a JSON array with one object per path, in list order, holding the extension from
     * ImageTypeUtils and the base64 file contents without newlines. Example: two paths give
     * [{"ext":...,"data":...},{"ext":...,"data":...}] passed to h5Bridge('upload').
     */
    private void notifyUploadResult(ArrayList<String> compressImages) throws JSONException {
        JSONArray resultImagesJS = new JSONArray();
        for (int i = 0; i < compressImages.size(); i++) {
            String compressImage = compressImages.get(i);
            JSONObject imageJS = new JSONObject();
            imageJS.put("ext", ImageTypeUtils.getImageExtension(compressImage));
            imageJS.put("data", ImageUtils.encodeFileToBase64(compressImage).replace("\n", ""));
            resultImagesJS.put(i, imageJS);
        }
        String uploadMethodUrl = "javascript:h5Bridge('upload','" + resultImagesJS.toString() + "')";
        webView.loadUrl(uploadMethodUrl); //调用网页方法
    }

    /**
     * Shared client installed by configureWebView; it handles certificate and load errors and
     * decides every navigation.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // Any certificate error cancels that load instead of letting it go on.
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        // On a load error the web view is hidden and the reload panel shown. The reload button
        // loads the URL from getTargetUrl, not failingUrl, so a failed in-page navigation restarts
        // from the intent's URL.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Toast.makeText(TargetDetailActivityV5.this, getString(R.string.net_error_hint), Toast.LENGTH_SHORT).show();
            findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_default_load).setVisibility(View.GONE);
            findViewById(R.id.lyt_default_reload).setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            findViewById(R.id.btn_default_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(getTargetUrl()); //调用网页方法
                }
            });
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the load spinner inside the overlay as soon as any page finishes.
            findViewById(R.id.lyt_default_load).setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // Every branch returns true, so the web view never navigates on its own and this method
        // decides each URL. The checks run in order: WeChat pay scheme, WeChat pay web page,
        // Alipay SDK check, host check, and only then an in-app load with the Referer header.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://wap/pay?")) {
                if (!WechatInstallChecker.isWechatInstalled(TargetDetailActivityV5.this)) {
                    Toast.makeText(TargetDetailActivityV5.this, getString(R.string.is_wechat_available_fail_hint), Toast.LENGTH_SHORT).show();
                    return true;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                startActivity(intent);
                return true;
            } else if (url.startsWith("https://wx.tenpay.com/")) {
                wechatPayRedirected = true;
                Intent intent = new Intent();
                intent.setClass(TargetDetailActivityV5.this, WXPayShowActivity.class);
                intent.putExtra("targetUrl", url);
                startActivity(intent);
            } else if (!new PayTask(TargetDetailActivityV5.this).payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String sdkMethodUrl = "javascript:h5Bridge('fetchPayStatusByAliPay')";
                                    webView.loadUrl(sdkMethodUrl);
                                }
                            });
                        }
                    })) {
                // Only URLs the Alipay SDK left alone reach this check.
                if (opensOutside(url)) {
                    // appBridge stays with the pages this screen was opened for.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "http://h5.service.example");
                view.loadUrl(url, extraHeaders);
            }

            return true;
        }
    };

    /** A web page of a host other than the first page's and the server's goes to the browser. */
    private boolean opensOutside(String url) {
        String host = Uri.parse(url).getHost();
        return url.startsWith("http") && !TextUtils.equals(host, Uri.parse(firstPageUrl).getHost())
                && !TextUtils.equals(host, AppConstants.getDomainSuffix());
    }

    boolean wechatPayRedirected = false;

    /**
     * Handles the broadcast with action "target.for.wechat.pay.result": a "payResult" extra of "0"
     * gives the page payResult('1'), and any other value gives payResult('2').
     */
    private class WechatPayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("target.for.wechat.pay.result")) {
                String payStatus = intent.getStringExtra("payResult");
                if (payStatus.equals("0")) {  //支付成功
                    String sdkMethodUrl = "javascript:payResult('1')";
                    webView.loadUrl(sdkMethodUrl); //调用网页方法
                } else {
                    String sdkMethodUrl="javascript:payResult('2')";
                    webView.loadUrl(sdkMethodUrl); //调用网页方法
                }
            }
        }
    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so other apps cannot
     * deliver to it; onDestroy unregisters it, pairing with this call in onCreate.
     */
    private void registerPayReceiver() {
        payResultReceiver = new WechatPayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("target.for.wechat.pay.result");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created in onCreate; each activity instance registers and
        // removes its own.
        unregisterReceiver(payResultReceiver);
    }

    /**
     * Shows the overlay with its spinner and hides its text before starting the upload.
     */
    private void showUploadLoading(ArrayList<String> images) {
        findViewById(R.id.lyt_default_load).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_default_load).setVisibility(View.GONE);
        findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_default_loading);
        uploadImages(progressBar, images);
    }

    private void uploadImages(final ProgressBar progressBar, ArrayList<String> images) {
        // The no-argument Handler binds to the looper of the thread calling uploadImages, so the
        // worker's result is applied there. Only status 2 takes the success branch; there, entity
        // code "0" sends idList to receiveFiles, and otherwise receiveFiles('0') plus a toast tell
        // the page the upload failed.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                OperationResult operationResult = new OperationResult();
                progressBar.setVisibility(View.GONE);
                if (message.what != 2) {
                    webView.loadUrl("javascript:receiveFiles('0')"); //调用网页方法
                    Toast.makeText(TargetDetailActivityV5.this, getString(R.string.net_error_hint), Toast.LENGTH_LONG).show();
                } else {  //网络访问ok
                    operationResult = (OperationResult) message.obj;
                    SubmitImageResultEntity submitImageResultEntity = (SubmitImageResultEntity) operationResult.data;
                    if (submitImageResultEntity.resultEntity.code.equals("0")) {
                        String confirmMethodUrl = "javascript:receiveFiles('" + submitImageResultEntity.idList + "')";
                        webView.loadUrl(confirmMethodUrl); //调用网页方法
                    } else {
                        webView.loadUrl("javascript:receiveFiles('0')");
                        Toast.makeText(TargetDetailActivityV5.this, submitImageResultEntity.resultEntity.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        progressBar.setVisibility(View.VISIBLE);
        final ArrayList<String> imgPaths = images;
        // The network call runs on its own thread. If uploadFiles throws, the fresh
        // OperationResult is sent unchanged, and its status picks the branch in the handler.
        new Thread() {
            public void run() {
                Message message = new Message();
                OperationResult result = new OperationResult();
                ServerApi serverApi = new ServerApi(TargetDetailActivityV5.this);
                try {
                    result = serverApi.uploadFiles(imgPaths);  //上传图片
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message.what = result.status;
                message.obj = result;
                handler.sendMessage(message);
            }
        }.start();
    }

    private String signParams(String params) throws Exception {
        return hmacSha1(params + "&YOUR_SIGN_SALT", "YOUR_HMAC_SECRET").toString();
    }

    private String randomDigits() throws Exception {
        StringBuffer buffer = new StringBuffer();
        int[] digits = new int[10];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = (int) (Math.random() * 10.0);
            buffer.append(digits[i]);
        }
        return buffer.toString();
    }

    /**
     * Computes the HMAC-SHA1 of data under key, both taken as UTF-8 bytes, and returns the raw
     * 20-byte digest.
     */
    private static byte[] hmacSha1(String data, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(keySpec);
        return mac.doFinal(data.getBytes("UTF-8"));
    }

    /**
     * Receives the page's calls through "appBridge". setTitle, showBackImage and showBack post
     * their view changes with runOnUiThread.
     */
    public class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        public void closeWindow() {
            finish();
        }

        public void openWebPage(String url) {
            WebPageLauncher.openWebPage(TargetDetailActivityV5.this, url, "", "1");
        }

        /**
         * ACTION_DIAL only opens the dialer with the number filled in, and hyphens and spaces are
         * removed first. Example: "010-1234 5678" becomes "tel:01012345678".
         */
        public void callPhone(String phoneNumber) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber.replace("-", "").replace(" ", "")));
            startActivity(intent);
        }

        public void setTitle(final String title) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
                        tvTitle.setText(title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public void showBackImage(final String style) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
                        LinearLayout ltyTitleBar = (LinearLayout) findViewById(R.id.lyt_title_bar_bg);
                        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
                        if (style.equals("1")) {   //黑字白底
                            ltyTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
                            btnBack.setImageResource(R.drawable.btn_back);   //黑字
                            tvTitle.setTextColor(getResources().getColor(R.color.black));
                        } else if (style.equals("2")) {   //白字绿底
                            ltyTitleBar.setBackgroundColor(getResources().getColor(R.color.green));
                            btnBack.setImageResource(R.drawable.btn_back_white);   //白字
                            tvTitle.setTextColor(getResources().getColor(R.color.white));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * maxNum and imgNum are decimal strings, and the remaining slots are max minus current, so
         * max "9" with length "3" leaves 6; a non-number throws NumberFormatException, which call
         * catches. A type StringChecker treats as null shows the picker popup, "camera" opens the
         * camera on a new file, "photo" opens the gallery, and any other type does nothing.
         */
        public void getLocalPic(String type, String maxNum, String imgNum) {
            int currentImgNum = Integer.valueOf(imgNum);
            int maxImgNum = Integer.valueOf(maxNum);
            int remainImgNum = maxImgNum - currentImgNum;
            if (StringChecker.isNull(type)) {
                ScreenUtils.hideKeyboard(findViewById(R.id.lyt_parent));
                //display the image action menu
                MediaPickHelper mediaPickHelper = new MediaPickHelper();
                cameraImagePath = mediaPickHelper.createImageFile();
                ImagePickPopup imagePickPopup = new ImagePickPopup(TargetDetailActivityV5.this, false,
                        remainImgNum, new ArrayList<>(), false, cameraImagePath);
                imagePickPopup.showAtLocation((View) findViewById(R.id.lyt_parent), Gravity.BOTTOM, 0, 0);
            } else if (type.equals("camera")) {
                MediaPickHelper mediaPickHelper = new MediaPickHelper();
                cameraImagePath = mediaPickHelper.createImageFile();
                mediaPickHelper.openCamera(TargetDetailActivityV5.this, false, cameraImagePath);
            } else if (type.equals("photo")) {
                MediaPickHelper mediaPickHelper = new MediaPickHelper();
                mediaPickHelper.openGallery(TargetDetailActivityV5.this, false,
                        remainImgNum, new ArrayList<>());
            }
        }

        /**
         * Opens the gallery at index with modifying turned off, after turning the comma-joined
         * URLs into image items.
         */
        public void showPic(String urls, int index) {
            Intent intent = new Intent(TargetDetailActivityV5.this, GalleryActivityV3.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", index);
            intent.putExtra("imageItemList", ImageUtils2.toImageItemsByUrl(urls));
            intent.putExtra("canModify", false);
            startActivity(intent);
        }

        /**
         * Single-argument commands: "closeWindow" finishes, "login" calls showLogin, and
         * "approveAccount" opens the bank-card screen with selectOpenStatus true; other names are
         * ignored.
         */
        @JavascriptInterface
        public void call(String method) {
            if (method.equals("closeWindow")) {   //关闭
                closeWindow();
            } else if (method.equals("login")) {   //登录
                showLogin();
            } else if (!method.equals("initFinish") && method.equals("approveAccount")) {   //审核

                Intent intent = new Intent(TargetDetailActivityV5.this, OpenBankCardActvity.class);
                intent.putExtra("selectOpenStatus", true);
                startActivity(intent);
            }
        }

        /**
         * Every branch parses options as a JSON object string. Any exception, such as bad JSON or
         * a number that will not parse, is printed and the page gets no reply, while a missing
         * required key just skips the command.
         */
        @JavascriptInterface
        public void call(String method, String options) {
            try {
                // Each scan request opens the scanner the same way, and its result comes back
                // through onActivityResult as h5Bridge('scan', ...).
                if (method.equals("scan")) {
                    JSONObject scanOptionsJS = new JSONObject(options);
                    if (scanOptionsJS.has("type")) {
                        String type = scanOptionsJS.getString("type");
                        if (type.equals("camera")) {
                            ScanCodeActivity.startWithCutScreen(TargetDetailActivityV5.this, false);
                        } else {
                            ScanCodeActivity.startWithCutScreen(TargetDetailActivityV5.this, false);
                        }
                    } else {
                        ScanCodeActivity.startWithCutScreen(TargetDetailActivityV5.this, false);
                    }
                } else if (method.equals("upload")) {
                    JSONObject scanOptionsJS = new JSONObject(options);
                    // All three keys are needed; "length" is how many images the page already
                    // holds, which caps how many more can be picked.
                    if (scanOptionsJS.has("type") && scanOptionsJS.has("max") && scanOptionsJS.has("length")) {
                        String type = scanOptionsJS.getString("type");
                        String max = scanOptionsJS.getString("max");
                        String length = scanOptionsJS.getString("length");
                        getLocalPic(type, max, length);
                    }
                } else if (method.equals("setTitle")) {
                    JSONObject setTitleJS = new JSONObject(options);
                    if (setTitleJS.has("title")) {
                        setTitle(setTitleJS.getString("title"));
                    }
                } else if (method.equals("showPic")) {
                    JSONObject showPicJS = new JSONObject(options);
                    String urls = "";
                    // The list is joined with commas, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg";
                    // the trailing comma is trimmed, and an empty list gives "".
                    if (showPicJS.has("list") && showPicJS.has("index")) {
                        JSONArray tempJSONArray = showPicJS.getJSONArray("list");
                        for (int i = 0; i < tempJSONArray.length(); i++) {
                            urls += tempJSONArray.getString(i) + ",";
                        }
                        if (urls.endsWith(",")) {
                            urls = urls.substring(0, urls.length() - 1);
                        }
                        int index = showPicJS.getInt("index");
                        showPic(urls, index);
                    }
                } else if (method.equals("callPhone")) {
                    JSONObject callPhoneJS = new JSONObject(options);
                    if (callPhoneJS.has("phone")) {
                        callPhone(callPhoneJS.getString("phone"));
                    }
                } else if (method.equals("share")) {
                    JSONObject shareJS = new JSONObject(options);
                    if (shareJS.has("title") && shareJS.has("description") &&
                            shareJS.has("url")) {
                        String shareTitle = shareJS.getString("title");
                        String contentDes = shareJS.getString("description");
                        String shareUrl = shareJS.getString("url");
                        String imgUrl = "";
                        // imgUrl is optional and stays "" when absent.
                        if (shareJS.has("imgUrl")) {
                            imgUrl = shareJS.getString("imgUrl");
                        }
                        share(imgUrl, shareTitle, contentDes, shareUrl);
                    }
                } else if (method.equals("showNav")) {
                    JSONObject showNavJS = new JSONObject(options);
                    if (showNavJS.has("show")) {
                        String navState = showNavJS.getString("show");
                        H5ViewHelper h5ViewHelper = new H5ViewHelper();
                        // Only the exact string "true" shows the bar; any other value hides it.
                        if (navState.equals("true")) {  //显示
                            h5ViewHelper.setTitleBarVisible(TargetDetailActivityV5.this, true);
                        } else {   //隐藏
                            h5ViewHelper.setTitleBarVisible(TargetDetailActivityV5.this, false);
                        }

                    }
                } else if (method.equals("setNavColor")) {
                    JSONObject showNavJS = new JSONObject(options);
                    if (showNavJS.has("color") && showNavJS.has("bgColor")) {
                        String txtColor = showNavJS.getString("color");
                        String bgColor = showNavJS.getString("bgColor");

                        H5ViewHelper h5ViewHelper = new H5ViewHelper();
                        h5ViewHelper.setTitleBarColors(TargetDetailActivityV5.this, txtColor, bgColor);
                    }
                } else if (method.equals("setNavButton")) { //设置H5 导航按钮
                    JSONObject showNavBtnJS = new JSONObject(options);
                    if (showNavBtnJS.has("button")) {
                        JSONArray buttonsJA = showNavBtnJS.getJSONArray("button");

                        H5ViewHelper h5ViewHelper = new H5ViewHelper();
                        h5ViewHelper.renderH5Buttons(TargetDetailActivityV5.this, webView, buttonsJA);
                    }
                } else if (method.equals("showNavButton")) { //设置H5导航按钮的显示与隐藏
                    JSONObject showNavBtnJS = new JSONObject(options);
                    if (showNavBtnJS.has("show")) {
                        String showText = showNavBtnJS.getString("show");
                        H5ViewHelper h5ViewHelper = new H5ViewHelper();
                        if (showText.equals("true")) {  //显示
                            h5ViewHelper.setH5ButtonBarVisible(TargetDetailActivityV5.this, true);
                        } else {
                            h5ViewHelper.setH5ButtonBarVisible(TargetDetailActivityV5.this, false);
                        }
                    }
                } else if (method.equals("previewPDF")) { //pdf预览
                    JSONObject previewPdfJS = new JSONObject(options);
                    if (previewPdfJS.has("url")) {
                        String pdfUrl = previewPdfJS.getString("url");
                        Intent intent = new Intent();
                        intent.setClass(TargetDetailActivityV5.this, OnlinePdfActivity.class);
                        intent.putExtra("targetUrl", pdfUrl);
                        startActivity(intent);
                    }
                } else if (method.equals("alipay")) {  //跳转到支付宝支付
                    // The options string goes to the Alipay SDK unchanged as its order string.
                    toAliPay(options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void share(String imgUrl, String shareTitle, String contentDes, String shareUrl) {

            SharePopupWindow sharePopupWindow = new SharePopupWindow(TargetDetailActivityV5.this, imgUrl, shareTitle, contentDes, shareUrl);
            sharePopupWindow.showAtLocation((View) findViewById(R.id.lyt_parent), Gravity.BOTTOM, 0, 0);
        }

        /**
         * The body is parsed as share JSON through WechatShareEntity; when it is not valid JSON,
         * the raw body becomes the description and a fixed link is used.
         */
        public void share(String imgUrl, String body) {
            String shareTitle = getString(R.string.wechat_share_title, getString(R.string.app_name));
            try {
                WechatShareEntity wechatShareEntity = WechatShareEntity.parse(new JSONObject(body), context);
                SharePopupWindow sharePopupWindow = new SharePopupWindow(TargetDetailActivityV5.this, imgUrl, shareTitle, wechatShareEntity.des, wechatShareEntity.link);
                sharePopupWindow.showAtLocation((View) findViewById(R.id.lyt_parent), Gravity.BOTTOM, 0, 0);
            } catch (JSONException e) {
                SharePopupWindow sharePopupWindow = new SharePopupWindow(TargetDetailActivityV5.this, imgUrl, shareTitle, body, "http://www.service.example/app/index.html");
                sharePopupWindow.showAtLocation((View) findViewById(R.id.lyt_parent), Gravity.BOTTOM, 0, 0);
            }
        }

        /**
         * An order string containing "method=alipay.trade.app.pay" goes to Alipay; anything else
         * is parsed as a JSON WeChat payment voucher.
         */
        @JavascriptInterface
        public void toPay(String body) {
            if (body.contains("method=alipay.trade.app.pay")) {
                toAliPay(body);
            } else {
                toWechatPay(body);
            }
        }

        private void toAliPay(final String orderInfo) {
            // The handler sits on the main looper, so its toasts and payResult calls run on the UI
            // thread whichever thread posts to it.
            final Handler mHandler = new Handler(Looper.getMainLooper()) {
                @SuppressWarnings("unused")
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            String resultInfo = payResult.getResult();
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            String msgInfo = payResult.getMemo();
                            // Status "9000" sends payResult('1') to the page; any other status
                            // shows the SDK's memo and sends payResult('2').
                            if (TextUtils.equals(resultStatus, "9000")) {
                                Toast.makeText(TargetDetailActivityV5.this, "支付成功", Toast.LENGTH_SHORT).show();
                                webView.loadUrl("javascript:payResult('1')"); //调用网页支付结果方法
                            } else {

                                Toast.makeText(TargetDetailActivityV5.this, msgInfo, Toast.LENGTH_SHORT).show();
                                webView.loadUrl("javascript:payResult('2')"); //调用网页支付结果方法

                            }
                            break;
                        }
                        case 2: {
                            @SuppressWarnings("unchecked")
                            AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                            String resultStatus = authResult.getResultStatus();

                            // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                                Toast.makeText(TargetDetailActivityV5.this,
                                        "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                        .show();

                            } else {
                                // 其他状态值则为授权失败
                                Toast.makeText(TargetDetailActivityV5.this,
                                        "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

            // payV2 blocks until the payment flow ends, so it runs on a new thread and posts its
            // result map to the handler as what 1.
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(TargetDetailActivityV5.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }

        private void toWechatPay(String body) {
            try {
                // Copies the parsed voucher into a PayReq, with packageValue fixed to "Sign=WXPay"
                // as WeChat app payment takes it; a JSON error is printed and no request is sent.
                PayVoucherEntity payVoucherEntity = PayVoucherEntity.parse(new JSONObject(body), TargetDetailActivityV5.this);
                IWXAPI api = WXAPIFactory.createWXAPI(TargetDetailActivityV5.this, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq req = new PayReq();
                req.appId = payVoucherEntity.appID;
                req.partnerId = payVoucherEntity.mchID;
                req.prepayId = payVoucherEntity.prepayID;
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payVoucherEntity.nonceStr;
                req.timeStamp = payVoucherEntity.timeStamp;
                req.sign = payVoucherEntity.sign;
                api.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        public void showBack(final String show) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        View backView = findViewById(R.id.btn_back);
                        // "0" hides the back button; any other value shows it.
                        if (show.equals("0")) {
                            backView.setVisibility(View.GONE);
                        } else {
                            backView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Hides the error overlay and loads the intent's target URL again through getTargetUrl.
         */
        public void reload() {
            findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.GONE);
            webView.loadUrl(getTargetUrl()); //调用网页方法
        }

        public void startBarcodeScanner() {
        }

        /**
         * A page "login" request signs the current session out through SessionUtils.logout.
         */
        public void showLogin() {
            SessionUtils.logout();
        }

    }

}
