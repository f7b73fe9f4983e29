// Stand-in for the Baidu mobile ads SDK com.baidu.mobads.sdk.api, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailed.

package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

/** Splash ad: loadAndShow fails, nothing is added to the container. */
public class SplashAd {
    private SplashInteractionListener listener;

    public SplashAd(Context context, String placeId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        NoAd.post(() -> {
            if (listener != null) listener.onAdFailed(NoAd.MSG);
        });
    }

    public void destroy() {
        listener = null;
    }
}
