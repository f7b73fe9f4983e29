// Stand-in for the Smaato ad SDK com.smaato.sdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailedToLoad.

package com.smaato.sdk.interstitial;

/** Interstitial events. */
public interface EventListener {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailedToLoad(InterstitialRequestError interstitialRequestError);

    void onAdError(InterstitialAd interstitialAd, InterstitialError interstitialError);

    void onAdOpened(InterstitialAd interstitialAd);

    void onAdClosed(InterstitialAd interstitialAd);

    void onAdClicked(InterstitialAd interstitialAd);

    void onAdImpression(InterstitialAd interstitialAd);

    void onAdTTLExpired(InterstitialAd interstitialAd);
}
