/*
 * Converts between JSON and Java values. org.json turns an object's top-level fields into a String
 * map, or builds an object from a map. Gson maps text and object trees to and from typed beans and
 * lists. Every public method except parseNodeArray is static synchronized, so those run one at a
 * time on the class lock. Each call builds its own Gson, and both toJson(List) and toJson(Object)
 * end in createJson.
 */
package com.briteto.rtwhalecloud.utils;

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
    public static synchronized HashMap<String, String> parseJson(String str) {
        return getJson(str, null);
    }

    public static synchronized HashMap<String, String> parseJson(JSONObject object) {
        return getJson(null, object);
    }

    /**
     * 将json解析成map
     *
     * @param str    json格式的字符串
     * @param object json格式的JSONObject
     */
    private static HashMap<String, String> getJson(String str, JSONObject object) {
        HashMap<String, String> resultMap = new HashMap<>();
        JSONObject inObject;
        try {
            // A non-null object wins and str is ignored. Malformed str is logged as a stack trace
            // and an empty map is returned.
            inObject = object == null ? new JSONObject(str) : object;
            for (Iterator<String> it = inObject.keys(); it.hasNext(); ) {
                String key = it.next();
                // Only top-level keys are read. String.valueOf turns numbers, booleans and nested
                // objects or arrays into text, so {"a":1,"b":{"c":2}} gives a="1" and b as the
                // inner object's JSON text.
                String value = String.valueOf(inObject.get(key));
                resultMap.put(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * 将json 转为 T泛型
     */
    public synchronized static <T> T parseJson(String data, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        // 使用Gson进行解析
        Gson gson = new Gson();
        return gson.fromJson(data, clazz);
    }

    /**
     * 将json数组 装换为T泛型数组
     */
    public static synchronized <T> ArrayList<T> parseJsonArray(String nodeName, Class<T> type) {
        if (type == null) {
            return null;
        } else {
            ArrayList<T> objs = null;
            Gson gson = new Gson();
            // Despite its name, nodeName must hold JSON array text. getParameterized builds the
            // ArrayList<type> Type, so elements come back as instances of type rather than Gson's
            // default maps.
            objs = gson.fromJson(nodeName, TypeToken.getParameterized(ArrayList.class, type).getType());
            return objs;
        }
    }

    /**
     * 将树节点装换为T泛型数组
     */
    public static synchronized <T> List<T> parseObjectArray(Object nodeName, Class<T> type) {
        if (type == null) {
            return null;
        } else {
            List<T> list = null;
            Gson gson = new Gson();
            // T is erased inside the anonymous TypeToken, so the tree is built from the runtime
            // objects. Each element is then re-read as type, for example turning a list of maps
            // into beans. If nodeName does not serialize to a JSON array, getAsJsonArray throws
            // IllegalStateException.
            JsonArray jsonarray = gson.toJsonTree(nodeName, new TypeToken<ArrayList<T>>() {
            }.getType()).getAsJsonArray();
            list = new ArrayList<T>();
            for (JsonElement jsonelement : jsonarray) {
                list.add(gson.fromJson(jsonelement, type));
            }

            return list;
        }
    }

    /**
     * 将树节点装换为T类
     */
    public static synchronized <T> T parseObject(Object nodeName, Class<T> type) {
        if (type == null) {
            return null;
        }
        Gson gson = new Gson();
        // Round-trips through JSON text to reshape one object into type, for example a Map with
        // matching keys into a bean.
        String json = gson.toJson(nodeName);
        return gson.fromJson(json, type);
    }

    /**
     * 将json字符串转换为T泛型数组
     */
    public static <T> List<T> parseNodeArray(String jsonString, Class<T> type) {
        if (type == null) {
            return null;
        } else {
            List<T> list = null;
            Gson gson = new Gson();
            JsonParser jsonparser = new JsonParser();
            // jsonString must hold a JSON array, and unlike most of its neighbours this method is
            // not synchronized.
            JsonArray jsonarray = jsonparser.parse(jsonString).getAsJsonArray();
            list = new ArrayList<T>();
            for (JsonElement jsonelement : jsonarray) {
                list.add(gson.fromJson(jsonelement, type));
            }
            return list;
        }

    }


    /**
     * 将集合转换为json格式
     */
    public static synchronized <T> String toJson(List<T> collection) {
        return createJson(collection, null);
    }

    /**
     * 将对象转换为json格式
     */
    public static synchronized String toJson(Object bean) {
        return createJson(null, bean);
    }

    public static synchronized String toJsonByGsonBuilder(Object bean) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets NaN and infinite float and double values be written; default Gson throws
        // IllegalArgumentException on them.
        gsonBuilder.serializeSpecialFloatingPointValues();
        Gson gson = gsonBuilder.create();

        return gson.toJson(bean);
    }

    /**
     * 把对象或list转换为json字符串
     *
     * @param collection 列表
     * @param bean       对象
     */
    private static <T> String createJson(List<T> collection, Object bean) {
        String jsonString;
        Gson gson = new Gson();
        if (bean == null) {
            // null is returned only when both arguments are null, and a non-null bean takes
            // precedence over the collection.
            if (collection == null) {
                return null;
            } else {
                jsonString = gson.toJson(collection);
            }
        } else {
            jsonString = gson.toJson(bean);
        }
        return jsonString;
    }

    /**
     * 将简单类型的数据装换为json
     */
    public static synchronized String toJson(HashMap<String, Object> map) {
        Iterator<String> iterator = map.keySet().iterator();
        JSONObject object = new JSONObject();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = map.get(key);
            try {
                // org.json removes a key whose value is null and throws on NaN or infinite
                // numbers. Such entries are logged and skipped, and the remaining entries still
                // reach the result.
                object.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }
}
