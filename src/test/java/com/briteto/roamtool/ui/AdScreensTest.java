package com.briteto.roamtool.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.miretix.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** No ad network delivers (stand-ins): both ad screens close themselves for every configured network. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /**
     * Stores adConfig, opens the screen, and optionally runs the clock 5 s, to the screen's
     * timeout. True when the screen is finishing.
     */
    private static boolean closes(Class<? extends Activity> screen, int adConfig, boolean afterTimeout) {
        SPUtil.setSP(RuntimeEnvironment.getApplication(), "adConfig", adConfig);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (afterTimeout) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        return activity.isFinishing();
    }

    @Test
    public void fullScreenAndRewardedAdScreensCloseWhenNoAdLoads() {
        // the network's load failure closes the screen at once
        for (int adConfig : new int[]{1, 3, 4, 5}) {
            assertTrue("FullAdActivity adConfig " + adConfig, closes(FullAdActivity.class, adConfig, false));
        }
        for (int adConfig : new int[]{0, 3, 5}) {
            assertTrue("RewardVideoAdActivity adConfig " + adConfig, closes(RewardVideoAdActivity.class, adConfig, false));
        }
        // no network (0), and Pangle (2) whose fallback interstitial never reports a close when it has no ad:
        // the 5 s timeout closes the screen
        assertTrue(closes(FullAdActivity.class, 0, true));
        assertTrue(closes(FullAdActivity.class, 2, true));
    }
}
