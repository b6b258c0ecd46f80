/*
 * Reads the server's reply to an image upload and reduces it to three strings: the uploaded file
 * ids, their urls and an image url for display. Two parsers fill the same fields from different
 * reply shapes. parse(String) decodes a JSON list of SaveFileBean held in the result data.
 * parse(JSONObject) instead splits a ;-separated data string.
 */
package com.dornemex.neighbour.model;

import com.google.gson.reflect.TypeToken;
import com.dornemex.neighbour.improve.common.bean.SaveFileBean;
import com.dornemex.neighbour.improve.common.collection.GsonUtils;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.utils.ImageUtils2;
import com.dornemex.neighbour.utils.StringChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitImageResultEntity extends BaseEntity {

    private static final long serialVersionUID = -1131200789348233375L;

    public ResultEntity resultEntity;
    public String imgUrl = "";
    public String data = "";    // 服务器返回的原始字符串
    public String idList = "";
    public String urlList = "";
    
    /**
     * The three lists are filled in one pass over the beans, so the n-th entry of idList, urlList
     * and imgUrl comes from the same bean. Here imgUrl holds every thumbUrl joined, not just one,
     * and the raw data field is left empty.
     */
    public static SubmitImageResultEntity parse(String content) throws Exception {
        SubmitImageResultEntity entity = new SubmitImageResultEntity();
        entity.resultEntity = ResultEntity.parse(new JSONObject(content));

        List<SaveFileBean> saveFileBeans = (List<SaveFileBean>) GsonUtils.fromJson(entity.resultEntity.data, new TypeToken<List<SaveFileBean>>() {
        }.getType());

        List<String> ids = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        List<String> thumbUrls = new ArrayList<>();
        if (!ListUtils.isEmpty(saveFileBeans)) {
            for (SaveFileBean saveFileBean : saveFileBeans) {
                ids.add(saveFileBean.id);
                urls.add(saveFileBean.url);
                thumbUrls.add(saveFileBean.thumbUrl);
            }
        }
        entity.idList = ImageUtils2.joinWithComma(ids);
        entity.urlList = ImageUtils2.joinWithComma(urls);
        entity.imgUrl = ImageUtils2.joinWithComma(thumbUrls);
        return entity;
    }

    public static SubmitImageResultEntity parse(JSONObject obj) throws JSONException{
        SubmitImageResultEntity entity = new SubmitImageResultEntity();
        entity.resultEntity = ResultEntity.parse(obj);
        // 结果保存在 idList imgUrl urlList 三个变量中, 各段以 ; 分隔, 图片 url 以 , 号分隔
        if (obj.has("data")) {
            entity.data = obj.getString("data");
            // Only one trailing comma is removed, so "a,b," becomes "a,b" but "a,b,," keeps one
            // comma. The stored data also keeps any ",;" pairs, which are collapsed only in the
            // copy passed to parseData.
            if (entity.data.endsWith(",")) {
                entity.data = entity.data.substring(0, entity.data.length() -1);
            }
            parseData(entity, entity.data.replace(",;", ";"));
        }
        return entity;
    }

    private static void parseData(SubmitImageResultEntity entity, String data) throws JSONException {
        // String.split drops trailing empty segments, so "1;;" yields a single segment and urlList
        // stays "". Example: "1,2;x;a.jpg,b.jpg" gives idList "1,2", urlList "a.jpg,b.jpg" and
        // imgUrl "a.jpg". With only two segments, "1;a.jpg" gives urlList "a.jpg".
        String[] arr = data.split(";");
        if (arr != null && arr.length > 0) {
            // 第一段为 id, 第三段 (没有时为第二段) 为图片 url
            entity.idList = arr[0];
            if (arr.length > 2) {
                entity.urlList = arr[2];
            } else if (arr.length > 1) {
                entity.urlList = arr[1];
            }

            if (StringChecker.isNull(entity.urlList)) {
                return;
            }
            // Unlike parse(String), imgUrl here is only the first url, and it is left unchanged
            // when that url is empty.
            String[] urlArr = entity.urlList.split(",");
            if (urlArr != null && urlArr.length > 0) {
                if (!urlArr[0].equals("")) {
                    entity.imgUrl = urlArr[0];
                }
            }
        }
    }
}
