/*
 * Tests MameDownLoadUtil's ROM download against a MockWebServer that is reached through the static
 * redirect interceptor from OkhttpRequestTest. A dropped connection must report failure. A good
 * download must write the ROM under roms/ and report its path. A third call with the same md5 must
 * succeed without a new request. waitFor runs main-looper callbacks until each listener event
 * arrives.
 */
package com.miretix.mame;

import static com.miretix.okhttplib.OkhttpRequestTest.redirectTo;
import static com.miretix.okhttplib.OkhttpRequestTest.waitFor;
import static org.junit.Assert.*;

import android.app.Application;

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
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MameDownLoadUtilTest {

    @Test
    public void romIsDownloadedThenServedFromCacheWhileItsMd5Matches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.start();
        redirectTo(server);
        // The MD5 of "ROM" as 32 lowercase hex digits; %032x keeps leading zeros that a plain
        // BigInteger conversion would drop, so it matches the body served on the second call.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("ROM".getBytes())));
        final List<String> events = new ArrayList<>();
        // Success records "name path" and failure records "fail"; progress is ignored, so events
        // counts only outcomes.
        MameDownLoadUtil.Listener listener = new MameDownLoadUtil.Listener() {
            @Override
            public void onSuccess(String romName, String filePath) {
                events.add(romName + " " + filePath);
            }

            @Override
            public void onProgress(long totalLength, long progress) {
            }

            @Override
            public void onFail() {
                events.add("fail");
            }
        };
        MameDownLoadUtil util = new MameDownLoadUtil(app);
        // a failed first download must not leave the expected md5 behind as if the ROM were there
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // The server drops this first connection at the start, so the listener's first event must
        // be the failure.
        util.downloadRom(app, "https://rom.example/sf2.zip", "sf2", md5, listener);
        waitFor(() -> events.size() == 1);
        assertEquals("fail", events.get(0));

        server.enqueue(new MockResponse().setBody("ROM"));
        util.downloadRom(app, "https://rom.example/sf2.zip", "sf2", md5, listener);
        waitFor(() -> events.size() == 2);
        // substring(4) strips "sf2 " (three letters and a space), leaving only the reported file
        // path.
        File rom = new File(events.get(1).substring(4));
        assertTrue(events.get(1), events.get(1).startsWith("sf2 ") && rom.getPath().endsWith("roms/sf2.zip"));
        assertEquals("ROM", new String(Files.readAllBytes(rom.toPath())));

        // No waitFor here: events must already hold three entries when downloadRom returns, and a
        // request count of 2 shows the cached file was reported without contacting the server.
        util.downloadRom(app, "https://rom.example/sf2.zip", "sf2", md5, listener);
        assertEquals(3, events.size());
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }
}
