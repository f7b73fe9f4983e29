/*
 * Shows a web settings page in a transparent, undimmed dialog with fixed side margins. build
 * inflates the layout, and the private constructor stores the listener, configures the WebView
 * through initUI and then sizes the window. Every link the page follows passes through syncCookie,
 * which copies a cookie for that URL into the platform CookieManager before the WebView loads it.
 * A round progress bar tracks loading, and getFilesPath picks the storage root for the WebView's
 * cache, database and geolocation directories.
 */
package com.briteto.rt_android_open.dialog.rt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.miretix.chrome.ChromeWebView;
import com.miretix.dialog.ViewDialog;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;
import com.miretix.widget.RoundProgressBar;
import com.briteto.rt_android_open.Env;
import com.briteto.rt_android_open.R;

import java.io.File;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class RtGameWebSettingDialog extends ViewDialog implements View.OnClickListener {

    private OnGameWebSettingListener onGameWebSettingListener;

    @SuppressLint("SetJavaScriptEnabled")
    private RtGameWebSettingDialog(@NonNull Activity activity, View view, OnGameWebSettingListener onGameWebSettingListener) {
        super(activity, view);
        this.onGameWebSettingListener = onGameWebSettingListener;
        initUI(activity, view);
        // Gaps of 80dp on the left and right and 50dp above and below are converted to pixels for
        // the current screen density.
        int marginH = ScreenUtil.dip2px(activity, 80);
        int marginV = ScreenUtil.dip2px(activity, 50);
        setBgTransparent().setFixedBothSideSpace(marginH, marginV);
        // A dim amount of 0 leaves whatever is behind the dialog fully visible.
        window.setDimAmount(0);
    }

    private void initUI(Activity activity, View view) {
        WebView mWebView = view.findViewById(R.id.web_setting);
        // 进度条
        RoundProgressBar mRpbMain = view.findViewById(R.id.rpb_main);
        mRpbMain.setProgress(0);

        final WebSettings settings = mWebView.getSettings();
        // The user agent is replaced outright, not appended to, by a fixed string that embeds
        // Env.getLanguage().
        String uaFlag = String.format(Locale.getDefault(), "Language/%s JingYun/Android/SettingPage", Env.getLanguage());
        Log.i("logs", "uaFlag====" + uaFlag);
        settings.setUserAgentString(uaFlag);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 布局算法：窄列
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 不支持缩放
        settings.setSupportZoom(false);
        // 不使用内置缩放控件
        settings.setBuiltInZoomControls(false);
        // 设置webview推荐使用的宽度
        settings.setUseWideViewPort(true);
        // 设置webview是否支持多屏窗口
        settings.setSupportMultipleWindows(false);
        // 设置webview是否使用缓存
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // 启用JS脚本
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // All three storage paths come from getFilesPath, so they sit under external app storage
        // when it is usable and under internal files otherwise.
        settings.setAppCachePath(this.getFilesPath(activity,"appCache"));
        settings.setDatabasePath(this.getFilesPath(activity,"databases"));
        settings.setGeolocationDatabasePath(this.getFilesPath(activity,"geoLocation"));

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Cookies for the target are synced before it loads. Only URLs beginning with http
                // or www are loaded here, and returning true in every case stops the WebView from
                // handling the URL itself, so any other scheme is dropped.
                Log.i("logs", "shouldOverrideUrlLoading url====" + url);
                RtGameWebSettingDialog.syncCookie(activity, url);
                if (url.startsWith("https") || url.startsWith("http") || url.startsWith("www")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        //设置WebChromeClient类
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                mRpbMain.setProgress(newProgress);
                // Progress 0 shows the bar and 100 hides it; values in between only move it.
                if (newProgress == 0){
                    mRpbMain.setVisibility(View.VISIBLE);
                }else if (newProgress == 100){
                    mRpbMain.setVisibility(View.GONE);
                }
                LogUtil.d("mWebView.setWebChromeClient 333 ");
                super.onProgressChanged(webView, newProgress);
            }
        });

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Queued with post, so it runs on the UI thread after initUI returns.
        mWebView.post(() -> settings.setBlockNetworkImage(false));
    }

    /**
     * Reads the cookie for url from CookieManager and, when BaseUtil.isEmptyStr finds none, asks
     * ChromeWebView.getCookie. If it is still empty, nothing is written and false is returned.
     * Otherwise it writes the string back for url, flushes through CookieSyncManager, and returns
     * whether CookieManager now reports a cookie. createInstance must come first because
     * CookieSyncManager.getInstance throws without it.
     */
    public static boolean syncCookie(Activity activity, String url) {
        CookieSyncManager.createInstance(activity);
        CookieManager mCookieMgr = CookieManager.getInstance();
        mCookieMgr.setAcceptCookie(true);

        String cookieStr = mCookieMgr.getCookie(url);
        if (BaseUtil.isEmptyStr(cookieStr)) {
            cookieStr = ChromeWebView.getCookie(url, activity);
        }

        // Only whether a cookie exists is logged, never its value.
        Log.i("logs", "cookieStr====" + (BaseUtil.isEmpty(cookieStr) ? "empty" : "present"));
        if (BaseUtil.isEmpty(cookieStr)) {
            return false;
        }
        mCookieMgr.setCookie(url, cookieStr);
        CookieSyncManager.getInstance().sync();
        return !BaseUtil.isEmpty(mCookieMgr.getCookie(url));
    }

    /**
     * External app files are chosen when external storage is mounted or not removable, and
     * internal files otherwise. dirName is appended with the platform separator, so "databases"
     * becomes "<root>/databases". Only the path string is built; no directory is created here.
     */
    public String getFilesPath(Context context, String dirName) {
        String cachePath = (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment.isExternalStorageRemovable()) ?
                context.getExternalFilesDir(null).getPath()
                : context.getFilesDir().getPath();
        return cachePath + File.separator + dirName;
    }

    @SuppressLint("InflateParams")
    public static RtGameWebSettingDialog build(Activity activity, OnGameWebSettingListener onGameWebSettingListener) {
        View view = View.inflate(activity, R.layout.dialog_rt_game_web_setting, null);
        return new RtGameWebSettingDialog(activity, view, onGameWebSettingListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses the dialog first. A worker thread then waits 200 ms and injects a BACK
            // key-down through Instrumentation.sendKeySync, which must not be called on the main
            // thread. The delay gives the dialog time to go, so the key reaches the window beneath
            // it.
            case R.id.tv_close_game:
                onBackPressed();
                new Thread(() -> {
                    try {
                        Thread.sleep(200);
                        //模拟back键
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
                break;
            case R.id.tv_exit_setting:
                // Leaving settings only dismisses the dialog; no key is injected.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public interface OnGameWebSettingListener {
        void onFaceScale(String  settingFrom);

        void onShowRightJoyStick(boolean isShow);

        void onBtnAlpha(int alpha);
    }
}
