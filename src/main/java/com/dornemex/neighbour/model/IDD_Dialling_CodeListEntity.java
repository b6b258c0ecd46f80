/*
 * Parses a dialling-code list, groups it by letter and can filter it by a search text. parseData
 * reads each element of the top-level "data" array. It marks the first entry seen for each
 * sortChar in firstCharAt, records that letter in firstCharList, and then sorts dataList by
 * sortChar. When a title is given, entries matching none of the searched fields move out of
 * dataList, and the markers are rebuilt for the entries that remain. After parsing, firstCharAt is
 * non-empty only on the first entry of each letter in dataList.
 */
package com.dornemex.neighbour.model;

import android.content.Context;

import com.dornemex.neighbour.custom_view.action_bar.com.wesley.quickactionbar.pinyin.PinyinConverter;
import com.dornemex.neighbour.utils.StringChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDD_Dialling_CodeListEntity extends BaseEntity {

	public ResultEntity resultEntity;
	
	/**
	 * Copied as text from the top-level "total" key; stays "-1" when that key is absent.
	 */
	public String totalPage = "-1";
	
	public List<IDD_Dialling_CodeEntity> dataList = null;
	
	/**
	 * Entries dropped by the title filter; stays null when no title is given.
	 */
	public List<IDD_Dialling_CodeEntity> removeList = null;
	
	/**
	 * Distinct sortChar letters in order of first appearance in the response, not alphabetical.
	 * The filter only removes letters from it and never reorders them.
	 */
	public List<String> firstCharList;
	
	/**
	 * Unlike the other parsers, this one passes the whole response to parseData, so "data" must be
	 * an array here. When StringChecker.isNull reports title as null, the list is returned
	 * unfiltered.
	 */
	public static IDD_Dialling_CodeListEntity parse(JSONObject jsonObject, Context context, String title) throws JSONException {
		IDD_Dialling_CodeListEntity idd_Dialling_CodeListEntity = new IDD_Dialling_CodeListEntity();
		idd_Dialling_CodeListEntity.resultEntity = ResultEntity.parse(jsonObject);
		
		if (jsonObject.has("data")) {
			parseData(idd_Dialling_CodeListEntity, jsonObject, context, title);
		}
		return idd_Dialling_CodeListEntity;
	}

	private static void parseData(IDD_Dialling_CodeListEntity idd_Dialling_CodeListEntity,
			JSONObject jsonObject, Context context, String title) throws JSONException {
		if (jsonObject.has("total")) {
			idd_Dialling_CodeListEntity.totalPage = jsonObject.getString("total");
		}
		if (jsonObject.has("data")) {
			JSONArray array = jsonObject.getJSONArray("data");
			idd_Dialling_CodeListEntity.dataList = new ArrayList<IDD_Dialling_CodeListEntity.IDD_Dialling_CodeEntity>();
			idd_Dialling_CodeListEntity.firstCharList = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				IDD_Dialling_CodeEntity idd_Dialling_CodeEntity = IDD_Dialling_CodeEntity.parse(object, context);
				// Only the first entry per letter in response order gets a marker; later ones keep
				// "". Example: sortChars Z, A, Z give markers Z, A, "" and firstCharList [Z, A].
				if (!idd_Dialling_CodeListEntity.firstCharList.contains(idd_Dialling_CodeEntity.sortChar)) {
					idd_Dialling_CodeEntity.firstCharAt = idd_Dialling_CodeEntity.sortChar;
					idd_Dialling_CodeListEntity.firstCharList.add(idd_Dialling_CodeEntity.firstCharAt);
				}
				idd_Dialling_CodeListEntity.dataList.add(idd_Dialling_CodeEntity);
			}
		}
		if (idd_Dialling_CodeListEntity.dataList == null) {
			idd_Dialling_CodeListEntity.dataList = new ArrayList<IDD_Dialling_CodeListEntity.IDD_Dialling_CodeEntity>();
		}
		if (idd_Dialling_CodeListEntity.firstCharList == null) {
			idd_Dialling_CodeListEntity.firstCharList = new ArrayList<String>();
		}
		// Collections.sort is stable, so each letter's entries keep response order and the marked
		// entry stays first in its group. For example, Z1, A, Z2 becomes A, Z1, Z2 with Z1 still
		// marked.
		Collections.sort(idd_Dialling_CodeListEntity.dataList);
		if (StringChecker.isNull(title)) {
			return;
		}
		if (idd_Dialling_CodeListEntity.removeList == null) {
			idd_Dialling_CodeListEntity.removeList = new ArrayList<IDD_Dialling_CodeEntity>();
		}
		for (IDD_Dialling_CodeEntity entity : idd_Dialling_CodeListEntity.dataList) {
			// Keeps an entry if title occurs in cnName or shortNumber exactly as typed, or in
			// enName or shortName ignoring case. For example, title "chi" matches the enName
			// "China" through the upper-case comparison.
			if (entity.cnName.indexOf(title) != -1 || entity.enName.toUpperCase().indexOf(title.toUpperCase()) != -1
					|| entity.shortName.toUpperCase().indexOf(title.toUpperCase()) != -1 || entity.shortNumber.indexOf(title) != -1) {
				continue;
			} else {
				idd_Dialling_CodeListEntity.removeList.add(entity);
			}
		}
		if (idd_Dialling_CodeListEntity.removeList.size() > 0) {
			// removeAll compares with equals, which neither this entity nor BaseEntity overrides,
			// so the very objects collected above are removed.
			idd_Dialling_CodeListEntity.dataList.removeAll(idd_Dialling_CodeListEntity.removeList);
			List<String> remainingChars = new ArrayList<String>();
			// Markers are reset and rebuilt in sorted order. If the marked Z1 was filtered out, Z2
			// becomes the first Z and takes the marker.
			for (IDD_Dialling_CodeEntity entity : idd_Dialling_CodeListEntity.dataList) {
				entity.firstCharAt = "";
				if (!remainingChars.contains(entity.sortChar)) {
					entity.firstCharAt = entity.sortChar;
					remainingChars.add(entity.sortChar);
				}
			}
			// Drops letters that no remaining entry has, while the rest keep their original order.
			idd_Dialling_CodeListEntity.firstCharList.retainAll(remainingChars);
		}
	}
	
	//实体
	public static class IDD_Dialling_CodeEntity extends BaseEntity implements Comparable<IDD_Dialling_CodeEntity> {
		
		public String cnName = "";
		
		public String enName = "";
		
		public String shortName = "";
		
		public String shortNumber = "";
		
		public String sortChar = "";
		
		public String firstCharAt = "";

		@Override
		public int compareTo(IDD_Dialling_CodeEntity another) {
			// Compares only the first character of each sortChar, by char value.
			return String.valueOf(sortChar.charAt(0)).compareTo(String.valueOf(another.sortChar.charAt(0)));
		}
		
		public static IDD_Dialling_CodeEntity parse(JSONObject jsonObject, Context context) throws JSONException {
			IDD_Dialling_CodeEntity idd_Dialling_CodeEntity = new IDD_Dialling_CodeEntity();
			if (jsonObject.has("cnName")) {
				idd_Dialling_CodeEntity.cnName = jsonObject.getString("cnName");
			}
			if (jsonObject.has("enName")) {
				idd_Dialling_CodeEntity.enName = jsonObject.getString("enName");
			}
			if (jsonObject.has("shortName")) {
				idd_Dialling_CodeEntity.shortName = jsonObject.getString("shortName");
			}
			if (jsonObject.has("shortNumber")) {
				idd_Dialling_CodeEntity.shortNumber = jsonObject.getString("shortNumber");
			}
			// sortChar is the first character of PinyinConverter.toPinyin(cnName) as text; it is
			// the key for both sorting and grouping.
			idd_Dialling_CodeEntity.sortChar = String.valueOf(String.valueOf(PinyinConverter.toPinyin(idd_Dialling_CodeEntity.cnName)).charAt(0));
			return idd_Dialling_CodeEntity;
		}
		
	}
	
}
