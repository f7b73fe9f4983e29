// Stand-in for the Bloom ad SDK com.mob.adsdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onError.

package com.mob.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** SDK entry. Every splash / rewarded-video load ends in onError on the main thread. */
public class AdSdk {
    public static final int NO_AD = -1;
    public static final String NO_AD_MSG = "no ad (stand-in ad service)";

    private static final AdSdk INSTANCE = new AdSdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdConfig config;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config, InitListener listener) {
        this.config = config;
    }

    public void loadSplashAd(Activity activity, String posId, ViewGroup container, int timeoutMs, SplashAdListener listener) {
        main.post(() -> listener.onError(posId, NO_AD, NO_AD_MSG));
    }

    public void loadRewardVideoAd(Activity activity, String posId, boolean volumeOn, RewardVideoAdListener listener) {
        main.post(() -> listener.onError(posId, NO_AD, NO_AD_MSG));
    }

    /** Initialisation result (the app passes null). */
    public interface InitListener {
    }

    public interface SplashAdListener {
        void onAdLoad(String posId);

        void onAdShow(String posId);

        void onAdClick(String posId);

        void onAdDismiss(String posId);

        void onError(String posId, int code, String msg);
    }

    public interface RewardVideoAdListener {
        void onAdLoad(String posId);

        void onVideoCached(String posId);

        void onAdShow(String posId);

        void onReward(String posId);

        void onAdClick(String posId);

        void onVideoComplete(String posId);

        void onAdClose(String posId);

        void onError(String posId, int code, String msg);
    }
}
