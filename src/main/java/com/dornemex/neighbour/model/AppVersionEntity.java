/*
 * Builds the app version record from a response. ResultEntity reads the status fields, and if
 * "data" is present, parseData copies version, minVersion, description and downloadUrl from it. A
 * missing key keeps its default: "-1" for both versions and "" for the rest. A "data" value that
 * is not an object makes getJSONObject throw JSONException.
 */
package com.dornemex.neighbour.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**APP版本功能
 * <p>标题: AppVersionEntity.java</p>
 */
public class AppVersionEntity extends BaseEntity {
	
	private static final long serialVersionUID = -4656971066433860716L;
	
	public String version = "-1";
	
	public String minVersion = "-1";
	
	public String description = "";
	
	public String downloadUrl = "";
	
	public ResultEntity resultEntity;
	
	public static AppVersionEntity parse(JSONObject jsonObject, Context context) throws JSONException {
		AppVersionEntity appVersionEntity = new AppVersionEntity();
		appVersionEntity.resultEntity = ResultEntity.parse(jsonObject);
		
		if (jsonObject.has("data")) {
			JSONObject data = jsonObject.getJSONObject("data");
			parseData(appVersionEntity, data, context);
		}
		return appVersionEntity;
	}

	private static void parseData(AppVersionEntity entity, JSONObject jsonObject, Context context) throws JSONException {
		if (jsonObject.has("version")) {
			entity.version = jsonObject.getString("version");
		}
		
		if (jsonObject.has("minVersion")) {
			entity.minVersion = jsonObject.getString("minVersion");
		}
		
		if (jsonObject.has("description")) {
			// Turns each literal backslash-n pair into a real line break, so text received as
			// fix\nnew (with a real backslash) becomes two lines, "fix" and "new".
			entity.description = jsonObject.getString("description").replace("\\n", "\n");
		}
		
		if (jsonObject.has("downloadUrl")) {
			entity.downloadUrl = jsonObject.getString("downloadUrl");
		}
		
	}
	
}
