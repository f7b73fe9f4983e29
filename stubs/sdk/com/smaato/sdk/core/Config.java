// Stand-in for the Smaato ad SDK com.smaato.sdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailedToLoad.

package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

/** SDK configuration. */
public class Config {
    final LogLevel logLevel;
    final boolean httpsOnly;

    private Config(LogLevel logLevel, boolean httpsOnly) {
        this.logLevel = logLevel;
        this.httpsOnly = httpsOnly;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        private LogLevel logLevel = LogLevel.INFO;
        private boolean httpsOnly;

        public ConfigBuilder setLogLevel(LogLevel logLevel) { this.logLevel = logLevel; return this; }
        public ConfigBuilder setHttpsOnly(boolean httpsOnly) { this.httpsOnly = httpsOnly; return this; }
        public Config build() { return new Config(logLevel, httpsOnly); }
    }
}
