/*
 * Builds the Retrofit and OkHttp clients for the app's own server at AppConstants.getBaseUrl(),
 * each built on first use and kept in a static field. The main client chains a cache interceptor,
 * TokenRefreshInterceptor, the auth interceptor and ServerConfig, in that order, so a request
 * retried by TokenRefreshInterceptor passes through the auth step again and picks up a newly
 * stored token. The plain client has no token refresh and forces cached responses. Both share one
 * disk cache, and setting rebuildClient makes the next getApiRetrofit call rebuild the main
 * client.
 */
package com.dornemex.neighbour.improve.common.network;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.dornemex.neighbour.improve.common.api.NeighbourApi;
import com.dornemex.neighbour.improve.common.collection.LocaleUtils;
import com.dornemex.neighbour.improve.util.PathUtils;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.wechat.net.sourceforge.simcpux.SslTrustManager;
import com.orhanobut.logger.Logger;
import com.xh.lib.AppEngine;
import com.xh.lib.httplib.NullStringToEmptyAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
	/**
	 * Public so TokenRefreshInterceptor can send its refresh call on the same client; this class
	 * assigns it only in getApiRetrofit, so it is null until that has run.
	 */
	public static OkHttpClient okHttpClient;
	private static Retrofit retrofit;
	private static Retrofit plainRetrofit;
	private static Interceptor httpCacheInterceptor = new CacheInterceptor();
	/**
	 * When true, the next getApiRetrofit call replaces the main Retrofit and client and clears the
	 * flag; the plain Retrofit is left as it is.
	 */
	public static boolean rebuildClient;
	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes under the net_cache subdirectory, shared by both clients
	 * built here.
	 */
	private static Cache cache = new Cache(
			new File(PathUtils.getCacheSubDir("net_cache")), 1024 * 1024 * 10); //10Mb

	private static Interceptor createAuthInterceptor() {
		return chain -> applyAuthParams(chain);
	}

	private static Response applyAuthParams(Interceptor.Chain chain) throws IOException {
		Response response;
		Request request = chain.request();
		String method = request.method();
		RequestBody body = request.body();
		Request.Builder requestBuilder = request.newBuilder()
				.method(request.method(), body);
		
		// Token and project id are read from preferences on every request, so a token saved by
		// TokenRefreshInterceptor is used by the next request without rebuilding the client.
		String token = PreferenceStore.getAccessToken(AppEngine.getApplication());
		String projectId = PreferenceStore.getLoginProjectId(AppEngine.getApplication());
		
		
		HttpUrl.Builder urlBuilder = request.url()
				.newBuilder().scheme(request.url().scheme())
				.host(request.url().host());
		// setQueryParameter replaces any existing value, so a URL carrying access_token=old leaves
		// with only the stored token; an empty stored value leaves the URL as it was.
		if (!TextUtils.isEmpty(token)) {
			urlBuilder.setQueryParameter("access_token", token);
		}
		if (!TextUtils.isEmpty(projectId)) {
			urlBuilder.setQueryParameter("projectId", projectId);
		}
		requestBuilder.url(urlBuilder.build());
		if ("DELETE".equals(method)) {
			requestBuilder.delete(body);
		}
		String language = LocaleUtils.getContextLanguage(KingdeeAppLike.getContext());
		requestBuilder.addHeader("os", "android");
		requestBuilder.addHeader("app", "neighbour");
		requestBuilder.addHeader("Application-Type", "standard");
		requestBuilder.addHeader("Accept-Language", language);
		
		//带上请求头发出请求
		Request afterRequest = requestBuilder.build();
		response = chain.proceed(afterRequest);
		return response;
	}

	public static Retrofit getApiRetrofit() {

		// The flag is cleared before building, so a later request for a rebuild starts a new one.
		if (retrofit == null || rebuildClient) {
			rebuildClient = false;

			//设置认证拦截器
			Interceptor interceptor = createAuthInterceptor();

			// Application interceptors run in the order added: the cache step sees the response
			// after all inner steps, and ServerConfig runs closest to the network. Writes get 60
			// s, connects and reads 30 s.
			ServerConfig serverConfig = new ServerConfig();
			//设置超时、拦截器、缓存
			okHttpClient = new OkHttpClient.Builder()
					.sslSocketFactory(createSslSocketFactory(), new SslTrustManager())
					.retryOnConnectionFailure(true)
					.connectTimeout(30L, TimeUnit.SECONDS)
					.readTimeout(30L, TimeUnit.SECONDS)
					.writeTimeout(60L, TimeUnit.SECONDS)
					.cache(cache)
					.addInterceptor(httpCacheInterceptor)
					.addInterceptor(new TokenRefreshInterceptor())
					.addInterceptor(interceptor)
					.addInterceptor(serverConfig)
					.build();

			retrofit = new Retrofit.Builder().baseUrl(AppConstants.getBaseUrl())
					.client(okHttpClient)
					.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
							.registerTypeAdapterFactory(
									new NullStringToEmptyAdapterFactory<>()).create()))
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
		}
		return retrofit;
	}

	public static NeighbourApi getApi() {
		// Creates a new NeighbourApi proxy on each call, so it also honours a pending
		// rebuildClient.
		return getApiRetrofit().create(NeighbourApi.class);
	}

	public static Retrofit getPlainRetrofit() {
		// Built once and never rebuilt, because rebuildClient is not checked here.
		if (plainRetrofit == null) {
			//设置认证拦截器
			Interceptor interceptor = createAuthInterceptor();
			// This local instance shadows the static field, so turning on forceCache here leaves
			// the main client's cache interceptor unchanged.
			Interceptor httpCacheInterceptor = new CacheInterceptor();
			((CacheInterceptor)httpCacheInterceptor).setForceCache(true);
			//设置超时、拦截器、缓存
			OkHttpClient client = new OkHttpClient.Builder()
					.sslSocketFactory(createSslSocketFactory(), new SslTrustManager())
					.retryOnConnectionFailure(true)
					.connectTimeout(30L, TimeUnit.SECONDS)
					.readTimeout(30L, TimeUnit.SECONDS)
					.writeTimeout(30L, TimeUnit.SECONDS)
					.cache(cache)
					.addInterceptor(httpCacheInterceptor)
					.addInterceptor(interceptor)
					.build();

			plainRetrofit = new Retrofit.Builder().baseUrl(AppConstants.getBaseUrl())
					.client(client)
					.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
							.registerTypeAdapterFactory(
									new NullStringToEmptyAdapterFactory<>()).create()))
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
		}
		return plainRetrofit;
	}

	public static NeighbourApi getPlainApi() {
		return getPlainRetrofit().create(NeighbourApi.class);
	}

	/**
	 * A null body gives an empty string, and an IOException while writing gives the literal text
	 * did not work.
	 */
	private static String bodyToString(final RequestBody request) {
		try {
			final RequestBody copy = request;
			final Buffer buffer = new Buffer();
			if (copy != null) {
				copy.writeTo(buffer);
			} else {
				return "";
			}
			return buffer.readUtf8();
		} catch (final IOException e) {
			return "did not work";
		}
	}

	/**
	 * Makes the request a POST that carries access_token: a JSON body starting with { gets it as a
	 * JSON field, and any other body, or JSON that fails to parse, gets it appended form-style.
	 */
	private static void addTokenToPost(RequestBody oldRequestBody,
			Request.Builder reqBuilder, String token) {
		String params = "";
		if (!TextUtils.isEmpty(token)) {
			params = "access_token=" + token;
		}
		MediaType type = null;
		String oldParams = "";
		if (oldRequestBody != null) {
			oldParams = bodyToString(oldRequestBody);
			type = oldRequestBody.contentType();
		}
		// A missing body or content type falls back to form-urlencoded UTF-8.
		if (type == null) {
			type = MediaType
					.parse("application/x-www-form-urlencoded;charset=UTF-8");
		} else {
			if (type.subtype().contains("json")) {
				if (oldParams.startsWith("{")) {
					try {
						JSONObject jsonObj = new JSONObject(oldParams);
						if (!TextUtils.isEmpty(token)) {
							jsonObj.put("access_token", token);
						}
						String content = jsonObj.toString();
						RequestBody newBody = RequestBody.create(type, content);
						reqBuilder.post(newBody);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.d("token添加失败,检查post参数");
					}

				}
			}
		}
		// Example: old body a=1 and token t give a=1&access_token=t; an empty old body gives just
		// access_token=t.
		String content = oldParams + (oldParams.length() > 0 ? "&" : "")
				+ params;
		RequestBody newBody = RequestBody.create(type, content);
		reqBuilder.post(newBody);
	};

	/**
	 * 对参数加盐后做 HMAC-SHA1 签名
	 */
	private static String sign(String properties) {
		byte[] digest = new byte[0];
		try {
			digest = hmacSha1(properties + "&YOUR_SIGN_SALT", "YOUR_HMAC_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return digest.toString();
	}

	/**
	 * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
	 *
	 * @param encryptText 被签名的字符串
	 * @param encryptKey  密钥
	 * @return
	 * @throws Exception
	 */
	private static byte[] hmacSha1(String encryptText, String encryptKey)
			throws Exception {
		String RSA_SHA1 = "HmacSHA1";
		byte[] data = encryptKey.getBytes("UTF-8");
		// 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
		SecretKeySpec secretKey = new SecretKeySpec(data, RSA_SHA1);
		// 生成一个指定 Mac 算法 的 Mac 对象
		Mac mac = Mac.getInstance(RSA_SHA1);
		// 用给定密钥初始化 Mac 对象
		mac.init(secretKey);
		byte[] text = encryptText.getBytes("UTF-8");
		// 完成 Mac 操作
		return mac.doFinal(text);
	}

	/**
	 * Counts the response itself plus each priorResponse link: no prior response gives 1, one
	 * earlier response gives 2.
	 */
	private static int countPriorResponses (Response response) {
		int i = 1;
		while ((response = response.priorResponse()) != null) {
			i++;
		}
		return i;
	}
	public static class PlatformHostnameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}

	/**
	 * Uses the platform's default key and trust managers; any exception is swallowed and null is
	 * returned.
	 */
	public static SSLSocketFactory createSslSocketFactory() {

		SSLSocketFactory retval = null;

		try {

			final SSLContext sc = SSLContext.getInstance("TLS");

			// 使用系统默认的证书校验
			sc.init(null, null, new SecureRandom());

			retval = sc.getSocketFactory();
		}

		catch (Exception e) {
		}

		return retval;

	}
}
