// Stand-in for the Baidu mobile ads SDK com.baidu.mobads.sdk.api, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailed.

package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

/** Reports the stand-in's load failure on the main thread, as the SDK's callbacks arrive. */
final class NoAd {
    static final String MSG = "no ad (stand-in ad service)";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void post(Runnable r) {
        MAIN.post(r);
    }
}
