/*
 * Builds one Retrofit for the WeChat open platform API on first use, keeps it in a static field
 * and hands out WechatApi proxies from it. Its client reuses ApiClient's socket factory and the
 * same 30-second timeouts. It has none of the app-server interceptors, cache or token handling,
 * only a logging interceptor.
 */
package com.dornemex.neighbour.improve.common.network;

import com.google.gson.GsonBuilder;
import com.dornemex.neighbour.improve.common.api.WechatApi;
import com.dornemex.neighbour.wechat.net.sourceforge.simcpux.SslTrustManager;
import com.orhanobut.logger.Logger;
import com.xh.lib.httplib.MyHttpLoggingInterceptor;
import com.xh.lib.httplib.NullStringToEmptyAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: 微信开放平台地址
 */

public class WeChatClient {
    private static final String WECHAT_BASE_URL = "https://api.weixin.qq.com";
    private static Retrofit retrofit;

    public static Retrofit getWeChatRetrofit() {
        if (retrofit == null) {
            //设置 Debug Log 模式
            MyHttpLoggingInterceptor loggingInterceptor = new MyHttpLoggingInterceptor(
                    Logger::d);
            // BODY level logs full request and response bodies through Logger.d.
            loggingInterceptor.setLevel(MyHttpLoggingInterceptor.Level.BODY);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(ApiClient.createSslSocketFactory(), new SslTrustManager())
                    .retryOnConnectionFailure(true)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // Same Gson and RxJava2 setup as ApiClient, so WechatApi methods can return RxJava
            // types and replies go through NullStringToEmptyAdapterFactory.
            retrofit = new Retrofit.Builder().baseUrl(WECHAT_BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapterFactory(
                                    new NullStringToEmptyAdapterFactory<>()).create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        }
        return retrofit;
    }


    public static WechatApi getWeChatApi() {
        // Each call creates a new proxy over the one cached Retrofit.
        return getWeChatRetrofit().create(WechatApi.class);
    }
}
