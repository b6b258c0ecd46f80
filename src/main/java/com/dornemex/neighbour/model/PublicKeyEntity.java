/*
 * Parses a key response. ResultEntity reads the status fields, and when "data" is an object,
 * parseData copies its "e" and "m" values as text into e and m. Either one stays "" when its own
 * key is missing, or when the whole "data" key is missing.
 */
package com.dornemex.neighbour.model;

import org.json.JSONException;
import org.json.JSONObject;

/**加密公钥
 *
 * <p>标题: PublicKeyEntity.java</p>
 */
public class PublicKeyEntity extends BaseEntity {
	
	private static final long serialVersionUID = -6334787008333503533L;
	
	public String e = "";
	
	public String m = "";
	
	public ResultEntity resultEntity;
	
	public static PublicKeyEntity parse(JSONObject jsonObject) throws JSONException {
		PublicKeyEntity publicKeyEntity = new PublicKeyEntity();
		publicKeyEntity.resultEntity = ResultEntity.parse(jsonObject);
		
		if (jsonObject.has("data")) {
			JSONObject data = jsonObject.getJSONObject("data");
			parseData(publicKeyEntity, data);
		}
		return publicKeyEntity;
	}

	private static void parseData(PublicKeyEntity publicKeyEntity,
			JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("e")) {
			publicKeyEntity.e = jsonObject.getString("e");
		}
		if (jsonObject.has("m")) {
			publicKeyEntity.m = jsonObject.getString("m");
		}
	}
}
