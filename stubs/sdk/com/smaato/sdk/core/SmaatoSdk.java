// Stand-in for the Smaato ad SDK com.smaato.sdk, not served by any registry.
// Plain: it never delivers an ad; every load reports failure through the listener's onAdFailedToLoad.

package com.smaato.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/** SDK entry: keeps the configuration; also reports the stand-in's load failures on the main thread. */
public class SmaatoSdk {
    private static Config config;
    private static String publisherId;
    private static boolean gpsEnabled;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Application application, Config config, String publisherId) {
        SmaatoSdk.config = config;
        SmaatoSdk.publisherId = publisherId;
    }

    public static void setGPSEnabled(boolean enabled) {
        gpsEnabled = enabled;
    }

    /** Stand-in only: runs a listener callback on the main thread. */
    public static void postToMain(Runnable r) {
        MAIN.post(r);
    }
}
