// Stand-in for the Smaato ad SDK com.smaato.sdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailedToLoad.

package com.smaato.sdk.interstitial;

import android.app.Activity;

/** A loaded interstitial (never produced by the stand-in). */
public interface InterstitialAd {
    void showAd(Activity activity);
}
