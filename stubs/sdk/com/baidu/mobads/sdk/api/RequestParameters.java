// Stand-in for the Baidu mobile ads SDK com.baidu.mobads.sdk.api, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailed.

package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/** Extra request parameters; kept, not sent anywhere. */
public class RequestParameters {
    final Map<String, String> extras;

    private RequestParameters(Map<String, String> extras) {
        this.extras = extras;
    }

    public static class Builder {
        private final Map<String, String> extras = new HashMap<>();

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(extras);
        }
    }
}
