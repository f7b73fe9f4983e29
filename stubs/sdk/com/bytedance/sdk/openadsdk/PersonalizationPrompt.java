// Stand-in for the Pangle (ByteDance) ad SDK com.bytedance.sdk.openadsdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onError.

package com.bytedance.sdk.openadsdk;

/** The "why am I seeing this ad" entry of the dislike dialog. */
public class PersonalizationPrompt {
}
