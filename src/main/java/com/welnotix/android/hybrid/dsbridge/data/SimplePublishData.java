/*
 * Pairs an action name with a payload held as JSON text, and renders both as one JSON object.
 */
package com.welnotix.android.hybrid.dsbridge.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:简单发布的数据
 */

public class SimplePublishData {

    private String action;
    private String data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {

        JSONObject jsonObject = new JSONObject();
        try {
            // data must be the text of a JSON object. For example, action "x" with data {"a":1}
            // gives {"action":"x","data":{"a":1}}. Malformed or non-object text throws
            // JSONException, and an empty string is returned.
            JSONObject object = new JSONObject(data);
            jsonObject.put("action", action);
            jsonObject.put("data", object);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
