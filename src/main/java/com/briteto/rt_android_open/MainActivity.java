/*
 * Hosts the app's web portal in a ChromeWebView and hands WeChat, QQ and Google login pages to
 * native helpers. When one of those pages is intercepted, its redirect_uri is saved; once the
 * matching native login callback arrives, that redirect is loaded back into the page with the
 * returned code, but only if isTrustedRedirect accepts it. For QQ and WeChat, the fields holding
 * the redirect must be filled by the interception before their listener fires. onLogin stores and
 * persists the token, then refreshes update info and starts RtManager. The back key picks between
 * web history, an exit prompt or doing nothing, based on the current URL.
 */
package com.briteto.rt_android_open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pelneria.ghostmeebu.wxapi.WeChatUtil;
import com.miretix.chrome.ChromeActivity;
import com.miretix.chrome.ChromeWebView;
import com.miretix.chrome.OnChromeListener;
import com.miretix.dialog.AppUpdateDialog;
import com.miretix.util.AppUtil;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.ClickUtil;
import com.miretix.util.HtmlUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ToastUtil;
import com.miretix.widget.RoundProgressBar;
import com.briteto.gamestore.qqapi.QQUtil;
import com.briteto.rt_android_open.cloudgame.CloudGameManager;
import com.briteto.rt_android_open.dialog.LoadingDialog;
import com.briteto.rt_android_open.entity.AppUpdateInfoBean;
import com.briteto.rt_android_open.googleapi.GoogleUtil;
import com.briteto.rt_android_open.persistence.ConfigManager;
import com.briteto.rt_android_open.rt.RtManager;
import com.briteto.rt_android_open.utils.AppTopUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity  extends ChromeActivity {
    private Context mContext;

    private ChromeWebView cwvMain;
    private FrameLayout flyRpbMain;
    private RoundProgressBar rpbMain;

    /**
     * Filled only when the matching authorize URL is intercepted. Until then they stay null, and
     * isTrustedRedirect then drops the login callback's result.
     */
    private String wxRedirectUri;
    private String qqRedirectUri;

    /**
     * Built in onLoad and cancelled right away, so it exists but stays hidden until something
     * shows it.
     */
    public LoadingDialog loadGameDialog;

    /**
     * Assigned at the end of onCreate, after initSplash. CheckUpdateApp only touches it inside a
     * Runnable posted to MainHandler, not during the call itself.
     */
    AppUpdateDialog appUpdateDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("main onCreate ----------- ");

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        mContext = this;

        // The refresh button always reloads the portal home page, whatever page is showing.
        findViewById(R.id.btrefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cwvMain.loadUrlOrHtml("https://portal.example/");
            }
        });


        initSplash();


        appUpdateDialog = AppUpdateDialog.create(this, R.layout.dialog_app_update, 0);

    }




    private void initSplash() {
        LogUtil.d("initSplash");
        String localToken = ConfigManager.getInstance().getAppConfig().userToken;

        AppUpdateInfoBean updateInfoBean = ConfigManager.getInstance().getAppConfig().appUpdateInfo;

        // Cached update info shows the dialog here only when its version code is above this
        // build's 1000301: for example, 1000302 shows it and 1000301 does not.
        if (updateInfoBean.getVersion_code() > 1000301) {
            CheckUpdateApp(updateInfoBean);
        }
    }


    @Override
    protected void onLoad() {
        LogUtil.d("onLoad");
        // The listener is installed before the first load below, so the very first navigation
        // already goes through the login interception.
        ChromeWebListener();


        // Page scripts reach the JavaScriptMethod instance under the name "interactObj".
        cwvMain.addJavascriptInterface(new JavaScriptMethod(this, cwvMain), "interactObj");

        //禁放大缩小
        final WebSettings mSettings = cwvMain.getSettings();
        mSettings.setSupportZoom(false);


        //长按h5页面禁止复制
        cwvMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press stops the web view's text selection and copy menu.
                return true;
            }
        });


        ChromeWebView.setWebContentsDebuggingEnabled(false);

        String mUAFlag = String.format(Locale.getDefault()," Language/%s AppClient/Android/%s %s MainPage", Env.getLanguage(),String.valueOf(1000301),"1.0.3.1");
        LogUtil.d("uaFlag:" + mUAFlag);
        mSettings.setUserAgentString(WebSettings.getDefaultUserAgent(this) + mUAFlag);
        Intent intent = getIntent();
        String url = intent.getStringExtra("loadUrl");

        // The portal home page is always the starting page.
        cwvMain.loadUrlOrHtml("https://portal.example/");

        initThirdLogin();


        loadGameDialog = LoadingDialog.build(this);
        loadGameDialog.setHint("等待远端响应");
        loadGameDialog.cancel();

    }



    @Override
    protected int getLayoutId() {
        LogUtil.d("getLayoutId");

        // A launch that only brought an existing task to the front finishes this instance. The
        // layout id is still returned, so the base class carries on building the view.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }


        return R.layout.activity_main;
    }

    /**
     * 初始化控件
     */
    @Override
    protected ChromeWebView initView() {
        cwvMain = (ChromeWebView) findViewById(R.id.cwv_main);
        flyRpbMain = (FrameLayout)findViewById(R.id.fly_rpb_main);
        rpbMain = (RoundProgressBar)findViewById(R.id.rpb_main);
        // The progress bar starts at zero. onProgressChanged then drives it and the overlay that
        // holds it.
        rpbMain.setProgress(0);
        return cwvMain;
    }

    @Override
    public void setOnChromeListener(final OnChromeListener listener) {
        super.setOnChromeListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both helpers receive every activity result, so each can pick up its own SDK's login
        // reply.
        QQUtil.onActivityResult(requestCode, resultCode, data);
        GoogleUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.e("===============================================MainActivity onDestroy==========");
    }

    /**
     * 监听
     */
    private void ChromeWebListener() {
        // Calls the base method directly, bypassing this class's setOnChromeListener override
        // (which only delegates anyway).
        super.setOnChromeListener(new OnChromeListener() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.d("shouldOverrideUrlLoading url:" + url);
                // The result is compared with whole endpoint addresses that have no query string.
                // redirect_uri and state are read from the full url instead.
                String defalutUrl = HtmlUtil.getHost(url);
                // WeChat web login: save the redirect and start native WeChat auth. The code comes
                // back through onWeChatCode.
                if (BaseUtil.equals(defalutUrl, "https://open.weixin.qq.com/connect/qrconnect")) {
                    LogUtil.d("微信登录");
                    wxRedirectUri = HtmlUtil.getParamsValue(url, "redirect_uri");
                    WeChatUtil.gotoWeChatAuth();
                    return false;
                }

                if (BaseUtil.equals(defalutUrl, "https://graph.qq.com/oauth2.0/authorize")) {
                    LogUtil.d("QQ登录");
                    qqRedirectUri = HtmlUtil.getParamsValue(url, "redirect_uri");
                    QQUtil.login(MainActivity.this);
                    return false;
                }

                // Any URL containing wx.tenpay.com is handled here. If WeChat is not installed, it
                // only shows a toast. Otherwise the URL is reloaded with a fixed Referer header.
                if (url.contains("wx.tenpay.com")) {
                    LogUtil.d("微信登录1");

                    if (!AppUtil.isInstallApp(MainActivity.this, "com.tencent.mm")) {
                        ToastUtil.Toast(MainActivity.this, "未安装微信");
                        return false;
                    }
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://games.example");
                    webView.loadUrl(url, extraHeaders);
                    return false;
                }


                // GoogleUtil is initialised on every intercepted Google auth URL. The redirect and
                // state are captured in locals for the callback, not kept in fields.
                if (BaseUtil.equals(defalutUrl, "https://accounts.google.com/o/oauth2/auth")) {
                    GoogleUtil.init((Activity) mContext);
                    String googleRedirectUri = HtmlUtil.getParamsValue(url, "redirect_uri");
                    String googleLoginState = HtmlUtil.getParamsValue(url, "state");
                    LogUtil.d("google state:" + googleLoginState);
                    LogUtil.d("google googleRedirectUri:" + googleRedirectUri);

                    GoogleUtil.Login((Activity) mContext, new GoogleUtil.OnGoogleListener() {
                        @Override
                        public void onSucc(String userName, String IdToken) {
                            LogUtil.d("google IdToken received");
                            try {
                                if (!isTrustedRedirect(googleRedirectUri)) return;
                                String googleUrl = String.format("%s?state=%s&code=%s", URLDecoder.decode(googleRedirectUri, "utf-8"), googleLoginState, IdToken);
                                LogUtil.d("google url loaded");
                                cwvMain.loadUrlOrHtml(googleUrl);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {
                            LogUtil.d("google login fail");
                        }
                    });
                    return false;
                }

                // Each intercepted login or payment branch above returns false. Every other URL
                // falls through to true.
                return true;

            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
                // Cookies are synced again at the start of every page load.
                LogUtil.d("onPageStarted syncCookie:" + ChromeWebView.syncCookie(url));
            }




            @Override
            public void onProgressChanged(int progress) {
                LogUtil.d("rpbMain.onProgressChanged 33333333 "+progress);
                rpbMain.setProgress(progress);
                // Progress 0 shows the overlay and 100 hides it. Values in between only move the
                // bar, so a load that never reaches 100 leaves the overlay visible.
                if(progress==0){
                    flyRpbMain.setVisibility(View.VISIBLE);
                }else if(progress==100){
                    flyRpbMain.setVisibility(View.GONE);//隐藏布局
                }
            }


            @Override
            public void onPageFinished(WebView webView, String url) {
                LogUtil.d("MainActivity onPageFinished ----------------- :"+url);
            }

            @Override
            public void onUrlLoadFail(WebView webView, int errCode, CharSequence description) {
                LogUtil.d("onUrlLoadFail: ----------------- ");

            }

        });
    }

    /**
     * 第三方登录
     */
    private void initThirdLogin() {

        WeChatUtil.setOnWeChatListener(new WeChatUtil.OnWeChatListener() {
            @Override
            public void onWeChatCode(final String wxcode) {
                try {
                    if (!isTrustedRedirect(wxRedirectUri)) return;
                    String url = String.format("%s&code=%s", URLDecoder.decode(wxRedirectUri, "utf-8"), wxcode);
                    LogUtil.d("onWeChatCode url loaded");
                    cwvMain.loadUrlOrHtml(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWeChatStatus(final int code) {
                LogUtil.d("onWeChatStatus:" + code);
                // The toast runs on MainHandler. Status 1 means authorisation failed and 2 means
                // WeChat is missing; any other status is ignored.
                MainHandler.getInstance().post(() -> {
                    switch (code) {
                        case 1:
                            ToastUtil.Toast(MainActivity.this, "授权失败");
                            LogUtil.d("onWeChatStatus: 授权失败");
                            break;
                        case 2:
                            ToastUtil.Toast(MainActivity.this, "您未安装微信");
                            LogUtil.d("onWeChatStatus: 您未安装微信");
                            break;
                        default:
                            break;
                    }
                });
            }
        });





        QQUtil.setOnQQListener(new QQUtil.OnQQListener() {

            @Override
            public void onQQAccessToken(final String accessToken) {
                LogUtil.d("onQQAccessToken accessToken received");
                LogUtil.d("onQQAccessToken qqRedirectUri:" + qqRedirectUri);
                try {
                    // Same check and "&code=" joining as the WeChat path, but the QQ access token
                    // is sent as the code.
                    if (!isTrustedRedirect(qqRedirectUri)) return;
                    String url = String.format("%s&code=%s", URLDecoder.decode(qqRedirectUri, "utf-8"), accessToken);
                    cwvMain.loadUrlOrHtml(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onQQStatus(final int code) {
                LogUtil.d("onQQStatus:" + code);
                // QQ statuses 1, 2 and 3 each show a toast; any other value shows nothing.
                MainHandler.getInstance().post(() -> {
                    switch (code) {
                        case 1:
                            ToastUtil.Toast(MainActivity.this, "授权失败");
                            break;
                        case 2:
                            ToastUtil.Toast(MainActivity.this, "您未安装QQ");
                            break;
                        case 3:
                            ToastUtil.Toast(MainActivity.this, "QQ_STATE_REQUEST_AUTH");
                            break;
                        default:
                            break;
                    }
                });
            }
        });

    }


    public void onLogin(String userToken) {
        LogUtil.d("userToken set:" + !BaseUtil.isEmptyStr(userToken));
        LogUtil.d("userToken e set:" + !BaseUtil.isEmptyStr(Env.getUserToken()));


        // Logging in again with the same non-empty token does nothing. An empty token never
        // matches here, so it is stored and the whole sequence below runs again.
        if (!BaseUtil.isEmptyStr(userToken) && userToken.equals(Env.getUserToken())) {
            return;
        }
        Env.setUserToken(userToken);


        // Order: fetch the pad layouts, persist the token, fetch update info, then start
        // RtManager.
        CloudGameManager.getInstance().getGamePadLayoutList(this);

        ConfigManager.getInstance().getAppConfig().userToken = userToken;
        ConfigManager.getInstance().SaveAppConfig();


        requestCheckUpdateApp();

        //云游戏 初始化
        initRt();
    }


    public void onLogout() {
        // Only the Env token is cleared. The token saved in ConfigManager is left as it is.
        Env.clearUserToken();
    }


    private void requestCheckUpdateApp() {

        // Fetch failures are ignored. On success, the info is persisted first and then checked, so
        // onResume and initSplash see the newest copy.
        CloudGameManager.getInstance().getAppUpdateInfo(new CloudGameManager.UpdateInfoListener() {
            @Override
            public void onSucc(AppUpdateInfoBean appUpdateInfo) {
                LogUtil.d("requestCheckUpdateApp onsucc :" + appUpdateInfo.toJson());
                ConfigManager.getInstance().getAppConfig().appUpdateInfo = appUpdateInfo;
                ConfigManager.getInstance().SaveAppConfig();
                CheckUpdateApp(appUpdateInfo);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 检查是否有版本更新
     */
    private void CheckUpdateApp(AppUpdateInfoBean appUpdateInfo) {
        LogUtil.d("CheckUpdateApp 00 :1000301-->" + appUpdateInfo.getVersion_code());

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The dialog appears only while the app is on top; otherwise the check is skipped
                // until the next call. Force upgrade is on when is_force_upgrade equals 1, and
                // 1000301 is passed as the installed version.
                if (AppTopUtils.isTopApp(MainActivity.this)) {
                    LogUtil.d("CheckUpdateApp:1000301-->" + appUpdateInfo.getVersion_code());
                    appUpdateDialog.show(appUpdateInfo.getIs_force_upgrade()==1,1000301,appUpdateInfo.getVersion_code(), appUpdateInfo.getContent(), appUpdateInfo.getVersion_url(),appUpdateInfo.getMd5());
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("event keyCode 11: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            WebBackForwardList history = cwvMain.copyBackForwardList();
            // With no current history entry, the key goes to the base class.
            if (history.getCurrentItem() != null) {
                String url = history.getCurrentItem().getUrl();
                boolean isExecuteGoBack = true;
                boolean isExecuteExit = false;
                if (!TextUtils.isEmpty(url)) {
                    int hashIndex = url.indexOf("#");
                    // suffixUrl keeps everything from "#" on. url is then cut to start at "?", so
                    // "login" is searched only after the first "?" if there is one. For example,
                    // ".../#/device" gives "#/device", which takes the exit path.
                    String suffixUrl = hashIndex >= 0 ? url.substring(hashIndex) : "";
                    if (url.contains("?")) {
                        url = url.substring(url.indexOf("?"));
                    }
                    if ("#/device".equals(suffixUrl) || url.contains("login")) {
                        isExecuteGoBack = false;
                        isExecuteExit = true;
                    } else if ("#/contant/equipment/mine_equip".equals(suffixUrl) || "#/contant/room/roomlist".equals(suffixUrl) || "#/contant/set/setinfo_index".equals(suffixUrl) || "#/contant/cloudgame/gameindex".equals(suffixUrl) || "#/contant/set".equals(suffixUrl) || url.endsWith("/#/")) {
                        isExecuteGoBack = false;
                    }
                }
                if (isExecuteGoBack) {
                    cwvMain.goBack();
                    // After going back in web history, false is returned, so the event is not
                    // marked as handled.
                    return false;
                } else if (isExecuteExit) {
                    // The device page and login URLs go to ClickUtil's exit handling instead of
                    // web history.
                    return ClickUtil.build(1).isExit(this, keyCode);
                } else {
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume with the cached info. Unlike initSplash, it does no version
        // comparison first.
        CheckUpdateApp(ConfigManager.getInstance().getAppConfig().appUpdateInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls (such as the flag check in getLayoutId)
        // see this one rather than the first launch intent.
        setIntent(intent);
    }

    private static boolean isTrustedRedirect(String redirectUri) {
        if (redirectUri == null) return false;
        try {
            Uri uri = Uri.parse(URLDecoder.decode(redirectUri, "utf-8"));
            return "https".equals(uri.getScheme()) && ("portal.example".equals(uri.getHost()) || "api.example".equals(uri.getHost()));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return false;
        }
    }

    public void initRt(){
        LogUtil.d("初始化 initRt -------- ");

        // Requests the limit before RtManager is initialised with this activity.
        RtManager.getInstance().getMsLimit();

        RtManager.getInstance().init(this);
    }

}
