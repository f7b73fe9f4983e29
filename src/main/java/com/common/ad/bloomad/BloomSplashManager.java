/*
 * Loads a Bloom splash ad into the caller's container with the SPLASH_LOAD_TIMEOUT value. It tells
 * the caller when the ad has loaded and when to go on to the main page. The constructor stores the
 * Activity and listener before starting the load, since the load and its callbacks read both
 * fields.
 */
package com.common.ad.bloomad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.mob.adsdk.AdSdk;

/**
 * @functions: 展示开屏广告页面
 */
public class BloomSplashManager {
    private static final String TAG = "BloomSplashManager";
    private static final int SPLASH_LOAD_TIMEOUT = 5000;
    AdSplashListener adSplashListener;
    Activity activity;


    public BloomSplashManager(Activity activity, AdSplashListener adSplashListener) {
        this.activity = activity;
        this.adSplashListener = adSplashListener;
        loadSplashAd();
    }

    private void loadSplashAd() {
        // Add the SplashAd to the container
        AdSdk.getInstance().loadSplashAd(activity, "s1", adSplashListener.getSplashContainer(), SPLASH_LOAD_TIMEOUT, new AdSdk.SplashAdListener() {
            @Override
            public void onAdLoad(String posId) {
                Log.d(TAG, "SplashAd onAdLoad");
                // The caller learns through onShowAd that the ad has loaded.
                if (adSplashListener != null) adSplashListener.onShowAd();
            }

            @Override
            public void onAdShow(String posId) {
                Log.d(TAG, "SplashAd onAdShow");
            }

            @Override
            public void onAdClick(String posId) {
                Log.d(TAG, "SplashAd onAdClick");
            }

            @Override
            public void onAdDismiss(String posId) {
                Log.d(TAG, "SplashAd onAdDismiss");
                // Dismissal and errors both lead to goMainPage, so the caller leaves the splash
                // either way.
                if (adSplashListener != null) adSplashListener.goMainPage();
            }

            @Override
            public void onError(String posId, int code, String msg) {
                Log.d(TAG, "SplashAd onError: code=" + code + ", message=" + msg);
                if (adSplashListener != null) adSplashListener.goMainPage();
            }
        });
    }

    public interface AdSplashListener {
        ViewGroup getSplashContainer();

        void onShowAd();

        void goMainPage();
    }
}
