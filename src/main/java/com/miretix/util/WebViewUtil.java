/*
 * Sets up WebViews and loads pages or HTML into them, passing page, progress, URL-override and
 * file-chooser events to one static OnWebViewListener. Parameters collected with addParams are
 * appended as a query string to the next loadUrl and then cleared, so they apply to one load only.
 * While a page loads, a static flag makes the touch listener consume touches. The listener and
 * flag are static, so the listener from the latest loadUrl call gets events from every WebView set
 * up through it.
 */
package com.miretix.util;

import com.briteto.rtwhalecloud.utils.BaseUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewUtil {
    private static OnWebViewListener listener;
    private static boolean isLoading;
    private static HashMap<String, String> paramMap;

    /**
     * The map is created on first use; a repeated key replaces its earlier value, and keys and
     * values are appended as given, without encoding.
     */
    public static void addParams(String key, String value) {
        if (paramMap == null) paramMap = new HashMap<>();
        paramMap.put(key, value);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static synchronized void loadUrl(WebView webView, String url, OnWebViewListener listener) {
        WebViewUtil.listener = listener;
        setting(webView);
        if (BaseUtil.isEmpty(paramMap)) {
            webView.loadUrl(url);
        } else {
            // Example: url "a/b" with x=1 and y=2 gives "a/b?x=1&y=2", in HashMap iteration order;
            // "&" is added only once the builder no longer ends with "?".
            StringBuilder urlBuildre = new StringBuilder(url + "?");
            for (String key : paramMap.keySet()) {
                if (!urlBuildre.toString().endsWith("?")) urlBuildre.append("&");
                String value = paramMap.get(key);
                urlBuildre.append(key).append("=").append(value);
            }
            // Cleared after use, so the next load starts with no parameters.
            paramMap.clear();
            webView.loadUrl(urlBuildre.toString());
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (WebViewUtil.listener != null) WebViewUtil.listener.onProgressChanged(view, newProgress);
            }

            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Without a listener this returns false, which tells the WebView the file chooser
                // request was not handled.
                if (WebViewUtil.listener == null) return false;
                return WebViewUtil.listener.onShowFileChooser(view, filePathCallback, fileChooserParams);
            }
        });

        webView.setWebViewClient(new MyClient());
        // Returning isLoading consumes touches during a load, so the page ignores input until
        // onPageFinished clears the flag.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isLoading;
            }
        });
    }

    /**
     * Shared by loadUrl and loadHtml; loadHtmlText skips it.
     */
    private static void setting(WebView webView) {
        //webview滚动条不占用空间
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings setting = webView.getSettings();
        //setJavaScriptEnabled(true)是激活WebView使用JavaScript函数
        setting.setJavaScriptEnabled(true);
        //允许JavaScript自动打开窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许在WebView中访问文件
        setting.setAllowFileAccess(true);
        //启用或禁用WebView访问Content URL
        setting.setAllowContentAccess(true);
        //用于设置是否开启 DOM storage API 功能
        setting.setDomStorageEnabled(true);
        //它的参数是一个boolean型变量，true 将WebView设置为宽视窗模式并支持HTML的“viewport”属性。如果为false 就使用 正常的布局算法 并忽略所有的viewport来提供布局信息
        setting.setUseWideViewPort(true);
        //它的参数是一个boolean型变量，表示是否允许自适应屏幕
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(true); //设置可以被显示的屏幕控制
        setting.setSupportZoom(true); //支持缩放
        // Pinch zoom stays active while the on-screen zoom buttons are hidden.
        setting.setDisplayZoomControls(false);
        webView.requestFocusFromTouch();
    }

    /**
     * 加载html字符串
     *
     * @param webView WebView
     * @param html    html内容
     */
    public static synchronized void loadHtml(WebView webView, String html) {
        // Applies the same settings as loadUrl but installs no clients or listener, so this load
        // reports to whatever clients the view already has.
        setting(webView);

        // With a null base URL the content loads as about:blank, so relative links in the HTML
        // have no page to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html",
                "utf-8", null);
    }

    /**
     * Unlike loadHtml, this leaves the view's settings as they are, including whether JavaScript
     * is enabled.
     */
    public static synchronized void loadHtmlText(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html,
                "text/html", "utf-8",
                null);
    }

    /**
     * Reports page start and finish to the current static listener and sets isLoading, which the
     * touch listener reads.
     */
    private static class MyClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (listener != null) {
                // A true result means the listener handled the URL, so the WebView does not load
                // it; otherwise the default decision applies.
                boolean isThirdPay = listener.shouldOverrideUrlLoading(view, url);
                if (isThirdPay) return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            isLoading = true;
            if (listener != null) listener.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            isLoading = false;
            if (listener != null) listener.onPageFinished(view, url);
        }
    }

    private boolean thirdPay(WebView webView, String url) {
        Context context = webView.getContext();
        if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin") || url.startsWith("wechat")) {
            //交给微信处理
            try {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("mqqapi") || url.startsWith("mqqwpa")) {
            //交给QQ处理
            try {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                new AlertDialog.Builder(context)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUri = Uri.parse("https://d.alipay.com");
                                context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUri));
                            }
                        }).setNegativeButton("取消", null).show();
            }
            return true;
        }
        return !url.startsWith("http") && !url.startsWith("https");
    }

    /**
     * No-op defaults for overriding; the two boolean hooks return false, meaning not handled.
     */
    public class OnWebViewListener {
        void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        void onProgressChanged(WebView view, int newProgress) {
        }

        void onPageFinished(WebView view, String url) {
        }

        boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }
    }
}
