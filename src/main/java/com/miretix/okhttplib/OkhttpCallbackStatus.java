/*
 * Declares a callback that receives a status code, message and result string, or the failed call
 * and its exception.
 */
package com.miretix.okhttplib;

import okhttp3.Call;

public interface OkhttpCallbackStatus {

    interface Callback {
        void onResp(int status, String msg, String result);

        void onError(Call call, Exception e);
    }
}
