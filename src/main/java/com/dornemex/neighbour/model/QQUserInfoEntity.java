/*
 * Turns a flat JSON object of profile keys into an entity of seventeen public String fields, one
 * per key, all read from the top level of the given object.
 */
package com.dornemex.neighbour.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUserInfoEntity extends BaseEntity {

    private static final long serialVersionUID = 4770596076393804852L;

    /**
     * Every field defaults to "", and parse assigns a field only when its key exists, so readers
     * of an omitted key get "" instead of null.
     */
    public String is_yellow_year_vip = "";
    public String ret = "";
    public String figureurl_qq_1 = "";
    public String figureurl_qq_2 = "";
    public String nickname = "";
    public String yellow_vip_level = "";
    public String is_lost = "";
    public String msg = "";
    public String city = "";
    public String figureurl_1 = "";
    public String vip = "";
    public String level = "";
    public String figureurl_2 = "";
    public String province = "";
    public String is_yellow_vip = "";
    public String gender = "";
    public String figureurl = "";

    /**
     * Key presence is the only test, so an empty-string value and an absent key end up
     * indistinguishable. Flag and level values such as vip, is_lost or level are stored as text
     * and are not converted to numbers or booleans. ret and msg are copied like any other field
     * and are never inspected, so a response reporting an error still yields an entity. Any
     * getString failure aborts the parse with JSONException.
     */
    public static QQUserInfoEntity parse(JSONObject obj) throws JSONException{
        QQUserInfoEntity entity = new QQUserInfoEntity();
        if (obj.has("is_yellow_year_vip")) {
            entity.is_yellow_year_vip = obj.getString("is_yellow_year_vip");
        }
        if (obj.has("ret")) {
            entity.ret = obj.getString("ret");
        }
        if (obj.has("figureurl_qq_1")) {
            entity.figureurl_qq_1 = obj.getString("figureurl_qq_1");
        }
        if (obj.has("figureurl_qq_2")) {
            entity.figureurl_qq_2 = obj.getString("figureurl_qq_2");
        }
        if (obj.has("nickname")) {
            entity.nickname = obj.getString("nickname");
        }
        if (obj.has("yellow_vip_level")) {
            entity.yellow_vip_level = obj.getString("yellow_vip_level");
        }
        if (obj.has("is_lost")) {
            entity.is_lost = obj.getString("is_lost");
        }
        if (obj.has("msg")) {
            entity.msg = obj.getString("msg");
        }
        if (obj.has("city")) {
            entity.city = obj.getString("city");
        }
        if (obj.has("figureurl_1")) {
            entity.figureurl_1 = obj.getString("figureurl_1");
        }
        if (obj.has("vip")) {
            entity.vip = obj.getString("vip");
        }
        if (obj.has("level")) {
            entity.level = obj.getString("level");
        }
        if (obj.has("figureurl_2")) {
            entity.figureurl_2 = obj.getString("figureurl_2");
        }
        if (obj.has("province")) {
            entity.province = obj.getString("province");
        }
        if (obj.has("is_yellow_vip")) {
            entity.is_yellow_vip = obj.getString("is_yellow_vip");
        }
        if (obj.has("gender")) {
            entity.gender = obj.getString("gender");
        }
        if (obj.has("figureurl")) {
            entity.figureurl = obj.getString("figureurl");
        }
        return entity;
    }
}
