/*
 * Parses a staff list response. ResultEntity reads the status fields, and then, if "data" is an
 * object, parseData turns each element of its "empList" array into a ButlerEntity, keeping array
 * order. empList ends up as a non-null list, possibly empty, only when "data" was present.
 */
package com.dornemex.neighbour.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ButlerListEntity extends BaseEntity {

	private static final long serialVersionUID = 3815827716309532111L;
	
	public List<ButlerEntity> empList = null;
	
	public ResultEntity resultEntity;
	
	public static ButlerListEntity parse(JSONObject jsonObject, Context context) throws JSONException {
		ButlerListEntity entity = new ButlerListEntity();
		entity.resultEntity = ResultEntity.parse(jsonObject);
		
		if (jsonObject.has("data")) {
			JSONObject data = jsonObject.getJSONObject("data");
			parseData(entity, data, context);
		}
		return entity;
	}

	private static void parseData(ButlerListEntity entity, JSONObject jsonObject, Context context) throws JSONException {
		
		if (jsonObject.has("empList")) {
			JSONArray jsonArray = jsonObject.getJSONArray("empList");
			entity.empList = new ArrayList<ButlerListEntity.ButlerEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// An element that is not a JSON object makes getJSONObject throw, which ends the
				// whole parse with no partial list returned.
				JSONObject object = jsonArray.getJSONObject(i);
				ButlerEntity butlerEntity = ButlerEntity.parse(object, context);
				entity.empList.add(butlerEntity);
			}
		}
		// Covers a data object without "empList". If the response has no "data" key at all,
		// parseData never runs and empList stays null.
		if (entity.empList == null) {
			entity.empList = new ArrayList<ButlerListEntity.ButlerEntity>();
		}
	}
	
	//管家实体
	public static class ButlerEntity extends BaseEntity {
		
		private static final long serialVersionUID = 2431133579397570522L;

		public String id = "";
		
		public String name = "";
		
		public String job = "";
		
		public String phone = "";
		
		/**
		 * Copies id, name, job and phone as text. An absent key stays "", and a numeric id arrives
		 * as its text through getString.
		 */
		public static ButlerEntity parse(JSONObject jsonObject, Context context) throws JSONException {
			ButlerEntity butlerEntity = new ButlerEntity();
			if (jsonObject.has("id")) {
				butlerEntity.id = jsonObject.getString("id");
			}
			if (jsonObject.has("name")) {
				butlerEntity.name = jsonObject.getString("name");
			}
			if (jsonObject.has("job")) {
				butlerEntity.job = jsonObject.getString("job");
			}
			if (jsonObject.has("phone")) {
				butlerEntity.phone = jsonObject.getString("phone");
			}
			return butlerEntity;
		}
		
	}
	
}
