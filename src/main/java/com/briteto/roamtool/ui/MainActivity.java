/*
 * Hosts the app's main web page and acts as the native side for it. The page reaches native code
 * through a JavaScriptMethod bridge to log in, join a QQ group and start cloud, emulator or H5
 * games. Signaling callbacks, EventBus events and login results flow back into the page or into
 * other activities. Each game start posts to the playGame endpoint, AES-decrypts the returned
 * settings, stores them in the static CloudGameConfig and RtConstants fields and then hands off to
 * Play. Queue state is shared with CloudGameQueService through its static flags and
 * QueCmd/QueEvent messages, and play_queue_id holds a queue turn until onResume can start it.
 * EventBus registration spans onStart to onDestroy.
 */
package com.briteto.roamtool.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.common.ad.pangolin.PgLFullScreenManager;
import com.common.ad.pangolin.PgLInteractionExpressManager;
import com.common.ad.pangolin.PgLRewardVideoManager;
import com.common.ad.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelneria.ghostmeebu.wxapi.WeChatUtil;
import com.seleuco.mame4droid.Emulator;
import com.seleuco.mame4droid.MAME4droid;
import com.tencent.bugly.crashreport.CrashReport;
import com.miretix.chrome.ChromeActivity;
import com.miretix.chrome.ChromeWebView;
import com.miretix.chrome.OnChromeListener;
import com.miretix.dialog.AppUpdateDialog;
import com.miretix.eventbus.QueCmd;
import com.miretix.eventbus.QueEvent;
import com.miretix.eventbus.SettingFailEvent;
import com.miretix.eventbus.StopActivityEvent;
import com.miretix.mame.MameDownLoadUtil;
import com.miretix.util.AppUtil;
import com.miretix.util.BaseUtil;
import com.miretix.util.ClickUtil;
import com.miretix.util.FileUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.HtmlUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.NetWorkUtil;
import com.miretix.util.SPUtil;
import com.miretix.util.StatusBarUtil;
import com.miretix.util.TimerUtil;
import com.miretix.util.ToastUtil;
import com.miretix.util.VirtualBtnUtil;
import com.miretix.widget.RoundProgressBar;
import com.briteto.common.util.CommonUtil;
import com.briteto.gamestore.qqapi.QQUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.jyengine.bs.OnApiRequestListener;
import com.briteto.jyengine.eventbus.AppContext;
import com.briteto.roamtool.CacheManager;
import com.briteto.roamtool.JavaScriptMethod;
import com.briteto.roamtool.Play;
import com.briteto.roamtool.R;
import com.briteto.roamtool.RtConstants;
import com.briteto.roamtool.api.ApiRequest;
import com.briteto.roamtool.bean.AppUpdateInfoBean;
import com.briteto.roamtool.bean.ForwardMsg2ParseBean;
import com.briteto.roamtool.dialog.LoadingDialog;
import com.briteto.roamtool.googleapi.GoogleUtil;
import com.briteto.roamtool.listener.DownloadZipListener;
import com.briteto.roamtool.manager.RtActivityManager;
import com.briteto.roamtool.rt.AESCBCUtil;
import com.briteto.roamtool.rt.CloudGameActivity;
import com.briteto.roamtool.rt.CloudGameConfig;
import com.briteto.roamtool.rt.GamePara;
import com.briteto.roamtool.rt.HttpUtils.HttpResultListener;
import com.briteto.roamtool.rt.api.OpenApiRequest;
import com.briteto.roamtool.rt.dialog.RtCloudGameQuePromptDialog;
import com.briteto.roamtool.rt.entity.getTokenEntity;
import com.briteto.roamtool.rt.entity.jsJoinQQGroupEntity;
import com.briteto.roamtool.rt.entity.jsPlayGameEntity;
import com.briteto.roamtool.rt.entity.jsTakePlayGameEntity;
import com.briteto.roamtool.rt.entity.playGameEntity;
import com.briteto.roamtool.rt.ui.CloudGameMinimizeService;
import com.briteto.roamtool.rt.ui.CloudGameQueService;
import com.briteto.roamtool.rt2.OnRtClientListener;
import com.briteto.roamtool.rt2.RtWhaleCloud;
import com.briteto.roamtool.utils.AppTopUtils;
import com.briteto.roamtool.utils.RxTimerTool;
import com.briteto.roamtool.utils.ZipUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies ChromeActivity with its layout through getLayoutId and its web view through initView,
 * and does its page setup in onLoad; initView registers this activity as the web view's
 * GetNetWorkStateInterface, so hasNetWork answers its connectivity queries.
 */
public class MainActivity extends ChromeActivity implements ChromeWebView.GetNetWorkStateInterface {
    /**
     * Set to this activity in onLoad; Google login casts it to Activity and the queue dialogs use
     * it as their context, so those paths depend on onLoad having run.
     */
    private Context mContext;
    /**
     * The web view found in initView; every page load, the JavaScript bridge and the back-key
     * history check go through it.
     */
    private ChromeWebView cwvMain;
    /**
     * Overlay holding the round progress bar; onProgressChanged shows it at progress 0 and hides
     * it at 100, and onPageFinished hides it as well.
     */
    private FrameLayout flyRpbMain;
    private RoundProgressBar rpbMain;
    /**
     * Redirect URI taken from the intercepted WeChat authorize URL in shouldOverrideUrlLoading;
     * onWeChatCode reads it later to build the callback URL, so it has to be captured before the
     * code comes back.
     */
    private String wxRedirectUri;
    /**
     * Filled from the intercepted QQ authorize URL and read by onQQAccessToken when the token
     * comes back.
     */
    private String qqRedirectUri;
    /**
     * Heartbeat timer for emulator sessions: it gets the session id and game key after the ROM
     * download, is started by the START_MAME event and stopped by END_MAME.
     */
    private TimerUtilChild emulatorHeartBeatTimer = new TimerUtilChild();
    /**
     * Queue slot whose turn came while another activity was in front; nonzero means onResume
     * should start that game, and it is reset to 0 once consumed or when a play request succeeds.
     */
    private int play_queue_id;
    /**
     * Built in onLoad and shown or cancelled by every game-launch path; callbacks post
     * loadGameDialog::cancel, and a method reference reads the field when it is created, so
     * launches rely on onLoad having run.
     */
    public LoadingDialog loadGameDialog;
    /**
     * Queue prompt dialog; only one is tracked, and showCloudGameQuePromptDialog closes a visible
     * one instead of opening a second.
     */
    RtCloudGameQuePromptDialog rtCloudGameQuePromptDialog;
    private CloudGameQueService cloudGameQueService;
    /**
     * Prompt offering to return to a minimized cloud game; kept so that a repeat resume closes the
     * visible prompt rather than stacking another.
     */
    AlertDialog enterCloudGameAlertDialog;
    /**
     * Update dialog; when an update answer arrives while the app is not in front, the response
     * bean is parked in a tag on its content view for onResume to show later.
     */
    AppUpdateDialog appUpdateDialog;

    /**
     * The extra setup runs here only when a non-empty user token is stored; without one,
     * afterLoginInit waits until getCloudToken is called with a token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e("====onCreate==================================");

        Object userToken = SPUtil.getSP(this, "userToken", "");
        if (!BaseUtil.isEmptyStr((String) userToken)) {
            init();
        }
        // The window leaves fullscreen so the status bar stays visible, matching the padding that
        // initView and onResume apply for its height.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * Decides whether a splash screen goes on top before the login-dependent setup; adConfig comes
     * from preferences written by requestAdConfig, and its default of 0 turns the splash off.
     */
    private void init() {
        int adConfig = (int) SPUtil.getSP(this, "adConfig", 0);
        // The splash is on by default; a caller can suppress it by putting showSplash=false in the
        // launching intent.
        boolean showSplash = getIntent().getBooleanExtra("showSplash", true);

        if (adConfig != 0 && showSplash) {
            // Only the values 2 and 4 create the full-screen, interaction and reward-video ad
            // managers before the splash starts; other non-zero values show the splash without
            // them.
            if (adConfig == 2 || adConfig == 4) {
                PgLFullScreenManager.get(getApplicationContext());
                PgLInteractionExpressManager.get(getApplicationContext());
                PgLRewardVideoManager.get(this);
            }

            startActivity(new Intent(this, SplashActivity.class));
            // Zero animations make the splash appear over this activity without a transition.
            overridePendingTransition(0, 0);
        }

        afterLoginInit();
    }

    /**
     * Shared by init and getCloudToken, so it can run more than once per activity. Each run asks
     * for permissions again, starts ads and the API loading helper, and tries to start the queue
     * service, which returns early once started.
     */
    private void afterLoginInit() {
        RtConstants.requestPermission(this);
        ((App) AppContext.getContext()).initAd();
        ApiRequest.getInstance().initLoading(this);
        startCloudGameQueService();
    }

