/*
 * Shows a full-screen dialog that hosts a web settings page for a cloud game session and connects
 * that page to native code. The constructor reads the two overlay flags from CacheManager. initUI
 * then sets up the WebView and a progress ring, and after a post it adds a JavaScript object named
 * interactObj, sets a custom user agent and loads the page. The page reads current values through
 * getData, which gathers them from CacheManager as JSON. It writes one setting at a time through
 * setData, which stores the value and forwards the change to the OnGameWebSettingListener passed
 * to build.
 */
package com.briteto.roamtool.rt.dialog;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.miretix.chrome.ChromeWebView;
import com.miretix.chrome.OnWebViewClientListener;
import com.miretix.dialog.ViewDialog;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ToastUtil;
import com.miretix.util.VibratorUtil;
import com.miretix.widget.RoundProgressBar;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.rt_android_open.CacheManager;
import com.briteto.roamtool.R;
import com.briteto.roamtool.SettingPageJavaScriptMethod;
import com.briteto.rtwhalecloud.bean.info.SettingPageInfo;
import com.briteto.roamtool.handler.ControllerProtocol;
import com.briteto.roamtool.rt.CloudGameConfig;
import com.briteto.rt_android_open.utils.HttpUtils.HttpResultListener;
import com.briteto.roamtool.rt.api.OpenApiRequest;
import com.briteto.roamtool.rt.entity.displayGradeEntity;
import com.briteto.roamtool.rt.misc.ControllerRumbleManager;
import com.briteto.rt_android_open.Env;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Description: 云游戏page界面
 */
public class RtGameDefaultWebSettingDialog extends ViewDialog implements View.OnClickListener {

    private boolean isShowChatInfo;
    private boolean isShowCtrlInfo;

    public boolean isShowCtrlInfo() {
        return isShowCtrlInfo;
    }

    public boolean isShowChatInfo() {
        return isShowChatInfo;
    }

    /**
     * 是否显示网络信息
     */
    boolean isShowNetworkInfo;

    /**
     * Set from the qosNetwork config when the dialog is built, and updated whenever the page sends
     * a qosNetwork change; it is true only for the exact string "on".
     */
    public boolean isShowNetworkInfo() {
        return isShowNetworkInfo;
    }

    /**
     * 是否显示帧率，分辨率等信息
     */
    boolean isShowFrameInfo;

    /**
     * Same rule as isShowNetworkInfo, driven by the qosGraphic config and by qosGraphic messages
     * from the page.
     */
    public boolean isShowFrameInfo() {
        return isShowFrameInfo;
    }

    /**
     * When this is null, setData drops every change, because the whole column switch sits inside a
     * null check.
     */
    private OnGameWebSettingListener onGameWebSettingListener;

    /**
     * Private; instances come only from build. The flags are read before initUI so their getters
     * hold cached values as soon as the dialog exists. Back can close the dialog, but touches
     * outside it cannot, and the cleared decor padding lets the content reach the window edges.
     */
    private RtGameDefaultWebSettingDialog(Activity activity, View layout, OnGameWebSettingListener onGameWebSettingListener) {
        super(activity, layout);
        this.onGameWebSettingListener = onGameWebSettingListener;
        isShowNetworkInfo = "on".equals(CacheManager.getConfig("qosNetwork"));
        isShowFrameInfo = "on".equals(CacheManager.getConfig("qosGraphic"));
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setBgTransparent().setFixed(0);//适应屏幕大小
        this.window.getDecorView().setPadding(0, 0, 0, 0);
        initUI(activity, layout);
    }

    /**
     * Settings and clients are applied at once. The JavaScript bridge, user agent and page load
     * are queued with post, so they run later on the UI thread.
     */
    private void initUI(Activity activity, View layout) {
        ChromeWebView settingWeb = layout.findViewById(R.id.web_setting);
        RoundProgressBar rpb_main = layout.findViewById(R.id.rpb_main);
        rpb_main.setProgress(0);

        WebSettings webSettings = settingWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);//打开js支持
        webSettings.setDomStorageEnabled(true);//开启DOM存储

