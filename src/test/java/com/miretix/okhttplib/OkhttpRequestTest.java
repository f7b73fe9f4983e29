/*
 * Exercises the shared OkhttpRequest client against a local MockWebServer under Robolectric:
 * request building, status pre-parsing, downloads with progress, a broken response body and cookie
 * scoping. setUp starts a fresh server for each test, adds an interceptor to the shared client
 * that sends the fixed example hosts to that server, and sets the base host, while tearDown clears
 * the token and stops the server. Callbacks are checked to arrive on the main looper, so every
 * test waits through waitFor, which keeps idling that looper until the expected callbacks have
 * run. Static client settings that a test changes are undone in finally blocks.
 */
package com.miretix.okhttplib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkhttpRequestTest {
    /** response bean as the app declares it: data must be a String */
    public static class Resp {
        /**
         * Field names match the keys passed to setJsonPreParse and setJsonParseStateResult; the
         * second test reads status back from a parsed instance.
         */
        int status;
        String msg;
        String data;
    }

    /**
     * Created and started in setUp and shut down in tearDown, so each test gets its own queue of
     * responses and recorded requests.
     */
    private MockWebServer server;

    /** points the fixed https://…example hosts at the loopback server */
    public static void redirectTo(final MockWebServer server) {
        OkhttpRequest.ok().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http")
                    .host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        });
    }

    /** runs main-thread callbacks until the condition holds */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 5000 ms deadline makes a callback that never comes fail the assertion instead of
        // looping forever.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the tasks posted to the main looper; the request itself runs on another
            // thread, hence the short sleep between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        redirectTo(server);
        // Relative paths such as "user/info" are resolved against this base before the redirect
        // interceptor rewrites the host.
        OkhttpParam.setHost("https://api.example/");
    }

    @After
    public void tearDown() throws Exception {
        OkhttpParam.clearToken();
        server.shutdown();
    }

    @Test
    public void postStatusSendsParamsAndPreParsesStatus() throws Exception {
        // The public param and token are expected in the POST form body, while the header is
        // expected on the request, as asserted below.
        OkhttpParam.addPublicParam("ver", "1031");
        OkhttpParam.addHeader("X-App", "rt");
        OkhttpParam.setToken("token", "abc", false);
        OkhttpRequest.ok().setJsonPreParse(Resp.class, "status", "msg", "data");
        // data holds JSON encoded inside a string, which fits Resp.data being a String; the
        // callback receives it decoded as {"id":5}.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"msg\":\"ok\",\"data\":\"{\\\"id\\\":5}\"}"));
        // Queued for the second postStatus call below.
        server.enqueue(new MockResponse().setResponseCode(500));
        final List<String> got = new ArrayList<>();
        OkhttpCallbackStatus.Callback cb = new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int status, String msg, String result) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.add(status + "|" + msg + "|" + result);
            }

            @Override
            public void onError(Call call, Exception e) {
                got.add("error");
            }
        };
        // A param added with a null value is expected to be left out of the body; the check a few
        // lines down asserts that "skip" is absent.
        OkhttpRequest.ok().postStatus(new OkhttpParam("/user/info").addParams("id", 5).addParams("skip", null), cb);
        waitFor(() -> got.size() == 1);
        // Traced: status 1, msg "ok" and the decoded data string give "1|ok|{\"id\":5}".
        assertEquals("1|ok|{\"id\":5}", got.get(0));
        RecordedRequest req = server.takeRequest();
        assertEquals("POST", req.getMethod());
        assertEquals("/user/info", req.getPath());
        assertEquals("rt", req.getHeader("X-App"));
        String body = req.getBody().readUtf8();
        assertTrue(body, body.contains("ver=1031") && body.contains("id=5") && body.contains("token=abc"));
        assertFalse(body.contains("skip"));

        // The path has no leading slash here, unlike the first call, and both resolve under the
        // same base.
        OkhttpRequest.ok().postStatus(new OkhttpParam("user/info"), cb);
        waitFor(() -> got.size() == 2);
        // A 500 with an empty body still ends in onResp with status 500 rather than in onError.
        assertTrue(got.get(1).startsWith("500|"));
    }

    @Test
    public void getCarriesTokenAndStatusListenerSeesBean() throws Exception {
        OkhttpParam.setToken("token", "abc", false);
        final List<Object> seen = new ArrayList<>();
        // The listener is handed the parsed Resp bean as value; its status is checked after the
        // request.
        OkhttpRequest.ok().setJsonParseStateResult(Resp.class, "data", new OkhttpCallback.OkhttpStatusResponse() {
            @Override
            public boolean onResponse(String name, String key, Object value) {
                seen.add(value);
                return true;
            }

            @Override
            public void onError(String name, String jsonString) {
                seen.add("error");
            }
        });
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"msg\":\"\",\"data\":\"d\"}"));
        final List<String> data = new ArrayList<>();
        try {
            // The path is a format pattern: "list?page=%d" with 2 gives the path /list and the
            // query page=2.
            OkhttpRequest.ok().get(new OkhttpParam("list?page=%d", 2), new OkhttpCallback.Callback() {
                @Override
                public void onSuccess(String name, String jsonString) {
                    data.add(jsonString);
                }

                @Override
                public void onError(Call call, Exception e) {
                    data.add("error");
                }
            });
            waitFor(() -> data.size() == 1);
        } finally {
            // The listener is removed in finally, so it is gone even when the wait times out.
            OkhttpRequest.ok().setJsonParseStateResult(Resp.class, "data", null);
        }
        // onSuccess receives only the value of the "data" key, not the whole body.
        assertEquals("d", data.get(0));
        assertEquals(0, ((Resp) seen.get(0)).status);
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/list", url.encodedPath());
        assertEquals("2", url.queryParameter("page"));
        // For GET the token travels as a query parameter, whereas the POST test finds it in the
        // body.
        assertEquals("abc", url.queryParameter("token"));
    }

    @Test
    public void downloadWritesFileAndReportsOnlyItsOwnProgress() throws Exception {
        byte[] content = new byte[20000];
        // Casting i to byte repeats the values every 256 bytes, so a shifted or truncated write
        // shows up in the byte-for-byte comparison.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(content)));
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(content)));
        // A unique directory name per run; the test never creates it and passes only the target
        // path to downloadFile.
        File dir = new File(System.getProperty("java.io.tmpdir"), "okdl" + System.nanoTime());
        final List<String> first = new ArrayList<>();
        final AtomicBoolean done = new AtomicBoolean();
        OkhttpRequest.ok().downloadFile(new OkhttpParam("f.bin"), dir + "/a.bin", new OkhttpCallback.DownloadResult() {
            @Override
            public void onSuccess(File file, String name) {
                first.add("success");
                done.set(true);
            }

            @Override
            public void onError(Call call, Exception e) {
                first.add("error");
            }

            @Override
            public void onProgress(long total, long current) {
                first.add("progress " + current + "/" + total);
            }
        });
        waitFor(done::get);
        assertArrayEquals(content, java.nio.file.Files.readAllBytes(new File(dir, "a.bin").toPath()));
        // The final progress report has current equal to the full 20000 bytes.
        assertTrue(first.contains("progress 20000/20000"));
        // Recorded so that any callback reaching the first listener after its success can be
        // detected.
        final int firstCount = first.size();

        final AtomicBoolean done2 = new AtomicBoolean();
        OkhttpRequest.ok().downloadFile(new OkhttpParam("f.bin"), dir + "/b.bin", new OkhttpCallback.DownloadResult() {
            @Override
            public void onSuccess(File file, String name) {
                done2.set(true);
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onProgress(long total, long current) {
            }
        });
        waitFor(done2::get);
        // The sleep and extra idle let late callbacks from either download run before the count is
        // checked.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no error after success and no progress from the later download", firstCount, first.size());
        assertEquals("success", first.get(firstCount - 1));
    }

    @Test
    public void postStatusReportsAnErrorWhenTheBodyBreaksOff() throws Exception {
        // The connection drops partway through the body, so a complete status line must still lead
        // to onError and not onResp.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"msg\":\"ok\",\"data\":\"x\"}")
                .setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        final List<String> got = new ArrayList<>();
        OkhttpRequest.ok().setJsonPreParse(Resp.class, "status", "msg", "data");
        OkhttpRequest.ok().postStatus(new OkhttpParam("user/info"), new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int status, String msg, String result) {
                got.add("resp");
            }

            @Override
            public void onError(Call call, Exception e) {
                got.add("error");
            }
        });
        waitFor(() -> got.size() == 1);
        assertEquals("error", got.get(0));
    }

    @Test
    public void cookiesGoBackOnlyToTheirHostWithoutAttributes() throws Exception {
        // The private static builder is read by reflection, and its interceptors are saved and
        // cleared so the cookie interceptor is added before the redirect. It therefore sees the
        // original https host, which is what keeps api.example and other.example apart even though
        // all three requests reach the same server.
        OkHttpClient.Builder builder = ReflectionHelpers.getStaticField(OkhttpRequest.class, "okHttpClientBuilder");
        List<Interceptor> kept = new ArrayList<>(builder.interceptors());
        builder.interceptors().clear();
        OkhttpRequest.ok().usedCookieInterceptor(RuntimeEnvironment.getApplication());
        redirectTo(server);
        try {
            // Three responses for the three URLs below; only the first sets a cookie, with Path
            // and HttpOnly attributes.
            server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=1; Path=/; HttpOnly"));
            server.enqueue(new MockResponse());
            server.enqueue(new MockResponse());
            for (String url : new String[]{"https://api.example/a", "https://api.example/b", "https://other.example/c"}) {
                final List<String> got = new ArrayList<>();
                OkhttpRequest.ok().get(new OkhttpParam(url), new OkhttpCallback.Callback() {
                    @Override
                    public void onSuccess(String name, String jsonString) {
                        got.add("ok");
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        got.add("error");
                    }
                });
                waitFor(() -> got.size() == 1);
            }
            // Expected: none on the first request, the bare name=value without attributes on the
            // second (same host), and none for the other host.
            assertNull(server.takeRequest().getHeader("Cookie"));
            assertEquals("sid=1", server.takeRequest().getHeader("Cookie"));
            assertNull(server.takeRequest().getHeader("Cookie"));
        } finally {
            // Restores the saved list, including the redirect interceptor added in setUp.
            builder.interceptors().clear();
            builder.interceptors().addAll(kept);
        }
    }
}
