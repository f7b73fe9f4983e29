// Stand-in for the Bloom ad SDK com.mob.adsdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onError.

package com.mob.adsdk;

/** SDK configuration. */
public class AdConfig {
    final String appId;
    final boolean debug;

    private AdConfig(String appId, boolean debug) {
        this.appId = appId;
        this.debug = debug;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder appId(String appId) { this.appId = appId; return this; }
        public Builder debug(boolean debug) { this.debug = debug; return this; }
        public AdConfig build() { return new AdConfig(appId, debug); }
    }
}
