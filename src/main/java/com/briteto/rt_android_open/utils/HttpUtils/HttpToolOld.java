/*
 * Sends an HTTP POST asynchronously with OkHttp and passes the outcome to a HttpResultListener.
 * Each call logs the URL and the body, which requestBodyToString renders as text. It then builds a
 * new client whose TLS uses the platform's default trust manager through
 * createSSLSocketFactory(X509TrustManager) and enqueues the request. Later the listener gets
 * either the whole response text with its status code and message, or the I/O exception.
 */
package com.briteto.rt_android_open.utils.HttpUtils;

import android.util.Log;

import com.briteto.common.util.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HttpToolOld {
    /**
     * No client is cached, so every call builds its own OkHttpClient and TLS context before the
     * request goes out; a null mListener makes the call fire-and-forget.
     */
    public static void httpPost(String http_url, RequestBody requestBody, final HttpResultListener mListener) {
        Log.d("httpTool", "url:" + http_url);
        // The body is written into a separate buffer only to produce the log text; the same
        // RequestBody object is then posted below.
        Log.d("httpTool", "http request body:" +requestBodyToString(requestBody) );
        OkHttpClient okHttpClient = null;
        try {
            // Initialising the factory with a null KeyStore makes it load the platform's default
            // trusted CA store.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory(factory, trustManager) needs the X509TrustManager itself,
            // so exactly one such manager is required here.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(createSSLSocketFactory(trustManager), trustManager)
                    .build();
        } catch (Exception e) {
            // Any exception while building the client is only logged with its message and is not
            // rethrown to the caller.
            LogUtil.d("build okhttpclient error, "+ e.getMessage());
        }


        Request request = new Request.Builder().url(http_url).
                post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and both callbacks run on an OkHttp dispatcher thread rather
        // than the caller's thread, so listeners that touch UI must switch threads themselves.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection failures, timeouts and cancellation, that is, cases where no
                // HTTP response arrived.
                LogUtil.d("httpPost_onFailure=" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (mListener != null) {
                    mListener.onResponse(response.body().string(), response.code(), response.message());
                }
            }
        });
    }

    // 将请求体转为字符串，用于日志打印
    private static String requestBodyToString(RequestBody request){
        String s;
        try {
            Buffer buffer = new Buffer();
            request.writeTo(buffer);
            // The charset comes from the body's content type when it names one: "application/json;
            // charset=ISO-8859-1" decodes as ISO-8859-1, while plain "application/json" or a
            // missing type falls back to UTF-8.
            MediaType mediaType = request.contentType();
            Charset UTF_8 = Charset.forName("UTF-8");
            Charset charset = UTF_8;
            if (mediaType != null) {
                charset = mediaType.charset(UTF_8);
            }
            s = buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return s;
    }

    /**
     * 忽略证书校验
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {

        }

        return ssfFactory;
    }

    /**
     * Uses the given trust manager, no key managers (so no client certificate is offered) and a
     * null SecureRandom, which selects the default source; it returns null if the TLS context
     * cannot be created.
     */
    private static SSLSocketFactory createSSLSocketFactory(X509TrustManager trustManager) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, null);
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {

        }

        return ssfFactory;
    }

    private static class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

}
