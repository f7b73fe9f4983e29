// Stand-in for the Pangle (ByteDance) ad SDK com.bytedance.sdk.openadsdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onError.

package com.bytedance.sdk.openadsdk;

import java.util.List;

/** Reasons offered in the dislike dialog of an ad. */
public interface DislikeInfo {
    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}
