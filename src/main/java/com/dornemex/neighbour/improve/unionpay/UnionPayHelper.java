/*
 * Builds signed UnionPay order requests, posts them to a route server, and launches the
 * UnifyPayPlugin payment with the server's reply. OrderInfoTask drives the flow. onPreExecute
 * shows a progress dialog, and doInBackground picks a request builder by payType, signs the fields
 * with md5Sign over buildSignString and sends the body through postXml. onPostExecute then hands
 * the response to handleOrderResult, which reads errCode and appPayRequest from the JSON reply and
 * starts channel 01 or 02 to match the same payType. setPayType must be called before execute,
 * since both the builder choice and the channel choice read that field.
 */
package com.dornemex.neighbour.improve.unionpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.chinaums.pppay.unify.UnifyMd5;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.dornemex.neighbour.improve.unionpay.bean.PostonRequest;
import com.dornemex.neighbour.improve.unionpay.bean.WXRequest;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: static request builders and HTTP helpers, plus the nested task that
 * ties them together.
 */
public class UnionPayHelper {

    /**
     * Selects the WeChat pre-order builder in doInBackground and payment channel 01 in
     * handleOrderResult.
     */
    public static final int PAY_TYPE_APP_PRE_ORDER = 1001;
    /**
     * Selects the precreate builder in doInBackground and payment channel 02 in handleOrderResult.
     */
    public static final int PAY_TYPE_PRECREATE = 1002;

    /**
     * 给定订单信息，通过渠道 01 发起支付
     *
     * @param orderInfo 你的订单信息
     */
    public static void payChannelOne(Context context, final String orderInfo) {
        // Channel "01" is the same value startPayChannelOne uses after a wx.appPreOrder reply;
        // orderInfo reaches the plugin unchanged, with no server round trip.
        UnifyPayRequest callPayPlugin = new UnifyPayRequest();
        callPayPlugin.payChannel = "01";
        callPayPlugin.payData = orderInfo;
        UnifyPayPlugin.getInstance(context).sendPayRequest(callPayPlugin);
    }

    /**
     * 给定订单信息，通过渠道 02 发起支付
     *
     * @param orderInfo 你的订单信息
     */
    public static void payChannelTwo(Context context, final String orderInfo) {
        // Same as payChannelOne except for channel "02", which the task pairs with trade.precreate
        // orders.
        UnifyPayRequest callPayPlugin = new UnifyPayRequest();
        callPayPlugin.payChannel = "02";
        callPayPlugin.payData = orderInfo;
        UnifyPayPlugin.getInstance(context).sendPayRequest(callPayPlugin);
    }

    /**
     * 微信预下单
     */
    private static String buildWxPreOrderRequest() {
        //前置条件准备测试用预下单参数
        String tid = "70162265";
        String msgSrc = "NETPAYTEST";
        String merOrderId = generateOrderId("1028");
        String mid = "898310173992528";
        String msgType = "wx.appPreOrder";
        String totalAmount = "1";
        String subAppId = "YOUR_WECHAT_APP_ID";
        // The timestamp uses the device's default time zone, and the same string goes into both
        // the signed map and the request object, so the signature covers exactly what is sent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String requestTimestamp = sdf.format(new Date());

        // 参加签名参数
        Map<String, String> map = new HashMap<>();
        map.put("instMid", "APPDEFAULT");
        map.put("merOrderId", merOrderId);
        map.put("mid", mid);
        map.put("msgId", "dsa2231s");
        map.put("msgSrc", msgSrc);
        map.put("msgType", msgType);
        map.put("requestTimestamp", requestTimestamp);
        map.put("tid", tid);
        map.put("totalAmount", totalAmount);
        map.put("tradeType", "APP");
        map.put("subAppId", subAppId);
        map.put("secureTransaction", String.valueOf(false));
        map.put("srcReserve", "");
        map.put("divisionFlag", "false");
        map.put("platformAmount", "");
        map.put("subOrders", "[]");
        //生成MD5签名, 参与签名的字段不可缺失，空值的字段按规范处理
        String sign = md5Sign(buildSignString(map), "YOUR_WX_PRE_ORDER_MD5_KEY");
        // The sign is stored only after signing, and buildSignString skips a "sign" key anyway, so
        // this order does not change the digest.
        map.put("sign", sign);

        // Fields are copied back out of the map so each sent value matches the signed one; msgId,
        // instMid and tradeType are repeated as literals and must stay equal to their map entries
        // or the signature will not match.
        WXRequest requestInfo = new WXRequest();
        requestInfo.tid = map.get("tid");                                        //终端号
        requestInfo.msgSrc = map.get("msgSrc");                                       //接入来源
        requestInfo.requestTimestamp = map.get("requestTimestamp");//请求时间戳
        requestInfo.merOrderId = map.get("merOrderId");                              //商户订单号
        requestInfo.mid = map.get("mid");                                          //商户号
        requestInfo.msgType = map.get("msgType");                                      //消息类型
        requestInfo.msgId = "dsa2231s";                                            //消息标识
        requestInfo.totalAmount = map.get("totalAmount");                                     //订单总金额
        requestInfo.instMid = "APPDEFAULT";               //合约或机构商户号
        requestInfo.tradeType = "APP";                                            //支付方式
        requestInfo.subAppId = map.get("subAppId");
        requestInfo.sign = sign;
        requestInfo.secureTransaction = map.get("secureTransaction");
        requestInfo.srcReserve = map.get("srcReserve");
        requestInfo.divisionFlag = map.get("divisionFlag");
        requestInfo.platformAmount = map.get("platformAmount");
        requestInfo.subOrders = map.get("subOrders");
        // WXRequest.toString produces the string that doInBackground posts as the HTTP body.
        return requestInfo.toString();
    }

