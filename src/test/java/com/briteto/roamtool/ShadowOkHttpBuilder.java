package com.briteto.roamtool;

import static org.robolectric.util.reflector.Reflector.reflector;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test plumbing: HttpToolOld (behind OpenApiRequest) builds a fresh OkHttpClient per request and exposes no
 * interceptor, so every client built while a test runs gets one that sends the fixed https://….example/ hosts
 * to the loopback MockWebServer. Needs {@code @Config(instrumentedPackages = "okhttp3.OkHttpClient", shadows = ShadowOkHttpBuilder.class)}.
 */
@Implements(value = OkHttpClient.Builder.class, isInAndroidSdk = false)
public class ShadowOkHttpBuilder {
    public static MockWebServer server;

    private static final Interceptor LOOPBACK = chain -> {
        HttpUrl url = chain.request().url();
        if (server != null && url.host().endsWith(".example")) {
            url = url.newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build();
        }
        return chain.proceed(chain.request().newBuilder().url(url).build());
    };

    @RealObject
    private OkHttpClient.Builder real;

    @Implementation
    protected OkHttpClient build() {
        if (!real.interceptors().contains(LOOPBACK)) real.interceptors().add(0, LOOPBACK);
        return reflector(Builder.class, real).build();
    }

    @ForType(OkHttpClient.Builder.class)
    interface Builder {
        @Direct
        OkHttpClient build();
    }
}