    /**
     * Overridden only to log. onNewIntent and resetIntentNull both go through here, and later
     * getIntent calls in onResume see whatever was set last.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        LogUtils.e("====setIntent==================================");
    }

    /**
     * On Lollipop and later the application's registered network callback decides; when none is
     * registered, or on older versions, NetWorkUtil is polled instead. onLoad uses the same rule
     * to decide on the error view.
     */
    @Override
    public boolean hasNetWork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (((App) AppContext.getContext()).getNetworkCallbackImpl() != null) {
                return ((App) AppContext.getContext()).getNetworkCallbackImpl().isHasNetWork();
            }
            return NetWorkUtil.isNetAvailable(AppContext.getContext());
        } else {
            return NetWorkUtil.isNetAvailable(AppContext.getContext());
        }
    }

    /**
     * Registration happens in onStart, so the check covers an activity destroyed without having
     * been registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("===============================================MainActivity onDestroy==========");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Registers for QueEvent and map events each time the activity becomes visible. The check
     * matters because onStart runs on every return to the front, and EventBus throws when the same
     * subscriber registers twice.
     */
    protected void onStart() {
        super.onStart();
        LogUtil.d("onStart");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs once the web view exists. The OnChromeListener and JavaScript bridge are wired before
     * the portal loads, and the signaling and login callbacks just after. The shared key-code map
     * is then rebuilt.
     */
    @Override
    protected void onLoad() {
        mContext = MainActivity.this;

        // The listener goes in before the first load, so onPageStarted syncs cookies and the
        // progress overlay tracks that load too.
        ChromeWebListener();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (((App) AppContext.getContext()).getNetworkCallbackImpl() != null) {
                cwvMain.showNetErrorView(!((App) AppContext.getContext()).getNetworkCallbackImpl().isHasNetWork());
            } else {
                cwvMain.showNetErrorView(!NetWorkUtil.isNetAvailable(AppContext.getContext()));
            }
        } else {
            cwvMain.showNetErrorView(!NetWorkUtil.isNetAvailable(AppContext.getContext()));
        }

        // Page scripts reach native methods through the object named interactObj; JavaScriptMethod
        // is also given the web view itself.
        cwvMain.addJavascriptInterface(new JavaScriptMethod(this, cwvMain), "interactObj");
        cwvMain.getSettings().setSupportZoom(false);


        // Returning true consumes long presses, so a long tap in the web view starts no default
        // long-press action.
        cwvMain.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }

        });

        // The suffix carries App.lang, a numeric and a dotted version literal and the MainPage
        // marker; it is formatted with the default locale and appended to the system default user
        // agent below.
        String uaFlag = String.format(Locale.getDefault(), " Language/%s JingYun/Android/%s %s MainPage", App.lang, String.valueOf(1000201), "1.0.2.1");

        LogUtil.d("uaFlag:" + uaFlag);

        cwvMain.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(this) + uaFlag);

        String loadUrl = getIntent().getStringExtra("loadUrl");

        // The portal start page is always loaded here; a deep link carrying a url query parameter
        // can replace it once the decor view has laid out.
        cwvMain.loadUrlOrHtml("https://portal.example/");

        LogUtil.d("tester url:https://portal.example/");

        msListener();

        // This hint is the default text; the H5 download path overwrites it with progress
        // percentages and then puts it back.
        loadGameDialog = LoadingDialog.build(this);
        loadGameDialog.setHint("等待远端响应");

        // Registers listeners with the WeChat and QQ helpers so their login results are routed to
        // this instance.
        thirdLogin();

        // The soft keyboard height becomes the web view's bottom margin, so the page shrinks above
        // the keyboard instead of being covered by it.
        HolderUtil.getKeyBoardHeight(this, keyHeight -> HolderUtil.setMargin(cwvMain, 0, 0, 0, keyHeight));

        // Posting to the decor view defers this until after the first layout pass, and the
        // virtual-button layout adjustment runs first.
        getWindow().getDecorView().post(() -> {
            VirtualBtnUtil.layoutBottomBlankBug(MainActivity.this);

            Intent intent = getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    String url = data.getQueryParameter("url");

                    // Only https links whose host is the portal or API host are loaded; anything
                    // else in the url parameter is ignored and the portal stays.
                    if (isAppPageUrl(url)) {
                        cwvMain.loadUrl(url);
                    }


                }
            }
        });

        // The shared map is cleared before refilling so entries from an earlier onLoad do not
        // linger.
        if (App.keycodeMap != null && App.keycodeMap.size() > 0) {
            App.keycodeMap.clear();
        }

        // Each array entry is "from,to" text parsed as floats and truncated, so "12.0,7" maps key
        // 12 to 7 and "3.9,4" maps 3 to 4; a later entry with the same key overwrites the earlier
        // one.
        for (String keyValue : getResources().getStringArray(R.array.keycode)) {
            String[] split = keyValue.split(",");
            int key = Float.valueOf(split[0]).intValue();
            int value = Float.valueOf(split[1]).intValue();
            App.keycodeMap.put(key, value);
        }
    }

    private boolean isAppPageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse("https://portal.example/").getHost())
                || host.equalsIgnoreCase(Uri.parse("https://api.example/").getHost());
    }

    /**
     * The dialog is created before the request so its content view can hold an answer that arrives
     * while the app is in the background.
     */
    private void requestCheckUpdateApp() {
        appUpdateDialog = AppUpdateDialog.create(this, R.layout.dialog_app_update, 0);

        ApiRequest.getInstance().getAppUpdateInfo((AppUpdateInfoBean bean) -> {
            // An answer that arrives after the activity starts finishing is dropped.
            if (isFinishing()) {
                return;
            }

            // Shown at once only when this app is in front and this activity is the tracked
            // current one; is_force_upgrade equal to 1 makes it a forced update.
            if (AppTopUtils.isTopApp(MainActivity.this)
                    && RtActivityManager.get().getCurrentActivity() instanceof MainActivity) {

                appUpdateDialog.show(bean.getIs_force_upgrade() == 1,
                        1000201,
                        bean.getVersion_code(),
                        bean.getContent(),
                        bean.getVersion_url(),
                        bean.getMd5());
            } else {

                // Otherwise the bean is parked as a tag for onResume. If the content view does not
                // exist the dialog is discarded, and the next onResume makes a fresh request.
                if (appUpdateDialog.getTvUpdateContent() != null) {
                    appUpdateDialog.getTvUpdateContent().setTag(R.id.tag_first, bean);
                } else {
                    appUpdateDialog = null;
                }

            }
        });

    }

    /**
     * Login results come back outside the web view. Each helper gets a listener that appends the
     * returned code to the redirect URI captured when the page tried to open the provider's
     * authorize URL, then loads that callback in the web view.
     */
    private void thirdLogin() {
        WeChatUtil.setOnWeChatListener(new WeChatUtil.OnWeChatListener() {

            @Override
            public void onWeChatCode(String code) {
                LogUtil.d("onWeChatCode:" + code);
                String url = "";
                try {
                    if (!isAppPageUrl(URLDecoder.decode(wxRedirectUri, "utf-8"))) return;
                    url = String.format("%s&code=%s", URLDecoder.decode(wxRedirectUri, "utf-8"), code);
                    LogUtil.d("onWeChatCode url:" + url);
                    cwvMain.loadUrlOrHtml(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Status 1 toasts an authorisation failure and 2 says WeChat is not installed; other
            // codes do nothing. The toast is posted to the main handler so it runs on the UI
            // thread whichever thread the callback came on.
            @Override
            public void onWeChatStatus(int code) {
                LogUtil.d("onWeChatStatus:" + code);
                MainHandler.getInstance().post(() -> {
                    String msg = "";
                    switch (code) {
                        case 1:
                            msg = "授权失败";
                            ToastUtil.Toast(MainActivity.this, msg);
                            break;
                        case 2:
                            msg = "您未安装微信";
                            ToastUtil.Toast(MainActivity.this, msg);
                            break;
                        default:
                            break;
                    }
                });
            }
        });

        QQUtil.setOnQQListener(new QQUtil.OnQQListener() {

            // Built like the WeChat path, but the QQ access token is appended as the code; the raw
            // redirect is reported to the server log before it is checked.
            @Override
            public void onQQAccessToken(String accessToken) {
                String url = "";
                ApiRequest.getInstance().report("android_log", "onQQAccessToken qqRedirectUri:" + qqRedirectUri);
                try {
                    if (!isAppPageUrl(URLDecoder.decode(qqRedirectUri, "utf-8"))) return;
                    url = String.format("%s&code=%s", URLDecoder.decode(qqRedirectUri, "utf-8"), accessToken);
                    cwvMain.loadUrlOrHtml(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Mirrors onWeChatStatus: 1 is an authorisation failure, 2 means QQ is not installed,
            // and other codes are silent.
            @Override
            public void onQQStatus(int code) {
                MainHandler.getInstance().post(() -> {
                    String msg = "";
                    switch (code) {
                        case 1:
                            msg = "授权失败";
                            ToastUtil.Toast(MainActivity.this, msg);
                            break;
                        case 2:
                            msg = "您未安装QQ";
                            ToastUtil.Toast(MainActivity.this, msg);
                            break;
                        default:
                            break;
                    }
                });
            }
        });
    }

    /**
     * Every result goes to both the QQ and the Google helper after the base class, whatever the
     * request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QQUtil.onActivityResult(requestCode, resultCode, data);
        GoogleUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Remote-connection signaling flow. Verification acknowledgements become TURN requests, and
     * GameNewActivity opens once the turns are sent. Raw messages and room closures are forwarded
     * to the page, and connection error codes are mapped to toasts.
     */
    private void msListener() {
        OnRtClientListener.OnSignalingClientListener onSignalingClientListener = new OnRtClientListener.OnSignalingClientListener() {
            @Override
            public void onMsg2H5(String msg) {
                JavaScriptMethod.msgToH5(msg);
            }

            @Override
            public void onApplyVerifySignAck(String msg) {
                LogUtil.d("onApplyVerifySignAck:" + msg);
                ForwardMsg2ParseBean forwardMsg2ParseBean = JsonUtil.parseJson(msg, ForwardMsg2ParseBean.class);
                HashMap<String, String> info = forwardMsg2ParseBean.getData().getInfo();
                // Only a missing info map in the parsed message stops the handling here.
                if (info == null) {
                    return;
                }

                // Mode 1 sends the message back over signaling for manual verification, and mode 2
                // closes the loader and asks the page for a password. Other modes, or no mode, do
                // nothing, and a non-numeric mode throws NumberFormatException from parseInt.
                String mode = info.get("mode");
                if (mode != null) {
                    switch (Integer.parseInt(mode)) {
                        case 1:
                            RtWhaleCloud.getInstance().sendManualVerifySignMsg2Ms(msg);
                            break;
                        case 2:
                            MainHandler.getInstance().post(loadGameDialog::cancel);
                            JavaScriptMethod.connectPswVerify();
                            break;
                        default:
                    }
                }
            }

            @Override
            public void onManualVerifySignAck(String devDetail) {
                LogUtil.d("onManualVerifySignAck:" + String.format("远程连接人工校验反馈%s", devDetail));
                // Both successful verification paths request device TURN data for the connection
                // id held in RtConstants.conversationInfoBean, which must already be set when
                // signaling acknowledges.
                String info = String.valueOf(RtConstants.conversationInfoBean.getApply_connection_id());

                ApiRequest.getInstance().getTurns("device", info);
            }

            @Override
            public void onPswVerifySuccessAck(String info) {
                LogUtil.d("onPswVerifySuccessAck" + String.format("远程连接密码校验反馈%s", info));
                String info_id = String.valueOf(RtConstants.conversationInfoBean.getApply_connection_id());

                ApiRequest.getInstance().getTurns("device", info_id);
            }

            // Reached after the TURN data has been sent; the loader is closed and the remote
            // session screen is opened.
            @Override
            public void onSendTurnsAck() {
                MainHandler.getInstance().post(loadGameDialog::cancel);
                LogUtil.d("onSendTurnsAck: " + "发送turns信息反馈");

                startActivity(new Intent(MainActivity.this, GameNewActivity.class));
            }

            @Override
            public void onOtherAck(String msg) {

            }

            @Override
            public void OnMsLoginSuccess() {

            }

            // Joining a room uses the room id from the acknowledgement to request room-type TURN
            // data instead of device data.
            @Override
            public void onAddRoomInfoVerifyAck(String msg) {
                ForwardMsg2ParseBean forwardMsg2ParseBean = JsonUtil.parseJson(msg, ForwardMsg2ParseBean.class);
                String roomId = forwardMsg2ParseBean.getData().getId();

                ApiRequest.getInstance().getTurns("room", roomId);
            }

            // Closing and leaving a room are handled alike: the running game is stopped and the
            // sign is passed to the page's ClosedRoom handler.
            @Override
            public void onCloseRoomSign(String sign) {
                RtWhaleCloud.getInstance().stopGame(MainActivity.this);

                JavaScriptMethod.ClosedRoom(sign);
            }

            @Override
            public void onOutRoomSign(String sign) {
                RtWhaleCloud.getInstance().stopGame(MainActivity.this);

                JavaScriptMethod.ClosedRoom(sign);
            }

            @Override
            public void onReportError(String error) {
                ApiRequest.getInstance().report("android_log", error);
            }

            // Only six codes are handled. 4102 toasts a wrong password without closing the loader,
            // while 4098, 4097 and 4100 close the loader and toast, the last two with the server
            // code. 4101 becomes a SettingFailEvent through showSettingFail, and 4099 also stops
            // the game. Any other code is ignored.
            @Override
            public void onConnectRemoteError(int errorCode, String code, String msg) {
                switch (errorCode) {
                    case 4102:
                        MainHandler.getInstance().post(() -> {
                            ToastUtil.Toast(MainActivity.this, "密码错误");
                        });
                        break;
                    case 4098:
                        MainHandler.getInstance().post(() -> {
                            loadGameDialog.cancel();
                            ToastUtil.Toast(MainActivity.this, "远端拒绝连接");
                        });
                        break;
                    case 4101:
                        LogUtil.d("msg:" + msg);
                        showSettingFail(msg);
                        break;
                    case 4097:
                        MainHandler.getInstance().post(() -> {
                            loadGameDialog.cancel();
                            ToastUtil.Toast(MainActivity.this, String.format("远端内部错误 code = %s", code));
                        });
                        break;
                    case 4099:
                        MainHandler.getInstance().post(() -> {
                            loadGameDialog.cancel();
                            ToastUtil.Toast(MainActivity.this, String.format("连接云游戏失败 code = %s", code));
                        });

                        // The stop call runs on the callback thread, not inside the posted
                        // runnable, so it can take effect before the toast appears.
                        RtWhaleCloud.getInstance().stopGame(MainActivity.this);
                        break;
                    case 4100:
                        MainHandler.getInstance().post(() -> {
                            loadGameDialog.cancel();
                            ToastUtil.Toast(MainActivity.this, String.format("加入房间游戏失败 code = %s", code));
                        });
                        break;
                }
            }

            @Override
            public void onRoomDestroy(int reason, String username, String roomId) {
                // Room teardown is left to the activity manager, with the reason code.
                RtActivityManager.get().roomDestroy(reason);
            }
        };
        RtWhaleCloud.getInstance().setOnSignalingClientListener(onSignalingClientListener);
    }

    /**
     * Hooks page loading and navigation of the web view: cookie syncing, the progress overlay, and
     * interception of login and payment URLs.
     */
    private void ChromeWebListener() {
        LogUtil.d("ChromeWebListener ");
        super.setOnChromeListener(new OnChromeListener() {


            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Cookies are synced for each page as it starts loading; the returned state is
                // only logged.
                String state = ChromeWebView.syncCookie(url);
                LogUtil.d("onPageStarted syncCookie:" + state);
            }

            // The bar always tracks progress, but the overlay appears only at exactly 0 and
            // disappears at 100; values in between leave its visibility as it is.
            @Override
            public void onProgressChanged(int newProgress) {
                rpbMain.setProgress(newProgress);
                if (newProgress == 0) {
                    flyRpbMain.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    flyRpbMain.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                LogUtil.d("onPageFinished:" + url);

                try {
                    // Hidden again at finish so the overlay does not stay up when no progress
                    // report of 100 arrives; any exception from the view is only logged.
                    flyRpbMain.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returning false lets the web view load the URL itself, and true marks it as handled
            // by the app. Login hosts are compared with the exact strings HtmlUtil.getHost yields,
            // payment pages by substring and app schemes by prefix. A URL that matches none of
            // these also returns true, so the web view does not load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.d("ChromeWebListener url:" + url);
                String host = HtmlUtil.getHost(url);
                if (BaseUtil.equals(host, "https://accounts.google.com/o/oauth2/auth")) {
                    GoogleUtil.init((Activity) mContext);
                    String googleRedirectUri = HtmlUtil.getParamsValue(url, "redirect_uri");
                    String googleLoginState = HtmlUtil.getParamsValue(url, "state");
                    LogUtil.d("google state:" + googleLoginState);
                    LogUtil.d("google googleRedirectUri:" + googleRedirectUri);
                    GoogleUtil.Login((Activity) mContext, new GoogleUtil.OnGoogleListener() {

                        @Override
                        public void onSucc(String displayname, String idToken) {
                            LogUtil.d("google IdToken:" + idToken);
                            String callbackUrl = "";
                            try {
                                if (!isAppPageUrl(URLDecoder.decode(googleRedirectUri, "utf-8"))) return;
                                callbackUrl = String.format("%s?state=%s&code=%s", URLDecoder.decode(googleRedirectUri, "utf-8"), googleLoginState, idToken);
                                LogUtil.d("google url:" + callbackUrl);
                                cwvMain.loadUrlOrHtml(callbackUrl);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed Google login leaves the page as it is.
                        @Override
                        public void onFail() {

                        }
                    });
                    // Returning false still lets the web view load the provider page while native
                    // login runs.
                    return false;
                } else if (BaseUtil.equals(host, "https://open.weixin.qq.com/connect/qrconnect")) {
                    // The redirect is kept in a field because the WeChat code arrives later,
                    // through the listener set in thirdLogin.
                    wxRedirectUri = HtmlUtil.getParamsValue(url, "redirect_uri");
                    LogUtil.d("wxRedirectUri:" + wxRedirectUri);
                    WeChatUtil.gotoWeChatAuth();
                    return false;
                } else if (BaseUtil.equals(host, "https://graph.qq.com/oauth2.0/authorize")) {
                    qqRedirectUri = HtmlUtil.getParamsValue(url, "redirect_uri");
                    ApiRequest.getInstance().report("android_log", "qqRedirectUri:" + qqRedirectUri);
                    QQUtil.login(MainActivity.this);
                    return false;
                } else if (url.contains("wx.tenpay.com")) {
                    if (!AppUtil.isInstallApp(MainActivity.this, "com.tencent.mm")) {
                        ToastUtil.Toast(MainActivity.this, "未安装微信");
                    }
                    return false;
                } else if (url.contains("mclient.alipay.com")) {
                    if (!AppUtil.isInstallApp(MainActivity.this, "com.eg.android.AlipayGphone")) {
                        ToastUtil.Toast(MainActivity.this, "未安装支付宝");
                    }
                    return false;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.Toast(MainActivity.this, "未安装微信");
                    }
                    return true;
                } else if (url.startsWith("alipays://platformapi/startApp")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.Toast(MainActivity.this, "未安装支付宝");
                    }
                    return true;
                }
                return true;
            }

            @Override
            public void onUrlLoadFail(WebView webView, int errorCode, CharSequence description) {
            }

        });
    }

    /**
     * An intent flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT makes this instance finish, but the layout
     * id is returned either way.
     */
    @Override
    protected int getLayoutId() {
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        return R.layout.activity_main;
    }

    /**
     * The status bar is made translucent and the root layout padded by its height, so content
     * starts below it. The progress bar starts at 0 and this activity becomes the web view's
     * network-state source.
     */
    @Override
    protected ChromeWebView initView() {
        StatusBarUtil.setTransucentStatus(this, true);

        HolderUtil.getRootLayout(this).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        cwvMain = (ChromeWebView) findViewById(R.id.cwv_main);
        flyRpbMain = (FrameLayout) findViewById(R.id.fly_rpb_main);
        rpbMain = (RoundProgressBar) findViewById(R.id.rpb_main);
        rpbMain.setProgress(0);

        cwvMain.setGetNetWorkState(this);
        return cwvMain;
    }

    protected void onResume() {
        super.onResume();

        LogUtil.d("onResume");

        // Portrait is requested directly, then again every 500 ms through the shared RxTimerTool
        // until the screen reports portrait, at which point the interval cancels itself.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        RxTimerTool instance = RxTimerTool.getInstance();
        instance.interval(500, number -> {
            if (!AppTopUtils.isScreenPortrait(MainActivity.this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                instance.cancel();
            }
        });

        HolderUtil.getRootLayout(this).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        // Java binds && tighter than ||, so the CloudGameActivity check applies only to cloud
        // mode. Device and room modes always notify the page, while cloud mode notifies only when
        // no CloudGameActivity is alive.
        if (RtConstants.gameMode.equals("device") || RtConstants.gameMode.equals("room") ||
                RtConstants.gameMode.equals("cloud") && !RtActivityManager.get().isContainActivity(CloudGameActivity.class)) {
            JavaScriptMethod.gameOut(RtConstants.gameMode, RtConstants.sc_id);
        }

        // A queue success that came while another activity was in front is started now; the static
        // flag is cleared first so a later resume does not start it again.
        if (CloudGameQueService.isQueSucc && play_queue_id != 0) {
            CloudGameQueService.isQueSucc = false;
            LogUtil.d("onResume：开始游戏");
            playCloudGameInternal(play_queue_id);
        }

        // A parked update answer is shown once the app and this activity are in front. If there is
        // no dialog or no content view, a new update check is made, so each resume without a
        // dialog asks the server again.
        if (!isFinishing()) {
            if (appUpdateDialog != null
                    && appUpdateDialog.getTvUpdateContent() != null) {

                if (AppTopUtils.isTopApp(MainActivity.this)
                        && RtActivityManager.get().getCurrentActivity() instanceof MainActivity) {

                    AppUpdateInfoBean bean = (AppUpdateInfoBean) appUpdateDialog.getTvUpdateContent().getTag(R.id.tag_first);

                    if (bean != null) {
                        appUpdateDialog.show(bean.getIs_force_upgrade() == 1,
                                1000201,
                                bean.getVersion_code(),
                                bean.getContent(),
                                bean.getVersion_url(),
                                bean.getMd5());
                    }
                }
            } else {
                requestCheckUpdateApp();
            }
        }

        showEnterCloudGamePageDialog();
    }

    /**
     * Offers to return to a minimized cloud game when the activity comes back with extras while
     * CloudGameMinimizeService is running. The extras need start_game_mode and a showSplash of
     * true, which defaults to false here, unlike in init. Each outcome that does not leave the
     * prompt open resets the intent, so the offer does not come back on the next resume.
     */
    private void showEnterCloudGamePageDialog() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean status = CloudGameMinimizeService.isServiceWork(this, CloudGameMinimizeService.class.getName());
            if (status) {
                JyConfig.START_GAME_MODE game_mode = (JyConfig.START_GAME_MODE) bundle.getSerializable("start_game_mode");
                boolean showSplash = bundle.getBoolean("showSplash", false);
                if (game_mode != null && showSplash) {
                    // A missing or finishing CloudGameActivity leaves nothing to return to, so the
                    // extras are dropped.
                    Activity appointActivity = RtActivityManager.get().getAppointActivity(CloudGameActivity.class);

                    if (appointActivity == null || appointActivity.isFinishing()) {
                        resetIntentNull();
                        return;
                    }

                    // A second resume while the prompt is up closes it instead of showing another.
                    if (enterCloudGameAlertDialog != null && enterCloudGameAlertDialog.isShowing()) {
                        enterCloudGameAlertDialog.cancel();
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("云游戏正在最小化运行中，是否马上进入？");
                    builder.setNegativeButton(R.string.dialog_que_succ_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetIntentNull();
                            dialog.cancel();

                            enterCloudGameAlertDialog = null;
                        }
                    });
                    // Confirming reopens CloudGameActivity with the original extras in a new task,
                    // then posts a stop_cloud_game_mini_server map and stops the minimize service.
                    builder.setPositiveButton(R.string.dialog_que_succ_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetIntentNull();
                            dialog.cancel();
                            Intent intent = new Intent(MainActivity.this, CloudGameActivity.class);
                            if (bundle != null) {
                                intent.putExtras(bundle);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            // This activity's own onEvent has no branch for this key and ignores
                            // the map.
                            Map<String, Object> map = new HashMap<>();
                            map.put("stop_cloud_game_mini_server", true);

                            EventBus.getDefault().post(map);
                            CloudGameMinimizeService.stop(MainActivity.this.getApplicationContext());

                            enterCloudGameAlertDialog = null;
                        }
                    });
                    enterCloudGameAlertDialog = builder.create();
                    // Outside touches do not dismiss the prompt.
                    enterCloudGameAlertDialog.setCanceledOnTouchOutside(false);
                    enterCloudGameAlertDialog.show();
                } else {
                    resetIntentNull();
                }
            }
        }
    }

    /**
     * Replaces the current intent with one holding an empty extras bundle, so a later
     * showEnterCloudGamePageDialog finds no game mode and shows nothing.
     */
    private void resetIntentNull() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        setIntent(intent);
    }

    /**
     * Stored so that onResume, which follows, reads the new extras when deciding on the
     * minimized-game prompt.
     */
    protected void onNewIntent(Intent intent) {
        LogUtils.e("==============================onNewIntent被调用");
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Fetches the profile of a logged-in user and keeps the stored user key and nickname current;
     * nothing is requested while RtConstants.userToken is empty, and failures are ignored.
     */
    private void requestUserInfo() {
        if (BaseUtil.isEmptyStr(RtConstants.userToken)) {
            return;
        }

        OpenApiRequest.requestUserInfo(new HttpResultListener() {
            @Override
            public void onResponse(String result, int code, String errMsg) {
                LogUtils.d("requestUserInfo onResponse===" + result + ",code===" + code + ",msg===" + errMsg);
                if (!BaseUtil.isEmptyStr(result)) {
                    try {
                        JSONObject root = new JSONObject(result);
                        int status = root.optInt("status");
                        if (status == 200) {

                            JSONObject dataJson = root.optJSONObject("data");
                            String userKey = dataJson.optString("user_key");
                            String nickname = dataJson.optString("nickname");

                            // The user key also becomes the crash-report user id. Both writes
                            // happen only when the stored value is empty or different, so a stored
                            // "k1" followed by a received "k1" changes nothing.
                            if (!BaseUtil.isEmptyStr(userKey)) {
                                String oldUserKey = (String) SPUtil.getSP(AppContext.getContext(), "userKey", "");
                                if (BaseUtil.isEmptyStr(oldUserKey) || !oldUserKey.equals(userKey)) {
                                    CrashReport.setUserId(AppContext.getContext(), userKey);
                                    SPUtil.setSP(AppContext.getContext(), "userKey", userKey);
                                }
                            }

                            if (!BaseUtil.isEmptyStr(nickname)) {
                                String OldNickname = (String) SPUtil.getSP(AppContext.getContext(), "userNickname", "");
                                if (BaseUtil.isEmptyStr(OldNickname) || !OldNickname.equals(nickname)) {
                                    SPUtil.setSP(AppContext.getContext(), "userNickname", nickname);
                                }
                            }


                        }
                    } catch (JSONException e) {
                        LogUtils.e("请求分享数据解析发生异常===" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    /**
     * Fetches the ad setting and stores data.firm as adConfig, which init reads on a later
     * creation to choose the splash and ad managers. An empty body, a status other than 200 or a
     * parse error leaves the stored value as it was.
     */
    private void requestAdConfig() {

        LogUtils.d("准备请求requestAdConfig===");
        OpenApiRequest.requestAdConfig(new HttpResultListener() {
            @Override
            public void onResponse(String result, int code, String errMsg) {
                LogUtils.d("requestAdConfig onResponse===" + result + ",code===" + code + ",msg===" + errMsg);
                if (!BaseUtil.isEmptyStr(result)) {
                    try {
                        JSONObject root = new JSONObject(result);
                        int status = root.optInt("status");
                        if (status == 200) {

                            JSONObject dataJson = root.optJSONObject("data");

                            LogUtil.d("Build.MODEL : " + Build.MODEL);

                            // The literal device model forces adConfig to 0, turning the splash
                            // off on that model whatever the server sends.
                            if (Build.MODEL.equals("jingyun")) {
                                SPUtil.setSP(MainActivity.this, "adConfig", 0);
                            } else {
                                SPUtil.setSP(MainActivity.this, "adConfig", dataJson.optInt("firm"));
                            }

                            LogUtil.d("requestAdConfig adConfig:" + dataJson.optInt("firm"));

                        }
                    } catch (JSONException e) {
                        LogUtils.e("requestAdConfig 请求广告配置数据解析发生异常===" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e("请求广告配置失败===" + e.getMessage());
            }
        });
    }

    /**
     * Back-key handling follows the web view's current history entry; other keys go to the base
     * class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebBackForwardList mWebBackForwardList = cwvMain.copyBackForwardList();
            // With no current history entry, the default back behaviour applies.
            if (mWebBackForwardList.getCurrentItem() == null) {
                return super.onKeyDown(keyCode, event);
            }
            String url = mWebBackForwardList.getCurrentItem().getUrl();

            // Pages without a hash route use the single-press exit check
            if (!url.contains("#")) {
                return ClickUtil.build(1).isExit(this, keyCode);
            }

            // Root tabs, login pages and the bare "/#/" route need a double press to exit; any
            // other hash route steps back in history.
            boolean isExit = true;
            if (!TextUtils.isEmpty(url)) {
                String htmlUrl = url.substring(url.indexOf("#"));

                if (url.contains("?")) {
                    url = url.substring(url.indexOf("?"));
                }

                LogUtil.d("onKeyDown htmlUrl:" + url);
                if ("#/contant/partner".equals(htmlUrl) ||
                        "#/contant/equipment/mine_equip".equals(htmlUrl) ||
                        "#/contant/room/roomlist".equals(htmlUrl) ||
                        "#/contant/set/setinfo_index".equals(htmlUrl) ||
                        "#/contant/cloudgame/gameindex".equals(htmlUrl) ||
                        "#/contant/set".equals(htmlUrl) || url.contains("login") || url.endsWith("/#/")) {
                    // The first press shows a press-again toast; a second press clears the device
                    // on the server and exits the process when that call answers.
                    ClickUtil.build(2).isExit(keyCode, new ClickUtil.ClickSumListener() {
                        @Override
                        public void onSingleClick() {
                            ToastUtil.Toast(MainActivity.this, "再次点击退出");
                        }

                        @Override
                        public void onDoubleClick() {
                            ApiRequest.getInstance().clearDevice(result -> {
                                System.exit(0);
                            });
                        }
                    });
                    isExit = false;
                }
            }

            if (isExit) {
                cwvMain.goBack();
            }
            // Once a hash-route page has been handled, the base class is not called.
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called with the user token after login. A repeat call with the same non-empty token returns
     * at once, so "abc" then "abc" runs setup once, while an empty token always runs it. Each
     * accepted call re-runs afterLoginInit, checks for an existing queue slot and refreshes user
     * info. It then fetches a cloud token and starts the SDK.
     */
    public void getCloudToken(String oldToken) {
        LogUtil.d("getCloudToken has old token: " + !BaseUtil.isEmptyStr(RtConstants.userTokenOld));

        if (!BaseUtil.isEmptyStr(oldToken) && oldToken.equals(RtConstants.userTokenOld)) return;

        afterLoginInit();
        reqMyQue();
        requestUserInfo();

        RtConstants.userTokenOld = oldToken;

        // The device serial is generated once while the auth preference is true and kept after
        // that; when the preference is false an empty serial is sent instead.
        Object auth = SPUtil.getSP(AppContext.getContext(), "auth", false);
        if ((boolean) auth) {
            if (BaseUtil.isEmptyStr(CloudGameConfig.sn))
                CloudGameConfig.sn = CommonUtil.generateSN((Application) AppContext.getContext());
        } else {
            CloudGameConfig.sn = "";
        }

        LogUtil.d("getCloudToken");
        LogUtil.d("getCloudToken sn: " + CloudGameConfig.sn);
        OpenApiRequest.getToken("https://api.example/jyapi/getToken", new OnApiRequestListener() {

            @Override
            public void onResponse(String body, int responseCode, String errMsg) {
                LogUtil.d("getToken body: " + body);
                LogUtil.d("getToken code: " + responseCode);
                LogUtil.d("getToken msg: " + errMsg);

                // Only HTTP 200 with a body status of 200 starts the SDK; every failure is toasted
                // on the main thread with the raw body or the error message.
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    getTokenEntity resp;
                    try {
                        resp = gson.fromJson(body, getTokenEntity.class);
                        if (resp != null && resp.status == 200) {
                            LogUtil.d("OpenApiRequest.getToken 获取 token");
                            initCloudSdk("https://api.example/", "", resp.data.token, CloudGameConfig.sn);
                        } else {
                            MainHandler.getInstance().post(() -> {
                                ToastUtil.Toast(getApplicationContext(), "获取token失败 | " + body);
                            });
                            LogUtil.d("OpenApiRequest.getToken 获取token失败|" + body);
                        }
                    } catch (JsonSyntaxException e) {
                        MainHandler.getInstance().post(() -> {
                            ToastUtil.Toast(getApplicationContext(), "获取token失败！|解析错误 | " + body);
                        });
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.w("获取token失败！|" + responseCode + "|" + errMsg);
                    MainHandler.getInstance().post(() -> {
                        ToastUtil.Toast(getApplicationContext(), "云游戏初始化失败，请重启应用！ | " + body);
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                MainHandler.getInstance().post(() -> {
                    ToastUtil.Toast(getApplicationContext(), "云游戏初始化失败，请重启应用！ | " + e.getMessage());
                });
            }
        });
    }

    /**
     * Restores queue state when the server reports the user as still queued (status 201). The slot
     * id and position go into CloudGameConfig, and a QUE_START command is posted. The prompt then
     * opens with a one-based position toast, so queue_pos 0 reads as first place. Other statuses
     * and parse errors change nothing.
     */
    private void reqMyQue() {
        OpenApiRequest.requestMyQueue(new HttpResultListener() {
            @Override
            public void onResponse(String resultStr, int code, String errMsg) {
                Gson gson = new Gson();
                try {
                    playGameEntity resp = gson.fromJson(resultStr, playGameEntity.class);
                    if (resp == null)
                        return;
                    if (resp.status == 201) {
                        JSONObject rootObj = new JSONObject(resultStr);
                        JSONObject result = rootObj.optJSONObject("data");
                        int queue_pos = result.optInt("queue_pos");
                        int play_queue_id = result.optInt("play_queue_id");
                        String game_icon = result.optString("game_icon");

                        CloudGameConfig.play_queue_id = play_queue_id;
                        CloudGameConfig.queue_pos = queue_pos;
                        // The game name sent is whatever RtConstants.gameName holds at this
                        // moment.
                        sendStartQue(play_queue_id, play_queue_id, RtConstants.gameName, game_icon);

                        MainHandler.getInstance().post(() -> {
                            JSONObject queObj = result.optJSONObject("queue_object");
                            showCloudGameQuePromptDialog(queObj);

                            ToastUtil.Toast(getApplicationContext(), "排队中，目前处于第 " + (queue_pos + 1) + "位", 2000);
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e("reqMyQue JsonSyntaxException:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Starts the cloud SDK with the token and serial; getCloudToken passes auth_token as an empty
     * string. Success copies the configured render type into JyConfig, and failure is toasted with
     * code and message.
     */
    private void initCloudSdk(String url, String auth_token, String token, String sn) {
        WhaleCloud.getInstance().isShowLog(true);
        WhaleCloud.getInstance().sdkLoading(getApplication(), auth_token, url, token, sn, new WhaleCloud.OnSdkListener() {

            @Override
            public void onSdkFail(int code, String msg) {
                LogUtil.d("鲸云 SDK 初始化失败|" + code + "|" + msg);
                MainHandler.getInstance().post(() -> {
                    ToastUtil.Toast(getApplicationContext(), "鲸云 SDK 初始化失败|" + code + "|" + msg);
                });
            }

            @Override
            public void onSdkSucc() {
                LogUtil.d("鲸云 SDK 初始化成功");
                JyConfig.getInstance().bs_render_type = RtConstants.bs_render_type;
            }
        });
    }

    /**
     * The saved quality level must be an integer string; Integer.valueOf throws
     * NumberFormatException for anything else.
     */
    private void getCloudGameSettings() {
        String level = CacheManager.getFaceLevel();
        CloudGameConfig.gamePara.display_grade = Integer.valueOf(level);
    }

    /**
     * Only game_key and the ad flag are carried over, with 1 meaning show ads; a null entity is
     * ignored.
     */
    private void playEmulatorGame(jsPlayGameEntity resp) {
        if (resp != null) {
            GamePara gamePara = new GamePara();
            gamePara.game_key = resp.game_key;
            gamePara.showAd = resp.ad == 1 ? true : false;
            playEmulatorGameInternal(gamePara);
        }
    }

    private void playH5Game(jsPlayGameEntity resp) {
        if (resp != null) {
            GamePara gamePara = new GamePara();
            gamePara.game_key = resp.game_key;
            gamePara.showAd = resp.ad == 1 ? true : false;
            playH5GameInternal(gamePara);
        }
    }

    /**
     * Entry point for a game launch request given as JSON. The ad flag and controller image are
     * stored globally first. Type 2 then goes to the emulator path, 3 to the H5 path and any other
     * value to the cloud path. Malformed JSON is only logged.
     */
    public void playGame(String gameJson) {
        LogUtil.d("playCloudGame: " + gameJson);
        try {
            Gson gson = new Gson();
            jsPlayGameEntity resp = gson.fromJson(gameJson, jsPlayGameEntity.class);
            if (resp != null) {
                CloudGameConfig.is_show_ad = resp.ad;
                CloudGameConfig.game_handle_img = resp.game_handle_img;
                LogUtils.i("resp.ad====" + resp.ad);
                if (resp.type == 2) {
                    LogUtil.d("启动模拟器游戏");
                    playEmulatorGame(resp);
                } else if (resp.type == 3) {
                    LogUtil.d("启动H5游戏");
                    playH5Game(resp);
                } else {
                    LogUtil.d("启动云游戏");
                    playCloudGame(resp);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the request into the shared CloudGameConfig.gamePara, turning numeric strings into
     * ints and absent values into 0 or "", so no field carries over from an earlier launch. For
     * example, room_id "42" becomes 42 and a missing archive_id becomes 0. A non-numeric string
     * throws NumberFormatException.
     */
    public void playCloudGame(jsPlayGameEntity resp) {
        LogUtil.d("playGame: " + resp.toString());
        getCloudGameSettings();

        CloudGameConfig.gamePara.showAd = (resp.ad == 1);
        CloudGameConfig.gamePara.game_key = resp.game_key;
        // The game key doubles as the queue name; the queue checks below and sendStopQue compare
        // against it.
        RtConstants.gameName = CloudGameConfig.gamePara.game_key;

        if (resp.room_id != null) {
            LogUtil.d("room_id:" + resp.room_id);
            CloudGameConfig.gamePara.room_id = Integer.valueOf(resp.room_id);
        } else {
            CloudGameConfig.gamePara.room_id = 0;
        }

        if (resp.save_time != null) {
            LogUtil.d("save_time:" + resp.save_time);
            CloudGameConfig.gamePara.save_time = resp.save_time;
        } else {
            CloudGameConfig.gamePara.save_time = "";
        }

        if (resp.save_from != null) {
            LogUtil.d("save_from:" + resp.save_from);
            CloudGameConfig.gamePara.save_from = resp.save_from;
        } else {
            CloudGameConfig.gamePara.save_from = "";
        }

        if (resp.archive_id != null) {
            LogUtil.d("archive_id:" + resp.archive_id);
            CloudGameConfig.gamePara.archive_id = Integer.valueOf(resp.archive_id);
        } else {
            CloudGameConfig.gamePara.archive_id = 0;
        }

        if (resp.room_user_id != null) {
            LogUtil.d("archive_id:" + resp.archive_id);
            CloudGameConfig.gamePara.room_user_id = Integer.valueOf(resp.room_user_id);
        } else {
            CloudGameConfig.gamePara.room_user_id = 0;
        }

        // A fresh launch has no queue slot until the server assigns one.
        CloudGameConfig.play_queue_id = 0;

        LogUtil.d("playCloudGame game_key: " + CloudGameConfig.gamePara.game_key);

        // While the queue service is waiting, the user decides. For the same game they can keep
        // waiting or leave the queue. For another game they can keep the old queue, or stop it and
        // request the new game with slot 0. Dialogs are built through runOnUiThread, so this
        // method can be entered from a non-UI thread.
        if (CloudGameQueService.isQue) {
            if (CloudGameQueService.game_key.equals(RtConstants.gameName)) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this.mContext);
                        builder.setMessage(R.string.dialog_que_continue);
                        builder.setNegativeButton(R.string.dialog_que_continue_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.d("取消当前游戏排队:" + RtConstants.gameName);
                                sendStopQue(RtConstants.gameName);
                            }
                        });
                        builder.setPositiveButton(R.string.dialog_que_succ_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.d("继续当前游戏排队:" + RtConstants.gameName);
                            }
                        });
                        builder.create().show();
                    }
                });
            } else {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this.mContext);
                        builder.setMessage(R.string.dialog_que_change);
                        builder.setNegativeButton(R.string.dialog_que_change_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.d("继续老游戏排队:" + CloudGameQueService.game_key);
                            }
                        });
                        builder.setPositiveButton(R.string.dialog_que_change_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.d("停止老的游戏排队:" + CloudGameQueService.game_key + "开始新游戏：" + RtConstants.gameName);
                                sendStopQue(CloudGameQueService.game_key);
                                playCloudGameInternal(0);
                            }
                        });
                        builder.create().show();
                    }
                });
            }
        } else {
            // With no active queue the request goes straight out with slot 0.
            playCloudGameInternal(0);
        }
    }

    /**
     * Takes over an existing session identified by sc_id in the JSON. The controller image is
     * cleared, then set from the request, and the shared quality level is refreshed before the
     * request.
     */
    public void takePlayCloudGame(String portParam) {
        CloudGameConfig.game_handle_img = null;
        LogUtil.d("takePlayCloudGame: " + portParam);
        getCloudGameSettings();

        try {
            Gson gson = new Gson();
            jsTakePlayGameEntity resp = gson.fromJson(portParam, jsTakePlayGameEntity.class);
            CloudGameConfig.as_sc_id = resp.sc_id;
            CloudGameConfig.is_show_ad = resp.ad;
            CloudGameConfig.game_handle_img = resp.game_handle_img;
            LogUtil.d("takePlayCloudGame as_sc_id: " + CloudGameConfig.as_sc_id);
            LogUtil.d("CloudGameConfig.game_handle_img:" + CloudGameConfig.game_handle_img);
            LogUtil.d("takePlayCloudGame as_sc_id: " + CloudGameConfig.as_sc_id);
            takePlayCloudGameInternal();
        } catch (JsonSyntaxException e) {
            // A parse failure toasts and closes the loader on the main thread.
            MainHandler.getInstance().post(() -> {
                ToastUtil.Toast(getApplicationContext(), "接管游戏失败|解析错误 | " + portParam);
            });

            MainHandler.getInstance().post(loadGameDialog::cancel);
            e.printStackTrace();
        }
    }

    /**
     * Parses like the takeover path but restarts the session in reconnect mode; on a parse error
     * the loader has not been shown yet, so only a toast follows.
     */
    public void reconCloudGame(String portParam) {
        CloudGameConfig.game_handle_img = null;
        LogUtil.d("reconCloudGame: " + portParam);
        getCloudGameSettings();

        try {
            Gson gson = new Gson();
            jsTakePlayGameEntity resp = gson.fromJson(portParam, jsTakePlayGameEntity.class);
            CloudGameConfig.as_sc_id = resp.sc_id;
            CloudGameConfig.is_show_ad = resp.ad;
            CloudGameConfig.game_handle_img = resp.game_handle_img;
            LogUtil.d("CloudGameConfig.is_show_ad:" + CloudGameConfig.is_show_ad);
            LogUtil.d("CloudGameConfig.game_handle_img:" + CloudGameConfig.game_handle_img);
            LogUtil.d("reconCloudGame as_sc_id: " + CloudGameConfig.as_sc_id);
            reconCloudGameInternal();
        } catch (JsonSyntaxException e) {
            MainHandler.getInstance().post(() -> {
                ToastUtil.Toast(getApplicationContext(), "重连游戏失败|解析错误 | " + portParam);
            });
            e.printStackTrace();
        }
    }

    /**
     * Shared by the takeover and reconnect paths. Returns true when the launch was handed to Play,
     * or when the session id was invalid and the user has already been told. Returns false for a
     * missing body, a status other than 200, a null or failed decryption, or any exception while
     * parsing, and callers then toast a failure. Sets the shared session id and switches
     * RtConstants.gameMode to cloud.
     */
    private boolean startCloudGame(String body, JyConfig.START_GAME_MODE game_mode) {
        Gson gson = new Gson();
        LogUtil.d("startCloudGame mode:" + game_mode);
        try {
            playGameEntity resp = gson.fromJson(body, playGameEntity.class);
            if (resp != null && resp.status == 200) {
                try {
                    // The server result is AES-decrypted into the settings JSON; a decryption
                    // exception gets its own toast and returns false.
                    String settingStr = AESCBCUtil.decrypt(resp.data.result);
                    if (settingStr == null) {
                        return false;
                    }

                    CloudGameConfig.gameString = settingStr;

                    LogUtil.d("startCloudGame decode gameString -|" + CloudGameConfig.gameString);
                } catch (Exception e) {
                    LogUtil.e("startCloudGame decode gameString fail" + e.getMessage());
                    MainHandler.getInstance().post(() -> {
                        ToastUtil.Toast(getApplicationContext(), "启动游戏失败|解码失败");
                    });
                    e.printStackTrace();
                    return false;
                }

                JSONObject jsonObject = new JSONObject(CloudGameConfig.gameString);
                int enableRestart = jsonObject.optInt("enable_restart");
                LogUtil.d("enableRestart: " + enableRestart);
                int as_sc_id = jsonObject.optInt("sc_id");
                int record_id = jsonObject.optInt("record_id");
                String game_icon = jsonObject.optString("game_icon");
                CloudGameConfig.as_sc_id = as_sc_id;
                CloudGameConfig.record_id = record_id;
                LogUtil.d("startCloudGame  as_sc_id :" + CloudGameConfig.as_sc_id);
                CloudGameConfig.handle_custom_id = resp.data.handle_custom_id;
                LogUtil.d("startCloudGame  handle_custom_id :" + CloudGameConfig.handle_custom_id);

                RtConstants.sc_id = String.valueOf(CloudGameConfig.as_sc_id);
                RtConstants.gameMode = "cloud";

                // A session id of 0 or less, including an absent sc_id that optInt reads as 0, is
                // reported to the server log and stops the launch. True is still returned, so the
                // caller also shows its starting message.
                if (as_sc_id <= 0) {
                    ApiRequest.getInstance().report("android_log", "sc_id error| startCloudGame 会话ID <=0," + "JyConfig.START_GAME_MODE:" + game_mode);
                    MainHandler.getInstance().post(() -> {
                        ToastUtil.Toast(getApplicationContext(), "会话异常，请重新开始");
                    });
                    return true;
                }

                Play.PlayInfo playInfo = new Play.PlayInfo(game_icon, as_sc_id, CloudGameConfig.is_show_ad == 1);
                playInfo.setHandle_custom_id(resp.data.handle_custom_id);
                Play.cloudGame(MainActivity.this, game_mode, playInfo, enableRestart == 1);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.d("startCloudGame fail json:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Shows the loader, asks the server to reconnect to the current session at the stored quality
     * level and passes the answer to startCloudGame; the loader is cancelled on every response and
     * failure.
     */
    private void reconCloudGameInternal() {
        MainHandler.getInstance().post(loadGameDialog::show);
        OpenApiRequest.reconPlayGame(CloudGameConfig.as_sc_id, CloudGameConfig.gamePara.display_grade, new HttpResultListener() {
            @Override
            public void onResponse(String resultStr, int code, String errMsg) {
                LogUtil.d("reconCloudGameInternal -|" + resultStr);
                LogUtil.d("reconCloudGameInternal -|" + code + "|" + errMsg);
                if (startCloudGame(resultStr, JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT)) {
                    LogUtil.d("重连游戏启动中");
                    MainHandler.getInstance().post(() -> {
                        ToastUtil.Toast(getApplicationContext(), "重连游戏启动中");
                    });
                } else {
                    LogUtil.d("重连游戏失败");
                    MainHandler.getInstance().post(() -> {
                        ToastUtil.Toast(getApplicationContext(), "重连游戏失败");
                    });
                }
                MainHandler.getInstance().post(loadGameDialog::cancel);
            }

            @Override
            public void onFailure(Exception e) {
                MainHandler.getInstance().post(() -> {
                    ToastUtil.Toast(getApplicationContext(), "重连游戏出错");
                });
                MainHandler.getInstance().post(loadGameDialog::cancel);
            }
        });
    }

    /**
     * Takeover counterpart of reconCloudGameInternal; a network failure only closes the loader,
     * without a toast.
     */
    private void takePlayCloudGameInternal() {
        MainHandler.getInstance().post(loadGameDialog::show);
        OpenApiRequest.takePlayGame(CloudGameConfig.as_sc_id, CloudGameConfig.gamePara.display_grade, new HttpResultListener() {
            @Override
            public void onResponse(String resultStr, int code, String errMsg) {
                LogUtil.d("takePlayCloudGameInternal -|" + resultStr);
                LogUtil.d("takePlayCloudGameInternal -|" + code + "|" + errMsg);
                if (startCloudGame(resultStr, JyConfig.START_GAME_MODE.GAME_MODE_TAKEOVER)) {
                    LogUtil.d("接管游戏启动中");
                    MainHandler.getInstance().post(() -> {
                        ToastUtil.Toast(getApplicationContext(), "接管游戏");
                    });
                } else {
                    LogUtil.d("接管游戏失败");
                    MainHandler.getInstance().post(() -> {
                        ToastUtil.Toast(getApplicationContext(), "接管游戏失败");
                    });
                }
                MainHandler.getInstance().post(loadGameDialog::cancel);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("接管游戏出错");
                MainHandler.getInstance().post(loadGameDialog::cancel);
            }
        });
    }

    /**
     * Runs an H5 game from a downloaded package. The decrypted settings give the package link, md5
     * and session id, and ZipUtils downloads the package and checks it against the md5. It is
     * unzipped into the app files directory, and index.html in the extracted folder opens through
     * Play.h5Game. The loader shows download progress and is dismissed on each exit path while the
     * activity is not finishing.
     */
    private void playH5GameInternal(GamePara gamePara) {
        if (loadGameDialog != null) {
            loadGameDialog.show();
        }

        OpenApiRequest.playGame("https://api.example/jyapi/playGame", gamePara, 0, new OnApiRequestListener() {

            @Override
            public void onResponse(String resultStr, int responseCode, String errMsg) {
                LogUtils.d("startPlayH5Game -|" + resultStr);
                LogUtils.d("startPlayH5Game -|" + responseCode + "|" + errMsg);

                Gson gson = new Gson();
                playGameEntity resp = gson.fromJson(resultStr, playGameEntity.class);
                if (resp != null && resp.status == 200) {
                    try {
                        String settingStr = AESCBCUtil.decrypt(resp.data.result);
                        JSONObject jsonObject = new JSONObject(settingStr);
                        String game_key = jsonObject.optString("game_key");
                        String version = jsonObject.optString("version");
                        String md5 = jsonObject.optString("md5");
                        String down_link = jsonObject.optString("down_link");
                        int sc_id = jsonObject.optInt("sc_id");

                        ZipUtils.downloadZip(getApplicationContext(), down_link, md5, new DownloadZipListener() {
                            @Override
                            public void onSuccess(File file, String folder) {
                                if (loadGameDialog != null) {
                                    loadGameDialog.setHint("等待远端响应");
                                }

                                LogUtils.i("download onSuccess:" + file.length());
                                try {
                                    String filesPath = FileUtil.getFilesPath(getApplicationContext(), "");
                                    ZipUtils.UnZipFolder(file.getAbsolutePath(), filesPath);

                                    // With filesPath "/x/files/" and folder "g1" the URL is
                                    // "file:/x/files/g1/index.html"; the folder name comes from
                                    // the download listener.
                                    String url = "file:" + filesPath + folder + File.separator + "index.html";

                                    Play.PlayInfo playInfo = new Play.PlayInfo(url, game_key, sc_id, gamePara.showAd);
                                    Play.h5Game(MainActivity.this, playInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (!isFinishing() && loadGameDialog.isShowing()) {
                                    loadGameDialog.dismiss();
                                }
                            }

                            @Override
                            public void onLoading(int progress) {
                                LogUtils.i("download onLoading:" + progress);
                                if (loadGameDialog != null) {
                                    loadGameDialog.setHint("当前启动进度：" + progress + "%");
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                LogUtils.e("download exception:" + e.getMessage());
                                loadGameDialog.setHint("等待远端响应");

                                if (!isFinishing() && loadGameDialog != null && loadGameDialog.isShowing()) {
                                    loadGameDialog.dismiss();
                                }
                            }
                        });

                        LogUtils.i("result.data :" + jsonObject.toString());
                    } catch (Exception e) {
                        LogUtils.e("OpenApiRequest.playGame fail" + e.getMessage());
                        e.printStackTrace();
                        ToastUtil.Toast(getApplicationContext(), "启动游戏失败");
                        if (!isFinishing() && loadGameDialog != null && loadGameDialog.isShowing()) {
                            loadGameDialog.dismiss();
                        }
                    }
                } else {
                    ToastUtil.Toast(getApplicationContext(), "启动游戏失败 | " + errMsg);
                    if (!isFinishing() && loadGameDialog != null && loadGameDialog.isShowing()) {
                        loadGameDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtil.Toast(getApplicationContext(), "启动游戏出现异常");
                LogUtils.d("startPlayH5Game onFailure|" + e.getMessage());
                if (!isFinishing() && loadGameDialog != null && loadGameDialog.isShowing()) {
                    loadGameDialog.dismiss();
                }
            }
        });
    }

    /**
     * Starts a cloud game, either as a new request (slot 0) or for a queue slot whose turn came.
     * The queue prompt is closed and the loader shown on the main thread. The queue success flag
     * is cleared before the request, so onResume cannot start the same slot again.
     */
    private void playCloudGameInternal(int play_queue_id) {
        MainHandler.getInstance().post(() -> {
            if (rtCloudGameQuePromptDialog != null) {
                try {
                    rtCloudGameQuePromptDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (loadGameDialog != null) {
                loadGameDialog.show();
            }
        });

        CloudGameQueService.isQueSucc = false;
        OpenApiRequest.playGame("https://api.example/jyapi/playGame", CloudGameConfig.gamePara, play_queue_id, new OnApiRequestListener() {

            @Override
            public void onResponse(String resultStr, int responseCode, String errMsg) {
                LogUtil.d("playCloudGameInternal -|" + resultStr);
                LogUtil.d("playCloudGameInternal -|" + responseCode + "|" + errMsg);

                Gson gson = new Gson();
                try {
                    playGameEntity resp = gson.fromJson(resultStr, playGameEntity.class);
                    if (resp == null)
                        return;
                    // Status 200 launches. The pending slot is cleared and the settings are
                    // decrypted into CloudGameConfig.gameString. The session and record ids are
                    // stored, and Play.cloudGame starts in normal mode unless the session id is 0
                    // or less.
                    if (resp.status == 200) {
                        MainActivity.this.play_queue_id = 0;
                        LogUtil.d("OpenApiRequest.playGame result.data :" + CloudGameConfig.gameString);
                        try {
                            String settingStr = AESCBCUtil.decrypt(resp.data.result);
                            CloudGameConfig.gameString = settingStr;

                            LogUtil.d("OpenApiRequest.playGame decode gameString -|" + CloudGameConfig.gameString);
                        } catch (Exception e) {
                            LogUtil.e("OpenApiRequest.playGame decode gameString fail" + e.getMessage());
                            MainHandler.getInstance().post(() -> {
                                ToastUtil.Toast(getApplicationContext(), "启动游戏失败|解码失败");
                            });
                            e.printStackTrace();
                            MainHandler.getInstance().post(loadGameDialog::cancel);
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(CloudGameConfig.gameString);
                        int enableRestart = jsonObject.optInt("enable_restart");
                        LogUtil.d("enableRestart: " + enableRestart);
                        int as_sc_id = jsonObject.optInt("sc_id");
                        int record_id = jsonObject.optInt("record_id");
                        String game_icon = jsonObject.optString("game_icon");
                        LogUtil.d("OpenApiRequest.playGame  game_type :" + RtConstants.gameMode);
                        CloudGameConfig.as_sc_id = as_sc_id;
                        RtConstants.sc_id = String.valueOf(CloudGameConfig.as_sc_id);
                        LogUtil.d("OpenApiRequest.playGame  as_sc_id :" + RtConstants.sc_id);
                        CloudGameConfig.handle_custom_id = resp.data.handle_custom_id;
                        LogUtil.d("OpenApiRequest.playGame  handle_custom_id :" + CloudGameConfig.handle_custom_id);
                        CloudGameConfig.record_id = record_id;

                        if (as_sc_id <= 0) {
                            ApiRequest.getInstance().report("android_log", "sc_id error| playCloudGameInternal 会话ID <=0,");
                            MainHandler.getInstance().post(() -> {
                                ToastUtil.Toast(getApplicationContext(), "会话异常，请重新开始");
                            });
                        } else {
                            Play.PlayInfo playInfo = new Play.PlayInfo(game_icon, as_sc_id, CloudGameConfig.is_show_ad == 1);
                            playInfo.setHandle_custom_id(resp.data.handle_custom_id);
                            Play.cloudGame(MainActivity.this, JyConfig.START_GAME_MODE.GAME_MODE_NORMAL, playInfo, enableRestart == 1);
                        }

                        MainHandler.getInstance().post(loadGameDialog::cancel);
                    } else if (resp.status == 201) {
                        MainHandler.getInstance().post(loadGameDialog::cancel);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        JSONObject data = jsonObject.optJSONObject("data");
                        LogUtils.e("data===" + data.toString());
                        int queue_pos = data.optInt("queue_pos");
                        int play_queue_id = data.optInt("play_queue_id");
                        String game_icon = data.optString("game_icon");

                        CloudGameConfig.play_queue_id = play_queue_id;
                        CloudGameConfig.queue_pos = queue_pos;
                        sendStartQue(play_queue_id, play_queue_id, RtConstants.gameName, game_icon);

                        MainHandler.getInstance().post(() -> {
                            JSONObject queObj = data.optJSONObject("queue_object");
                            showCloudGameQuePromptDialog(queObj);

                            ToastUtil.Toast(getApplicationContext(), "排队中，目前处于第 " + (queue_pos + 1) + "位", 2000);
                        });
                    } else {
                        // Any other status toasts the status code and the server message.
                        MainHandler.getInstance().post(loadGameDialog::cancel);
                        MainHandler.getInstance().post(() -> {
                            ToastUtil.Toast(getApplicationContext(), "启动游戏失败|" + resp.status + " | " + resp.msg);
                        });
                    }
                } catch (Exception e) {
                    // An exception while parsing closes the loader and toasts the exception
                    // message.
                    MainHandler.getInstance().post(loadGameDialog::cancel);
                    MainHandler.getInstance().post(() -> {
                        ToastUtil.Toast(getApplicationContext(), "启动游戏失败|" + e.getMessage() + " | ");
                    });
                    LogUtil.e("JsonSyntaxException:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                MainHandler.getInstance().post(() -> {
                    ToastUtil.Toast(getApplicationContext(), "playGame onFailure|" + e.getMessage());
                });
                LogUtil.d("as_playGame onFailure|" + e.getMessage());
                MainHandler.getInstance().post(loadGameDialog::cancel);
            }
        });
    }

    /**
     * Emulator launch: the decrypted settings must not be empty. The ROM is downloaded through
     * MameDownLoadUtil, and the heartbeat timer gets the session and game key. Play.emulator
     * starts only once no earlier emulator session is still running.
     */
    private void playEmulatorGameInternal(GamePara gamePara) {
        MainHandler.getInstance().post(loadGameDialog::show);
        OpenApiRequest.playGame("https://api.example/jyapi/playGame", gamePara, 0, new OnApiRequestListener() {

            @Override
            public void onResponse(String resultStr, int responseCode, String errMsg) {
                LogUtil.d("playEmulatorGameInternal -|" + resultStr);
                LogUtil.d("playEmulatorGameInternal -|" + responseCode + "|" + errMsg);

                Gson gson = new Gson();
                try {
                    playGameEntity resp = gson.fromJson(resultStr, playGameEntity.class);
                    if (resp != null && resp.status == 200) {
                        LogUtil.d("playEmulatorGameInternal result.data :" + CloudGameConfig.gameString);
                        try {
                            String settingStr = AESCBCUtil.decrypt(resp.data.result);
                            CloudGameConfig.gameString = settingStr;
                            LogUtil.d("playEmulatorGameInternal decode gameString -|" + CloudGameConfig.gameString);
                            if (BaseUtil.isEmptyStr(CloudGameConfig.gameString)) {
                                MainHandler.getInstance().post(() -> {
                                    ToastUtil.Toast(getApplicationContext(), "启动游戏失败|解码失败");
                                });
                                MainHandler.getInstance().post(loadGameDialog::cancel);
                                return;
                            }

                            JSONObject jsonObject = new JSONObject(CloudGameConfig.gameString);
                            // sc_id is optional, but game_type, record_id, version, down_link, md5
                            // and game_key are read with getInt or getString, so any missing one
                            // throws a JSONException that is only logged.
                            int sc_id = jsonObject.optInt("sc_id");
                            CloudGameConfig.as_sc_id = sc_id;
                            LogUtil.d("playEmulatorGameInternal  game_type :" + RtConstants.gameMode);
                            RtConstants.sc_id = String.valueOf(CloudGameConfig.as_sc_id);
                            LogUtil.d("playEmulatorGameInternal  as_sc_id :" + RtConstants.sc_id);
                            int game_type = jsonObject.getInt("game_type");
                            int record_id = jsonObject.getInt("record_id");
                            String version = jsonObject.getString("version");
                            String down_link = jsonObject.getString("down_link");
                            String md5 = jsonObject.getString("md5");
                            String game_key = jsonObject.getString("game_key");

                            // The emulator's game key replaces RtConstants.gameName, the name the
                            // queue commands use.
                            RtConstants.gameName = game_key;

                            LogUtil.d("playEmulatorGameInternal  game_type :" + RtConstants.gameMode);

                            new MameDownLoadUtil(mContext).downloadRom(mContext, down_link, game_key, md5, new MameDownLoadUtil.Listener() {
                                @Override
                                public void onSuccess(String mPackageName, String apkPathfilename) {
                                    LogUtil.d("downloadRom succ:" + mPackageName);

                                    if (emulatorHeartBeatTimer != null) {
                                        emulatorHeartBeatTimer.setAcId(sc_id);
                                        emulatorHeartBeatTimer.setGameKey(game_key);
                                    }

                                    // Wait up to 3 seconds for a previous emulator session to shut down
                                    new Thread(() -> {
                                        // The wait runs on its own thread because each check
                                        // sleeps 100 ms; the loader is cancelled from there
                                        // through the main handler.
                                        for (int i = 0; i < 30; i++) {
                                            LogUtil.d("等待模拟器销毁完成");
                                            if (Emulator.isInMAME()) {
                                                try {
                                                    Thread.sleep(100);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                break;
                                            }
                                        }

                                        // A session still running after the wait turns the launch
                                        // away with a please-wait toast instead of starting a
                                        // second one.
                                        if (Emulator.isInMAME()) {
                                            MainHandler.getInstance().post(() -> {
                                                ToastUtil.Toast(getApplicationContext(), "游戏启动太频繁,请等待几秒后重新尝试");
                                            });
                                        } else {
                                            Play.emulator(MainActivity.this.mContext, new Play.PlayInfo(game_key, gamePara.showAd));
                                        }

                                        MainHandler.getInstance().post(loadGameDialog::cancel);
                                    }).start();
                                }

                                @Override
                                public void onProgress(long contentLength, long bytesWritten) {
                                    // bytesWritten over contentLength, scaled to a percent, so 512
                                    // of 2048 gives 25%. A zero length gives NaN or infinity,
                                    // which the int cast turns into 0 or Integer.MAX_VALUE; the
                                    // value is only logged.
                                    int rate = (int) (((float) bytesWritten / (float) contentLength) * 100);
                                    String msg = rate + "%";
                                    LogUtil.d("downloadRom onProgress:" + msg);
                                }

                                @Override
                                public void onFail() {
                                    MainHandler.getInstance().post(() -> {
                                        ToastUtil.Toast(getApplicationContext(), "启动模拟器游戏失败");
                                    });
                                    MainHandler.getInstance().post(loadGameDialog::cancel);
                                }
                            });
                        } catch (JSONException e) {
                            LogUtil.e(" playEmulatorGameInternal json fail:" + RtConstants.gameMode);
                        }
                    } else {
                        MainHandler.getInstance().post(loadGameDialog::cancel);
                        MainHandler.getInstance().post(() -> {
                            ToastUtil.Toast(getApplicationContext(), "启动模拟器游戏失败|" + resp.status + " | " + resp.msg);
                        });
                    }
                } catch (Exception e) {
                    MainHandler.getInstance().post(loadGameDialog::cancel);
                    LogUtil.e("JsonSyntaxException:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("as_playGame onFailure|" + e.getMessage());
                MainHandler.getInstance().post(loadGameDialog::cancel);
            }
        });
    }

    /**
     * Starts the queue service once; CloudGameQueService.isStarted makes later calls return early.
     * On Android M and later without overlay permission, the user is sent to the overlay settings
     * screen, but the service is started either way.
     */
    public void startCloudGameQueService() {
        if (CloudGameQueService.isStarted) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                LogUtil.d("未授权");
                ToastUtil.Toast(this, "当前无权限，请打开显示悬浮窗权限", 3000);
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 0);
            } else {
                LogUtil.d("已授权");
            }
        }

        Intent intent = new Intent(MainActivity.this, CloudGameQueService.class);
        // From Android O on, startForegroundService is used, which requires the service to call
        // startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Parses a url and key from JSON and hands them to QQUtil.joinQQGroup; bad JSON is toasted
     * together with the raw message.
     */
    public void joinQQGroup(String msg) {
        LogUtil.d("joinQQGroup: " + msg);
        getCloudGameSettings();

        try {
            Gson gson = new Gson();
            jsJoinQQGroupEntity resp = gson.fromJson(msg, jsJoinQQGroupEntity.class);
            LogUtil.d("joinQQGroup url: " + resp.url);
            LogUtil.d("joinQQGroup key: " + resp.key);
            QQUtil.joinQQGroup(mContext, resp.url, resp.key);
        } catch (JsonSyntaxException e) {
            MainHandler.getInstance().post(() -> {
                ToastUtil.Toast(mContext, "joinQQGroup|解析错误 | " + msg);
            });
            e.printStackTrace();
        }
    }

    /**
     * Tells the server that the emulator session in CloudGameConfig.as_sc_id has ended; the answer
     * is only logged and failures are ignored.
     */
    public void stopEmulator() {
        OpenApiRequest.stopGameEmulator(CloudGameConfig.as_sc_id, 2, new OnApiRequestListener() {

            @Override
            public void onResponse(String resultStr, int responseCode, String errMsg) {
                LogUtil.d("stopEmulator:" + resultStr);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Per-tick report for an emulator session, sent by the heartbeat timer with the session id and
     * game key it was given; the answer is only logged.
     */
    public void costEmulator(int sc_id, String game_key) {
        LogUtil.d("as_sc_id:" + sc_id);
        LogUtil.d("RtConstants.gameName:" + game_key);
        OpenApiRequest.costEmulator(sc_id, 2, game_key, new OnApiRequestListener() {

            @Override
            public void onResponse(String resultStr, int responseCode, String errMsg) {
                LogUtil.d("costEmulator resp:" + resultStr);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }


    /**
     * Queue commands travel over the default EventBus as QueCmd objects; QUE_START carries the
     * slot, grade, game key and icon, and QUE_STOP only the game key.
     */
    public void sendStartQue(int play_queue_id, int queue_grade, final String game_key, final String gameIcon) {
        QueCmd queCmd = new QueCmd();
        queCmd.id = QueCmd.QUE_START;
        queCmd.play_queue_id = play_queue_id;
        queCmd.queue_grade = queue_grade;
        queCmd.game_key = game_key;
        queCmd.gameIcon = gameIcon;
        EventBus.getDefault().post(queCmd);
    }

    public void sendStopQue(final String game_key) {
        QueCmd queCmd = new QueCmd();
        queCmd.id = QueCmd.QUE_STOP;
        queCmd.game_key = game_key;
        EventBus.getDefault().post(queCmd);
    }

    /**
     * Asks the current top activity to close by posting a StopActivityEvent with its class name;
     * onQueEvent calls this after keeping a pending slot for onResume. Nothing is posted when no
     * activity is tracked.
     */
    public void sendExitActivity() {
        Activity currentActivity = RtActivityManager.get().getCurrentActivity();
        if (currentActivity != null) {
            StopActivityEvent event = new StopActivityEvent();
            event.activityName = currentActivity.getClass().getName();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Toggles the queue prompt: a visible one is closed and no new one is shown. A null queue
     * object shows nothing. When the app is in the background it is brought to the front and the
     * dialog shown 300 ms later.
     */
    private void showCloudGameQuePromptDialog(JSONObject queObj) {
        if (rtCloudGameQuePromptDialog != null && rtCloudGameQuePromptDialog.isShowing()) {
            rtCloudGameQuePromptDialog.cancel();
            return;
        }

        LogUtils.i("===========showCloudGameQuePromptDialog queue==========================" + queObj);
        if (queObj == null) {
            return;
        }

        if (!AppTopUtils.isTopApp(AppContext.getContext())) {
            AppTopUtils.bring2Front(AppContext.getContext());
            MainHandler.getInstance().postDelayed(() -> {
                showQueDialog(queObj);
            }, 300);
        } else {
            showQueDialog(queObj);
        }
    }

    /**
     * The host is the activity manager's current activity, falling back to AppTopUtils; with
     * neither, no dialog appears. Jumping loads the API host plus the path in the web view, and
     * cancelling leaves the queue for RtConstants.gameName.
     */
    private void showQueDialog(JSONObject queObj) {
        Activity activity = RtActivityManager.get().getCurrentActivity();
        if (activity == null) {
            activity = AppTopUtils.getCurrentActivity();
        }

        if (activity == null) return;

        rtCloudGameQuePromptDialog = RtCloudGameQuePromptDialog.build(activity, queObj, new RtCloudGameQuePromptDialog.JumpWebListener() {
            @Override
            public void onJump(String path) {
                cwvMain.loadUrlOrHtml("https://api.example/" + path);
            }

            @Override
            public void onCancel() {
                LogUtil.d("取消当前游戏排队:" + RtConstants.gameName);
                sendStopQue(RtConstants.gameName);
            }
        });
        rtCloudGameQuePromptDialog.show();
    }

    /**
     * Runs on an EventBus background thread, so the dialog is touched only through the main
     * handler. A queue success starts the game at once when this activity is current; otherwise
     * the slot is kept for onResume and the current activity is asked to close. A stop event is
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onQueEvent(QueEvent event) {
        LogUtil.d("event.id:" + event.id);
        if (event.id == QueEvent.QUE_EVENT_SUCC) {
            MainHandler.getInstance().post(() -> {
                if (rtCloudGameQuePromptDialog != null) {
                    try {
                        rtCloudGameQuePromptDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rtCloudGameQuePromptDialog = null;
                }
            });

            LogUtil.d("排队成功");
            if (RtActivityManager.get().getCurrentActivity() instanceof MainActivity) {
                play_queue_id = 0;
                playCloudGameInternal(event.play_queue_id);
            } else {
                play_queue_id = event.play_queue_id;
                sendExitActivity();
            }
        } else if (event.id == QueEvent.QUE_EVENT_STOP) {
            LogUtil.d("排队停止");
        }
    }

    /**
     * An inner class so the timer tick can call costEmulator; the session id and game key are set
     * after the ROM download and read on each tick.
     */
    class TimerUtilChild extends TimerUtil {
        int as_sc_id;
        String game_key;

        public void setGameKey(String game_key) {
            this.game_key = game_key;
        }

        public void setAcId(int as_sc_id) {
            this.as_sc_id = as_sc_id;
        }

        @Override
        public void runnable() {
            // Reports only while the emulator activity is the current one, so ticks while another
            // screen is in front send nothing.
            if (RtActivityManager.get().getCurrentActivity() instanceof MAME4droid) {
                costEmulator(as_sc_id, game_key);
            }
        }
    }

    /**
     * Dispatches untyped map events on the main thread by key; because of the if-else chain, a map
     * with several known keys is handled only for the first one that matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Map<String, Object> msg) {
        // The ad page opens from the current activity with request code 10001 and no transition,
        // so its result goes back to that activity.
        if (msg.containsKey(MAME4droid.SKIP_AD_PAGE)) {
            Activity currentActivity = RtActivityManager.get().getCurrentActivity();
            if (currentActivity != null) {
                LogUtils.d("准备跳转至广告页面currentActivity====" + currentActivity.getClass().getName());
                Intent intent = new Intent(currentActivity, FullAdActivity.class);
                currentActivity.startActivityForResult(intent, 10001);
                currentActivity.overridePendingTransition(0, 0);
            }
        } else if (msg.containsKey(MAME4droid.START_MAME)) {
            // An emulator start starts the heartbeat timer; an emulator end reports the stop to
            // the server and halts the timer.
            if (emulatorHeartBeatTimer != null)
                emulatorHeartBeatTimer.start(1000, 30000);
        } else if (msg.containsKey(MAME4droid.END_MAME)) {
            stopEmulator();
            if (emulatorHeartBeatTimer != null)
                emulatorHeartBeatTimer.stop();
        } else if (msg.containsKey("show_prompt_dialog")) {
            // The value must be a JSONObject; any other type throws ClassCastException.
            showCloudGameQuePromptDialog((JSONObject) msg.get("show_prompt_dialog"));
        } else if (msg.containsKey("load_address")) {
            if (this.cwvMain != null) {
                String address = (String) msg.get("load_address");
                this.cwvMain.loadUrlOrHtml("https://api.example/" + address);
            }
        } else if (msg.containsKey("skip_game_cloud")) {
            // CloudGameActivity opens in a new task with the carried bundle, if there is one.
            Intent intent = new Intent(MainActivity.this, CloudGameActivity.class);
            Bundle bundle = (Bundle) msg.get("skip_game_cloud");
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }
    }


    /**
     * Turns a settings-change failure from signaling into a SettingFailEvent. key and status come
     * from data.info. If parsing fails, key stays "0" and status stays "", or keeps whatever was
     * read before the failure, which gives the generic message "设置失败 key=0 status=". Keys 1, 2 and
     * 3 select the resolution, frame-rate and codec messages, each with the status appended.
     */
    public void showSettingFail(String msg) {
        String json = msg;
        String key = "0";
        String status = "";

        try {
            JSONObject jb = new JSONObject(json);
            jb = jb.getJSONObject("data").getJSONObject("info");
            key = jb.getString("key");
            status = jb.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.d("key=" + key);
        LogUtil.d("status=" + status);

        SettingFailEvent event = new SettingFailEvent();
        event.key = key;
        if (key.equals("1")) {
            msg = "服务端不支持此分辨率修改或有窗口处于全屏状态" + " | " + status;
        } else if (key.equals("2")) {
            msg = "服务端不支持此帧率修改或有窗口处于全屏状态" + " | " + status;
        } else if (key.equals("3")) {
            msg = "服务端不支持此编解码修改" + " | " + status;
        } else {
            msg = "设置失败" + " key=" + key + " status=" + status;
        }
        event.msg = msg;

        LogUtil.d("msg:" + msg);
        EventBus.getDefault().post(event);
    }
}
