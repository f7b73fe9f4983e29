// Stand-in for the Smaato ad SDK com.smaato.sdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailedToLoad.

package com.smaato.sdk.rewarded;

/** Rewarded ad events. */
public interface EventListener {
    void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd);

    void onAdFailedToLoad(RewardedRequestError rewardedRequestError);

    void onAdError(RewardedInterstitialAd rewardedInterstitialAd, RewardedError rewardedError);

    void onAdClosed(RewardedInterstitialAd rewardedInterstitialAd);

    void onAdClicked(RewardedInterstitialAd rewardedInterstitialAd);

    void onAdStarted(RewardedInterstitialAd rewardedInterstitialAd);

    void onAdReward(RewardedInterstitialAd rewardedInterstitialAd);

    void onAdTTLExpired(RewardedInterstitialAd rewardedInterstitialAd);
}
