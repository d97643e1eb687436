package com.pelritec.v4;

import com.pelritec.sdk.model.PelriTecResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A server answer of the form {"code":1,"msg":"...","data":{...}}: code 1 is OK, and the fields
 * are read from "data" (or, when asked, from the top level).
 */
public class ApiResponse {
    private PelriTecResult result = new PelriTecResult(false, "");
    private JSONObject data = new JSONObject();

    public void parse(String body) {
        parse(body, true);
    }

    public void parse(String body, boolean fromData) {
        data = new JSONObject();
        try {
            JSONObject json = new JSONObject(body);
            result = new PelriTecResult(json.optInt("code") == 1, json.optString("msg"));
            JSONObject fields = fromData ? json.optJSONObject("data") : json;
            if (fields != null) {
                data = fields;
            }
        } catch (Exception e) {
            result = new PelriTecResult(false, "网络异常");
        }
    }

    public PelriTecResult getResult() {
        return result;
    }

    /** The field as text, or null when it is absent. */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String fallback) {
        return data.isNull(key) ? fallback : data.optString(key);
    }

    /** The field as a JSON array, or null when it is absent or not an array. */
    public JSONArray getJSONArray(String key) {
        return data.optJSONArray(key);
    }

    public Iterator<String> keys() {
        return data.keys();
    }
}
