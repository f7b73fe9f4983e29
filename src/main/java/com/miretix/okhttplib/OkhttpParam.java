/*
 * Builds one request's URL and parameters on top of process-wide static settings: host root,
 * public parameters, headers and token. Each constructor resolves a relative URL against the host
 * and copies the current public parameters into its own map, so setHost and addPublicParam must
 * run first to affect that instance. It also repoints the static paramMap at its map, so the
 * static getParams reads whichever instance was built last.
 */
package com.miretix.okhttplib;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkhttpParam {

    private static HashMap<String, Object> publicParamMap = new HashMap<>();
    private static HashMap<String, Object> headerMap = new HashMap<>();
    private static ConcurrentHashMap<String, Object> paramMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Object> requestParamMap;
    private String url;
    private static String host;
    static String tokenKey = null;
    static String tokenValue = null;
    static boolean isHeaderForToken;

    public OkhttpParam(String url) {
        requestParamMap = new ConcurrentHashMap<>();
        paramMap = requestParamMap;
        this.url = getFullUrl(url);
        requestParamMap.putAll(publicParamMap);
    }


    static String getFullUrl(String url) {
        if (!url.startsWith("https://") && !url.startsWith("http://") && !url.startsWith("www")) {
            if (host == null || TextUtils.isEmpty(host)) {
            } else {
                boolean isF = host.endsWith("/");
                boolean isF1 = url.startsWith("/");
                // Both branches below rewrite the static host itself, so the trimmed or
                // slash-appended form persists for later calls.
                if (isF && isF1) {
                    host = host.substring(0, host.length() - 1);
                } else if (isF || isF1) {

                } else {
                    host += "/";
                }
                url = host + url;
            }
        }
        return url;
    }

    public OkhttpParam(String url, Object... objects) {
        requestParamMap = new ConcurrentHashMap<>();
        paramMap = requestParamMap;
        // Formatting happens before the host check, so "user/%d" with 5 becomes "user/5" and is
        // then joined to the host.
        this.url = getFullUrl(String.format(Locale.getDefault(), url, objects));
        requestParamMap.putAll(publicParamMap);
    }

    /**
     * 跟地址参数设置方法
     *
     * @param host 地址根目录
     */
    public static void setHost(String host) {
        OkhttpParam.host = host;
    }

    /**
     * 公有参数添加，例如token，版本号需要每次请求的时候都携带的参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    public static void addPublicParam(String key, Object value) {
        publicParamMap.put(key, value);
    }

    /**
     * 添加头字段的方法
     *
     * @param key   参数名
     * @param value 参数值
     */
    public static void addHeader(String key, Object value) {
        headerMap.put(key, value);
    }

    /**
     * 设置token参数添加
     *
     * @param key           token的key
     * @param value         token的value
     * @param isHeaderToken true: 将token添加到头字段里面，false为添加到请求参数里面
     */
    public static void setToken(String key, String value, boolean isHeaderToken) {
        tokenKey = key;
        tokenValue = value;
        isHeaderForToken = isHeaderToken;
    }

    /**
     * 初始化 token置空(内存里面)
     */
    public static void clearToken() {
        // isHeaderForToken keeps its last value.
        tokenKey = null;
        tokenValue = null;
    }

    /**
     * 请求接口参数设置
     */
    public OkhttpParam addParams(String key, Object value) {
        // ConcurrentHashMap rejects null values, so null is stored as an empty string; returning
        // this lets calls be chained.
        if (value == null) {
            value = "";
        }
        requestParamMap.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public static <T> HashMap<String, T> getParams(Class<T> clazz) {
        ConcurrentHashMap<String, Object> map = paramMap;
        // Writes the public parameters into the shared map itself, overwriting same-named request
        // parameters.
        map.putAll(publicParamMap);
        HashMap<String, T> tempMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Class<?> c = clazz;
            // Only a String target converts values, e.g. 5 becomes "5"; any other class gets an
            // unchecked cast.
            if (c.getSimpleName().equals("String")) {
                String value = String.valueOf(entry.getValue());
                tempMap.put(key, (T) value);
            } else {
                tempMap.put(key, (T) entry.getValue());
            }
        }
        return tempMap;
    }

    /**
     * Returns the static map shared by all instances, not a copy.
     */
    HashMap<String, Object> getHeaderMap() {
        return headerMap;
    }

    String getUrl() {
        return url;
    }

    /**
     * Returns the live per-instance map, including the public parameters copied at construction.
     */
    ConcurrentHashMap<String, Object> getParamMap() {
        return requestParamMap;
    }

}
