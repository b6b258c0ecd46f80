/*
 * Calls WeChat's public OAuth API: getWechatOauth2Token exchanges an authorization code for a
 * token and openid, and getWechatUserInfo then uses those two values to fetch the user's profile.
 */
package com.dornemex.neighbour.improve.common.api;

import com.dornemex.neighbour.model.WechatOauth2Entity;
import com.dornemex.neighbour.model.WechatUserInfoEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WechatApi {

    @GET("/sns/userinfo")
    Observable<WechatUserInfoEntity> getWechatUserInfo(@Query("access_token") String token,
                                                       @Query("openid") String openid);

    /**
     * Replies are parsed straight into these entities, with no ApiResult envelope around them.
     */
    @GET("/sns/oauth2/access_token")
    Observable<WechatOauth2Entity> getWechatOauth2Token(@Query("appid") String appId,
                                                        @Query("secret") String secret,
                                                        @Query("code") String code,
                                                        @Query("grant_type") String grantType);
}
