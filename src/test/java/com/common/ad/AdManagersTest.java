/*
 * Checks that each ad wrapper, when no ad is ever delivered, ends in its close path rather than a
 * response or reward callback. Each test creates wrappers against one Robolectric activity,
 * records callback tags in closed, runs the main looper so callbacks posted to the main thread
 * execute, and then asserts on the tags. For the two splash wrappers the close path is navigation:
 * one starts the intent from getMainPageIntent and finishes the activity, the other calls
 * goMainPage.
 */
package com.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.common.ad.baiduMob.BdMobAdFullManager;
import com.common.ad.baiduMob.BdMobAdInteractionExpressManager;
import com.common.ad.baiduMob.BdMobSplashManager;
import com.common.ad.bloomad.BloomAdRewardVideoManager;
import com.common.ad.bloomad.BloomSplashManager;
import com.common.ad.pangolin.PgLFullScreenManager;
import com.common.ad.pangolin.PgLInteractionExpressManager;
import com.common.ad.pangolin.PgLRewardVideoManager;
import com.common.ad.smaato.SmaatoAdRewardVideoManager;
import com.common.ad.smaato.SmaatoInterstitialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The ad services never deliver an ad (stand-ins): every wrapper must end in its close path. */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own set-up activity and an
     * empty closed list.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> closed = new ArrayList<>();

    /**
     * Runs every task pending on the main looper; assertions made before this call would see none
     * of the posted callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pangleFullScreenRewardAndInterstitialClose() {
        PgLFullScreenManager.get(act).showAd(act, new PgLFullScreenManager.FullAdStateListener() {
            public void onResponse() { closed.add("response"); }
            public void onCloseAd(int code) { closed.add("full" + code); }
        });
        PgLRewardVideoManager.get(act).showAd(act, new PgLRewardVideoManager.FullAdStateListener() {
            public void onResponse() { closed.add("response"); }
            public void onReward() { closed.add("reward"); }
            public void onCloseAd(int type) { closed.add("reward" + type); }
        });
        PgLInteractionExpressManager.get(act).showAd(act, () -> closed.add("interstitial"));
        idle();
        // Full-screen and reward wrappers report close code 0, and the interstitial reports
        // through its single lambda.
        assertTrue(closed.toString(), closed.contains("full0") && closed.contains("reward0") && closed.contains("interstitial"));
        // Neither onResponse nor onReward may fire when no ad is delivered.
        assertTrue(!closed.contains("response") && !closed.contains("reward"));
        // The last toast shown must be the failure message, matched exactly.
        assertEquals("任务失败，请换个时间或换个设备尝试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baiduInterstitialFullAndSplashClose() {
        BdMobAdInteractionExpressManager.get(act, new BdMobAdInteractionExpressManager.ExpressAdEventListener() {
            public void onResponse() { closed.add("response"); }
            public void onCloseAd() { closed.add("interstitial"); }
        });
        BdMobAdFullManager.get(act).showAd(type -> closed.add("full" + type));
        Intent main = new Intent("main-page");
        new BdMobSplashManager(act, new BdMobSplashManager.AdSplashListener() {
            public FrameLayout getSplashContainer() { return new FrameLayout(act); }
            public Intent getMainPageIntent() { return main; }
        });
        idle();
        // Exact list comparison checks both that each callback fires once and that the
        // interstitial close runs before the full-screen one.
        assertEquals("[interstitial, full0]", closed.toString());
        // the splash goes on to the main page and closes itself
        assertEquals(main, shadowOf(act).getNextStartedActivity());
        assertTrue(act.isFinishing());
    }

    @Test
    public void smaatoInterstitialAndRewardedClose() {
        SmaatoInterstitialManager.get(act, new SmaatoInterstitialManager.AdListener() {
            public void onResponse() { closed.add("response"); }
            public void onCloseAd() { closed.add("interstitial"); }
        });
        SmaatoAdRewardVideoManager.get(act).showAd(act, new SmaatoAdRewardVideoManager.FullAdStateListener() {
            public void onResponse() { closed.add("response"); }
            public void onReward() { closed.add("reward"); }
            public void onCloseAd(int type) { closed.add("rewarded" + type); }
        });
        idle();
        // Exact comparison: one close each, with close code 0 for the rewarded wrapper, and no
        // response or reward tags.
        assertEquals("[interstitial, rewarded0]", closed.toString());
    }

    @Test
    public void bloomRewardAndSplashClose() {
        BloomAdRewardVideoManager.get(act).showAd(act, new BloomAdRewardVideoManager.FullAdStateListener() {
            public void onCloseAd(int type) { closed.add("rewarded" + type); }
            public void onReward() { closed.add("reward"); }
            public void onResponse() { closed.add("response"); }
        });
        new BloomSplashManager(act, new BloomSplashManager.AdSplashListener() {
            public FrameLayout getSplashContainer() { return new FrameLayout(act); }
            public void onShowAd() { closed.add("shown"); }
            public void goMainPage() { closed.add("main"); }
        });
        idle();
        // The splash records "main" through goMainPage and never "shown", after the rewarded close
        // with code 0.
        assertEquals("[rewarded0, main]", closed.toString());
    }
}
