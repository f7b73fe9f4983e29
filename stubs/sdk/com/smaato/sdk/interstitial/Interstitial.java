// Stand-in for the Smaato ad SDK com.smaato.sdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailedToLoad.

package com.smaato.sdk.interstitial;

import com.smaato.sdk.core.SmaatoSdk;

/** Interstitial loader: every load fails with NO_AD_AVAILABLE. */
public class Interstitial {
    public static void loadAd(String adSpaceId, EventListener eventListener) {
        SmaatoSdk.postToMain(() -> eventListener.onAdFailedToLoad(
                new InterstitialRequestError(InterstitialError.NO_AD_AVAILABLE, adSpaceId)));
    }
}
