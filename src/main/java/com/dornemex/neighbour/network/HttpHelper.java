/*
 * Sends the app's HTTP GET, POST and multipart upload requests through Apache HttpClient and
 * returns each response body as a String. Every public request method builds its own client and
 * connection manager with http and https schemes, runs one request, reads the whole body, and
 * shuts the manager down in a finally block. Apart from httpGet, requests go to
 * AppConstants.getBaseUrl() plus a server part and a path, carry os and app headers, and pass
 * their body through handlerHttpResponse. That method reports failures to MobclickAgent and, for
 * result codes starting with 900, sends the user to LoginActivity and wipes stored preferences. A
 * status other than 200 is reported first and then raised as an Exception carrying the code.
 */
package com.dornemex.neighbour.network;

import android.content.Context;
import android.content.Intent;

import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.model.BaseEntity;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.ImageTypeUtils;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.wechat.net.sourceforge.simcpux.SslSocketFactoryHolder;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Context kept for the helper's whole life; it is the target of every MobclickAgent report and
     * the context passed when handlerHttpResponse starts LoginActivity.
     */
    private Context mContext;

    public HttpHelper(Context context) {
        mContext = context;
    }

    public String httpGet(String server, String url, String apiVersion, List<NameValuePair> paras) throws Exception {
        String query = buildQueryString(paras);
        String sUrl = server + url + apiVersion + "?" + query;
        HttpGet httpGet = new HttpGet(sUrl);

        HttpParams httpParameters = new BasicHttpParams();
        // Connect and read timeouts are both 30 s here, and unlike the other request methods this
        // one never raises the read timeout.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SslSocketFactoryHolder.getSocketFactory(), 443));

        // A new thread-safe manager is built per call and is never shared, so each request opens
        // its own connections.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        HttpClient httpClient = new DefaultHttpClient(cm, httpParameters);

        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == org.apache.http.HttpStatus.SC_OK) {
                return EntityUtils.toString(httpResponse.getEntity());
            } else {
                throw new Exception("http exception code:" + statusCode);
            }
        } finally {
            // The body has already been read into a String above, so shutting the manager down
            // here loses no data. It also runs when execute throws or the status check throws.
            cm.shutdown();
        }
    }

    /**
     * Central post-processing for every non-plain request. It reports transport errors, then
     * parses the body as a result entity to decide between a forced re-login and a business-error
     * report. It always returns sResult unchanged, even when parsing fails.
     */
    private String handlerHttpResponse(Context context, String sResult, boolean post, String sUrl, List<NameValuePair> paras, int sCode, boolean isJump) {
        // This runs first for every response but only reports when sCode is not 200, so a failed
        // status is logged before the JSON is examined.
        add_ErrorToMobclick(sResult, post, sUrl, paras, sCode);
        try {
            BaseEntity.ResultEntity resultEntity = BaseEntity.ResultEntity.parse(new JSONObject(sResult));
            // For example, code "9001" with isJump true opens the login screen and clears stored
            // state. The same code with isJump false skips this branch and lands in the check
            // below, where it counts as a business error.
            if (resultEntity.code.startsWith("900") && isJump) {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
                // Preferences are cleared right after the login screen is started, and the gesture
                // password and token are then set to empty explicitly.
                PreferenceStore.clear(context);
                PreferenceStore.setGesturePassword(context, "");
                PreferenceStore.setXgToken(context, "");
            } else if (!resultEntity.code.equals("1") && !resultEntity.code.equals("2") && !resultEntity.success.equals("true")) {
                add_200ErrorsToMobclick(sResult, post, sUrl, paras, sCode);
            }
        } catch (JSONException e) {
            // A non-JSON body, such as an HTML error page, only prints a stack trace; no redirect
            // or 200-error report happens, and the raw text is still returned.
            e.printStackTrace();
        }
        return sResult;
    }

    /**
     * 网络错误信息
     */
    private void add_ErrorToMobclick(String sResult, boolean post, String sUrl, List<NameValuePair> paras, int sCode) {
        // Only statuses other than 200 are reported here. For POST calls just the parameter names
        // go into the report, joined with ";" (for example "phone;code;"), and never their values.
        if (sCode != 200) {
            if (post) {
                String params = "";// 所有请求参数名
                for (NameValuePair pair : paras) {
                    params += pair.getName() + ";";
                }
                MobclickAgent.reportError(mContext, "netError=sUrl:" + sUrl + "\n\n" + "sParams:" + params + "\n\n" + "sCode:" + sCode + "\n\n" + "sResult:" + sResult);
            } else {
                MobclickAgent.reportError(mContext, "netError=sUrl:" + sUrl + "\n\n" + "sCode:" + sCode + "\n\n" + "sResult:" + sResult);
            }
        }
    }

    /**
     * 200错误信息
     */
    private void add_200ErrorsToMobclick(String sResult, boolean post, String sUrl, List<NameValuePair> paras, int sCode) {
        // Counterpart of add_ErrorToMobclick that reports only when the status is 200, that is,
        // when the server answered but the result code signalled failure.
        if (sCode == 200) {
            if (post) {
                String params = "";// 所有请求参数名
                for (NameValuePair pair : paras) {
                    params += pair.getName() + ";";
                }
                MobclickAgent.reportError(mContext, "200ErrorsUrl:" + sUrl + "\n\n" + "sParams:" + params + "\n\n" + "sCode:" + sCode + "\n\n" + "sResult:" + sResult);
            } else {
                MobclickAgent.reportError(mContext, "write200ErrorsUrl:" + sUrl + "\n\n" + "sCode:" + sCode + "\n\n" + "sResult:" + sResult);
            }
        }
    }

    /**
     * Form POST with isJump fixed to true, so a 900-prefixed result code forces the login
     * redirect.
     */
    public String postForm(String server, String url, List<NameValuePair> params) throws Exception {
        return postData(server, url, params, true);
    }

    /**
     * Sends params as a UTF-8 form body to the base URL plus sServer plus sUrl, logs the exchange,
     * and hands the body to handlerHttpResponse. The body is returned only on status 200; on any
     * other status an Exception carrying the code is thrown.
     */
    public String postData(String sServer, String sUrl, List<NameValuePair> params, boolean isJump) throws Exception {
        String url = AppConstants.getBaseUrl() + sServer + sUrl;
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("os", "android");
        httpPost.addHeader("app", "neighbour");

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SslSocketFactoryHolder.getSocketFactory(), 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParameters);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            long time = System.currentTimeMillis();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            // This sets values on the same params object the client was built with, so it raises
            // the read timeout from 30 s to 2 min before execute runs.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2 * 60 * 1000);// 读取超时2分钟
            HttpResponse httpResponse = httpClient.execute(httpPost);// 发送请求
            int sCode = httpResponse.getStatusLine().getStatusCode();// 服务器返回码
            // The elapsed time covers execute and reading the status line, but not reading the
            // body on the next line.
            time = System.currentTimeMillis() - time;
            String currentSrting = EntityUtils.toString(httpResponse.getEntity());
            // Logging happens before the status check, so failed calls are logged with their
            // bodies too.
            logPost(params, time, url, sCode, currentSrting);
            if (sCode != org.apache.http.HttpStatus.SC_OK) {
                // On failure the response is still processed, so the error report and even the
                // login redirect can happen, and only then is the exception thrown. The caller
                // never receives the body in this case.
                handlerHttpResponse(mContext, currentSrting, true, AppConstants.getBaseUrl() + sServer + sUrl, params, sCode, isJump);
                throw new Exception("http exception code:" + sCode);
            } else {
                return handlerHttpResponse(mContext, currentSrting, true, AppConstants.getBaseUrl() + sServer + sUrl, params, sCode, isJump);
            }
        } finally {
            cm.shutdown();
        }
    }

    /**
     * POST whose parameters travel in the URL query string instead of an entity body. It is passed
     * to handlerHttpResponse with post set to false, so error reports leave out parameter names,
     * and the URL given there excludes the query.
     */
    public String postWithQuery(String sServer, String sUrl, List<NameValuePair> params, boolean isJump) throws Exception {
        String query = buildQueryString(params);
        String url = AppConstants.getBaseUrl() + sServer + sUrl + "?" + query;
        HttpPost post = new HttpPost(url);
        post.addHeader("os", "android");
        post.addHeader("app", "neighbour");
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SslSocketFactoryHolder.getSocketFactory(), 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParameters);
        try {
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            // This raises the read timeout from 30 s to 2 min on the client's own params before
            // execute runs.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2 * 60 * 1000);// 读取超时2分钟
            HttpResponse httpResponse = httpClient.execute(post);
            int status = httpResponse.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                handlerHttpResponse(mContext, EntityUtils.toString(httpResponse.getEntity()), false, AppConstants.getBaseUrl() + sServer + sUrl, params, status, isJump);
                throw new Exception("http exception code:" + status);
            } else {
                return handlerHttpResponse(mContext, EntityUtils.toString(httpResponse.getEntity()), false, AppConstants.getBaseUrl() + sServer + sUrl, params, status, isJump);
            }
        } finally {
            cm.shutdown();
        }
    }

    public String getJson(String server, String url, List<NameValuePair> params) throws Exception {
        // GET with isJump fixed to true; see getWithLog.
        return getWithLog(server, url, params, true);
    }

    /**
     * GET to the base URL plus server plus url plus "?" plus the encoded query. It logs status,
     * elapsed time, the full URL and the body, then processes the response the same way postData
     * does.
     */
    public String getWithLog(String server, String url, List<NameValuePair> params, boolean isJump) throws Exception {
        String query = buildQueryString(params);
        String sUrl = AppConstants.getBaseUrl() + server + url + "?" + query;
        HttpGet httpGet = new HttpGet(sUrl);
        httpGet.addHeader("os", "android");
        httpGet.addHeader("app", "neighbour");

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SslSocketFactoryHolder.getSocketFactory(), 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        HttpClient httpClient = new DefaultHttpClient(cm, httpParameters);
        try {
            long time = System.currentTimeMillis();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2 * 60 * 1000);// 读取超时2分钟
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int sCode = httpResponse.getStatusLine().getStatusCode();
            time = System.currentTimeMillis() - time;
            String sResult = EntityUtils.toString(httpResponse.getEntity());
            // The logged URL includes the query string, but the URL passed to handlerHttpResponse
            // below does not.
            Logger.d("GET," + sCode + "," + time + "ms," + sUrl + "\n" + sResult);
            if (sCode != org.apache.http.HttpStatus.SC_OK) {
                handlerHttpResponse(mContext, sResult, false, AppConstants.getBaseUrl() + server + url, params, sCode, isJump);
                throw new Exception("http exception code:" + sCode);
            } else {
                return handlerHttpResponse(mContext, sResult, false, AppConstants.getBaseUrl() + server + url, params, sCode, isJump);
            }
        } finally {
            cm.shutdown();
        }
    }

    /**
     * Builds an "a=b&c=d" string, URL-encoding values as UTF-8 but leaving names raw. For example,
     * [("a","x y"), ("b", null)] gives "a=x+y&b=&", which is trimmed to "a=x+y&b=". An empty list
     * gives "", so callers end up with a URL ending in "?".
     */
    private String buildQueryString(List<NameValuePair> params) {
        int size = params.size();
        String paramsStr = "";
        for (int i = 0; i < size; i++) {
            NameValuePair nvp = params.get(i);
            try {
                if (nvp.getValue() == null) {
                    paramsStr += nvp.getName() + "=" + "&";
                } else {
                    paramsStr += nvp.getName() + "=" + URLEncoder.encode(nvp.getValue(), "UTF-8") + "&";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Every non-empty result ends with "&", so this strips exactly that trailing separator.
        if (paramsStr.length() > 1) {
            paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
        }
        return paramsStr;
    }

    /**
     * Multipart upload with isJump fixed to true.
     */
    public String uploadFiles(String sServer, String sUrl, List<NameValuePair> params, ArrayList<String> filePaths) throws Exception {
        return uploadMultipart(sServer, sUrl, params, filePaths, true);
    }

    /**
     * Builds a multipart body holding one part per file and one text part per parameter, posts it
     * to the base URL plus sServer plus sUrl with a 4 min read timeout, and processes the response
     * like postData.
     */
    @SuppressWarnings("deprecation")
    public String uploadMultipart(final String sServer, final String sUrl, final List<NameValuePair> params, final ArrayList<String> filePaths, boolean isJump) throws Exception {
        final String url = AppConstants.getBaseUrl() + sServer + sUrl;
        HttpPost post = new HttpPost(url);
        post.addHeader("os", "android");
        post.addHeader("app", "neighbour");
        post.addHeader("charset", HTTP.UTF_8);

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SslSocketFactoryHolder.getSocketFactory(), 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        DefaultHttpClient httpclient = new DefaultHttpClient(cm, httpParameters);
        try {
            httpclient.getParams().setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            httpclient.getParams().setParameter("charset", org.apache.http.protocol.HTTP.UTF_8);

            MultipartEntity multipartEntity = new MultipartEntity();
            FileBody pic = null;

            // add multi file
            for (int i = 0; i < filePaths.size(); i++) {
                String filePath = filePaths.get(i);
                File file = new File(filePath);
                // The part's MIME type is chosen by ImageTypeUtils from the file name alone.
                pic = new FileBody(file, ImageTypeUtils.getMimeType(file.getName()));
                // Every file uses the same part name "files", so the server receives them as
                // repeated fields in list order.
                multipartEntity.addPart("files", pic);
            }

            // add file length
            params.add(new BasicNameValuePair("file_length", String.valueOf(filePaths.size())));

            // add params
            for (int i = 0; i < params.size(); i++) {
                // Each value is sent as a UTF-8 text part, and the added file_length is included
                // because it was appended first.
                multipartEntity.addPart(params.get(i).getName(), new StringBody(params.get(i).getValue(), Charset.forName("UTF-8")));
            }

            post.setEntity(multipartEntity);
            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4 * 60 * 1000);
            long time = System.currentTimeMillis();
            HttpResponse httpResponse = httpclient.execute(post);
            int status = httpResponse.getStatusLine().getStatusCode();
            String sResult = EntityUtils.toString(httpResponse.getEntity());
            // Unlike postData, the elapsed time here also covers reading the response body.
            time = System.currentTimeMillis() - time;
            Logger.d("GET," + status + "," + time + "ms," + post.getURI().toString() + "\n" + sResult);
            if (status != HttpStatus.SC_OK) {
                handlerHttpResponse(mContext, sResult, true, AppConstants.getBaseUrl() + sServer + sUrl, params, status, isJump);
                throw new Exception("http exception code:" + status);
            } else {
                return handlerHttpResponse(mContext, sResult, true, AppConstants.getBaseUrl() + sServer + sUrl, params, status, isJump);
            }
        } finally {
            cm.shutdown();
        }
    }

    private String sign(String query) throws Exception {
        query += ("&" + "APP_SALT_PLACEHOLDER");
        byte[] hmacSha1 = hmacSha1(query, "HMAC_KEY_PLACEHOLDER");
        return hmacSha1.toString();
    }

    private static byte[] hmacSha1(String value, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));
        return rawHmac;
    }

    /**
     * Writes one debug line in the form "POST,<code>,<ms>ms,<url>,Params:name=value&...", followed
     * by the body on the next line. For example, a=1 and b=2 give "Params:a=1&b=2". Unlike the
     * error reports, parameter values are included.
     */
    private void logPost(List<NameValuePair> params, long time, String url, int sCode, String sResult) {
        StringBuilder log = new StringBuilder();
        log.append("POST,").append(sCode).append(",").append(time).append("ms").append(",").append(url).append(",");
        log.append("Params:");
        if (!ListUtils.isEmpty(params)) {
            for (NameValuePair pair : params) {
                log.append(pair.getName()).append("=").append(pair.getValue()).append("&");
            }
            // This runs only when entries were appended, so it removes exactly the trailing "&".
            log.deleteCharAt(log.length() - 1);
        }
        log.append("\n").append(sResult);
        Logger.d(log.toString());
    }
}
