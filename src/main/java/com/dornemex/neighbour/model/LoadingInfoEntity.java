/*
 * Parses the app launch information. After ResultEntity reads the status fields, the
 * "launchImageList" array of a "data" object becomes LaunchImageEntity items in array order. The
 * first item whose imageType is "5" supplies imageUrl and title for the whole entity. With no such
 * item, or no "data" key, imageUrl and title stay "". Every LaunchImageEntity field is read as
 * text, so the imageType check is a string comparison.
 */
package com.dornemex.neighbour.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**APP启动信息
 *
 * <p>标题: LoadingInfoEntity.java</p>
 */
public class LoadingInfoEntity extends BaseEntity {
	
	private static final long serialVersionUID = -710404169361709516L;
	
	public String imageUrl = "";
	
	public String title = "";
	
	/**
	 * Filled only by parseData. It is null when the response lacks a "data" object, and otherwise
	 * a list that may be empty.
	 */
	private ArrayList<LaunchImageEntity> dataList;
	
	public ResultEntity resultEntity;
	
	public static LoadingInfoEntity parse(JSONObject jsonObject) throws JSONException {
		LoadingInfoEntity loadingInfoEntity = new LoadingInfoEntity();
		loadingInfoEntity.resultEntity = ResultEntity.parse(jsonObject);
		
		if (jsonObject.has("data")) {
			JSONObject data = jsonObject.getJSONObject("data");
			parseData(loadingInfoEntity, data);
		}
		return loadingInfoEntity;
	}

	private static void parseData(LoadingInfoEntity loadingInfoEntity,
			JSONObject jsonObject) throws JSONException {
		// An element of the array that is not a JSON object makes getJSONObject throw, and the
		// whole parse fails.
		if (jsonObject.has("launchImageList")) {
			JSONArray jsonArray = jsonObject.getJSONArray("launchImageList");
			loadingInfoEntity.dataList = new ArrayList<LoadingInfoEntity.LaunchImageEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				LaunchImageEntity launchImageEntity = LaunchImageEntity.parse(object);
				loadingInfoEntity.dataList.add(launchImageEntity);
			}
		}
		if (loadingInfoEntity.dataList == null) {
			loadingInfoEntity.dataList = new ArrayList<LoadingInfoEntity.LaunchImageEntity>();
		}
		
		if (loadingInfoEntity.dataList.size() > 0) {
			for (LaunchImageEntity entity : loadingInfoEntity.dataList) {
				// A numeric 5 also matches, because getString turns it into "5". The break keeps
				// the first match, so types "1", "5", "5" pick the second item.
				if (entity.imageType.equals("5")) {
					loadingInfoEntity.imageUrl = entity.imageUrl;
					loadingInfoEntity.title = entity.title;
					break;
				}
			}
		}
	}

	//实体
	public static class LaunchImageEntity extends BaseEntity {
		
		public String id = "";
		public String title = "";
		public String appType = "";
		public String equType = "";
		public String imageType = "";
		public String imageID = "";
		public String imageUrl = "";
		public String description = "";
		public String status = "";
		public String createTime = "";
		public String startTime = "";
		public String endTime = "";
		
		/**
		 * Every key is optional and read with getString; absent keys keep "", so an element
		 * without any of these keys yields an item of empty strings.
		 */
		public static LaunchImageEntity parse(JSONObject jsonObject) throws JSONException {
			LaunchImageEntity launchImageEntity = new LaunchImageEntity();
			if (jsonObject.has("id")) {
				launchImageEntity.id = jsonObject.getString("id");
			}
			if (jsonObject.has("title")) {
				launchImageEntity.title = jsonObject.getString("title");
			}
			if (jsonObject.has("appType")) {
				launchImageEntity.appType = jsonObject.getString("appType");
			}
			if (jsonObject.has("equType")) {
				launchImageEntity.equType = jsonObject.getString("equType");
			}
			if (jsonObject.has("imageType")) {
				launchImageEntity.imageType = jsonObject.getString("imageType");
			}
			if (jsonObject.has("imageID")) {
				launchImageEntity.imageID = jsonObject.getString("imageID");
			}
			if (jsonObject.has("imageUrl")) {
				launchImageEntity.imageUrl = jsonObject.getString("imageUrl");
			}
			if (jsonObject.has("description")) {
				launchImageEntity.description = jsonObject.getString("description");
			}
			if (jsonObject.has("status")) {
				launchImageEntity.status = jsonObject.getString("status");
			}
			if (jsonObject.has("createTime")) {
				launchImageEntity.createTime = jsonObject.getString("createTime");
			}
			if (jsonObject.has("startTime")) {
				launchImageEntity.startTime = jsonObject.getString("startTime");
			}
			if (jsonObject.has("endTime")) {
				launchImageEntity.endTime = jsonObject.getString("endTime");
			}
			return launchImageEntity;
		}
		
	}
}
