/*
 * Callback contract for an HTTP request's outcome: response text or exception.
 */
package com.briteto.rt_android_open.utils.HttpUtils;

public interface HttpResultListener {
    void onResponse(String responseText, int code, String message);
    void onFailure(Exception ex);
}
