/*
 * Rewrites cache headers around each call. A request whose Cache-Control is exactly no-cache
 * passes through untouched. Otherwise the request is forced to the cache when forceCache is set,
 * and the response's Cache-Control is replaced depending on whether the network is available.
 */
package com.dornemex.neighbour.improve.common.network;

import com.xh.lib.utils.Utils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 缓存拦截器
 */
public class CacheInterceptor implements Interceptor {

	/** 是否强制使用缓存 */
	private boolean forceCache = false;

	public void setForceCache (boolean forceCache) {
		this.forceCache = forceCache;
	}

	@Override public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		if ("no-cache".equals(request.header("Cache-Control"))) {
			return chain.proceed(request);
		}

		// FORCE_CACHE makes OkHttp answer only from the cache, giving a 504 reply on a miss.
		request = forceCache ? request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build() : request;
		Response originalResponse = chain.proceed(request);
		if (Utils.isNetWorkAvailable()) {
			//有网络时 设置缓存超时时间0小时
			int maxAge = 0;
			return originalResponse.newBuilder()
					.header("Cache-Control", "public, max-age=" + maxAge)
					.removeHeader("Pragma")
					.build();
		} else {
			//无网络时，设置超时为4天
			int maxStale = 60 * 60 * 96;
			return originalResponse.newBuilder()
					.removeHeader("Pragma")
					.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
					.build();
		}
	}
}
