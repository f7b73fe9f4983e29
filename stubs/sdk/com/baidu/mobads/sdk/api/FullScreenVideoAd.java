// Stand-in for the Baidu mobile ads SDK com.baidu.mobads.sdk.api, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailed.

package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Full-screen video ad: load() fails, so it is never ready. */
public class FullScreenVideoAd {
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String placeId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void load() {
        NoAd.post(() -> listener.onAdFailed(NoAd.MSG));
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public interface FullScreenVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdLoaded();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String errorMsg);
    }
}
