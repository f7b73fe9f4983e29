/*
 * Shows the cloud game settings page in a plain WebView inside a dialog that is inset from the
 * screen edges and does not dim the screen behind it. initUI sets up JavaScript, DOM storage,
 * caching and database paths, and a client that syncs cookies before each navigation. After a post
 * it loads the page. getFilesPath picks the storage root for those paths, and syncCookie copies
 * cookies into the platform CookieManager.
 */
package com.briteto.roamtool.rt.dialog;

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

import com.miretix.chrome.ChromeWebView;
import com.miretix.dialog.ViewDialog;
import com.miretix.util.BaseUtil;
import com.miretix.util.ScreenUtil;
import com.miretix.widget.RoundProgressBar;
import com.briteto.roamtool.R;
import com.briteto.roamtool.rt.CloudGameConfig;
import com.briteto.roamtool.ui.App;

import java.io.File;
import java.util.Locale;

/**
 * Description: 云游戏page界面
 */
public class RtGameWebSettingDialog extends ViewDialog implements View.OnClickListener {

    private OnGameWebSettingListener onGameWebSettingListener;

    /**
     * initUI runs before the size is fixed. The dialog keeps 80 dp free on the sides and 50 dp on
     * the top and bottom, which is 160 and 100 px at a density of 2. A dim amount of 0 leaves the
     * content behind fully visible.
     */
    private RtGameWebSettingDialog(Activity activity, View layout, OnGameWebSettingListener onGameWebSettingListener) {
        super(activity, layout);
        this.onGameWebSettingListener = onGameWebSettingListener;
        initUI(activity, layout);
        int horizontalSpace = ScreenUtil.dip2px(activity, 80);
        int verticalSpace = ScreenUtil.dip2px(activity, 50);
        setBgTransparent().setFixedBothSideSpace(horizontalSpace, verticalSpace);
        window.setDimAmount(0.0f);
    }

    private void initUI(Activity activity, View layout) {
        WebView settingWeb = layout.findViewById(R.id.web_setting);
        RoundProgressBar rpb_main = layout.findViewById(R.id.rpb_main);
        rpb_main.setProgress(0);

        WebView.setWebContentsDebuggingEnabled(true);
        WebSettings settings = settingWeb.getSettings();
        String uaFlag = String.format(Locale.getDefault(),
                "Language/%s JingYun/Android/SettingPage",
                App.lang);
        Log.i("logs", "uaFlag====" + uaFlag);
        // The default user agent is replaced entirely, so the page sees only the language tag and
        // the SettingPage marker.
        settings.setUserAgentString(uaFlag);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        // 开启 JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置AppCache、数据库和定位数据库的文件路径
        settings.setAppCachePath(getFilesPath(activity, "appCache"));
        settings.setDatabasePath(getFilesPath(activity, "databases"));
        settings.setGeolocationDatabasePath(getFilesPath(activity, "geoLocation"));
        settingWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("logs", "shouldOverrideUrlLoading url====" + url);
                syncCookie(activity, url);
                if (url.startsWith("https") || url.startsWith("http") || url.startsWith("www")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        settingWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                rpb_main.setProgress(newProgress);
                if (newProgress == 0) {
                    rpb_main.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    rpb_main.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        settingWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Image loading is turned on and the page is loaded after a post, once the clients and
        // settings above are in place.
        settingWeb.post(() -> {
            settings.setBlockNetworkImage(false);
            settingWeb.loadUrl("https://settings.cloudgame.example/wap/dist27/#/contant/appviewset/viewindex?record_id=" + CloudGameConfig.record_id);
        });
    }

    /**
     * Reads the cookies CookieManager already holds for the URL and, if there are none, falls back
     * to ChromeWebView.getCookie. If both are empty it returns false without writing anything.
     * Otherwise it writes the string back, syncs, and returns whether the manager now reports a
     * cookie for the URL. createInstance must run first, because CookieSyncManager.getInstance
     * throws without it.
     */
    public static boolean syncCookie(Activity activity, String url) {//同步cookie
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();//获取cookiemanager
        cookieManager.setAcceptCookie(true);
        String cookieStr = cookieManager.getCookie(url);//获取url的cookie
        if (BaseUtil.isEmptyStr(cookieStr)) {
            cookieStr = ChromeWebView.getCookie(url, activity);
        }
        Log.i("logs", "cookieStr====" + cookieStr);
        if (BaseUtil.isEmpty(cookieStr))
            return false;
        cookieManager.setCookie(url, cookieStr);
        CookieSyncManager.getInstance().sync();
        String newCookie = cookieManager.getCookie(url);
        return !BaseUtil.isEmpty(newCookie);
    }

    /**
     * Uses the internal files directory only when external storage is both not mounted and
     * removable. In every other case it uses the app's external files directory, then appends type
     * as a subfolder.
     */
    public String getFilesPath(Context content, String type) {
        String filesPath;
        //判断外部SD卡是否存在
        boolean isExit = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!isExit && Environment.isExternalStorageRemovable()) {
            //如果不存在，则默认获取内存的缓存目录。
            filesPath = content.getFilesDir().getPath();
        } else {
            filesPath = content.getExternalFilesDir(null).getPath();
        }
        filesPath = filesPath + File.separator + type;
        return filesPath;
    }

    public static RtGameWebSettingDialog build(Activity activity, OnGameWebSettingListener onGameWebSettingListener) {

        View layout = View.inflate(activity, R.layout.dialog_rt_game_web_setting, null);
        return new RtGameWebSettingDialog(activity, layout, onGameWebSettingListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_game:
                //关闭游戏事件
                onBackPressed();
                new Thread(() -> {
                    try {
                        Thread.sleep(200);
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
                break;
            case R.id.tv_exit_setting:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public interface OnGameWebSettingListener {
        void onShowRightJoyStick(boolean data);

        void onBtnAlpha(int progress);

        void onFaceScale(String value);

    }
}
