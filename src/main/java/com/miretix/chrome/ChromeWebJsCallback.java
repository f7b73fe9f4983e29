package com.miretix.chrome;

/**
 * html js 交互
 */
public interface ChromeWebJsCallback {
    /**
     * Single-method callback that hands back one string value.
     */
    void onReceiveValue(String s);
}
