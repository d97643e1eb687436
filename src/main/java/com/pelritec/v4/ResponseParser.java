package com.pelritec.v4;

import org.json.JSONObject;

/**
 * Reads a server answer of the form {"code":1,"msg":"...","data":{...}}; code 1 is success. With
 * fromData the fields are read from "data", otherwise from the top level.
 */
public class ResponseParser {
    private boolean success;
    private JSONObject fields = new JSONObject();

    public void parse(String content, boolean fromData) {
        success = false;
        fields = new JSONObject();
        if (content == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            success = json.optInt("code") == 1;
            JSONObject data = fromData ? json.optJSONObject("data") : json;
            if (data != null) {
                fields = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSuccess() {
        return success;
    }

    /** The field as text, or null when it is absent. */
    public String getString(String key) {
        return fields.isNull(key) ? null : fields.optString(key);
    }
}
