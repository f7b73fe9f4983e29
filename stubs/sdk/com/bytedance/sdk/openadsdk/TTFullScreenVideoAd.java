// Stand-in for the Pangle (ByteDance) ad SDK com.bytedance.sdk.openadsdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onError.

package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A loaded full-screen video ad (never produced by the stand-in). */
public interface TTFullScreenVideoAd {
    int getFullVideoAdType();

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
