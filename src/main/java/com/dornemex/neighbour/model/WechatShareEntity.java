/*
 * Reads the optional link and des strings of a share reply, leaving "" for any absent key and
 * throwing JSONException for a value getString rejects.
 */
package com.dornemex.neighbour.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatShareEntity extends BaseEntity {

	private static final long serialVersionUID = 2460713835990645189L;
	
	public String link = "";
	public String des = "";
	
	public static WechatShareEntity parse(JSONObject obj, Context context) throws JSONException {
		WechatShareEntity entity = new WechatShareEntity();
		if (obj.has("link")) {
			entity.link = obj.getString("link");
		}
		if (obj.has("des")) {
			entity.des = obj.getString("des");
		}
		return entity;
	}
}
