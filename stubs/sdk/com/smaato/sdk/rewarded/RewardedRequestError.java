// Stand-in for the Smaato ad SDK com.smaato.sdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailedToLoad.

package com.smaato.sdk.rewarded;

/** A failed rewarded request. */
public class RewardedRequestError {
    private final RewardedError error;
    private final String adSpaceId;

    public RewardedRequestError(RewardedError error, String adSpaceId) {
        this.error = error;
        this.adSpaceId = adSpaceId;
    }

    public RewardedError getRewardedError() {
        return error;
    }
}
