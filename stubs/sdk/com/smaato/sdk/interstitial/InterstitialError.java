// Stand-in for the Smaato ad SDK com.smaato.sdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailedToLoad.

package com.smaato.sdk.interstitial;

/** Interstitial failure reasons. */
public enum InterstitialError {
    NO_AD_AVAILABLE
}
