// Stand-in for the Pangle (ByteDance) ad SDK com.bytedance.sdk.openadsdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onError.

package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A loaded native ad (never produced by the stand-in). */
public interface TTNativeAd {
    void setExpressRenderListener(ExpressRenderListener listener);

    void render();

    interface ExpressRenderListener {
        void onRenderSuccess(View view, float width, float height, boolean isExpress);
    }
}
