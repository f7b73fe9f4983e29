// Stand-in for the Baidu mobile ads SDK com.baidu.mobads.sdk.api, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailed.

package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Interstitial ad: every load fails, so it is never ready. */
public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placeId) {
    }

    public InterstitialAd(Context context, AdSize size, String placeId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoAd.post(() -> {
            if (listener != null) listener.onAdFailed(NoAd.MSG);
        });
    }

    public void loadAdForVideoApp(int width, int height) {
        loadAd();
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAd() {
    }
}