        // setMixedContentMode exists only from API 21, so the guard keeps older platforms from
        // calling it.
        if (Build.VERSION.SDK_INT >= 21) {
            //允许加载http与https混合的页面
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settingWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // While loading is below 100 this reports onTouchState(true), and at 100 it
                // reports false. The ring is shown only at 0 and hidden only at 100. For example,
                // 40 moves the ring to 40 and reports true, and the ring's visibility stays as it
                // was.
                rpb_main.setProgress(newProgress);
                if (onGameWebSettingListener != null)
                    onGameWebSettingListener.onTouchState(newProgress < 100);
                if (newProgress == 0) {
                    rpb_main.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    rpb_main.setVisibility(View.GONE);
                }
            }
        });
        settingWeb.setWebViewClientListener(new OnWebViewClientListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ChromeWebView.syncCookie(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onUrlLoadFail(WebView view, int errorCode, CharSequence description) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        // 关闭变焦图标
        webSettings.setSupportZoom(false);
        // 禁用长按选择
        settingWeb.setOnLongClickListener(v -> true);
        settingWeb.post(new Runnable() {
            @Override
            public void run() {
                // The anonymous listener below is the whole native side of the page; page script
                // reaches it under the name interactObj.
                settingWeb.addJavascriptInterface(new SettingPageJavaScriptMethod(new SettingPageJavaScriptMethod.UserOperatingListener() {
                    @Override
                    public void setData(String params) {
                        // Expects JSON such as {"column":"fps","config":{"fps":"60"}}: column
                        // picks one case, and that case reads its value from config under the same
                        // key, so this example caches "60" under fps. Any exception, such as a
                        // parse error or a missing config object, is caught and only logged, so
                        // that message changes nothing further.
                        try {
                            JSONObject jsonObject = new JSONObject(params);
                            String column = jsonObject.optString("column");
                            // A missing column makes optString return an empty string, so the
                            // message is ignored.
                            if (!BaseUtil.isEmptyStr(column)) {
                                JSONObject object = jsonObject.optJSONObject("config");
                                if (onGameWebSettingListener != null) {
                                    switch (column) {
                                        case "opmode"://操作模式
                                            // Only "mouse" gives onControl(true). Any other value,
                                            // including the empty string returned for a missing
                                            // key, gives false.
                                            String opMode = object.optString("opmode");
                                            CacheManager.putConfig("opmode", opMode);
                                            onGameWebSettingListener.onControl("mouse".equals(opMode));
                                            break;
                                        case "virtualButtonShow"://是否开启虚拟按键
                                            // optBoolean returns false when the key is missing, so
                                            // the buttons are hidden in that case.
                                            boolean virtualButtonShow = object.optBoolean("virtualButtonShow");
                                            CacheManager.putGameSet("virtualButtonShow", virtualButtonShow);
                                            onGameWebSettingListener.onVirtualButton(virtualButtonShow);
                                            break;
                                        case "show_face_scale"://画面缩放
                                            String scale = object.optString("show_face_scale");
                                            CacheManager.putFaceScale(scale);
                                            onGameWebSettingListener.onFaceScale(scale);
                                            break;
                                        case "right_joystick"://右侧摇杆
                                            String rotateStr = object.optString("right_joystick");
                                            CacheManager.putConfig("right_joystick", rotateStr);
                                            // The right stick is shown only for the exact value
                                            // "joystick".
                                            onGameWebSettingListener.onShowRightJoyStick("joystick".equals(rotateStr));
                                            break;
                                        case "viberate"://开启震动反馈
                                            String viberate = object.optString("viberate");
                                            // Vibration is enabled only for "on", but the raw
                                            // string is cached either way, so getData sends back
                                            // exactly what the page sent.
                                            VibratorUtil.setIsEnable("on".equals(viberate));
                                            CacheManager.putConfig("viberate", viberate);
                                            break;
                                        case "btn_alpha"://按键透明度
                                            // optInt returns 0 when the key is missing, and that 0
                                            // is cached and applied.
                                            int btnAlphaStr = object.optInt("btn_alpha");
                                            CacheManager.putBtnAlpha(btnAlphaStr);
                                            onGameWebSettingListener.onBtnAlpha(btnAlphaStr);
                                            break;
                                        case "mouse_delicacy"://设置鼠标精细度
                                            int mouse_delicacy = object.optInt("mouse_delicacy");
                                            // Applied to ControllerProtocol at once and also
                                            // cached, so the next getData reports the same value.
                                            ControllerProtocol.setMouseDelicacy(mouse_delicacy);
                                            CacheManager.putMouseDelicacy(mouse_delicacy);
                                            break;
                                        case "right_joystick_delicacy"://右摇杆精细度设置
                                            // Stored as text because getData turns it back into a
                                            // number with Integer.parseInt; for example, 5 is
                                            // stored as "5".
                                            CacheManager.putConfig("right_joystick_delicacy", String.valueOf(object.optInt("right_joystick_delicacy")));
                                            break;
                                        case "pixel"://游戏分辨率
                                            String pixel = object.optString("pixel");
                                            switch (pixel) {
                                                case "720P":
                                                    //720P
                                                    break;
                                                case "1080P":
                                                    //1080P
                                                    break;
                                                case "2K":
                                                    //2K
                                                    break;
                                                case "4K":
                                                    //4K
                                                    break;
                                            }
                                            break;
                                        case "show_face_level"://画面等级
                                            // Unlike the other cases, nothing is cached until the
                                            // server answers. A non-numeric level makes
                                            // Integer.parseInt throw, and the outer catch logs it
                                            // before any request is sent.
                                            String faceLevel = object.optString("show_face_level");
                                            Log.i("logs", "faceLevel====" + faceLevel);
                                            OpenApiRequest.displayGrade(0, Integer.parseInt(faceLevel), new HttpResultListener() {

                                                @Override
                                                public void onResponse(String data, int code, String errorMsg) {
                                                    // The level is applied to the engine and cached only
                                                    // when the body is non-empty, parses, and has status
                                                    // 200 with non-null data. Every other outcome falls
                                                    // through to reset the page and show a failure
                                                    // toast.
                                                    if (!TextUtils.isEmpty(data)) {
                                                        displayGradeEntity displayGradeEntity = new Gson().fromJson(data, displayGradeEntity.class);
                                                        LogUtil.d("画面等级切换:" + data);
                                                        if (displayGradeEntity != null && displayGradeEntity.status == 200 && displayGradeEntity.data != null) {
                                                            WhaleCloud.getInstance().setServiceLevel(displayGradeEntity.data.level_config);
                                                            CacheManager.putFaceLevel(faceLevel);
                                                            return;
                                                        }
                                                    }
                                                    // Posted to the main handler, so the WebView and the
                                                    // toast are touched on the main thread whichever
                                                    // thread delivered the callback.
                                                    MainHandler.getInstance().post(() -> {
                                                        SettingPageJavaScriptMethod.ResetConfig(settingWeb);
                                                        ToastUtil.Toast(getContext(), "画面等级切换失败!");
                                                    });
                                                }

                                                @Override
                                                public void onFailure(Exception e) {
                                                    // A network failure takes the same path as a
                                                    // rejected response: the page is reset to its stored
                                                    // values and a toast is shown.
                                                    MainHandler.getInstance().post(() -> {
                                                        SettingPageJavaScriptMethod.ResetConfig(settingWeb);
                                                        ToastUtil.Toast(getContext(), "画面等级切换失败!");
                                                    });
                                                }
                                            });
                                            break;
                                        case "fps"://帧率
                                            // Only cached; no listener call is made for this
                                            // column.
                                            String frameRate = object.optString("fps");
                                            CacheManager.putConfig("fps", frameRate);
                                            break;
                                        case "qosNetwork"://是否显示网络状态
                                            // getString throws when the key is missing, so such a
                                            // message is logged and leaves both the flag and the
                                            // cache unchanged.
                                            String qosNetwork = object.getString("qosNetwork");
                                            isShowNetworkInfo = "on".equals(qosNetwork);
                                            CacheManager.putConfig("qosNetwork", qosNetwork);
                                            break;
                                        case "qosGraphic":// 是否显示画面状态
                                            // Same rule as qosNetwork: a missing key throws and
                                            // changes nothing.
                                            String qosGraphic = object.getString("qosGraphic");
                                            isShowFrameInfo = "on".equals(qosGraphic);
                                            CacheManager.putConfig("qosGraphic", qosGraphic);
                                            break;
                                        case "rumble"://震动管理
                                            String rumble = object.optString("rumble");
                                            LogUtil.d("KEY_RUMBLE:" + rumble);
                                            // Controller rumble is enabled only for "on"; the raw
                                            // value is cached as sent.
                                            ControllerRumbleManager.setIsEnable("on".equals(rumble));
                                            CacheManager.putConfig("rumble", rumble);
                                            break;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            LogUtil.e("设置页面操作====" + e.getMessage());
                        }
                    }

                    @Override
                    public String getData() {
                        SettingPageInfo settingPageInfo = new SettingPageInfo();
                        settingPageInfo.setOpmode(CacheManager.getConfig("opmode"));
                        settingPageInfo.setVirtualButtonShow(CacheManager.getGameSet("virtualButtonShow", true) + "");
                        settingPageInfo.setShow_face_scale(CacheManager.getFaceScale());
                        settingPageInfo.setRight_joystick(CacheManager.getConfig("right_joystick"));
                        settingPageInfo.setViberate(CacheManager.getConfig("viberate"));
                        settingPageInfo.setBtn_alpha(CacheManager.getBtnAlpha());
                        settingPageInfo.setMouse_delicacy(CacheManager.getMouseDelicacy());
                        settingPageInfo.setRight_joystick_delicacy(Integer.parseInt(CacheManager.getConfig("right_joystick_delicacy")));
                        settingPageInfo.setShow_face_level(CacheManager.getFaceLevel());
                        settingPageInfo.setFps(CacheManager.getConfig("fps"));
                        settingPageInfo.setQosNetwork(CacheManager.getConfig("qosNetwork"));
                        settingPageInfo.setQosGraphic(CacheManager.getConfig("qosGraphic"));
                        settingPageInfo.setIs_cloud(true);
                        settingPageInfo.setEnable_restart(onGameWebSettingListener.isEnableGameRestart());
                        settingPageInfo.setRumble(CacheManager.getConfig("rumble"));
                        LogUtil.d("KEY_RUMBLE:" + CacheManager.getConfig("rumble"));
                        LogUtil.d("getData:" + JsonUtil.toJson(settingPageInfo));
                        return JsonUtil.toJson(settingPageInfo);
                    }

                    @Override
                    public void handleUP(int id) {
                        if (onGameWebSettingListener != null)
                            onGameWebSettingListener.onHangUp(id);
                    }

                    @Override
                    public void dismiss() {
                        RtGameDefaultWebSettingDialog.this.dismiss();
                    }

                    @Override
                    public void QuitGame() {
                        // The dialog is dismissed before onExitGame, so the listener runs with the
                        // settings page already closed.
                        RtGameDefaultWebSettingDialog.this.dismiss();
                        if (onGameWebSettingListener != null) {
                            onGameWebSettingListener.onExitGame();
                        }
                    }

                    @Override
                    public void miniActivity(String id) {
                        // Same order as QuitGame: the dialog closes first, then the page's id
                        // string is handed to the listener.
                        RtGameDefaultWebSettingDialog.this.dismiss();
                        if (onGameWebSettingListener != null) {
                            onGameWebSettingListener.miniActivity(id);
                        }
                    }

                }), "interactObj");

                // The platform default user agent gets a suffix with the current language, fixed
                // build strings and the marker SettingPage.
                String uaFlag = String.format(Locale.getDefault(),
                        " Language/%s JingYun/Android/%s %s SettingPage",
                        Env.getLanguage(), String.valueOf(1000201), "1.0.2.1");
                webSettings.setUserAgentString(WebSettings.getDefaultUserAgent(activity) + uaFlag);
                // Loaded after addJavascriptInterface, because a WebView exposes an added
                // interface only to pages loaded after the call; this way the page's scripts can
                // already use interactObj.
                settingWeb.loadUrlOrHtml("https://settings.cloudgame.example/wap/dist27/#/contant/appviewset/viewindex?record_id=" + CloudGameConfig.record_id);
            }
        });
    }

    public void show(Activity activity) {
        super.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the dialog reports onTouchState(true) before the normal dispatch runs.
        // Only the progress callback reports false, once loading reaches 100.
        Log.i("PgLSplashManager", "dispatchTouchEvent=====" + ev.getAction());
        if (onGameWebSettingListener != null) {
            onGameWebSettingListener.onTouchState(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hiddenNav(Activity activity) {

    }

    /**
     * The only way to create the dialog: it inflates the layout and passes it to the private
     * constructor.
     */
    public static RtGameDefaultWebSettingDialog build(Activity activity, OnGameWebSettingListener onGameWebSettingListener) {
        View layout = View.inflate(activity, R.layout.dialog_rt_game_x5_web_setting, null);
        return new RtGameDefaultWebSettingDialog(activity, layout, onGameWebSettingListener);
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

    /**
     * Callbacks the dialog raises for setting changes, touch state and page actions; getData calls
     * isEnableGameRestart directly.
     */
    public interface OnGameWebSettingListener {
        void onControl(boolean isKeyBoardControl);

        void onShowRightJoyStick(boolean show);

        void onHangUp(int id);

        void onVirtualButton(boolean open);

        void onBtnAlpha(int progress);

        void miniActivity(String param);

        void onFaceScale(String value);

        void onExitGame();

        void onTouchState(boolean isTouch);

        boolean isEnableGameRestart();

    }
}
