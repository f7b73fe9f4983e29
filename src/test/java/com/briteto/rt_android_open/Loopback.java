/*
 * Starts a MockWebServer with the given dispatcher. Once per process it adds an interceptor to the
 * shared OkhttpRequest client that sends every request over plain http to that server's host and
 * port, keeping the path and query. await is the polling loop tests use while answers come back on
 * OkHttp threads.
 */
package com.briteto.rt_android_open;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miretix.okhttplib.OkhttpRequest;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

/** Points the app's fixed https://….example/ hosts at a loopback MockWebServer (test helper). */
public final class Loopback {
    /**
     * Replaced on each start; the interceptor reads this field at call time, so it always targets
     * the newest server.
     */
    private static MockWebServer server;
    /**
     * Stops a second interceptor from stacking on the shared client; it is never reset.
     */
    private static boolean hooked;

    public static MockWebServer start(Dispatcher dispatcher) throws IOException {
        server = new MockWebServer();
        server.setDispatcher(dispatcher);
        server.start();
        if (!hooked) {
            hooked = true;
            OkhttpRequest.ok().addInterceptor(chain -> {
                HttpUrl url = chain.request().url().newBuilder().scheme("http")
                        .host(server.getHostName()).port(server.getPort()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            });
        }
        return server;
    }

    /** Runs the main looper until cond holds; answers arrive on OkHttp threads and are posted back. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            // After 15 s the loop gives up with an AssertionError instead of hanging the test.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the sleep also fails the test.
                throw new AssertionError(e);
            }
        }
    }
}
