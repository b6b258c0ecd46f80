/*
 * Root of the model classes: every entity is Serializable and carries an int _id that starts at 0.
 * ResultEntity reads the shared status keys from a response's top level, and each parser calls it
 * first. Any missing key stays "", and data holds the raw text of whatever value the "data" key
 * carries.
 */
package com.dornemex.neighbour.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity implements Serializable {

	private static final long serialVersionUID = -6030202653805602939L;

	public int _id = 0;
	
	/**通用返回实体类
	 *
	 * <p>标题: ResultEntity.java</p>
	 */
	public static class ResultEntity extends BaseEntity {
		
		private static final long serialVersionUID = -2376107593097483627L;

		public String result = "";
		
		public String data = "";
		
		public String msg = "";
		
		public String code = "";
		
		//成功与否
		public String success = "";
		
		public static ResultEntity parse(JSONObject jsonObject) throws JSONException {
			ResultEntity resultEntity = new ResultEntity();
			if (jsonObject.has("result")) {
				resultEntity.result = jsonObject.getString("result");
			}
			if (jsonObject.has("data")) {
				resultEntity.data = jsonObject.getString("data");
			}
			if (jsonObject.has("msg")) {
				resultEntity.msg = jsonObject.getString("msg");
			}
			if (jsonObject.has("code")) {
				resultEntity.code = jsonObject.getString("code");
				// msg is read before code, so this clear wins: a code of "2" leaves msg empty
				// whatever text the server sent.
				if (resultEntity.code.equals("2")) {
					resultEntity.msg = "";
				}
			}
			if (jsonObject.has("success")) {
				resultEntity.success = jsonObject.getString("success");
			}
			return  resultEntity;
		}
		
	}
	
}
