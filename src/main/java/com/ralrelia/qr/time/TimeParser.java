package com.ralrelia.qr.time;

import org.json.JSONObject;

/**
 * Reads fields of the time server's JSON answer, e.g.
 * {"statusCode":1,"responseResult":{"timestamp":1700000000000}}. Text that is not a JSON object,
 * or a missing field, gives null (0 for getLong).
 */
public class TimeParser {
    private static final TimeParser INSTANCE = new TimeParser();

    public static TimeParser getInstance() {
        return INSTANCE;
    }

    private JSONObject parse(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The field as text, numbers included, e.g. "1" for statusCode 1.
     */
    public String getString(String json, String key) {
        JSONObject object = parse(json);
        return object == null || object.isNull(key) ? null : String.valueOf(object.opt(key));
    }

    /**
     * The field's JSON object as text.
     */
    public String getObject(String json, String key) {
        JSONObject object = parse(json);
        JSONObject field = object == null ? null : object.optJSONObject(key);
        return field == null ? null : field.toString();
    }

    public long getLong(String json, String key) {
        JSONObject object = parse(json);
        return object == null ? 0 : object.optLong(key, 0);
    }
}
