/*
 * Groups the callback interfaces for receiving a request's text result, a key/value status
 * response, or a downloaded file with progress.
 */
package com.miretix.okhttplib;

import java.io.File;

import okhttp3.Call;

public interface OkhttpCallback {

    /**
     * get请求/post请求返回的数据回调
     */
    interface Callback {

        void onSuccess(String name, String jsonString);
        void onError(Call call, Exception e);
    }

    interface OkhttpStatusResponse{
        /**
         * The boolean result goes back to whoever invokes this callback, which decides how to use
         * it.
         */
        boolean onResponse(String name, String key, Object value);
        void onError(String name, String jsonString);
    }

    /**
     * 文件下载回调
     */
    interface DownloadResult {
        void onSuccess(File file, String name);
        void onError(Call call, Exception e);
        void onProgress(long current, long total);
    }
}
