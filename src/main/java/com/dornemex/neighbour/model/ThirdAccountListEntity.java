/*
 * Parses a list reply into a ResultEntity plus a list of linked third-party account records. parse
 * first reads the result part from the top-level object. parseData then walks the data array and
 * hands each element to ThirdAccountEntity.parse, keeping the array's order.
 */
package com.dornemex.neighbour.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAccountListEntity extends BaseEntity {

	private static final long serialVersionUID = -6063680932644445515L;
	
	public ResultEntity resultEntity;
	/**
	 * Starts null, but parse always replaces it, so after parse it is never null. It is an empty
	 * list when data is absent or is an empty array.
	 */
	public List<ThirdAccountEntity> dataList = null;

    public static ThirdAccountListEntity parse(JSONObject obj) throws JSONException{
		ThirdAccountListEntity entity = new ThirdAccountListEntity();
        entity.resultEntity = ResultEntity.parse(obj);
        parseData(entity, obj);
        return entity;
    }

    /**
     * data must be a JSON array whose elements are all JSON objects. One element of another type
     * makes getJSONArray or getJSONObject throw, and the whole parse fails rather than skipping
     * that element.
     */
    private static void parseData(ThirdAccountListEntity entity, JSONObject obj) throws JSONException {
        if(obj.has("data")){
            JSONArray data = obj.getJSONArray("data");
            entity.dataList = new ArrayList<ThirdAccountEntity>();
            for (int k = 0; k < data.length(); k++) {
                JSONObject dataObj = data.getJSONObject(k);
                ThirdAccountEntity tempEntity = ThirdAccountEntity.parse(dataObj);
                entity.dataList.add(tempEntity);
            }
        }
        if(entity.dataList == null){
            entity.dataList = new ArrayList<ThirdAccountEntity>();
        }
    }
    
    /**
     * One account record. Every field is a String defaulting to "", including the dates and
     * status, which are kept as the text received.
     */
    public static class ThirdAccountEntity extends BaseEntity {
		
		private static final long serialVersionUID = -1207302270840263448L;
		
		public String id ="";
		public String openID ="";
		public String unionID ="";
		public String nickname ="";
		public String sex ="";
		public String city ="";
		public String country ="";
		public String province ="";
		public String headimgurl ="";
		public String phone ="";
		public String type ="";
		public String status ="";
		public String bind_date ="";
		public String valid_date ="";
		public String userID ="";
		
		/**
		 * Copies each key only when present, and keys match case-sensitively, so openID, unionID
		 * and userID are found only with that exact capitalisation. An absent key leaves "", and a
		 * value getString rejects throws JSONException.
		 */
		public static ThirdAccountEntity parse(JSONObject obj) throws JSONException {
			ThirdAccountEntity entity = new ThirdAccountEntity();
		    if (obj.has("id")) {
		    	entity.id = obj.getString("id");
		    }
		    if (obj.has("openID")) {
		    	entity.openID = obj.getString("openID");
		    }
		    if (obj.has("unionID")) {
		    	entity.unionID = obj.getString("unionID");
		    }
		    if (obj.has("nickname")) {
		    	entity.nickname = obj.getString("nickname");
		    }
		    if (obj.has("sex")) {
		    	entity.sex = obj.getString("sex");
		    }
		    if (obj.has("city")) {
		    	entity.city = obj.getString("city");
		    }
		    if (obj.has("country")) {
		    	entity.country = obj.getString("country");
		    }
		    if (obj.has("province")) {
		    	entity.province = obj.getString("province");
		    }
		    if (obj.has("headimgurl")) {
		    	entity.headimgurl = obj.getString("headimgurl");
		    }
		    if (obj.has("phone")) {
		    	entity.phone = obj.getString("phone");
		    }
		    if (obj.has("type")) {
		    	entity.type = obj.getString("type");
		    }
		    if (obj.has("status")) {
		    	entity.status = obj.getString("status");
		    }
		    if (obj.has("bind_date")) {
		    	entity.bind_date = obj.getString("bind_date");
		    }
		    if (obj.has("valid_date")) {
		    	entity.valid_date = obj.getString("valid_date");
		    }
		    if (obj.has("userID")) {
		    	entity.userID = obj.getString("userID");
		    }
		    return entity;
		}
	}
}
