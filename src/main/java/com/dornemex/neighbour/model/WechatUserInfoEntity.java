/*
 * Copies the profile keys of a flat JSON object into ten string fields, one per key, at the top
 * level only.
 */
package com.dornemex.neighbour.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatUserInfoEntity extends BaseEntity {

    private static final long serialVersionUID = -5650413036769454702L;
    
    public String userId = "";
    public String sex = "";
    public String nickname = "";
    public String unionid = "";
    public String province = "";
    public String openid = "";
    public String language = "";
    public String headimgurl = "";
    public String country = "";
    public String city = "";
    
    /**
     * Unlike WechatOauth2Entity, this parser reads userId, from the userId key. Every key is
     * optional and leaves "" when absent. sex is kept as text. Keys match case-sensitively, so
     * unionid and openid are looked up only in lower case.
     */
    public static WechatUserInfoEntity parse(JSONObject obj) throws JSONException{
        WechatUserInfoEntity entity = new WechatUserInfoEntity();
        
        if(obj.has("userId")){
            entity.userId  = obj.getString("userId");
        }
        if(obj.has("sex")){
            entity.sex  = obj.getString("sex");
        }
        if(obj.has("nickname")){
            entity.nickname  = obj.getString("nickname");
        }
        if(obj.has("unionid")){
            entity.unionid  = obj.getString("unionid");
        }
        if(obj.has("province")){
            entity.province  = obj.getString("province");
        }
        if(obj.has("openid")){
            entity.openid  = obj.getString("openid");
        }
        if(obj.has("language")){
            entity.language  = obj.getString("language");
        }
        if(obj.has("headimgurl")){
            entity.headimgurl  = obj.getString("headimgurl");
        }
        if(obj.has("country")){
            entity.country  = obj.getString("country");
        }
        if(obj.has("city")){
            entity.city  = obj.getString("city");
        }
        return entity;
    }
}
