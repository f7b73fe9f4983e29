/*
 * Checks that the H5 game activity loads the given page into its ChromeWebView, serves share data
 * fetched from the backend through its JavaScript interface, applies a direction request, and does
 * not reload when the view shrinks. Backend's MockWebServer is wired in through
 * ShadowOkHttpBuilder before the activity is set up, and the After hook stops it.
 */
package com.briteto.roamtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.briteto.roamtool.H5GamesPageJavaScriptMethod;
import com.briteto.roamtool.R;
import com.briteto.roamtool.ShadowOkHttpBuilder;
import com.briteto.standin.Backend;
import com.miretix.chrome.ChromeWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "okhttp3.OkHttpClient", shadows = ShadowOkHttpBuilder.class)
public class H5GamesActivityTest {
    private final Backend backend = new Backend();
    private final MockWebServer server = backend.server;

    @After
    public void stop() throws Exception {
        backend.stop();
    }

    @Test
    public void opensGamePageWithBridgeServingShareDataAndDirection() throws Exception {
        // The JSON body the backend returns for shareData; the bridge's GetShareData must hand
        // back exactly this string.
        backend.shareData = "{\"title\":\"g1\"}";
        backend.start();
        ShadowOkHttpBuilder.server = server;
        String page = "https://h5.example/games/g1/index.html";
        // gamePath is loaded as given, and gameKey goes out as the game_key parameter of the
        // shareData call.
        Intent intent = new Intent().putExtra("gamePath", page).putExtra("gameKey", "g1").putExtra("scId", 7);
        H5GamesActivity activity = Robolectric.buildActivity(H5GamesActivity.class, intent).setup().get();
        ChromeWebView web = activity.findViewById(R.id.cwv_main);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        RecordedRequest req = server.takeRequest(10, TimeUnit.SECONDS);
        while (!"/api/shareData".equals(req.getPath())) {   // the billing and log calls go out beside it
            req = server.takeRequest(10, TimeUnit.SECONDS);
        }
        // The activity registers its bridge object under the name interactObj.
        H5GamesPageJavaScriptMethod js = (H5GamesPageJavaScriptMethod) shadowOf(web).getJavascriptInterface("interactObj");
        // A plain sleep loop of up to 10 s, without idling the looper, until the bridge holds the
        // fetched string.
        long end = System.currentTimeMillis() + 10000;
        while (!"{\"title\":\"g1\"}".equals(js.GetShareData()) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("{\"title\":\"g1\"}", js.GetShareData());
        assertEquals("g1", backend.lastCall("api/shareData").get("game_key"));

        // the page asks for landscape (direction 2): the activity turns until the screen is landscape
        js.SetDirection("{\"direction\":2}");
        // Idling 600 ms lets the delayed orientation steps run before the requested orientation is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void fullScreenGameIsNotReloadedWhenTheKeyboardShrinksIt() throws Exception {
        backend.start();
        ShadowOkHttpBuilder.server = server;
        Intent intent = new Intent().putExtra("gamePath", "https://h5.example/games/g1/index.html").putExtra("gameKey", "g1");
        H5GamesActivity activity = Robolectric.buildActivity(H5GamesActivity.class, intent).setup().get();
        ChromeWebView web = activity.findViewById(R.id.cwv_main);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Robolectric's WebView keeps no frame, so its size is set as a layout pass would
        ReflectionHelpers.setField(web, "mRight", dm.widthPixels);
        ReflectionHelpers.setField(web, "mBottom", dm.heightPixels);
        web.getViewTreeObserver().dispatchOnGlobalLayout();   // the game fills the screen
        web.loadUrl("about:blank");                           // the page the game is on now
        ReflectionHelpers.setField(web, "mBottom", dm.heightPixels / 2);
        web.getViewTreeObserver().dispatchOnGlobalLayout();   // the soft keyboard takes the lower half
        // The last URL is still about:blank, so the half-height layout did not trigger a reload of
        // the game page.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }
}
