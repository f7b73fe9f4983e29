// Stand-in for the Pangle (ByteDance) ad SDK com.bytedance.sdk.openadsdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onError.

package com.bytedance.sdk.openadsdk;

/** Constants of the ad SDK. */
public class TTAdConstant {
    public static final int VERTICAL = 1;

    public static final int AD_TYPE_COMMON_VIDEO = 0;
    public static final int AD_TYPE_PLAYABLE_VIDEO = 1;
    public static final int AD_TYPE_PLAYABLE = 2;

    /** Placement scenes of a rewarded video. */
    public enum RitScenes {
        HOME_GET_BONUS
    }
}
