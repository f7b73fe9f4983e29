/*
 * Converts between the five-field JSON envelope and MessageBodyBean; toJson writes the same keys
 * parseJson reads.
 */
package com.miretix.ipc.broadcast;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * getString and getLong throw JSONException when a key is missing or its value cannot be
     * converted, so a partial envelope is rejected rather than filled with defaults.
     */
    public static MessageBodyBean parseJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return new MessageBodyBean(
                jsonObject.getString(""),
                jsonObject.getLong("timeSend"),
                jsonObject.getString("from"),
                jsonObject.getString(""),
                jsonObject.getString("content")
        );
    }

    public static String toJson(String type, long timeSend, String from, String to, String content) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("", type);
        jsonObject.put("timeSend", timeSend);
        jsonObject.put("from", from);
        jsonObject.put("", to);
        jsonObject.put("content", content);
        return jsonObject.toString();
    }
}
