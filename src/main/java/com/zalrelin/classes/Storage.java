package com.zalrelin.classes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data both pages start from, and the last good download for when the next one fails. It is
 * given no Context, so the copy is kept in memory for the rest of the process.
 */
public class Storage {

    private static JSONObject data = null;

    /**
     * A fresh object each call, so no caller can change what the next one starts from.
     */
    public static JSONObject getDefaultObject() {
        JSONObject result = new JSONObject();
        try {
            result.put("number", 0);
            result.put("people", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void saveData(JSONObject d) {
        data = d;
    }

    /**
     * Never null: before any good download it gives the default.
     */
    public static JSONObject getData() {
        return (data != null) ? data : getDefaultObject();
    }
}
