/*
 * Reads one button description (type, name, cb and num) straight from a JSON object with no status
 * wrapper; each text field defaults to "" and each missing key is skipped.
 */
package com.dornemex.neighbour.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>标题: H5ButtonEntity.java</p>
 */
public class H5ButtonEntity extends BaseEntity {

	private static final long serialVersionUID = 1799956926276634567L;
	
	public String type = "";
	
	public String name = "";
	
	public String cb = "";
	
	public int num;
	
	public static H5ButtonEntity parse(JSONObject jsonObject) throws JSONException {
		H5ButtonEntity buttonEntity = new H5ButtonEntity();
		if (jsonObject.has("type")) {
			buttonEntity.type = jsonObject.getString("type");
		}
		if (jsonObject.has("name")) {
			buttonEntity.name = jsonObject.getString("name");
		}
		if (jsonObject.has("cb")) {
			buttonEntity.cb = jsonObject.getString("cb");
		}
		if (jsonObject.has("num")) {
			// num stays 0 when absent; getInt throws JSONException if the value cannot be read as
			// an int.
			buttonEntity.num = jsonObject.getInt("num");
		}
		return buttonEntity;
	}
	
}
