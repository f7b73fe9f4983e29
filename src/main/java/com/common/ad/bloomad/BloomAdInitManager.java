/*
 * Initialises the Bloom ad SDK once per process and hands out its singleton, refusing access
 * before initialisation.
 */
package com.common.ad.bloomad;

import android.content.Context;

import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;

/**
 * Bloom Ad use
 */

public class BloomAdInitManager {
    private static final String TAG = "BloomAdInitManager";
    private static final String APP_ID = "YOUR_BLOOM_APP_ID";
    /**
     * 开屏广告最小请求间隔（3分钟）
     */
    private static final long MIN_SPLASH_INTERVAL = 3 * 60 * 1000L;

    private static boolean sInit = false;


    public static AdSdk get() {
        // Calling get before init throws, so init has to run first.
        if (!sInit) {
            throw new RuntimeException("BloomAdInitManager is not init, please check.");
        }
        return AdSdk.getInstance();
    }

    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context) {
        // The sInit flag makes every init call after the first do nothing.
        if (!sInit) {
            AdSdk.getInstance().init(context, new AdConfig.Builder().appId(APP_ID).debug(false).build(), null);
            sInit = true;
        }
    }

}
