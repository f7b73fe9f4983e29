/*
 * Lazily creates one process-wide Handler bound to the main Looper, so code on any thread can post
 * work to the UI thread; Ping posts its results through it.
 */
package com.miretix.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler（单例），用于从任意线程切回主线程
 */
public class MainHandler extends Handler {
    private static volatile MainHandler instance;

    protected MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        // volatile plus the second null check inside the lock let two racing threads create only
        // one instance and see it fully built.
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