    /**
     * Post对象
     */
    private static String buildPrecreateRequest() {
        //前置条件准备测试用参数
        String tid = "12345678";
        String msgSrc = "WWW.PRODTEST.COM";
        String mid = "898310058124024";
        String msgType = "trade.precreate";
        String totalAmount = "1";
        // The order id is prefix "5000" plus a timestamp and random digits, built by
        // generateOrderId.
        String merOrderId = generateOrderId("5000");
        String merchantUserId = "3028201705071221163636273176";
        // msgId is generated fresh on each call, unlike the fixed msgId of the pre-order request.
        String msgId = generateMsgId();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String requestTimestamp = sdf.format(new Date());

        // 参加签名参数
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("msgSrc", msgSrc);
        map.put("requestTimestamp", requestTimestamp);
        map.put("merOrderId", merOrderId);
        map.put("totalAmount", totalAmount);
        map.put("mid", mid);
        map.put("msgType", msgType);
        map.put("instMid", "APPDEFAULT");
        // mobile and srcReserve are empty strings, so they are dropped from the signed string but
        // still copied into the request.
        map.put("mobile", "");
        map.put("msgId", msgId);
        map.put("orderSource", "NETPAY");
        map.put("merchantUserId", merchantUserId);
        map.put("secureTransaction", String.valueOf(false));
        map.put("srcReserve", "");
        //生成MD5签名, 参与签名的字段不可缺失，空值的字段按规范处理
        String sign = md5Sign(buildSignString(map), "YOUR_PRECREATE_MD5_KEY");
        map.put("sign", sign);

        // Copies each signed value from the map so request and signature stay in step;
        // PostonRequest.toString is what doInBackground posts.
        PostonRequest requestInfo = new PostonRequest();
        requestInfo.tid = map.get("tid");
        requestInfo.msgSrc = map.get("msgSrc");
        requestInfo.requestTimestamp = map.get("requestTimestamp");
        requestInfo.merOrderId = map.get("merOrderId");
        requestInfo.totalAmount = map.get("totalAmount");
        requestInfo.mid = map.get("mid");
        requestInfo.msgType = map.get("msgType");
        requestInfo.instMid = map.get("instMid");
        requestInfo.mobile = map.get("mobile");
        requestInfo.msgId = map.get("msgId");
        requestInfo.orderSource = map.get("orderSource");
        requestInfo.merchantUserId = map.get("merchantUserId");
        requestInfo.sign = sign;
        requestInfo.secureTransaction = map.get("secureTransaction");
        requestInfo.srcReserve = map.get("srcReserve");
        return requestInfo.toString();
    }

    /**
     * 自定义一个生成交易请求号的规则
     */
    private static String generateMsgId() {
        // The id is "3028", a 17-digit yyyyMMddHHmmssSSS timestamp and 7 random digits, 28
        // characters in all; two calls in the same millisecond differ only in the random tail.
        Random r = new Random();
        StringBuilder sb = new StringBuilder("3028");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        sb.append(formatter.format(new Date()));
        for (int i = 0; i < 7; i++) {
            sb.append(r.nextInt(10));
        }
        return sb.toString();
    }

