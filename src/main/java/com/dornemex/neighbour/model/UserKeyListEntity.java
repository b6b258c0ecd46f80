/*
 * Builds a list of key entries from a reply whose data field is a JSON array, after reading the
 * shared result part. Each entry is parsed by hand with org.json. The @SerializedName annotations
 * give Gson the same server names for the renamed fields, so Gson, if used on this class, maps
 * phone, description, title and key to the same members.
 */
package com.dornemex.neighbour.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserKeyListEntity extends BaseEntity {

	private static final long serialVersionUID = -1364363354391218807L;
	
	public ResultEntity resultEntity;
	public ArrayList<UserKeyEntity> dataList = null;
    
    public static UserKeyListEntity parse(JSONObject obj) throws JSONException{
    	UserKeyListEntity entity = new UserKeyListEntity();
        entity.resultEntity = ResultEntity.parse(obj);
        parseData(entity, obj);
        return entity;
    }

    private static void parseData(UserKeyListEntity entity, JSONObject obj) throws JSONException {
        // Unlike the other list parsers, data is required here. A reply without it, or with a
        // non-array value, makes getJSONArray throw and the parse fails.
        JSONArray data = obj.getJSONArray("data");
        entity.dataList = new ArrayList<UserKeyEntity>();
        for (int k = 0; k < data.length(); k++) {
            JSONObject dataObj = data.getJSONObject(k);
            UserKeyEntity tempEntity = UserKeyEntity.parse(dataObj);
            entity.dataList.add(tempEntity);
        }

        if (entity.dataList == null) {
            entity.dataList = new ArrayList<UserKeyEntity>();
        }
    }
    
    public static class UserKeyEntity extends BaseEntity {
		
		private static final long serialVersionUID = 411724088674413416L;

		@SerializedName("phone")
		public String userId ="";
		@SerializedName("description")
		public String community ="";
		public String id ="";
		@SerializedName("title")
		public String keyName ="";
		@SerializedName("key")
		public String keyId ="";
		public String type ="";
		/**
		 * projectID has no default and parse never sets it, so it stays null unless assigned
		 * elsewhere.
		 */
		public String projectID;

        /**
         * openType is a primitive, so a missing key leaves 0. A present value that getInt cannot
         * turn into an int throws JSONException.
         */
        public int openType;
		
		public static UserKeyEntity parse(JSONObject obj) throws JSONException {
			UserKeyEntity entity = new UserKeyEntity();
		    if (obj.has("phone")) {
		    	entity.userId = obj.getString("phone");
		    }
		    if (obj.has("description")) {
		    	entity.community = obj.getString("description");
		    }
		    if (obj.has("id")) {
		    	entity.id = obj.getString("id");
		    }
		    if (obj.has("title")) {
		    	entity.keyName = obj.getString("title");
		    }
		    if (obj.has("key")) {
		    	entity.keyId = obj.getString("key");
		    }
		    if (obj.has("type")) {
		    	entity.type = obj.getString("type");
		    }
            if (obj.has("openType")) {
                entity.openType = obj.getInt("openType");
            }
		    return entity;
		}
	}
}
