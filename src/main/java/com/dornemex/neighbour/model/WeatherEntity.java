/*
 * Reads a result header and, from the optional data object, the temperature, code and text strings
 * of a weather reply.
 */
package com.dornemex.neighbour.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherEntity extends BaseEntity {

	private static final long serialVersionUID = -2840205734674427276L;

	public ResultEntity resultEntity;
	public String temperature = "";
	public String code = "";
	public String text = "";
	/**
	 * parse never fills latitude or longitude; they stay "" unless set after parsing.
	 */
	public String latitude = "";
	public String longitude = "";

	public static WeatherEntity parse(JSONObject obj, Context context) throws JSONException {
		WeatherEntity entity = new WeatherEntity();
		entity.resultEntity = ResultEntity.parse(obj);
		// A data value that is not a JSON object throws JSONException here, before any field is
		// set.
		if (obj.has("data")) {
			parseData(entity, obj.getJSONObject("data"), context);
		}
		return entity;
	}

	private static void parseData(WeatherEntity entity, JSONObject obj, Context context) throws JSONException {
		if (obj.has("temperature")) {
			entity.temperature = obj.getString("temperature");
		}
		if (obj.has("code")) {
			entity.code = obj.getString("code");
		}
		if (obj.has("text")) {
			entity.text = obj.getString("text");
		}
	}
}
