// Stand-in for the Pangle (ByteDance) ad SDK com.bytedance.sdk.openadsdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onError.

package com.bytedance.sdk.openadsdk;

/** One dislike reason. */
public class FilterWord {
    private String name;

    public String getName() {
        return name;
    }
}
