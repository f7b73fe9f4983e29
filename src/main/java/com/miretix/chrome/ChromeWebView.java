/*
 * Extends WebView: it applies fixed settings at construction, routes a string to URL, JavaScript
 * or inline HTML loading, and passes page start, finish and failure callbacks to an optional
 * listener. Static members hold the most recently constructed instance and one query-parameter map
 * that all instances share. The static cookie and cache helpers act on the process-wide
 * CookieManager and WebStorage, and clearCache and syncCookie also go through the last-built view.
 * Load errors and network events from the default EventBus both end in showNetErrorView, which
 * shows or hides an error overlay in a ConstraintLayout parent and reloads when it hides it. The
 * EventBus subscription is held only between attach and detach.
 */
package com.miretix.chrome;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.library.R;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.FileUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.NetWorkUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChromeWebView extends WebView {

    /**
     * Set by every constructor, so it points at the newest instance. clearCache and syncCookie
     * dereference it without a null check, so at least one instance must exist before they are
     * called.
     */
    private static ChromeWebView chromeWebView;

    /**
     * Stays null until the first addParams call. It is static, so parameters added through any
     * instance are applied to the next http-like load on any instance, and loadHttp then clears
     * them.
     */
    private static HashMap<String, String> paramMap;

    public ChromeWebView(Context context) {
        this(context, null);
    }

    /**
     * The context is wrapped in a MutableContextWrapper before getFixedContext sees it.
     * initSetting runs after super so that getSettings has a backing view.
     */
    public ChromeWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(new MutableContextWrapper(context)), attrs);
        chromeWebView=this;

        initSetting();
    }

    /**
     * On API 21 and 22 only, this returns a context built from an empty Configuration. On every
     * other level the wrapper passes through unchanged.
     */
    private static Context getFixedContext(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? context.createConfigurationContext(new Configuration()) : context;
    }

    public void loadUrlOrHtml(String url) {
        webSettings.setBlockNetworkImage(false);
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("www") || url.startsWith("file")) {
            loadHttp(url);
        } else {
            if (url.startsWith("javascript") || url.endsWith("html")) {
                loadUrl(url);
            } else {
                loadHtmlText(url);
            }

        }
    }

    /**
     * A repeated key overwrites its earlier value. Entries persist until the next loadHttp that
     * finds the map non-empty.
     */
    public void addParams(String key, String value) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
    }

    /**
     * The argument is script text, which is wrapped as a "javascript:" URL. No result comes back;
     * use the callback overload to get one.
     */
    public void loadJs(String url) {
        loadUrl(String.format("javascript:%s", url));
    }

    /**
     * evaluateJavascript delivers the script's result string to the callback asynchronously.
     * jsCallback must be non-null because it is dereferenced when the result arrives.
     */
    public void loadJs(String url, final ChromeWebJsCallback jsCallback) {
        evaluateJavascript(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                jsCallback.onReceiveValue(s);
            }
        });

    }

    /**
     * This removes session and persistent cookies and all Web Storage data for the whole process,
     * not only for this view. API 21 and above use removeAllCookies and flush; older levels use
     * removeAllCookie and CookieSyncManager.sync. CookieSyncManager is created only when an
     * instance exists.
     */
    public static void clearCookies() {
        if (chromeWebView != null) {
            CookieSyncManager.createInstance(chromeWebView.getContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * The method reads the cookie for url, writes it back unchanged and syncs. It returns false
     * when no cookie existed beforehand; otherwise it returns whether one is present after the
     * sync.
     */
    public static boolean syncCookie(String url) {
        CookieSyncManager.createInstance(chromeWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = cookieManager.getCookie(url);
        if (BaseUtil.isEmpty(cookie)) {
            return false;
        } else {
            cookieManager.setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
            String c = cookieManager.getCookie(url);
            return !BaseUtil.isEmpty(c);
        }
    }

    /**
     * As a side effect, cookie acceptance is switched on globally before the read.
     */
    public static String getCookie(String url, Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = cookieManager.getCookie(url);
        return cookie;
    }

    /**
     * The work is posted to the last instance's queue, so it runs on the UI thread after any
     * pending messages. It deletes the HTTP cache, two database files, the appcache, databases and
     * geolocation directories that initSetting configures, and whatever FileUtil.getFiles returns
     * under the cache dir for "webview".
     */
    public static void clearCache() {
        chromeWebView.post(new Runnable() {
            @Override
            public void run() {
                Context context = chromeWebView.getContext();
                chromeWebView.clearCache(true);
                // A failure here is only printed, so the directory deletions below still run.
                try {
                    context.deleteDatabase("WebView.db");
                    context.deleteDatabase("WebViewCache.db");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String appCachePath = context.getDir("appcache", 0).getPath();
                FileUtil.delFileOrFolder(appCachePath);

                String databasePath = context.getDir("databases", 0).getPath();
                FileUtil.delFileOrFolder(databasePath);

                String geolocationDatabasePath = context.getDir("geolocation", 0).getPath();
                FileUtil.delFileOrFolder(geolocationDatabasePath);

                for (File file : FileUtil.getFiles(context.getCacheDir(), "webview")) {
                    FileUtil.delFileOrFolder(file.getPath());
                }
            }
        });

    }

    /**
     * Unlike loadHtml, this goes through loadDataWithBaseURL, so characters such as '#' and '%' in
     * the markup need no URL encoding. The base URL is null.
     */
    private void loadHtmlText(String text) {
        loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    public void loadHtml(String text) {
        loadData(text, "text/html", "utf-8");
    }

    private void loadHttp(String url) {
        if (paramMap == null || paramMap.size() == 0) {
            loadUrl(url);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(url + "?");
            Set<String> strings = paramMap.keySet();
            for (String key : strings) {
                // The first pair directly follows the '?'; each later pair is preceded by '&'.
                if (!sb.toString().endsWith("?")) {
                    sb.append("&");
                }
                String value = paramMap.get(key);
                sb.append(key).append("=").append(value);
            }
            // Clearing here limits the parameters to a single load.
            paramMap.clear();
            loadUrl(sb.toString());
        }

    }


    /**
     * Assigned in initSetting during construction. The client callbacks below change image
     * blocking and mixed-content mode on it.
     */
    private WebSettings webSettings;

    /**
     * When this is null, shouldOverrideUrlLoading returns false, so WebView navigates by itself
     * and no page or failure callbacks are forwarded.
     */
    private OnWebViewClientListener onWebViewClientListener;

    public void setWebViewClientListener(OnWebViewClientListener client) {
        LogUtil.d("setWebViewClientListener " + client);
        this.onWebViewClientListener = client;
    }


    /**
     * When this is null, load errors leave the error overlay untouched.
     */
    private GetNetWorkStateInterface getNetWorkStateInterface;

    public void setGetNetWorkState(GetNetWorkStateInterface getNetWorkStateInterface) {
        this.getNetWorkStateInterface = getNetWorkStateInterface;
    }


    /**
     * A new client is built on each call; initSetting installs it once.
     */
    private WebViewClient getClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading" + url);
                if (onWebViewClientListener != null) {
                    boolean b = onWebViewClientListener.shouldOverrideUrlLoading(view, url);
                    if (b) {
                        if (url.startsWith("https") || url.startsWith("http") || url.startsWith("www")) {
                            try {
                                view.loadUrl(url);
                            } catch (Exception e) {
                                Log.e("logs", "onReceivedError des===" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return onWebViewClientListener != null;
            }

            // Every SSL error cancels the load, whatever the error type.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.d("onReceivedSslError");
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d("onPageStarted");
                webSettings.setBlockNetworkImage(false);
                if (onWebViewClientListener != null) {
                    onWebViewClientListener.onPageStarted(view, url, favicon);
                }
            }

            // Besides lifting image blocking, this reapplies mixed-content compatibility mode on
            // API 21 and above before notifying the listener.
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d("onPageFinished");
                webSettings.setBlockNetworkImage(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                if (onWebViewClientListener != null) {
                    onWebViewClientListener.onPageFinished(view, url);
                }
            }

            // The URL logged is the view's current URL, not the failing request's, and errors from
            // any frame arrive here. The listener is told only on API 23 and above, where the
            // WebResourceError getters exist.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                String url = getUrl();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d("logs", "onReceivedError des===" + error.getDescription() + "，code===" + error.getErrorCode() + ",url===" + url);
                }

                // If hasNetWork() is false, this calls showNetErrorView(true) to show the overlay.
                // If it is true, showNetErrorView(false) hides a visible overlay and reloads.
                if (getNetWorkStateInterface != null) {
                    showNetErrorView(getNetWorkStateInterface.hasNetWork() ? false : true);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (onWebViewClientListener != null) {
                        onWebViewClientListener.onUrlLoadFail(view, error.getErrorCode(), error.getDescription());
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Errors on subresources are ignored; only main-frame responses go on to the
                // overlay and the listener.
                if (!request.isForMainFrame()) {
                    return;
                }
                String url = getUrl();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.d("logs", "onReceivedHttpError code===" + errorResponse.getStatusCode() + ",url===" + url);
                }

                if (getNetWorkStateInterface != null) {
                    showNetErrorView(getNetWorkStateInterface.hasNetWork() ? false : true);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (onWebViewClientListener != null) {
                        // The listener receives the HTTP status code with an empty description.
                        onWebViewClientListener.onUrlLoadFail(view, errorResponse.getStatusCode(), "");
                    }
                }
            }
        };
    }

    private boolean isShowNetError(String url) {
        if ((url.startsWith("file") && url.endsWith("html")) || //本地的错误页面
                BaseUtil.equals(url, "https://graph.qq.com/oauth2.0/authorize")//qq互联
                || url.contains("wx.tenpay.com") ||

                url.contains("mclient.alipay.com") || //支付宝支付

                url.startsWith("weixin://wap/pay?") || //微信支付

                url.startsWith("alipays://platformapi/startApp")//支付宝进入拿 支付宝客户端 付款
        ) {
            return false;
        }
        return true;
    }

    /**
     * The view is made transparent with no overscroll. Universal file-URL access is turned off by
     * reflection on API 19 and above, and a failure is only printed. JavaScript, auto-opened
     * windows, file and content access, DOM storage, wide viewport and pinch zoom without
     * on-screen controls are enabled. Storage paths point at private dirs, the same ones
     * clearCache deletes. Third-party cookies are allowed for this view on API 21 and above, and
     * the client is installed last.
     */
    private void initSetting() {

        setBackgroundColor(0);
        getBackground().setAlpha(0);

        setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

        webSettings = getSettings();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Method m = webSettings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
                m.invoke(webSettings, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);//启用内置缩放装置
        webSettings.setSupportZoom(true);//启用缩放功能
        webSettings.setDisplayZoomControls(false);

        webSettings.setDatabaseEnabled(true);
        final Context context = getContext();
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        context.getDir("appcache", 0).getPath();
        webSettings.setAppCachePath(context.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(context.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(context.getDir("geolocation", 0).getPath());
        requestFocusFromTouch();//支持获取手势焦点
        setCachePolicy(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);// 允许第三方cookie
        }
        LogUtil.d("setWebViewClient");
        setWebViewClient(getClient());

    }


    /**
     * Runs on the main thread for any Map posted to the default EventBus, but acts only when the
     * key "isHasNetWork" is present. That value must be a non-null Boolean; null fails on unboxing
     * and another type fails the cast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Map<String, Object> event) {
        if (event.containsKey("isHasNetWork")) {
            showNetErrorView(((Boolean) event.get("isHasNetWork")) ? false : true);
        }
    }

    private NetWorkUtil.Change networkChange;

    /**
     * Nothing happens unless the parent is a ConstraintLayout. With notNet true, the overlay is
     * inflated and added once, then made visible; its reload button hides it and reloads. With
     * notNet false, an existing visible overlay is hidden and the page reloads, so repeated false
     * calls reload at most once each time the overlay is shown.
     */
    public void showNetErrorView(boolean notNet) {
        Log.i("logs","notNet ===="+notNet);
        ViewParent parent = getParent();
        if (parent instanceof ConstraintLayout) {
            ConstraintLayout clRoot = (ConstraintLayout) parent;

            // Looking the overlay up in the parent lets later calls reuse it instead of inflating
            // a second one.
            ConstraintLayout clNetErrorRoot = clRoot.findViewById(R.id.clNetErrorRoot);

            if (notNet) {
                if (clNetErrorRoot == null) {
                    clNetErrorRoot = (ConstraintLayout) View.inflate(getContext(), R.layout.net_error, null);
                    final ConstraintLayout finalClNetErrorRoot = clNetErrorRoot;
                    clNetErrorRoot.findViewById(R.id.acTvReload).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalClNetErrorRoot.setVisibility(GONE);
                            reload();
                        }
                    });

                    // -1 is MATCH_PARENT, so the overlay covers the parent in both dimensions.
                    clRoot.addView(clNetErrorRoot, new ConstraintLayout.LayoutParams(-1, -1));

                }
                if (clNetErrorRoot.getVisibility() == GONE) {
                    clNetErrorRoot.setVisibility(VISIBLE);
                }
            } else {
                if (clNetErrorRoot != null) {
                    if (clNetErrorRoot.getVisibility() == VISIBLE) {
                        clNetErrorRoot.setVisibility(GONE);
                        LogUtil.d("onNetworkChange = 重新加载");
                        reload();
                    }
                }
            }

        }
    }

    /**
     * This guard stops a repeated attach from registering twice, which EventBus rejects with an
     * exception, and stops an unregister without a matching register.
     */
    boolean isEventBusRegister = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("logs","onAttachedToWindow ====");
        if (!isEventBusRegister) {
            isEventBusRegister = true;
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isEventBusRegister) {
            isEventBusRegister = false;
            EventBus.getDefault().unregister(this);
        }
    }


    public void setCachePolicy(boolean haveNet) {
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Set through setGetNetWorkState. hasNetWork is called on each load error reported to the
     * client, and its answer decides whether the overlay is shown or hidden.
     */
    public interface GetNetWorkStateInterface {
        boolean hasNetWork();
    }
}
