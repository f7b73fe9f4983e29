/*
 * Exercises ChromeWebView inside ChromeActivity and ChromeFragment hosts, reading results from
 * Robolectric's ShadowWebView, which records loads, reloads, JavaScript interfaces and installed
 * clients. The activity test covers URL parameters that are added once, dispatch of HTML versus
 * URLs, loadJs, forwarding of client callbacks to an OnChromeListener, and an offline overlay
 * toggled by network maps posted on EventBus. The fragment test drives connectivity broadcasts to
 * trigger a reload. The cookie and default-link tests use a bare view built by newWebView.
 */
package com.miretix.chrome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.miretix.library.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChromeTest {
    /**
     * Registered as interactObj; the test only checks that this very instance is what the shadow
     * records.
     */
    public static class Bridge {
        @android.webkit.JavascriptInterface
        public String version() {
            return "1.0.3.1";
        }
    }

    /** ChromeWebView.initSetting fades its background drawable, so the view is given one */
    static ChromeWebView newWebView(Context context) {
        return new ChromeWebView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@android:color/transparent").build());
    }

    /** a portal screen: the web view in a ConstraintLayout (needed by the offline overlay) */
    public static class WebActivity extends ChromeActivity {
        /**
         * Kept so the test can reach the view and its shadow after setup.
         */
        ChromeWebView web;
        final Bridge bridge = new Bridge();

        @Override
        protected int getLayoutId() {
            return R.layout.title_view_pager;
        }

        @Override
        protected ChromeWebView initView() {
            ConstraintLayout root = new ConstraintLayout(this);
            web = newWebView(this);
            // -1 is MATCH_PARENT, so the web view fills the ConstraintLayout that the offline
            // overlay attaches to.
            root.addView(web, new ConstraintLayout.LayoutParams(-1, -1));
            setContentView(root);
            return web;
        }

        @Override
        protected void onLoad() {
            // The interface and the uid parameter are registered before the first load, which is
            // why that load ends in "?uid=7".
            web.addJavascriptInterface(bridge, "interactObj");
            web.addParams("uid", "7");
            web.loadUrlOrHtml("https://portal.example/index.html");
        }
    }

    public static class WebFragment extends ChromeFragment {
        ChromeWebView web;

        @Override
        protected View initView(LayoutInflater inflater) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            web = newWebView(inflater.getContext());
            root.addView(web);
            return root;
        }

        @Override
        protected ChromeWebView getChromeWebView() {
            return web;
        }

        @Override
        protected void onLoad() {
            web.loadUrlOrHtml("https://portal.example/games.html");
        }
    }

    @Test
    public void activityLoadsUrlWithBridgeAndShowsOfflineOverlay() {
        // setup drives the activity through its lifecycle; idling the looper then runs any loads
        // posted during it.
        WebActivity act = Robolectric.buildActivity(WebActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(act.web);
        assertEquals("https://portal.example/index.html?uid=7", web.getLastLoadedUrl());
        assertSame(act.bridge, web.getJavascriptInterface("interactObj"));
        act.web.loadUrlOrHtml("https://portal.example/next.html");
        // The second load carries no query string, so the parameters are applied to the first load
        // only.
        assertEquals("params are sent once", "https://portal.example/next.html", web.getLastLoadedUrl());
        // Input that is markup rather than a URL goes through loadDataWithBaseURL.
        act.web.loadUrlOrHtml("<p>hi</p>");
        assertEquals("<p>hi</p>", web.getLastLoadDataWithBaseURL().data);
        // loadJs is seen as a load of "javascript:" followed by the script.
        act.web.loadJs("onResume()");
        assertEquals("javascript:onResume()", web.getLastLoadedUrl());

        final List<String> pages = new ArrayList<>();
        act.setOnChromeListener(new OnChromeListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                pages.add("override " + url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                pages.add("started");
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                pages.add("finished");
            }

            @Override
            public void onUrlLoadFail(WebView webView, int code, CharSequence msg) {
            }

            @Override
            public void onProgressChanged(int progress) {
                pages.add("progress " + progress);
            }
        });
        // Calls the installed client directly to simulate a navigation; although the listener
        // returns true, the view still loads the URL, as the next assertion shows.
        web.getWebViewClient().shouldOverrideUrlLoading(act.web, "https://portal.example/b.html");
        assertEquals("https://portal.example/b.html", web.getLastLoadedUrl());
        web.getWebViewClient().onPageStarted(act.web, "https://portal.example/b.html", null);
        web.getWebViewClient().onPageFinished(act.web, "https://portal.example/b.html");
        web.getWebChromeClient().onProgressChanged(act.web, 100);
        // Each client callback reaches the listener once, in the order it was raised.
        assertEquals(List.of("override https://portal.example/b.html", "started", "finished", "progress 100"), pages);

        // offline: NetworkCallbackImpl posts {"isHasNetWork": false} on the EventBus
        EventBus.getDefault().post(Collections.singletonMap("isHasNetWork", (Object) false));
        // The overlay is found in the activity after the offline post, inside the ConstraintLayout
        // root.
        View overlay = act.findViewById(R.id.clNetErrorRoot);
        assertNotNull(overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Baseline reload count, so the checks below measure only the reloads caused by the
        // overlay and the network posts.
        int reloads = web.getReloadInvocations();
        // The reload button hides the overlay and reloads exactly once.
        overlay.findViewById(R.id.acTvReload).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(reloads + 1, web.getReloadInvocations());
        EventBus.getDefault().post(Collections.singletonMap("isHasNetWork", (Object) false));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Coming back online hides the overlay and reloads again, two reloads above the baseline
        // in total.
        EventBus.getDefault().post(Collections.singletonMap("isHasNetWork", (Object) true));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(reloads + 2, web.getReloadInvocations());
    }

    @Test
    public void cookiesSyncAndClear() {
        newWebView(RuntimeEnvironment.getApplication());
        CookieManager.getInstance().setCookie("https://portal.example/", "sid=1");
        // Returns true while a cookie is stored for the URL, and false after clearCookies.
        assertTrue(ChromeWebView.syncCookie("https://portal.example/"));
        assertEquals("sid=1", ChromeWebView.getCookie("https://portal.example/", RuntimeEnvironment.getApplication()));
        ChromeWebView.clearCookies();
        assertFalse(ChromeWebView.syncCookie("https://portal.example/"));
    }

    @Test
    public void fragmentReloadsWhenTheNetworkComesBack() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment();
        // commitNow attaches the fragment at once; idling then runs the posted load from onLoad.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(fragment.web);
        assertEquals("https://portal.example/games.html", web.getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after simulating a loss.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the broadcast causes no reload; restoring the saved network info
        // causes exactly one.
        shadowOf(cm).setActiveNetworkInfo(null);
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, web.getReloadInvocations());
        shadowOf(cm).setActiveNetworkInfo(online);
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void linksOpenInTheViewWithoutAListener() {
        ChromeWebView web = newWebView(RuntimeEnvironment.getApplication());
        // Without a listener the client returns false, so the WebView opens the link itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/terms.html"));
    }
}
