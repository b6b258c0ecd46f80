/*
 * Hosts a web page in a Tencent X5 WebView and lets that page pay, pick or shoot photos, scan
 * codes, share and restyle the title bar through a JavaScript bridge. onCreate registers a
 * receiver for WeChat pay broadcasts, sets up the view and title, then writes cookies and loads
 * the URL chosen by getTargetUrl. Page scripts call JsBridge methods exposed as "appBridge";
 * answers go back by loading "javascript:" URLs that call page functions such as h5Bridge,
 * payResult and receiveFiles. Picker, camera, file chooser and scanner results return through
 * onActivityResult by request code. fileUploadCallback and cameraImagePath carry state from each
 * request to its result.
 */
package com.dornemex.neighbour.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.api.ServerApi;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.main.home.view.ScanCodeActivity;
import com.dornemex.neighbour.model.PayVoucherEntity;
import com.dornemex.neighbour.model.SubmitImageResultEntity;
import com.dornemex.neighbour.model.WechatShareEntity;
import com.dornemex.neighbour.pdf.com.example.viewonlinepdf.OnlinePdfActivity;
import com.dornemex.neighbour.thirdparty.pay.alipay.client.model.result.AuthResult;
import com.dornemex.neighbour.thirdparty.pay.alipay.client.model.result.PayResult;
import com.dornemex.neighbour.utils.AppConstants;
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
import com.dornemex.neighbour.utils.UserSession;
import com.dornemex.neighbour.utils.WatermarkUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayShowActivity extends Activity {


    /**
     * Request code for the page's file input chooser; it differs from the other codes handled in
     * onActivityResult (21, 22, 1112), so the picked Uri is routed back only to
     * fileUploadCallback.
     */
    private static final int FILE_CHOOSER_REQUEST = 0x01;

    private boolean isFinished = false;

    private WebView webView;

    /**
     * Held in a field so the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private PayResultReceiver payResultReceiver;

    /**
     * Pending callback from the page's file input, set each time a chooser opens. It is answered
     * exactly once, with the picked Uri or with null on cancel, and then cleared. Until it is
     * answered, the page's input stays waiting.
     */
    private ValueCallback<Uri> fileUploadCallback;


    /**
     * Output file for the camera. getLocalPic sets it before the camera or the pick popup opens,
     * and request code 22 reads it. It is empty until one of those calls runs.
     */
    private String cameraImagePath = "";

    /**
     * The order matters. The receiver is registered before the page loads, so a pay result
     * broadcast can reach the page. initWebView must run before loadInitialPage, because
     * setupWebView uses the webView field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_detail);
        // The button bar stays hidden at first; the page can later manage its own buttons through
        // the setNavButton and showNavButton bridge calls.
        findViewById(R.id.lyt_title_button_bar).setVisibility(View.GONE);
        registerPayReceiver();
        initWebView();
        initTitleBar();
        loadInitialPage();

    }

    /**
     * Normally returns the "targetUrl" extra, which may be null. When the activity is opened by an
     * ACTION_VIEW intent that carries data, the Uri host decides the result: "myBill" builds the
     * bill page URL, and any other host gives an empty string. If the action is VIEW but the data
     * is null, the extra is kept. Reload paths call this again, so they load the same URL.
     */
    private String getTargetUrl(){
        String url = getIntent().getStringExtra("targetUrl");
        //如果是从浏览器跳转回来的
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
            Uri uri_ = getIntent().getData();
            if(uri_!=null){
                if("myBill".equals(uri_.getHost())){
                    // The path is appended after the token query parameter. The result therefore
                    // has the shape base + mobile path + "?" + token parameter + "/user/myBill",
                    // not a path followed by a query.
                    url = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + UserSession.getAccessTokenParam(this)+"/user/" + "myBill";
                }else {
                    url = "";
                }
            }

        }
        return url;

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_target_contents);
        // A transparent background lets the layout behind the view show through until the page
        // paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The "name" extra replaces the title only when StringChecker says it is not null; otherwise
     * the layout's own title text stays. The back button is forced visible.
     */
    private void initTitleBar() {
        String targetName = getIntent().getStringExtra("name");
        if (!StringChecker.isNull(targetName)) {
            ((TextView) findViewById(R.id.tv_title)).setText(targetName);
        }
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
    }

    private void loadInitialPage() {
        // Hides the load and reload overlay before the first load; onReceivedError shows it again
        // if loading fails.
        findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.GONE);
        setupWebView(getTargetUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here, so the system never finishes the activity
        // directly. goBackOrFinish decides between web history and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hides the keyboard first. Whether "isThird" is "1" or not, both branches act the same way:
     * they step back in the page history when there is one, and finish the activity otherwise.
     */
    private void goBackOrFinish() {
        KeyboardUtils.hideKeyboard(this);
        String isThird = getIntent().getStringExtra("isThird");
        if(!StringChecker.isNull(isThird) && isThird.equals("1")){
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                finish();
            }
        }else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }


    }


    /**
     * One client instance is shared by every load that setupWebView starts; it handles errors,
     * hides the loading overlay and intercepts navigation.
     */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling stops the request on any certificate error, so the page does not load
            // instead of proceeding.
            sslErrorHandler.cancel();
        }

        // On a load error, shows a toast and swaps the web view for the reload layout. The reload
        // button hides the overlay, shows the view again and reloads getTargetUrl without the
        // headers map that setupWebView used.
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);

            Toast.makeText(WXPayShowActivity.this,
                    getString(R.string.net_error_hint),Toast.LENGTH_SHORT).show();
            findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_default_load).setVisibility(View.GONE);
            findViewById(R.id.lyt_default_reload).setVisibility(View.VISIBLE);
            WXPayShowActivity.this.webView.setVisibility(View.GONE);
            findViewById(R.id.btn_default_reload).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.GONE);
                    WXPayShowActivity.this.webView.setVisibility(View.VISIBLE);
                    WXPayShowActivity.this.webView.loadUrl(getTargetUrl());
                }
            });
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // The default loading layout is hidden once any page finishes; the progress bar is
            // handled separately by the chrome client.
            findViewById(R.id.lyt_default_load).setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("weixin://wap/pay?")){
                if (!WechatInstallChecker.isWechatInstalled(WXPayShowActivity.this)) {
                    Toast.makeText(WXPayShowActivity.this,
                            getString(R.string.is_wechat_available_fail_hint),
                            Toast.LENGTH_SHORT).show();
                    return true;
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
                return true;
            }
            // Every other URL is reloaded in this same view with a fixed Referer header. Because
            // the method returns true, this header-carrying load is the only one that happens.
            Map<String,String> map = new HashMap<String,String>();
            map.put("Referer","http://app.example");
            view.loadUrl(url, map);

            return true;
        }
    };

    /**
     * Applies the settings, writes the session cookies, then loads the target. syncCookies must
     * run before loadUrl so the first request already carries the access_token cookie. The bridge,
     * back button and chrome client are wired up after that.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String target) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        // Form data, passwords and view state are not saved, so nothing typed into the page is
        // kept between sessions.
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.setSaveEnabled(false);

        // Passing true also clears disk-cached resources, so each setup fetches the page and its
        // assets fresh.
        webView.clearCache(true);
        webView.getSettings().setDomStorageEnabled(true);

        syncCookies(this, target);

        // A caller may pass its own header map as the "headers" extra. Only when that extra is
        // absent does the default map with just a Referer header get used, so a caller-supplied
        // map must carry its own Referer if one is needed.
        HashMap headers = (HashMap) getIntent().getSerializableExtra("headers");
        if(null == headers) {
            headers = new HashMap();
            headers.put("Referer", "http://app.example");
        }
        webView.loadUrl(target, headers);
        // Page scripts reach JsBridge under the global name "appBridge", for example
        // appBridge.call("setTitle", json).
        webView.addJavascriptInterface(new JsBridge(this), "appBridge");

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 hides the bar. Any other value shows it again if it was hidden and
                // sets its level. For example, 40 shows the bar at 40, and 100 then makes it
                // invisible.
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            // Stores the page's callback and opens a chooser limited to images. The picked Uri
            // arrives in onActivityResult under FILE_CHOOSER_REQUEST.
            public void openImageChooser(ValueCallback<Uri> uploadMsg) {
                fileUploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);
            }

            // Same flow as openImageChooser, but the chooser accepts any MIME type; acceptType is
            // not used.
            public void openAnyFileChooser(ValueCallback uploadMsg, String acceptType) {
                fileUploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_REQUEST);
            }

            // Override used by the X5 view for file inputs. acceptType and capture are ignored,
            // and the chooser is always limited to images.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileUploadCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);
            }
        });
    }

    /**
     * 写cookies，忽略异常
     * @param context
     * @param url
     */
    public void syncCookies(Context context, String url){
        // Any failure while writing cookies is swallowed, so the page still loads, only without
        // the session cookies.
        try {
            writeCookies(context, url);
        } catch (Exception e) {
        }

    }



    /**
     * 写cookies
     * @param context
     * @param url
     * @throws Exception
     */
    public void writeCookies(Context context, String url) throws Exception{
        // Clears every existing cookie, then sets the access_token and access_type=android cookies
        // on the configured domain suffix with path "/", and finally syncs them to storage.
        // Because everything is removed first, cookies from an earlier session or account do not
        // survive into this load.
        if(!TextUtils.isEmpty(url)){
            CookieSyncManager.createInstance(context);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // The token is read from preferences on each call, so a token refreshed elsewhere is used
        // by the next setupWebView.
        String accessToken = "access_token="+PreferenceStore.getAccessToken(context);;


        cookieManager.setCookie(url, accessToken + String.format(";domain=%s", AppConstants.getDomainSuffix()) +
                String.format(";path=%s", "/"));
        cookieManager.setCookie(url, "access_type=android" + String.format(";domain=%s", AppConstants.getDomainSuffix()) +
                String.format(";path=%s", "/"));
        cookieManager.setCookie(url,String.format(";domain=%s", AppConstants.getDomainSuffix()) +
                String.format(";path=%s", "/"));

        CookieSyncManager.getInstance().sync();
    }


    @Override
    protected void onPause() {
        super.onPause();

        //onPause()方法进行暂停操作
        try {
            // Invokes the web view's no-argument onPause by name, so the page is paused while the
            // activity is in the background. Any failure to find or call the method is only
            // logged.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();

        //onResume()方法进行恢复操作
        try {
            // Mirror of onPause: resumes the page by calling onResume by name, and only logs a
            // failure.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Dispatches results by request code. For any result other than RESULT_OK, only the file
     * chooser is answered, with null, so the page's input is released; the other requests are
     * dropped and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri results = null;

        if (resultCode != RESULT_OK) {
            if (requestCode == FILE_CHOOSER_REQUEST && fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(null);
                fileUploadCallback = null;
            }
            return;
        }

        switch (requestCode) {
            case FILE_CHOOSER_REQUEST:
                if (fileUploadCallback == null) {
                    return;
                }
                // An OK result without an intent leaves results null, so the page still receives a
                // value, null, and the callback is cleared.
                if (intent != null && resultCode == android.app.Activity.RESULT_OK) {
                    results = intent.getData();
                }
                fileUploadCallback.onReceiveValue(results);
                fileUploadCallback = null;
                break;
            // Request code 21 carries the picked file paths under "images". Each path is
            // compressed first, and the whole list then goes to the page in one upload call. An
            // empty or missing list sends nothing.
            case 21:
                try {
                    ArrayList<String> selectPhotoPaths = intent.getStringArrayListExtra("images");

                    if (!ListUtils.isEmpty(selectPhotoPaths)) {
                        ArrayList<String> temp = new ArrayList<String>();
                        for (String path : selectPhotoPaths) {
                            String temp_path = ImageUtils2.compressImage(path);
                            temp.add(temp_path);
                        }
                        uploadImages(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Request code 22 is the camera shot: the file at cameraImagePath, set when the camera
            // was opened, is compressed and sent as a one-item list.
            case 22:

                String finalCameraImagePath = ImageUtils2.compressImage(cameraImagePath);

                try {
                    ArrayList<String> imagePaths = new ArrayList<String>();
                    imagePaths.add(finalCameraImagePath);
                    uploadImages(imagePaths);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Scanner result: "code" holds the scanned text, and "imgPath" optionally holds a
            // screenshot. The image is watermarked and base64-encoded into {ext, data} with
            // newlines stripped. A code starting with "{" is embedded as a JSON object and
            // anything else as a string; if such a code fails to parse, "code" is left out. For
            // example, code ABC123 with no image gives {"code":"ABC123","image":{}}.
            case 1112: // ScanCodeActivity.startWithCutScreen
            /*
           * 扫码
           */
                String code = intent.getStringExtra("code");
                String imgPath = intent.getStringExtra("imgPath");
                String watermarkedPath = "";
                JSONObject result = new JSONObject();
                JSONObject scanData = new JSONObject();


                if(!StringChecker.isNull(imgPath)){
                    watermarkedPath = WatermarkUtils.watermarkAndEncode(this, imgPath,  "");
                    try {
                        if(!StringChecker.isNull(imgPath)){
                            scanData.put("ext", ImageTypeUtils.getImageExtension(watermarkedPath));
                            scanData.put("data", ImageUtils.encodeFileToBase64(watermarkedPath).replace("\n", ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if(code.startsWith("{")){
                        result.put("code", new JSONObject(code));
                    }else{
                        result.put("code", code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    result.put("image",scanData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 转义后放入js单引号字符串，防止扫码内容注入脚本
                String escapedResult = result.toString().replace("\\", "\\\\").replace("'", "\\'");
                // The escaped JSON becomes the second single-quoted argument of h5Bridge('scan',
                // ...).
                String bridgeString = "javascript:" + "h5Bridge"
                        + "(" + "'scan','" + escapedResult + "')";
                webView.loadUrl(bridgeString);
                // Only the watermarked copy is deleted after it has been handed to the page; the
                // scanner's original file at imgPath is left in place.
                if(!StringChecker.isNull(watermarkedPath)){
                    FileUtils.deleteFile(watermarkedPath);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 把图片传给h5，可能是多张
     * @param photoPath
     * @throws JSONException
     */
    private void uploadImages(ArrayList<String> photoPath) throws JSONException {

        // Builds one {ext, data} object per path, in list order, and passes the array to
        // h5Bridge('upload', ...). For example, two photos give
        // [{"ext":…,"data":…},{"ext":…,"data":…}]. The data is base64 with newlines removed, so
        // the string stays on one line inside the single quotes.
        JSONArray result = new JSONArray();

        for (int i=0;i<photoPath.size();i++) {
            String path =  photoPath.get(i);
            JSONObject object = new JSONObject();
            object.put("ext", ImageTypeUtils.getImageExtension(path));
            object.put("data", ImageUtils.encodeFileToBase64(path).replace("\n", ""));
            result.put(i, object);

        }
        String bridgeString = "javascript:" + "h5Bridge"
                + "(" + "'upload','" + result.toString() + "')";
        webView.loadUrl(bridgeString);
    }

    /**
     * Object exposed to page scripts. Methods that change views wrap the work in runOnUiThread, so
     * the views are touched on the main thread whatever thread the call arrives on. The context
     * field is only used by showWechatShare.
     */
    public class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /***
         * js侧调用
         */
        public void closeWindow() {
            // Finishing the activity also triggers onDestroy, which unregisters the pay receiver.
            WXPayShowActivity.this.finish();
        }

        /***
         * js模拟拨打电话
         *
         * @param telNum
         *            电话号
         */
        public void callPhone(String telNum) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Dashes and spaces are removed before the tel: Uri is built; for example, "010-1234
            // 5678" becomes tel:01012345678. ACTION_DIAL only opens the dialer with the number
            // filled in, so the user still has to place the call.
            Uri data = Uri.parse("tel:" + telNum.replace("-", "").replace(" ", ""));
            intent.setData(data);
            WXPayShowActivity.this.startActivity(intent);
        }

        /***
         * 设置webView的标题
         *
         * @param text
         *            标题
         */
        public void setTitle(final String text) {
            // Posted to the UI thread. Any failure, such as a missing title view, is only logged.
            WXPayShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TextView tvTitle = ((TextView)findViewById(R.id.tv_title) );
                        tvTitle.setText(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * 变更标题栏和返回键的颜色
         *
         * @param type
         */

        public void showBackImage(final String type) {
            // Type "1" gives a white bar with a dark back icon and black title text, and type "2"
            // gives a green bar with a white icon and text. Any other value changes nothing, and a
            // null type throws inside run, where the exception is caught and logged.
            WXPayShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
                        LinearLayout titleBar = (LinearLayout) findViewById(R.id.lyt_title_bar_bg);
                        TextView titleButton = (TextView) findViewById(R.id.tv_title);
                        if (type.equals("1")) {
                            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                            backButton.setImageResource(R.drawable.btn_back);
                            titleButton.setTextColor(getResources().getColor(R.color.black));
                        } else if (type.equals("2")) {
                            titleBar.setBackgroundColor(getResources().getColor(R.color.green));
                            backButton.setImageResource(R.drawable.btn_back_white);
                            titleButton.setTextColor(getResources().getColor(R.color.white));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        /**
         * 获取照片 相册或相机
         *
         * type 为空 选项框两个，相机，相册 type 为camera 直接打开相机 type 为photo 直接打开相册
         *
         * 上传的张数，最大值
         */

        public void getLocalPic(String type,String max,String length) {
            // 上传的照相，最大张数
            int keyMax = Integer.valueOf(max);
            // max and length are parsed as integers, and imageMax is the number of photos still
            // allowed; for example, max "9" with length "3" allows 6. A non-numeric value throws
            // NumberFormatException, which call(method, json) catches and logs. After that, a null
            // or empty type shows the camera/album popup, "camera" opens the camera, "photo" opens
            // the album, and any other type does nothing.
            int keyChoice =  Integer.valueOf(length);
            int imageMax = keyMax - keyChoice;

            // type为空，显示选择框
            if (StringChecker.isNull(type)) {
                WXPayShowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScreenUtils.hideKeyboard(findViewById(R.id.lyt_parent));
                        MediaPickHelper mediaPickHelper = new MediaPickHelper();
                        // The camera output path is created before the popup is shown, so a shot
                        // taken from the popup can be found under request code 22.
                        cameraImagePath = mediaPickHelper.createImageFile();
                        ImagePickPopup imagePickPopup = new ImagePickPopup(
                                WXPayShowActivity.this, false,
                                imageMax, new ArrayList<>(),false,cameraImagePath);
                        imagePickPopup.showAtLocation(
                                (View) findViewById(R.id.lyt_parent), Gravity.BOTTOM, 0,
                                0);
                    }
                });
            } else if (type.equals("camera")) {
                MediaPickHelper mediaPickHelper = new MediaPickHelper();
                // The path must be stored before the camera opens, because onActivityResult for
                // code 22 compresses the file at cameraImagePath.
                cameraImagePath = mediaPickHelper.createImageFile();
                mediaPickHelper.openCamera(WXPayShowActivity.this, false, cameraImagePath);
            } else if (type.equals("photo")) {
                MediaPickHelper mediaPickHelper = new MediaPickHelper();
                // The album limit is imageMax, and the returned paths arrive under request code
                // 21.
                mediaPickHelper.openGallery(WXPayShowActivity.this, false, imageMax, new ArrayList<>());
            }
        }

        /**
         * Opens GalleryActivityV3 on the comma-joined image URLs, starting at index, with editing
         * turned off.
         */
        public void showPic(String url,int index){
            Intent intent = new Intent(WXPayShowActivity.this, GalleryActivityV3.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", index);
            intent.putExtra("imageItemList",ImageUtils2.toImageItemsByUrl(url));
            intent.putExtra("canModify",false);
            WXPayShowActivity.this.startActivity(intent);

        }

        /***
         * js按方法名调用
         *
         * @param method
         *            方法名
         */
        public void call(String method) {
            // Only "closeWindow" and "login" trigger an action. "initFinish" is accepted and does
            // nothing, and any other name is ignored.
            if (method.equals("closeWindow")) {
                closeWindow();
            } else if (method.equals("login"))
                showLogin();
            else if (method.equals("initFinish")) {

            }
        }

        /**
         * Each branch parses json and acts only when its required keys are present; missing keys
         * mean a silent no-op. Invalid JSON or any other exception is caught and logged. "scan" is
         * checked by its own if, separately from the else-if chain that starts at "upload". Every
         * scan variant starts the screen-capture scanner, whose result comes back under request
         * code 1112.
         */
        public void call(String method, String json) {

            try {
                if (method.equals("scan")) {
                    JSONObject object = new JSONObject(json);
                    if (object.has("type")) {
                        if (object.getString("type").equals("camera")) {
                            ScanCodeActivity.startWithCutScreen(WXPayShowActivity.this,
                                    false);
                        } else {
                            ScanCodeActivity.startWithCutScreen(WXPayShowActivity.this, false);
                        }
                    } else {
                        ScanCodeActivity.startWithCutScreen(WXPayShowActivity.this, false);
                    }
                }
                //打开相机或相册
               if (method.equals("upload")) {
                    JSONObject object = new JSONObject(json);
                    if(object.has("type") && object.has("max") && object.has("length")){
                        getLocalPic(object.getString("type"),object.getString("max"),object.getString("length"));
                    }

                }else if (method.equals("setTitle")) {
                   JSONObject object = new JSONObject(json);
                   if(object.has("title")){
                       setTitle(object.getString("title"));
                   }
               }
                else if (method.equals("showPic")) {
                   JSONObject object = new JSONObject(json);
                   if(object.has("list") && object.has("index")){
                       JSONArray imags = object.getJSONArray("list");
                       String url = "";
                       // The list is joined with commas and the trailing comma is cut off:
                       // ["a","b"] gives "a," then "a,b," and finally "a,b". An empty list leaves
                       // "".
                       for (int i =0;i<imags.length();i++){
                            url += imags.getString(i)+",";
                       }
                       if(url.endsWith(",")){
                           url = url.substring(0,url.length()-1);
                       }
                       showPic(url,object.getInt("index"));
                   }
               }
               else if (method.equals("callPhone")) {
                   JSONObject object = new JSONObject(json);
                   if(object.has("phone")){
                       callPhone(object.getString("phone"));
                   }
               }
               else if (method.equals("share")) {
                   JSONObject object = new JSONObject(json);
                   if(object.has("title") && object.has("description") && object.has("url") ){
                       showShareDialog(object.getString("title"),object.getString("description"),object.getString("url"));
                   }
               }
               else if(method.equals("showNav")){
                   JSONObject object = new JSONObject(json);
                   if(object.has("show")){
                       // getString also turns a JSON boolean into text, so true and "true" both
                       // show the bar. Any other value, including "TRUE", hides it.
                       String status = object.getString("show");
                       H5ViewHelper helper=new H5ViewHelper();
                       if(status.equals("true")){
                           helper.setTitleBarVisible(WXPayShowActivity.this, true);
                       }
                       else{
                           helper.setTitleBarVisible(WXPayShowActivity.this, false);
                       }
                   }
               }
               else if(method.equals("setNavColor")){
                   JSONObject object = new JSONObject(json);
                   if(object.has("color") && object.has("bgColor")  ){
                       String color = object.getString("color");
                       String bgColor = object.getString("bgColor");
                       H5ViewHelper helper=new H5ViewHelper();
                       helper.setTitleBarColors(WXPayShowActivity.this, color, bgColor);
                   }
               }
               else if(method.equals("setNavButton")){
                   JSONObject object = new JSONObject(json);
                   if(object.has("button")){
                       JSONArray config = object.getJSONArray("button");
                       H5ViewHelper helper=new H5ViewHelper();
                       // The helper receives both the activity and the web view, so buttons it
                       // renders can act on this page.
                       helper.renderH5Buttons(WXPayShowActivity.this, webView, config);
                   }
               }
               else if(method.equals("showNavButton")){
                   JSONObject object = new JSONObject(json);
                   if(object.has("show")){
                       // Same rule as showNav: only the text "true" shows the page's button bar,
                       // and anything else hides it.
                       String status = object.getString("show");
                       H5ViewHelper helper=new H5ViewHelper();
                       if(status.equals("true")){
                           helper.setH5ButtonBarVisible(WXPayShowActivity.this, true);
                       }
                       else{
                           helper.setH5ButtonBarVisible(WXPayShowActivity.this, false);
                       }
                   }
               }
                else if(method.equals("previewPDF")) {
                    // Opens the PDF viewer with the page-given URL passed under the same
                    // "targetUrl" extra name that this activity reads.
                    JSONObject object = new JSONObject(json);
                    if (object.has("url")) {
                        String url = object.getString("url");
                        Intent intent = new Intent();
                        intent.setClass(WXPayShowActivity.this, OnlinePdfActivity.class);
                        intent.putExtra("targetUrl", url);
                        WXPayShowActivity.this.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 分享
         *
         * @param title
         * @param des
         * @param link
         */
        public void showShareDialog(final String title, final String des, final String link) {
            // Shows the share popup on the UI thread, anchored to the bottom of the root layout,
            // with the title, description and link taken unchanged from the page.
            WXPayShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharePopupWindow popupWindow = new SharePopupWindow(WXPayShowActivity.this,"",title,des, link);
                    popupWindow.showAtLocation((View) WXPayShowActivity.this.findViewById(R.id.lyt_parent),
                            Gravity.BOTTOM,0,0);
                }
            });

        }


        /**
         * The title is always the default built from the app name. Valid JSON supplies the
         * description and link through WechatShareEntity. If the JSON is invalid, the raw string
         * itself becomes the description and a fixed fallback link is used.
         */
        public void showWechatShare(String json) {
            String defaultTitle = getString(R.string.wechat_share_title,getString(R.string.app_name));

            try {
                // json 解析
                WechatShareEntity entity = WechatShareEntity.parse(new JSONObject(json),context);
                SharePopupWindow popupWindow = new SharePopupWindow(WXPayShowActivity.this,"",defaultTitle,entity.des, entity.link);
                popupWindow.showAtLocation((View) WXPayShowActivity.this.findViewById(R.id.lyt_parent),
                        Gravity.BOTTOM,0,0);
            } catch (JSONException e) {
                 SharePopupWindow popupWindow = new SharePopupWindow(WXPayShowActivity.this,"",defaultTitle,json,"http://www.site.example/app/index.html");
                popupWindow.showAtLocation((View) WXPayShowActivity.this.findViewById(R.id.lyt_parent),
                        Gravity.BOTTOM,0,0);
            }
        }


        public void toPay(String payInfo) {
            // Routes by substring. An order string containing "method=alipay.trade.app.pay" goes
            // to Alipay; any other payload is treated as WeChat pay JSON.
            if (payInfo.contains("method=alipay.trade.app.pay")) {
                toAliPay(payInfo);
            }else{
                //wechat pay
                toWechatPay(payInfo);
            }
        }

        /**
         * Message codes that tell the handler in toAliPay whether msg.obj holds a pay result or an
         * auth result.
         */
        private static final int SDK_PAY_FLAG = 1;
        private static final int SDK_AUTH_FLAG = 2;

        /**
         * PayTask.payV2 blocks until the pay flow returns, so it runs on a new thread. The result
         * map is posted to this handler, which tells the page through payResult.
         */
        @SuppressLint("HandlerLeak")
        private void toAliPay(String payInfo) {
            final String orderInfo = payInfo;   // 订单信息

            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            @SuppressWarnings("unchecked")
                            PayResult payResult = new PayResult(
                                    (Map<String, String>) msg.obj);
                            String resultInfo = payResult.getResult();
                            String resultStatus = payResult.getResultStatus();
                            String resultMsg = payResult.getMemo();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                Toast.makeText(WXPayShowActivity.this, "支付成功", Toast
                                        .LENGTH_SHORT).show();
                                webView.loadUrl("javascript:payResult('1')");
                            } else {
                                Toast.makeText(WXPayShowActivity.this, resultMsg,
                                        Toast.LENGTH_SHORT).show();
                                webView.loadUrl("javascript:payResult('2')");
                            }
                            break;
                        }
                        // Authorization succeeds only when the status is "9000" and the result
                        // code is "200"; the auth code is shown in the toast either way.
                        case SDK_AUTH_FLAG: {
                            @SuppressWarnings("unchecked")
                            AuthResult authResult = new AuthResult(
                                    (Map<String, String>) msg.obj, true);
                            String resultStatus = authResult.getResultStatus();

                            // 判断resultStatus 为“9000”且result_code
                            // 为“200”则代表授权成功
                            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(),
                                    "200")) {
                                Toast.makeText(WXPayShowActivity.this,
                                        "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast
                                                .LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WXPayShowActivity.this,
                                        "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast
                                                .LENGTH_SHORT).show();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(WXPayShowActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // The map travels in msg.obj and is cast back to Map<String, String> in
                    // handleMessage.
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * Builds a PayReq from the parsed voucher with the fixed package "Sign=WXPay" and hands it
         * to WeChat. No result comes back here; the page hears the outcome only when
         * PayResultReceiver gets its broadcast. A JSON error is only logged, and the page is not
         * told.
         */
        private void toWechatPay(String payInfo){

            try {
                PayVoucherEntity voucher = PayVoucherEntity.parse(new JSONObject(payInfo),WXPayShowActivity.this);
                IWXAPI api = WXAPIFactory.createWXAPI(WXPayShowActivity.this, "YOUR_WECHAT_APP_ID", false);
                // The app id is registered with the WeChat API before sendReq, and the same id
                // string is passed to createWXAPI.
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq req = new PayReq();
                req.appId			= voucher.appID;
                req.partnerId		= voucher.mchID;
                req.prepayId		= voucher.prepayID;
                req.packageValue	= "Sign=WXPay";
                req.nonceStr		= voucher.nonceStr;
                req.timeStamp		= voucher.timeStamp;
                req.sign			= voucher.sign;

                api.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }


        /**
         * 控制返回按键的显示与隐藏
         *
         * @param type("0"隐藏，其他显示)
         */
        public void showBack(final String type) {
            // "0" hides the back button, and any other value shows it; a null type throws inside
            // run, where the exception is caught and logged.
            WXPayShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        View backView = findViewById(R.id.btn_back);
                        if (type.equals("0")) {
                            backView.setVisibility(View.GONE);
                        } else backView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Hides the error overlay and reloads getTargetUrl on the UI thread with only a Referer
         * header.
         */
        public void reload() {
            WXPayShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.GONE);
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("Referer","http://app.example");
                    webView.loadUrl(getTargetUrl(), map);
                }
            });
        }

        public void showLogin() {

            // Login requests only log the current session out; nothing else happens here.
            SessionUtils.logout();
        }

    }


    /**
     * Turns the WeChat pay broadcast into a page callback: a "payResult" extra of "0" becomes
     * payResult('1'), and any other value becomes payResult('2'). This matches the 1/2 codes the
     * Alipay path uses.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("target.for.wechat.pay.result")) {
                String payResult = intent.getStringExtra("payResult");
                if(payResult.equals("0")){
                    webView.loadUrl("javascript:payResult('1')");
                }else{
                    webView.loadUrl("javascript:payResult('2')");
                }

            }

        }
    }

    private void registerPayReceiver() {
        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("target.for.wechat.pay.result");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it. Older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so these two calls must stay matched.
        unregisterReceiver(payResultReceiver);
    }


    /**
     * 上传图片
     *
     * @param progressBar
     *            loading对话框
     * @param files
     *            图片paths
     */
    private void uploadFiles(final ProgressBar progressBar,final ArrayList<String> files) {
        // uploadFiles shows the progress bar, calls ServerApi.uploadFiles on a background thread
        // and posts the OperationResult to this handler. The handler hides the bar on every
        // outcome. It passes the returned id list to receiveFiles when the server code is "0";
        // otherwise it calls receiveFiles('0') and shows a toast.
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                OperationResult result = new OperationResult();
                progressBar.setVisibility(View.GONE);

                // 状态2表示上传成功
                if (msg.what != 2) {
                    webView.loadUrl("javascript:receiveFiles('0')");
                    Toast.makeText(WXPayShowActivity.this,
                            getString(R.string.net_error_hint),
                            Toast.LENGTH_LONG).show();
                } else {
                    result = (OperationResult) msg.obj;
                    SubmitImageResultEntity imageResultEntity = (SubmitImageResultEntity) result.data;
                    // A server code of "0" means the upload was accepted, and idList is placed
                    // as-is inside the single-quoted receiveFiles argument.
                    if(imageResultEntity.resultEntity.code.equals("0")){
                        webView.loadUrl("javascript:receiveFiles('"+imageResultEntity.idList+"')");

                    }
                    else {
                        webView.loadUrl("javascript:receiveFiles('0')");
                        Toast.makeText(WXPayShowActivity.this,
                                imageResultEntity.resultEntity.msg,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // The bar is shown before the thread starts and hidden only in handleMessage, so every
        // upload shows it for the whole round trip.
        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                OperationResult result = new OperationResult();
                ServerApi api = new ServerApi(WXPayShowActivity.this);
                try {
                    result = api.uploadFiles(files);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If uploadFiles throws, msg.what is the status of a freshly built
                // OperationResult, and the handler reports failure unless that status is 2.
                msg.what = result.status;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Appends "&" and the key to the input, so "a=1" becomes "a=1&" followed by the key. That text
     * is then HMAC-SHA1 signed with the secret as the MAC key.
     */
    private String sign(String s) throws Exception {
        String key = "YOUR_APP_KEY";
        String secret = "YOUR_APP_SECRET";
        String auth = s + "&" + key;

        byte[] bs = hmacSha1(auth, secret);

        return bs.toString();
    }

    /**
     * Builds a 10-character string of decimal digits. Leading zeros are kept because the result is
     * a string, not a number.
     */
    private String randomDigits() throws Exception {
        StringBuffer digistringBuffer = new StringBuffer();
        int[] digits = new int[10];
        for (int i = 0; i < digits.length; i++) {
            // Math.random() lies in [0, 1), so times 10 lies in [0, 10) and the cast truncates to
            // 0–9; for example, 0.73 gives 7.3 and then 7.
            digits[i] = (int) (Math.random() * 10);
            digistringBuffer.append(digits[i]);
        }

        return digistringBuffer.toString();
    }

    /**
     * The key's UTF-8 bytes become the HmacSHA1 key, and the UTF-8 bytes of value are signed. The
     * raw MAC is returned, which is 20 bytes for SHA-1.
     */
    private static byte[] hmacSha1(String value, String key)
            throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));

        return rawHmac;
    }
}
