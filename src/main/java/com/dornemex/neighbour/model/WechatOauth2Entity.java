/*
 * Copies the token fields of a flat JSON object into string fields, one per key, reading only the
 * top level.
 */
package com.dornemex.neighbour.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatOauth2Entity extends BaseEntity{

    private static final long serialVersionUID = 6732056139453756356L;
    
    /**
     * userId has no matching key in parse, so it stays "" after parsing unless assigned elsewhere.
     */
    public String userId ="";
    public String access_token ="";
    public String expires_in ="";
    public String refresh_token ="";
    public String openid ="";
    public String scope ="";
    public String unionid ="";

    /**
     * expires_in is stored as text, not a number. Any absent key leaves "", and a value getString
     * rejects aborts with JSONException.
     */
    public static WechatOauth2Entity parse(JSONObject obj) throws JSONException{
        WechatOauth2Entity entity = new WechatOauth2Entity();
        if(obj.has("access_token")){
            entity.access_token  = obj.getString("access_token");
        }
        if(obj.has("expires_in")){
            entity.expires_in  = obj.getString("expires_in");
        }
        if(obj.has("refresh_token")){
            entity.refresh_token  = obj.getString("refresh_token");
        }
        if(obj.has("openid")){
            entity.openid  = obj.getString("openid");
        }
        if(obj.has("scope")){
            entity.scope  = obj.getString("scope");
        }
        if(obj.has("unionid")){
            entity.unionid  = obj.getString("unionid");
        }
        return entity;
    }
}
