/*
 * Callbacks that ChromeWebView's client forwards. Failures arrive only on API 23 and above; a true
 * override result makes the view load http or www URLs itself.
 */
package com.miretix.chrome;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface OnWebViewClientListener {

    void onPageFinished(WebView webView, String url);

    void onUrlLoadFail(WebView webView, int errorCode, CharSequence description);

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap bitmap);

}
