/*
 * Starts the Smaato SDK for the given application with INFO logging and HTTPS-only requests under
 * the fixed publisher ID, then turns on GPS use once init has run.
 */
package com.common.ad.smaato;

import android.app.Application;

import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;

public class SmaatoAdInitManager {

    public static final String PUBLISH_ID = "YOUR_SMAATO_PUBLISHER_ID";

    public static void init(Application application) {
        Config config = Config.builder()
                .setLogLevel(LogLevel.INFO)
                .setHttpsOnly(true)
                .build();
        SmaatoSdk.init(application, config, PUBLISH_ID);
        SmaatoSdk.setGPSEnabled(true);
    }
}
