/*
 * Converts between JSON text, org.json objects, Gson-mapped Java objects and flat string maps. The
 * parseJson map overloads both go through getJson, which uses org.json, while the typed parse and
 * toJson methods build a fresh Gson per call. Every public method except parseNodeArray is static
 * synchronized, so those calls run one at a time on the class lock.
 */
package com.miretix.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * json转Map
     *
     * @param json
     */
    public static synchronized HashMap<String, String> parseJson(String json) {
        return getJson(json, null);
    }

    /**
     * json转Map
     *
     * @param json
     */
    public static synchronized HashMap<String, String> parseJson(JSONObject json) {
        return getJson(null, json);
    }

    /**
     * Only one argument is used: the string is parsed only when jsonObject is null. Each value is
     * turned into text with String.valueOf, so a nested object or array becomes its JSON text and
     * the number 3 becomes "3". On malformed JSON the JSONException is printed and the map built
     * so far is returned, so the result is empty rather than null.
     */
    private static HashMap<String, String> getJson(String json, JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject(json);
            }
            // keys() returns a raw Iterator here, which is why each key is cast to String.
            Iterator nodeKeys = jsonObject.keys();
            while (nodeKeys.hasNext()) {
                String key = (String) nodeKeys.next();
                map.put(key, String.valueOf(jsonObject.get(key)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 解析Json为单个对象
     *
     * @param json   JsonString标准的
     * @param tClass 类名
     * @param <T>    泛型
     * @return 指定类型的对象
     */
    public static synchronized <T> T parseJson(String json, Class<T> tClass) {
        // A null class gives null instead of an exception from Gson.
        if (tClass == null) {
            return null;
        }
        return new Gson().fromJson(json, tClass);
    }

    /**
     * 解析Json为ArrayList
     *
     * @param json   json
     * @param tClass 类名
     * @param <T>    泛型
     * @return 返回ArrayList
     */
    public static synchronized <T> ArrayList<T> parseJsonArray(String json, Class<T> tClass) {
        if (tClass == null) {
            return null;
        }
        Gson gson = new Gson();
        // getParameterized builds ArrayList<tClass> at runtime, so Gson creates real tClass
        // elements rather than generic maps, which a plain ArrayList.class would produce.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, tClass).getType());
    }

    /**
     * 对于这种情况
     * {
     * "resultCode": "3001",
     * "resultMsg": "seek not result",
     * "resultData": []
     * }
     * 解析 resultData 里的所有对象
     */
    public static synchronized <T> List<T> parseObjectArray(Object json, Class<T> tClass) {
        if (tClass == null) {
            return null;
        }
        Gson gson = new Gson();
        List<T> datas = new ArrayList<>();
        // The input, for example the resultData value of a response, must serialize to a JSON
        // array, otherwise getAsJsonArray throws IllegalStateException.
        JsonElement jsonArray = gson.toJsonTree(json, new TypeToken<ArrayList<T>>() {
        }.getType());
        JsonArray array = jsonArray.getAsJsonArray();
        for (JsonElement nn : array) {
            // Each array element is read again as tClass, giving typed objects from generic maps.
            datas.add(gson.fromJson(nn, tClass));
        }
        return datas;
    }

    /**
     * 将json对象转换为指定的对象
     *
     * @param json   json
     * @param tClass 类名
     * @return 指定的对象类型
     */
    public static synchronized <T> T parseObject(Object json, Class<T> tClass) {
        if (tClass == null) {
            return null;
        }
        Gson gson = new Gson();
        // Round trip through JSON text, so an already parsed map-like object can become tClass.
        String s = gson.toJson(json);
        return gson.fromJson(s, tClass);
    }

    /**
     * 这种格式 :
     * {
     * "node":[
     * {"create_time":"2016-05-15 13:24:18","des":"","id":"调试1","plat":"android","realy_type":"1","updated_time":"2016-05-15 13:24:18"},
     * {"create_time":"2016-05-15 17:01:35","des":"","id":"调试2","plat":"android","realy_type":"2","updated_time":"2016-05-15 17:01:35"}]
     * }
     * 一个node节点的
     */
    public static <T> List<T> parseNodeArray(String json, Class<T> tClass) {
        if (tClass == null) {
            return null;
        }
        Gson gson = new Gson();
        List<T> datas = new ArrayList<>();
        JsonElement jsonArray = new JsonParser().parse(json);
        // Accepts either a top-level array or an object whose "node" member holds the array.
        JsonArray array = jsonArray.isJsonArray() ? jsonArray.getAsJsonArray() : jsonArray.getAsJsonObject().getAsJsonArray("node");
        for (JsonElement nn : array) {
            datas.add(gson.fromJson(nn, tClass));
        }
        return datas;
    }

    // 返回对象生成的 json
    public static synchronized <T> String toJson(List<T> tlist) {
        return createJson(tlist, null);
    }

    // 返回对象生成的 json
    public static synchronized String toJson(Object object) {
        return createJson(null, object);
    }

    // 返回对象生成的 json
    public static synchronized String toJsonByGsonBuilder(Object object) {
        GsonBuilder gson1 = new GsonBuilder();
        // Allows NaN and Infinity to be written, which Gson rejects by default with
        // IllegalArgumentException.
        gson1.serializeSpecialFloatingPointValues();
        Gson gson = gson1.create();
        return gson.toJson(object);
    }

    /**
     * A non-null object wins over the list, and when both are null the result is null.
     */
    private static <T> String createJson(List<T> tlist, Object object) {
        Gson gson = new Gson();
        if (object == null) {
            if (tlist == null) {
                return null;
            }
            return gson.toJson(tlist);
        }
        return gson.toJson(object);
    }

    // 传入一个 map 生成一个 Json
    public static synchronized String toJson(HashMap<String, Object> map) {
        Iterator<String> it = map.keySet().iterator();
        JSONObject json = new JSONObject();
        while (it.hasNext()) {
            String key = it.next();
            Object o = map.get(key);
            try {
                // A value org.json refuses is printed and skipped, and the remaining keys are
                // still added.
                json.put(key, o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

}
