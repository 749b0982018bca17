package com.lorsazo.driving.Utils.Commons;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * searching in jsonArray using key and value
     * return JSONObject it found or return null if not found
     * value -> String
     */
    public static JSONObject findByKeyValue(JSONArray source, String key, String value) throws JSONException {
        for (int i = 0; i < source.length(); i++) {
            JSONObject menuObject = source.getJSONObject(i);

            // Comparison is exact and case-sensitive; a null value never matches.
            if (menuObject.getString(key).equals(value)) {
                return menuObject;
            }
        }

        return null;
    }


    /**
     * searching in jsonArray using key and value
     * return JSONObject it found or return null if not found
     * value -> int
     */
    public static JSONObject findByKeyValue(JSONArray source, String key, int value) throws JSONException {
        for (int i = 0; i < source.length(); i++) {
            JSONObject menuObject = source.getJSONObject(i);

            // Numeric match; non-numeric values under the key throw rather than being skipped.
            if (menuObject.getInt(key) == value) {
                return menuObject;
            }
        }

        return null;
    }

}
