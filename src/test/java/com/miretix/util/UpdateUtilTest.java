/*
 * Robolectric tests for the self-update download and for the crash handler. setUp starts a
 * MockWebServer and passes it to redirectTo, so the test's https download URL is answered by the
 * local server; the request counts in the update test confirm this. tearDown clears UpdateUtil's
 * static progress listener and stops the server, so no callback or server outlives a test. The
 * update test calls downloadApk three times against one cached file and reads the server's request
 * count to tell a real download from a reuse of the file already on disk.
 */
package com.miretix.util;

import static com.miretix.okhttplib.OkhttpRequestTest.redirectTo;
import static com.miretix.okhttplib.OkhttpRequestTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateUtilTest {
    private MockWebServer server;
    private Application app;

    /**
     * Hex MD5 of the string's default-charset bytes. BigInteger with signum 1 keeps the digest
     * positive, and %032x pads with leading zeros, so a digest whose first byte is below 0x10
     * still gives 32 digits, as a server md5 would.
     */
    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        // Called after start() so redirectTo receives a running server whose address it can use.
        redirectTo(server);
    }

    @After
    public void tearDown() throws Exception {
        // The listener is held statically by UpdateUtil, so without this reset a later test would
        // still get this test's callbacks.
        UpdateUtil.setOnUpdateProgress(null);
        server.shutdown();
    }

    @Test
    public void selfUpdateDownloadsChecksMd5AndInstalls() throws Exception {
        // The crash prefix in the next test shows the running build as 1000301, so only a higher
        // code (1000302) counts as an update.
        assertTrue(UpdateUtil.isNeedUpdate(app, 1000302));
        assertFalse(UpdateUtil.isNeedUpdate(app, 1000301));

        final List<String> events = new ArrayList<>();
        // Each callback appends to one list in arrival order, so the assertions can check both
        // what arrived and in which order.
        UpdateUtil.setOnUpdateProgress(new UpdateUtil.OnUpdateProgress() {
            @Override
            public void onSuccess(File file) {
                events.add("success " + file.getName());
            }

            @Override
            public void onLoading(String rate) {
                events.add(rate);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnResponse) {
                events.add("error");
            }
        });
        server.enqueue(new MockResponse().setBody("APK-1"));
        UpdateUtil.downloadApk(app, "https://dl.example/app.apk", md5("APK-1"));
        // The download runs off the test thread, so waitFor polls until success arrives; the file
        // name is the app label plus ".apk".
        waitFor(() -> events.contains("success " + app.getString(app.getApplicationInfo().labelRes) + ".apk"));
        // The last progress report of a finished download is "100%".
        assertTrue(events.contains("100%"));
        File apk = new File(app.getExternalCacheDir(), "apk/" + app.getString(app.getApplicationInfo().labelRes) + ".apk");
        assertEquals("APK-1", new String(Files.readAllBytes(apk.toPath())));
        // Pops the activity that was started after the download: an ACTION_VIEW install intent
        // with the APK mime type and a content URI from the package's ".fileprovider" authority.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the download succeeds, no notification remains.
        assertTrue("progress notification is removed", shadowOf(nm).getAllNotifications().isEmpty());

        // same md5: the downloaded APK is installed without a request
        UpdateUtil.downloadApk(app, "https://dl.example/app.apk", md5("APK-1"));
        // No waitFor is needed: with a matching md5 the install starts during the call, and the
        // request count stays at 1.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, server.getRequestCount());

        // other md5: the stale file is replaced
        events.clear();
        server.enqueue(new MockResponse().setBody("APK-2"));
        UpdateUtil.downloadApk(app, "https://dl.example/app.apk", md5("APK-2"));
        // Waits for a success that comes after the clear, so the earlier success cannot satisfy
        // it.
        waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("success"));
        assertEquals("APK-2", new String(Files.readAllBytes(apk.toPath())));
        // A second request proves the stale file was downloaded again, not reused.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void crashHandlerKeepsTracesInCache() {
        final List<String> checks = new ArrayList<>();
        final List<String> bugs = new ArrayList<>();
        CrashHandler.OnCrashListener listener = new CrashHandler.OnCrashListener() {
            @Override
            public void onCheckHasBugLogcat(boolean hasBugLogcat, String content) {
                checks.add(hasBugLogcat + " " + content);
            }

            @Override
            public boolean onBugInfo(String content) {
                bugs.add(content);
                return false;
            }
        };
        // clearBugLogcat first drops any trace left by earlier runs, so the first check reports no
        // trace.
        CrashHandler handler = CrashHandler.getInstance().init(app);
        handler.clearBugLogcat();
        handler.setOnCrashListener(listener);
        // Registering a listener reports the stored-trace state at once: false with empty content.
        assertEquals("false ", checks.get(0));

        handler.setCrashByException(new IllegalStateException("boom"));
        // The expected prefix is the device model with "-" turned into "_", then the version code
        // and version name, joined by "_" inside parentheses.
        String prefix = "(" + Build.MODEL.replaceAll("-", "_") + "_1000301_1.0.3.1)";
        assertTrue(bugs.get(0), bugs.get(0).startsWith(prefix + "java.lang.IllegalStateException: boom"));

        // Registering again reports the trace that was just stored, with the same prefix.
        handler.setOnCrashListener(listener); // a later start finds the stored trace
        assertTrue(checks.get(1).startsWith("true " + prefix));
        handler.clearBugLogcat();
        handler.setOnCrashListener(listener);
        assertEquals("false ", checks.get(2));

        handler.addCrashInfo(new Exception("x"), "custom");
        // The tag passed to addCrashInfo appears in the report as "info.custom".
        assertTrue(bugs.get(1), bugs.get(1).contains("info.custom"));
    }
}
