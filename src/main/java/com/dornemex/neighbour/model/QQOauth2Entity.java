/*
 * Maps a flat JSON object of login-response keys onto an entity whose fields are all strings.
 * Unlike the entities that wrap a ResultEntity, parse reads every key straight from the top level
 * of the given object and does no nesting or conversion.
 */
package com.dornemex.neighbour.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QQOauth2Entity extends BaseEntity{

    private static final long serialVersionUID = 5596420406979989191L;
    
    public String ret ="";
    public String pay_token ="";
    public String pf ="";
    public String query_authority_cost ="";
    public String authority_cost ="";
    public String openid ="";
    public String expires_in ="";
    public String pfkey ="";
    public String msg ="";
    public String access_token ="";
    public String login_cost ="";

    /**
     * Each key is copied only when present, so a missing key leaves the field at its "" default
     * rather than null. Values such as ret and expires_in stay as text. A present key whose value
     * getString cannot return makes the whole call throw JSONException, and no entity is returned.
     */
    public static QQOauth2Entity parse(JSONObject obj) throws JSONException{
        QQOauth2Entity entity = new QQOauth2Entity();
        if(obj.has("ret")){
            entity.ret  = obj.getString("ret");
        }
        if(obj.has("pay_token")){
            entity.pay_token  = obj.getString("pay_token");
        }
        if(obj.has("pf")){
            entity.pf  = obj.getString("pf");
        }
        if(obj.has("query_authority_cost")){
            entity.query_authority_cost  = obj.getString("query_authority_cost");
        }
        if(obj.has("authority_cost")){
            entity.authority_cost  = obj.getString("authority_cost");
        }
        if(obj.has("openid")){
            entity.openid  = obj.getString("openid");
        }
        if(obj.has("expires_in")){
            entity.expires_in  = obj.getString("expires_in");
        }
        if(obj.has("pfkey")){
            entity.pfkey  = obj.getString("pfkey");
        }
        if(obj.has("msg")){
            entity.msg  = obj.getString("msg");
        }
        if(obj.has("access_token")){
            entity.access_token  = obj.getString("access_token");
        }
        if(obj.has("login_cost")){
            entity.login_cost  = obj.getString("login_cost");
        }
        return entity;
    }
}
