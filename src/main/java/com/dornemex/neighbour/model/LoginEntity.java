/*
 * Parses a login response whose "data" value is the token text itself, not an object, and passes
 * that token to PreferenceStore.setAccessToken.
 */
package com.dornemex.neighbour.model;

import android.content.Context;

import com.dornemex.neighbour.utils.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**登录实体
 *
 * <p>标题: LoginEntity.java</p>
 */
public class LoginEntity extends BaseEntity {
	
	private static final long serialVersionUID = -8932770732641736621L;
	
	public ResultEntity resultEntity;
	
	public String access_token = "";
	
	public static LoginEntity parse(JSONObject jsonObject, Context context) throws JSONException {
		LoginEntity loginEntity = new LoginEntity();
		loginEntity.resultEntity = ResultEntity.parse(jsonObject);
		
		if (jsonObject.has("data")) {
			// Runs whenever "data" exists, whatever result or code report. Without "data" the
			// token stays "" and PreferenceStore is not called.
			loginEntity.access_token = jsonObject.getString("data");
			PreferenceStore.setAccessToken(context, loginEntity.access_token);
		}
		return loginEntity;
	}
}
