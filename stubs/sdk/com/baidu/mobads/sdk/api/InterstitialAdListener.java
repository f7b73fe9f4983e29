// Stand-in for the Baidu mobile ads SDK com.baidu.mobads.sdk.api, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailed.

package com.baidu.mobads.sdk.api;

/** Interstitial ad events. */
public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
