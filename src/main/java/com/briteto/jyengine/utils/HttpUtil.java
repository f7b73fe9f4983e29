/*
 * Sends BS POST requests to HttpToolOld through one shared instance, which ok() and
 * ShareInstance() both return.
 */
package com.briteto.jyengine.utils;

import com.briteto.jyengine.bs.OnApiRequestListener;
import com.briteto.rt_android_open.utils.HttpUtils.HttpResultListener;
import com.briteto.rt_android_open.utils.HttpUtils.HttpToolOld;

import okhttp3.RequestBody;

/**
 * BS 接口的 POST 请求（由 HttpToolOld 发出）
 */
public class HttpUtil {
    private static final HttpUtil instance = new HttpUtil();

    public static HttpUtil ok() {
        return instance;
    }

    /** 同 ok()（roamtool OpenApiRequest 使用的名字） */
    public static HttpUtil ShareInstance() {
        return instance;
    }

    public void httpPost(String url, RequestBody body, final OnApiRequestListener listener) {
        // Wraps the OnApiRequestListener in an HttpResultListener that forwards responses and
        // failures unchanged; a null listener is passed on as null, so no callback is created.
        HttpToolOld.httpPost(url, body, listener == null ? null : new HttpResultListener() {
            @Override
            public void onResponse(String responseText, int code, String message) {
                listener.onResponse(responseText, code, message);
            }

            @Override
            public void onFailure(Exception ex) {
                listener.onFailure(ex);
            }
        });
    }

    public void httpPost(String url, RequestBody body, HttpResultListener listener) {
        // The listener already has HttpToolOld's type, so it is passed straight through.
        HttpToolOld.httpPost(url, body, listener);
    }
}
