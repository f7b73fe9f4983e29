/*
 * Declares the request operations a client offers. Each takes an OkhttpParam carrying the URL and
 * parameters, and reports through a callback. Sync variants sit beside the asynchronous ones, and
 * request/requestSync take an int verb code matching the HttpMethod constants.
 */
package com.miretix.okhttplib;

public interface OkhttpManager {

    void get(OkhttpParam okhttpParam, OkhttpCallback.Callback callback);

    void getSync(OkhttpParam okhttpParam, OkhttpCallback.Callback callback);

    void post(OkhttpParam okhttpParam, OkhttpCallback.Callback callback);

    void postStatus(OkhttpParam okhttpParam, OkhttpCallbackStatus.Callback callback);

    void postSync(OkhttpParam okhttpParam, OkhttpCallback.Callback callback);

    void downloadFile(OkhttpParam okhttpParam, String name, OkhttpCallback.DownloadResult dr);

    void request(int method, OkhttpParam okhttpParam, OkhttpCallback.Callback callback);

    void requestSync(int method, OkhttpParam okhttpParam, OkhttpCallback.Callback callback);

}
