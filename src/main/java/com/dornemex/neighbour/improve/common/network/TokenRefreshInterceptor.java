/*
 * Detects an expired-token reply from the app's own server and retries the call once after
 * fetching a new token. A response is checked only when it is HTTP-successful, its URL starts with
 * the base URL and its path has no changeAccesstoken segment. The body is read from a buffered
 * copy, so later readers still get it. On JSON code 9002 it calls users/changeAccesstoken under a
 * class-wide lock, stores the new token and sends the original request again; since ApiClient adds
 * the auth interceptor after this one, the retry carries the new token.
 */
package com.dornemex.neighbour.improve.common.network;

import android.text.TextUtils;

import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.AppVersionUtils;
import com.dornemex.neighbour.utils.Md5Util;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import org.json.JSONObject;

/*
 * 截获异常错误:token失效
 */
public class TokenRefreshInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Logger.d("refresh request");
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        boolean canRetry = false;
        HttpUrl httpUrl = request.url();
        List<String> urlSegments = httpUrl.pathSegments();
        // The refresh call runs on the same client, and excluding the changeAccesstoken segment
        // stops it from starting another refresh; other hosts fail the base URL check.
        if (!ListUtils.isEmpty(urlSegments)) {
            if (!urlSegments.contains("changeAccesstoken") && httpUrl
                    .toString().startsWith(AppConstants.getBaseUrl())) {
                canRetry = true;
            }

        }
        if (originalResponse.isSuccessful() && canRetry) {
            try {
                String bodyString;
                ResponseBody responseBody = originalResponse.body();
                if (responseBody != null) {
                    bodyString = readResponseBody(originalResponse);
                    if (!TextUtils.isEmpty(bodyString)) {
                        // A body that is not JSON throws JSONException, and the catch below then
                        // returns the original response.
                        JSONObject obj = new JSONObject(bodyString);
                        final String errorCode = obj.optString("code");
                        // optString turns a numeric code into text, so both 9002 and "9002" in the
                        // reply match.
                        if ("9002".equals(errorCode)) {
                            // The class-wide lock makes concurrent 9002 replies refresh one after
                            // another, never in parallel.
                            synchronized (TokenRefreshInterceptor.class) {
                                if (refreshToken(request)) {
                                    // The first response is closed before the retry, and the
                                    // retry's response is returned as it is, even if it is again
                                    // 9002.
                                    originalResponse.close();
                                    return chain.proceed(request);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return originalResponse;
    }

    /**
     * request(Long.MAX_VALUE) loads the whole body, and reading only from clones leaves the source
     * buffer full, so the caller can still read the body.
     */
    private String readResponseBody(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE);

        Buffer buffer = source.buffer();
        GzipSource gzippedResponseBody = null;
        // A gzip body is inflated from a copy into a fresh buffer, so the source buffer keeps the
        // compressed bytes.
        if ("gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
            try {
                gzippedResponseBody = new GzipSource(buffer.clone());
                buffer = new Buffer();
                buffer.writeAll(gzippedResponseBody);
            } finally {
                if (gzippedResponseBody != null)
                    gzippedResponseBody.close();
            }
        }

        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();

        if (contentType != null) {
            // Uses the content type's charset, or UTF-8 when it names none.
            charset = contentType.charset(UTF8);
        }
        String bodyString = buffer.clone().readString(charset);
        return bodyString;
    }

    /**
     * Returns true only when the reply has success true and a non-empty data string, which is
     * saved as the new token; any other reply gives false, and I/O or JSON errors go up to
     * intercept's catch.
     */
    private boolean refreshToken(Request request) throws Exception{
        String token = PreferenceStore.getAccessToken(KingdeeAppLike.getContext());
        Logger.e("刷新token");
        HttpUrl httpUrl = request.url();
        Request.Builder requestBuilder = new Request.Builder();

        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.scheme(httpUrl.scheme());
        urlBuilder.host(httpUrl.host());
        urlBuilder.port(httpUrl.port());
        // The new path replaces the original path, while scheme, host and port are kept.
        urlBuilder.addEncodedPathSegments("users/changeAccesstoken");

        requestBuilder.url(urlBuilder.build());
        //header部加上token
        requestBuilder.header("access_token", token);

        //POST体里面加上签名参数
        String clientTime = System.currentTimeMillis() + "";
        String version = AppVersionUtils.getAppVersionName(KingdeeAppLike.getContext());
        // Example: token abc, clientTime 123 and version 2 give
        // access_token=abc&clientTime=123&version=2&123, whose MD5 is sent as signature; the token
        // itself goes in the header, not the form.
        String sign = "access_token=" + token + "&clientTime=" + clientTime + "&version=" + version +
                "&" + clientTime;
        String signature = Md5Util.md5(sign);
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("clientTime", clientTime);
        formBuilder.add("version", version);
        formBuilder.add("signature", signature);
        requestBuilder.post(formBuilder.build());
        Request mRequest = requestBuilder.build();
        // Runs synchronously on ApiClient.okHttpClient, which getApiRetrofit set when it built the
        // client holding this interceptor, so the call also passes through the cache and auth
        // interceptors.
        Response response = ApiClient.okHttpClient.newCall(mRequest).execute();
        String result = response.body().string();
        JSONObject reponseObject = new JSONObject(result);
        if (reponseObject.optBoolean("success")) {
            String newToken = reponseObject.optString("data");
            Logger.e("新的token已获取");
            if (!TextUtils.isEmpty(newToken)) {
                PreferenceStore.setAccessToken(KingdeeAppLike.getContext(), newToken);
                return true;
            }
        }
        return false;
    }
}
