// Stand-in for the Baidu mobile ads SDK com.baidu.mobads.sdk.api, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailed.

package com.baidu.mobads.sdk.api;

/** Splash ad events. */
public interface SplashInteractionListener {
    void onLpClosed();

    void onAdDismissed();

    void onADLoaded();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
