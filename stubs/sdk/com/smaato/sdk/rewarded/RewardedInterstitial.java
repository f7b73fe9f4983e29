// Stand-in for the Smaato ad SDK com.smaato.sdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailedToLoad.

package com.smaato.sdk.rewarded;

import com.smaato.sdk.core.SmaatoSdk;

/** Rewarded loader: every load fails with NO_AD_AVAILABLE. */
public class RewardedInterstitial {
    public static void loadAd(String adSpaceId, EventListener eventListener) {
        SmaatoSdk.postToMain(() -> eventListener.onAdFailedToLoad(
                new RewardedRequestError(RewardedError.NO_AD_AVAILABLE, adSpaceId)));
    }
}
