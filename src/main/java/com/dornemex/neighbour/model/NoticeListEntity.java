/*
 * Parses a notice response into two lists. When "data" is an object, its "noticeList" and
 * "screenNoticeList" arrays become NoticeEntity and ScreenNoticeEntity items in array order. Each
 * list is set to an empty one when its own key is missing. Without a "data" key both lists stay
 * null. The two item types read the same keys in the same way, with the "title" text filling both
 * context and screenTitle.
 */
package com.dornemex.neighbour.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**物业公告列表实体
 *
 * <p>标题: NoticeListEntity.java</p>
 */
public class NoticeListEntity extends BaseEntity {
	
	private static final long serialVersionUID = 2078739994626129410L;
	
	public List<NoticeEntity> noticeList = null;
	
	public List<ScreenNoticeEntity> screenNoticeList = null;
	
	public ResultEntity resultEntity;
	
	public static NoticeListEntity parse(JSONObject jsonObject) throws JSONException {
		NoticeListEntity noticeListEntity = new NoticeListEntity();
		noticeListEntity.resultEntity = ResultEntity.parse(jsonObject);
		
		if (jsonObject.has("data")) {
			JSONObject data = jsonObject.getJSONObject("data");
			parseData(noticeListEntity, data);
		}
		return noticeListEntity;
	}

	private static void parseData(NoticeListEntity noticeListEntity,
			JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("noticeList")) {
			JSONArray jsonArray = jsonObject.getJSONArray("noticeList");
			noticeListEntity.noticeList = new ArrayList<NoticeEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				NoticeEntity noticeEntity = NoticeEntity.parse(object);
				noticeListEntity.noticeList.add(noticeEntity);
			}
		}
		// Each list is checked on its own, so a response carrying only screenNoticeList still
		// yields an empty, non-null noticeList.
		if (noticeListEntity.noticeList == null) {
			noticeListEntity.noticeList = new ArrayList<NoticeListEntity.NoticeEntity>();
		}
		
		if (jsonObject.has("screenNoticeList")) {
			JSONArray jsonArray = jsonObject.getJSONArray("screenNoticeList");
			noticeListEntity.screenNoticeList = new ArrayList<ScreenNoticeEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				ScreenNoticeEntity screenNoticeEntity = ScreenNoticeEntity.parse(object);
				noticeListEntity.screenNoticeList.add(screenNoticeEntity);
			}
		}
		if (noticeListEntity.screenNoticeList == null) {
			noticeListEntity.screenNoticeList = new ArrayList<NoticeListEntity.ScreenNoticeEntity>();
		}
	}
	
	//实体
	public static class NoticeEntity extends BaseEntity {
		private static final long serialVersionUID = 1958753270599955232L;
		
		public String context = "";
		public String imageUrl = "";
		public String id = "";
		public String screenTitle = "";
		public String screenContext = "";
		
		public static NoticeEntity parse(JSONObject jsonObject) throws JSONException {
			NoticeEntity noticeEntity = new NoticeEntity();
			if (jsonObject.has("title")) {
				// context comes from the "title" key, not from a "context" key. replace removes
				// every exact "<p>" + five tabs + "</p>" run and leaves other markup, so
				// "<p>\t\t\t\t\t</p>Hi" becomes "Hi".
				noticeEntity.context = jsonObject.getString("title").replace("<p>\t\t\t\t\t</p>", "");
			}
			if (jsonObject.has("imageUrl")) {
				noticeEntity.imageUrl = jsonObject.getString("imageUrl");
			}
			if (jsonObject.has("id")) {
				noticeEntity.id = jsonObject.getString("id");
			}
			if (jsonObject.has("title")) {
				// Same source and cleanup as context, so after parse the two fields hold the same
				// text.
				noticeEntity.screenTitle = jsonObject.getString("title").replace("<p>\t\t\t\t\t</p>", "");
			}
			if (jsonObject.has("screenContext")) {
				// Same cleanup as the title; a missing key leaves "".
				noticeEntity.screenContext = jsonObject.getString("screenContext").replace("<p>\t\t\t\t\t</p>", "");
			}
			return noticeEntity;
		}
	}
	
	//屏幕公告
	public static class ScreenNoticeEntity extends BaseEntity {
		
		private static final long serialVersionUID = 1958753270599955232L;

		public String context = "";
		public String imageUrl = "";
		public String id = "";
		
		@SerializedName("title")
		public String screenTitle = "";
		public String screenContext = "";
		
		public static ScreenNoticeEntity parse(JSONObject jsonObject) throws JSONException {
			ScreenNoticeEntity screenNoticeEntity = new ScreenNoticeEntity();
			if (jsonObject.has("title")) {
				// Mirrors NoticeEntity.parse key for key, so a change to one parser does not carry
				// over to the other.
				screenNoticeEntity.context = jsonObject.getString("title").replace("<p>\t\t\t\t\t</p>", "");
			}
			if (jsonObject.has("imageUrl")) {
				screenNoticeEntity.imageUrl = jsonObject.getString("imageUrl");
			}
			if (jsonObject.has("id")) {
				screenNoticeEntity.id = jsonObject.getString("id");
			}
			if (jsonObject.has("title")) {
				screenNoticeEntity.screenTitle = jsonObject.getString("title").replace("<p>\t\t\t\t\t</p>", "");
			}
			if (jsonObject.has("screenContext")) {
				screenNoticeEntity.screenContext = jsonObject.getString("screenContext").replace("<p>\t\t\t\t\t</p>", "");
			}
			return screenNoticeEntity;
		}
	}
	
}