    //生成订单号
    private static String generateOrderId(String prefix) {
        // Prefix "1028" gives 4 + 17 + 7 = 28 characters; this formatter is built without an
        // explicit Locale, so it takes the default one.
        Random r = new Random();
        StringBuilder sb = new StringBuilder(prefix);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        sb.append(formatter.format(new Date()));
        for (int i = 0; i < 7; i++) {
            sb.append(r.nextInt(10));
        }
        return sb.toString();
    }

    private static String md5Sign(String params, String secretKey) {
        // The key is appended right after the last key=value pair with no separator, e.g.
        // "mid=5&tid=7" followed by the key; only params is logged, so the key is not written to
        // the log.
        String signStr = params + secretKey;
        Logger.d("signStr:" + params);
        // The digest is taken over the UTF-8 bytes and upper-cased, so the sign value is
        // upper-case hex.
        String md5Hex = UnifyMd5.md5Hex(toUtf8Bytes(signStr));
        return md5Hex.toUpperCase();
    }

    private static byte[] toUtf8Bytes(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        return bytes;
    }

    private static String buildSignString(Map<String, String> map) {
        // Excludes sign, sign_type, and null or empty values; the remaining keys are then sorted
        // in natural String order.
        List<String> keys = new ArrayList<>(map.size());
        for (String key : map.keySet()) {
            if ("sign".equals(key) || "sign_type".equals(key)
                    || map.get(key) == null || map.get(key).equals("")) {
                continue;
            }
            keys.add(key);
        }
        // Sorting makes the result independent of HashMap iteration order; e.g. {tid=7, mid=5,
        // mobile=""} gives "mid=5&tid=7".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        String value;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            value = map.get(key);
            // The last pair gets no trailing "&", and a map whose values are all empty yields "".
            if (i == keys.size() - 1) {
                sb.append(key).append("=").append(value);
            } else {
                sb.append(key).append("=").append(value).append("&");
            }
        }
        return sb.toString();
    }

    private static byte[] postXml(String url, String xml) {

        // Returns null on an empty url, a non-200 status or any exception, and doInBackground
        // treats each of these as a failed request.
        byte[] res = null;
        if (url == null || url.length() == 0) {
            Log.e("SDK_Sample.Util", "httpPost, url is null");
            return res;
        }

        // Creates a new client for each call; the finally block shuts its connection manager down
        // so no connections outlive the request.
        HttpClient httpClient = createHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            // The body is encoded as UTF-8, matching the charset named in the header.
            HttpEntity entity = new StringEntity(xml, "utf-8");
            httpPost.setEntity(entity);
            httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");

            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.e("SDK_Sample.Util", "httpGet fail, status code = " + statusCode);
                return null;
            }
            // Reads the whole body into memory as raw bytes, leaving decoding to the caller.
            res = EntityUtils.toByteArray(response.getEntity());
        } catch (Exception e) {
            Log.e("SDK_Sample.Util", "httpPost exception, e = "
                    + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on success, on the non-200 early return and after an exception alike.
            httpClient.getConnectionManager().shutdown();
        }

        return res;
    }

    private static HttpClient createHttpClient() {
        try {
            // Uses the default SSL socket factory with browser-compatible hostname verification,
            // registered for https on 443 next to plain http on 80.
            org.apache.http.conn.ssl.SSLSocketFactory sf = org.apache.http.conn.ssl.SSLSocketFactory
                    .getSocketFactory();
            sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // The thread-safe connection manager lets a client be shared across threads, though
            // postXml uses each client for a single request.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any failure in the setup above falls back to a DefaultHttpClient with default
            // settings.
            return new DefaultHttpClient();
        }

    }

    /**
     * Each instance runs one order request, since an AsyncTask can execute only once; each payment
     * needs a new task with setPayType called before execute.
     */
    public static class OrderInfoTask extends AsyncTask<Void, Void, String> {

        /**
         * Created only if the context was still reachable in onPreExecute, hence the null check
         * before dismiss.
         */
        private ProgressDialog progressDialog;
        /**
         * Held weakly so a pending network call does not keep an Activity alive; every use checks
         * get() for null and skips the UI step when it has been cleared.
         */
        private WeakReference<Context> contextRef;

        /**
         * Defaults to 0, which matches neither constant, so doInBackground picks no builder and
         * handleOrderResult launches no payment.
         */
        private int payType;

        public OrderInfoTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            if (contextRef.get() != null) {
                String title = "提示";
                String message = "正在获取订单信息...";
                // Runs on the UI thread because onPreExecute does.
                progressDialog = ProgressDialog.show(contextRef.get(), title, message);
            }
        }

        /**
         * Called from onPostExecute on the UI thread; it dismisses the dialog first so the dialog
         * closes on every outcome.
         */
        protected void handleOrderResult(String result) {
            //取消进度框
            if (null != progressDialog) {
                progressDialog.dismiss();
            }

            // Null means postXml failed or the body was empty.
            if (result == null) {//如果返回数据为空
                if (contextRef.get() != null) {
                    Toast.makeText(contextRef.get(), "获取订单信息失败,网络连接失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Logger.d("onPostExecute-->" + result);

                try {
                    //解析数据
                    JSONObject jsonObj = new JSONObject(result);
                    // getString throws JSONException when errCode is missing, which leads to the
                    // format-error toast in the catch block.
                    String errCode = jsonObj.getString("errCode");
                    // Compared case-insensitively, so "success" also passes.
                    if (errCode.equalsIgnoreCase("SUCCESS")) {
                        Logger.d("appPayRequest=" + jsonObj.optString("appPayRequest"));
                        // isNull is true both when the key is absent and when it holds JSON null.
                        if (jsonObj.isNull("appPayRequest")) {
                            if (contextRef.get() != null) {
                                Toast.makeText(contextRef.get(), "服务器返回数据格式有问题，缺少“appPayRequest”字段", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (contextRef.get() != null) {
                                Toast.makeText(contextRef.get(), "获取订单信息成功", Toast.LENGTH_LONG).show();
                            }

                            //取appPayRequest信息并拉起支付。
                            if (payType == PAY_TYPE_APP_PRE_ORDER) {
                                startPayChannelOne(jsonObj.getString("appPayRequest"));
                            } else if (payType == PAY_TYPE_PRECREATE) {
                                startPayChannelTwo(jsonObj.getString("appPayRequest"));
                            }
                        }
                    } else {
                        // errMsg is required on failure replies; if it is absent, this also falls
                        // to the JSONException branch.
                        String errorInfo = "获取订单信息失败:" + jsonObj.getString("errMsg");
                        Logger.d(errorInfo);
                        if (contextRef.get() != null) {
                            Toast.makeText(contextRef.get(), errorInfo, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (contextRef.get() != null) {
                        Toast.makeText(contextRef.get(), "获取订单信息失败,服务器返回数据格式有问题", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // The Java system property neighbour.unionpay_url, when set, replaces the route host.
            String uri = System.getProperty("neighbour.unionpay_url", "https://qr.chinaums.com/netpay-route-server/api/");

            String entity = null;
            // entity stays null when payType matches neither constant.
            if (payType == PAY_TYPE_APP_PRE_ORDER) {
                entity = buildWxPreOrderRequest();
            } else if (payType == PAY_TYPE_PRECREATE) {
                entity = buildPrecreateRequest();
            }

            Logger.d("doInBackground, entity = " + entity);
            // Runs on the worker thread, so blocking network I/O is allowed here.
            byte[] buf = postXml(uri, entity);
            String content = null;
            if (buf != null && buf.length != 0) {
                // Decodes with the platform default charset; an empty body is treated the same as
                // a failed request.
                content = new String(buf);
                Logger.d("doInBackground, content = " + content);
            }
            return content;
        }

        @Override
        protected void onPostExecute(String s) {
            // Leaves the UI-thread handling to handleOrderResult, which subclasses can override
            // because it is protected.
            handleOrderResult(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        public void setPayType(int payType) {
            // Must be set before execute, since doInBackground reads it on the worker thread.
            this.payType = payType;
        }

        //通过渠道 01 拉起支付
        public void startPayChannelOne(String mPayInfo) {
            UnifyPayRequest msg = new UnifyPayRequest();
            msg.payChannel = "01";
            msg.payData = mPayInfo;
            // Without a live context the launch is skipped, so the payment never starts and
            // nothing is shown.
            if (contextRef.get() != null) {
                UnifyPayPlugin.getInstance(contextRef.get()).sendPayRequest(msg);
            }
        }

        //通过渠道 02 拉起支付
        public void startPayChannelTwo(String mPayInfo) {
            // Same as startPayChannelOne but on channel "02", used for trade.precreate replies.
            UnifyPayRequest msg = new UnifyPayRequest();
            msg.payChannel = "02";
            msg.payData = mPayInfo;
            if (contextRef.get() != null) {
                UnifyPayPlugin.getInstance(contextRef.get()).sendPayRequest(msg);
            }
        }

    }
}
