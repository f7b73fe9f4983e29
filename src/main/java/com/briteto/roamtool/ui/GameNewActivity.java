/*
 * Runs a cloud-game streaming screen: it sets up the video surfaces and touch layout, registers
 * one RTC callback listener on the RtWhaleCloud singleton, then asks it to start the game.
 * onCreate fixes the order: views and screen size come first, then dialogs, then the listener,
 * then the connection request, and only then the saved or default control layout and the menu.
 * Callbacks from the stream move cursor images, connection state, QoS statistics and control
 * permissions into shared fields such as isShowMouseIcon, bmpMouseIcon and rtcStartTime, and most
 * UI work is posted to the main handler. On destroy the current layout is saved, so the next
 * session restores it.
 */
package com.briteto.roamtool.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.PointerIcon;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretix.eventbus.StopActivityEvent;
import com.miretix.util.BaseUtil;
import com.miretix.util.BitmapUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ToastUtil;
import com.miretix.widget.DrawerMenuView;
import com.miretix.widget.FloatButton;
import com.miretix.windows.FloatPopupWin;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.roamtool.CacheManager;
import com.briteto.roamtool.R;
import com.briteto.roamtool.api.ApiRequest;
import com.briteto.roamtool.bean.CustomLayoutBean;
import com.briteto.roamtool.bean.ForwardMsg2ParseBean;
import com.briteto.roamtool.bean.QosDetailBean;
import com.briteto.roamtool.handler.CustomLayoutUtil;
import com.briteto.roamtool.handler.KeyMouseTouchListener;
import com.briteto.roamtool.handler.VirtualKeyboardController;
import com.briteto.roamtool.rt.ui.CloudGameQueService;
import com.briteto.roamtool.rt2.OnRtClientListener;
import com.briteto.roamtool.rt2.Rt2FeedBackEvent;
import com.briteto.roamtool.rt2.RtWhaleCloud;

import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameNewActivity extends GameBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate so the window carries it from the
        // start; a streamed game gets no touch input to keep the display awake.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // initUI must run first because it sets screenWidth, screenHeight and customLayoutUtil,
        // which the listener and initLayoutNew read. The listener is registered before
        // startConnectRtc so that no early connection callback is lost.
        initUI();
        initDialog();
        rtcListener();
        startConnectRtc();
        initLayoutNew();
        initMenu();
    }


    private void initLayoutNew() {
        LogUtil.d("initLayoutNew: ");
        // A layout saved under the "STREAMING" key by onDestroy wins. Without one, a default
        // layout is generated and the on-screen mouse icon stays hidden.
        currProgram = CacheManager.loadGameLastLayout(layout_key);
        if (currProgram != null) {
            LogUtil.d("initLayoutNew  loadGameLastLayout:" + currProgram.toJson());
            customLayoutUtil.loadCustomLayout(false, currProgram);
        } else {
            isShowMouseIcon = false;
            showOrHideMouseIcon(false);
            currProgram = customLayoutUtil.generateDefLayout(false, false);
            LogUtil.d("rtInitLayout currProgram: " + currProgram.toJson());
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both layout editor activities report success through their own RESULT_CODE. In either
        // case the first entry of the recent-layout list is taken as the layout just edited and
        // applied at once.
        if (resultCode == CustomKeyMouseLayoutActivity.RESULT_CODE || resultCode == CustomGamePadLayoutActivity.RESULT_CODE) {
            CustomLayoutBean customLayoutBean = CacheManager.getRecentLayouts();
            if (customLayoutBean != null && customLayoutBean.getProgramList().size() > 0) {
                currProgram = customLayoutBean.getProgramList().get(0);
                com.briteto.common.util.LogUtil.d("currProgram onActivityResult id:" + currProgram.getId() + " programeName:" + currProgram.getProgramName());
                customLayoutUtil.loadCustomLayout(false, currProgram);
                // The software cursor overlay is only shown for key-and-mouse layouts; a gamepad
                // layout hides it.
                isShowMouseIcon = !currProgram.isGamePad();
                showOrHideMouseIcon(isShowMouseIcon);
            }
        }
    }

    private void startConnectRtc() {
        LogUtil.d("CacheManager.getConfig(CacheManager.KEY_ENCODE_FORMAT)" + CacheManager.getConfig("decode_type"));
        // Stream settings (pixel, fps, decode_type) from the cache are sent before startGame, so
        // the server has them when the session begins.
        RtWhaleCloud.getInstance().sendSettingInfoMsg2Ms(true, CacheManager.getConfig("pixel"), CacheManager.getConfig("fps"), CacheManager.getConfig("decode_type"));
        // Posting defers showing the loading dialog and starting the game until onCreate has
        // returned and the rest of initialization (layout, menu) is done.
        MainHandler.getInstance().post(() -> {
            loadGameDialog.show();
            RtWhaleCloud.getInstance().startGame();
        });
    }

    /**
     * Filled in only by mConnection once the queue service binds; it stays null before that.
     */
    private CloudGameQueService cloudGameQueService;


    /**
     * Cache key under which the last used streaming layout is saved and restored.
     */
    private final String layout_key = "STREAMING";


    private void rtcListener() {

        RtWhaleCloud.getInstance().setOnRtcClientListener(new OnRtClientListener.OnRtcClientListener() {


            // Control-permission values from onControlInfoSignAck, read by onQosDetailInfo for the
            // control-status lines. While they are empty, that display shows keyboard/mouse and
            // gamepad as enabled and control as set by the room owner.
            private String kmEnable = "";
            private String gpEnable = "";
            private String type = "";


            //  无message事件回调
            @Override
            public void onGameStart() {

            }

            //  rtc连接超时时回调
            @Override
            public void onRtcConnectTimeout() {
                // The timeout callback may arrive off the main thread, so the dialog cancel and
                // error hint are posted. The try block keeps a dialog failure from crashing the
                // handler.
                MainHandler.getInstance().post(() -> {
                    try {
                        //  取消加载弹窗
                        loadGameDialog.cancel();
                        //  显示错误信息
                        showErrorHint("连接超时,请检查网络并重启游戏");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onGameFeedBack(Rt2FeedBackEvent event) {
                if (event.eventType == 7) {  //  鼠标光标位置反馈
                    // The server sends the cursor position as a fraction of the frame; multiplying
                    // by screen pixels maps it to view space, e.g. xScale 0.5 on a 1920-pixel-wide
                    // screen gives x = 960.
                    float x = event.xScale * screenWidth;
                    float y = event.yScale * screenHeight;
                    showOrHideMouseIcon(isShowMouseIcon);
                    MainHandler.getInstance().post(() -> KeyMouseTouchListener.getInstance().setMouseFeedbackValue(false, x, y));
                } else if (event.eventType == 6) {   //  鼠标光标图片数据
                    if (event.cursorIcon == null) { //  空数据
                        isShowMouseIcon = false;
                        showOrHideMouseIcon(isShowMouseIcon);
                    } else {
                        // The cursor image arrives as encoded bytes. An image that decodes to an
                        // empty bitmap is treated like missing data, except that the system
                        // pointer is also replaced by a transparent one so that no cursor is drawn
                        // at all.
                        bmpMouseIcon = BitmapFactory.decodeByteArray(event.cursorIcon, 0, event.cursorIcon.length);
                        if (BaseUtil.isEmpty(bmpMouseIcon)) {
                            LogUtil.d("onDataChannelMsg bmpMouseIcon isEmpty hide:");
                            MainHandler.getInstance().post(() -> {
                                isShowMouseIcon = false;
                                showOrHideMouseIcon(isShowMouseIcon);
                                // PointerIcon.create and setPointerIcon exist only from API 24
                                // (N), so older devices keep the overlay handling only.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    PointerIcon pointerIcon = PointerIcon.create(BitmapUtil.createAlphaBmp(), 0, 0);
                                    getWindow().getDecorView().setPointerIcon(pointerIcon);
                                }
                            });
                        } else {
                            MainHandler.getInstance().post(() -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    try {
                                        // The system pointer uses the received offsets as its
                                        // hotspot, so a physical mouse clicks at the right spot of
                                        // the remote cursor image. Failures are ignored so the
                                        // overlay update below still runs.
                                        PointerIcon pointerIcon = PointerIcon.create(bmpMouseIcon, event.x_offset, event.y_offset);
                                        getWindow().getDecorView().setPointerIcon(pointerIcon);
                                    } catch (Exception e) {

                                    }

                                }
                                // With no physical mouse, the overlay ImageView stands in as the
                                // cursor, and the offsets are handed to the touch listener with
                                // the true flag. With a physical mouse, the system pointer set
                                // above is used instead and the overlay is hidden.
                                if (!RtWhaleCloud.getInstance().isHasPhysicsMouse()) {
                                    isShowMouseIcon = true;
                                    showOrHideMouseIcon(isShowMouseIcon);
                                    MainHandler.getInstance().post(() -> KeyMouseTouchListener.getInstance().setMouseFeedbackValue(true, event.x_offset, event.y_offset));
                                } else {
                                    isShowMouseIcon = false;
                                    showOrHideMouseIcon(isShowMouseIcon);
                                }
                            });
                        }
                    }
                } else if (event.eventType == 10) {   //  性能不足反馈
                    // Encoder statistics for a server performance warning are only logged; the
                    // user sees one generic toast.
                    LogUtil.d("enctype = " + (int) event.enctype);
                    LogUtil.d("avgencms = " + (int) event.avgencms);
                    LogUtil.d("encfps = " + (int) event.encfps);
                    LogUtil.d("enc_width = " + (int) event.enc_width);
                    LogUtil.d("enc_height = " + (int) event.enc_height);
                    //  显示信息
                    MainHandler.getInstance().post(() -> ToastUtil.Toast(activity, "服务器端性能不够，请调整编码格式或者降低帧率或分辨率"));
                } else if (event.eventType == 8) {   //  业务发起的自定义通信消息
                    LogUtil.d("收到输入框指令 ");
                }
            }


            @Override
            public void onFirstFrameRendered(int width, int height, int extra) {
                // The first rendered frame gives the real stream size, stored on the activity for
                // other code that needs the video dimensions.
                activity.videoHeight = height;
                activity.videoWidth = width;
                LogUtil.d("onFirstFrameRendered :(" + width + "x" + height + ")");
            }

            @Override
            public void onVideoStreamStatus(int videoStatus) {
                // Status callbacks can arrive after the activity is closing; returning early
                // avoids touching dialogs or posting toasts on a dead window.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                switch (videoStatus) {
                    case 8193:   //   连接成功
                        // The server is told about the successful connection before the UI
                        // updates. rtcStartTime is stored in whole seconds because onQosDetailInfo
                        // uses it to pace its reports.
                        RtWhaleCloud.getInstance().sendRtcConnectSuccess();
                        MainHandler.getInstance().post(() -> {
                            //  取消加载弹窗
                            loadGameDialog.cancel();
                            rtcStartTime = System.currentTimeMillis() / 1000;   //  记录连接时间
                            ToastUtil.Toast(activity, "连接成功");
                        });
                        break;
                    case 8194:   //   连接断开
                        MainHandler.getInstance().post(() -> ToastUtil.Toast(activity, "连接断开,正在尝试重连"));
                        break;
                    // Here showErrorHint shows the message and starts the three-second countdown
                    // that leaves the screen.
                    case 8196:   //   远端关闭服务(远端会话结束)
                        //  显示错误信息
                        showErrorHint("远端关闭服务,会话结束");
                        break;
                }
            }

            @Override
            public void onDataChannelMsg(int eventType, byte[] cursorIcon, byte x_offset, byte y_offset, float xScaleV, float yScaleV) {
                if (eventType == 7) {  //  鼠标光标位置反馈
                    float x = xScaleV * screenWidth;
                    float y = yScaleV * screenHeight;
                    showOrHideMouseIcon(isShowMouseIcon);
                    MainHandler.getInstance().post(() -> KeyMouseTouchListener.getInstance().setMouseFeedbackValue(false, x, y));
                } else {
                    if (cursorIcon == null) {
                        LogUtil.d("onDataChannelMsg iconData null hide:");
                        isShowMouseIcon = false;
                        showOrHideMouseIcon(isShowMouseIcon);
                    } else {
                        bmpMouseIcon = BitmapFactory.decodeByteArray(cursorIcon, 0, cursorIcon.length);
                        if (BaseUtil.isEmpty(bmpMouseIcon)) {
                            LogUtil.d("onDataChannelMsg bmpMouseIcon isEmpty hide:");
                            MainHandler.getInstance().post(() -> {
                                isShowMouseIcon = false;
                                showOrHideMouseIcon(isShowMouseIcon);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    PointerIcon pointerIcon = PointerIcon.create(BitmapUtil.createAlphaBmp(), 0, 0);
                                    getWindow().getDecorView().setPointerIcon(pointerIcon);
                                }
                            });
                        } else {
                            LogUtil.d("onDataChannelMsg bmpMouseIcon show mouse:");
                            MainHandler.getInstance().post(() -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    try {
                                        PointerIcon pointerIcon = PointerIcon.create(bmpMouseIcon, x_offset, y_offset);
                                        getWindow().getDecorView().setPointerIcon(pointerIcon);
                                    } catch (Exception e) {

                                    }

                                }
                                if (!RtWhaleCloud.getInstance().isHasPhysicsMouse()) {
                                    LogUtil.d("onDataChannelMsg bmpMouseIcon show mouse 1:");
                                    isShowMouseIcon = true;
                                    showOrHideMouseIcon(isShowMouseIcon);
                                    MainHandler.getInstance().post(() -> KeyMouseTouchListener.getInstance().setMouseFeedbackValue(true, x_offset, y_offset));
                                } else {
                                    isShowMouseIcon = false;
                                    showOrHideMouseIcon(isShowMouseIcon);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onDataChannelState(String state) {
                LogUtil.d("onDataChannelState :" + state);
                // Gamepads can only be announced once the data channel is usable, so every
                // inserted gamepad is sent when the state string contains OPEN.
                if (state.contains("OPEN")) {
                    LogUtil.d("onDataChannelState open");
                    RtWhaleCloud.getInstance().sendAllInsertGamePad();
                }
            }

            @Override
            public void onStopGame() {
                try {
                    //  取消加载弹窗
                    MainHandler.getInstance().post(loadGameDialog::cancel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onPhysicsMouseChanged(boolean hasMouse, int type) {
                LogUtil.d("onPhysicsMouseChanged");
                // A physical mouse hides the overlay cursor and its absence shows it, matching the
                // rule used for incoming cursor images.
                MainHandler.getInstance().post(() -> {
                    if (hasMouse) {
                        isShowMouseIcon = false;
                        showOrHideMouseIcon(isShowMouseIcon);
                    } else {
                        isShowMouseIcon = true;
                        showOrHideMouseIcon(isShowMouseIcon);
                    }
                });
                LogUtil.d("物理鼠标设置");
                // Only key-and-mouse layouts have a mouse panel to reconfigure; gamepad layouts
                // are left unchanged.
                if (!currProgram.isGamePad()) {  //  不是手柄
                    customLayoutUtil.setMousePanelListener(false);
                }
            }

            @Override
            public void onRemoteShutdownService(String errorMessage) {
                try {
                    //  取消加载弹窗
                    MainHandler.getInstance().post(loadGameDialog::cancel);
                    //  显示错误信息
                    showErrorHint("远端关闭服务,会话结束");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onGetSupportSetting(String msg) {
                LogUtil.d(msg);
                // The message is JSON whose data.info map must hold codec, fps and pixel as
                // comma-separated lists, e.g. fps "30,60" becomes {"30","60"}. requireNonNull
                // throws a NullPointerException if any key is absent, so the settings dialog is
                // never updated with partial options.
                ForwardMsg2ParseBean forwardMsg2ParseBean = JsonUtil.parseJson(msg, ForwardMsg2ParseBean.class);
                HashMap<String, String> map = forwardMsg2ParseBean.getData().getInfo();
                String codecSupport = Objects.requireNonNull(map.get("codec"));
                String fpsSupport = Objects.requireNonNull(map.get("fps"));
                String pixelSupport = Objects.requireNonNull(map.get("pixel"));
                MainHandler.getInstance().post(() -> gameSettingDialog.setSupportSetting(codecSupport.split(","), fpsSupport.split(","), pixelSupport.split(",")));
            }

            @Override
            public void onQosDetailInfo(QosDetailBean qosDetailBean) {
                // Reports are sampled rather than sent on every callback: only when the number of
                // seconds since connecting is a multiple of 30 is the sample uploaded. With
                // rtcStartTime 1000, callbacks at second 1030 or 1060 report, while one at 1031
                // does not.
                if ((System.currentTimeMillis() / 1000 - rtcStartTime) % 30 == 0) {
                    ApiRequest.getInstance().conversationCollect(qosDetailBean);
                }
                MainHandler.getInstance().post(() -> {
                    //  显示状态信息
                    if (gameSettingDialog.isShowNetworkInfo() || gameSettingDialog.isShowFrameInfo() || gameSettingDialog.isShowChatInfo() || gameSettingDialog.isShowCtrlInfo()) {
                        tvShowInfo.setVisibility(View.VISIBLE);
                        tvShowInfo.setText(String.format("会话ID: %s\n", RtWhaleCloud.getInstance().getConversationId()));
                        try {
                            if (gameSettingDialog.isShowNetworkInfo()) {  //  显示网络延时
                                tvShowInfo.append(String.format("网络延迟: %sms\n", qosDetailBean.getNetworkDelay()));
                                LogUtil.d("qosDetailBean.fractionLost:" + qosDetailBean.fractionLost);
                                tvShowInfo.append(String.format("网络丢包: %s\n", qosDetailBean.fractionLost));
                            }
                            if (gameSettingDialog.isShowFrameInfo()) {    //  显示视频信息
                                tvShowInfo.append(String.format("分辨率: %sx%s\n", qosDetailBean.getFrameWidth(), qosDetailBean.getFrameHeight()));
                                tvShowInfo.append(String.format("帧率: %sfps\n", qosDetailBean.getFrameRateReceived()));
                            }
                            if (gameSettingDialog.isShowNetworkInfo()) {  //  显示网络类型
                                LogUtil.d("qosDetailBean.getLocalCandidateType:" + qosDetailBean.getLocalCandidateType());
                                LogUtil.d("qosDetailBean.getRemoteCandidateType:" + qosDetailBean.getRemoteCandidateType());
                                // A relay candidate on either side means traffic goes through a
                                // relay server, shown as forwarded; only when neither side uses
                                // relay is the path shown as P2P.
                                if (qosDetailBean.getLocalCandidateType().equals("relay") || qosDetailBean.getRemoteCandidateType().equals("relay")) {
                                    tvShowInfo.append(String.format("传输形式: %s \n", "转发"));
                                } else {
                                    tvShowInfo.append(String.format("传输形式: P2P \n"));
                                }
                            }
                            if (gameSettingDialog.isShowFrameInfo()) {    //  显示帧解码时间
                                tvShowInfo.append(String.format("解码时长: %sms\n", qosDetailBean.getDecodeMs()));
                            }
                            if (gameSettingDialog.isShowCtrlInfo()) {     //  显示控制状态

                                // type "1" means the game window is not in front; any other value,
                                // including the initial empty string, shows control as set by the
                                // room owner. Gamepad shows disabled only for "0", and
                                // keyboard/mouse likewise.
                                tvShowInfo.append(String.format("控制状态:%s\n", BaseUtil.equals(type, "1") ? "游戏未置顶" : "房主设置操控属性"));
                                tvShowInfo.append(String.format("手柄状态:%s\n", BaseUtil.equals(gpEnable, "0") ? "禁用" : "启用"));
                                tvShowInfo.append(String.format("键鼠状态:%s\n", !BaseUtil.equals(kmEnable, "0") ? "启用" : "禁用"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        tvQos.setVisibility(View.GONE);
                        tvShowInfo.setVisibility(View.GONE);
                    }
                });
            }


            @Override
            public void onControlInfoSignAck(String message) {
                // Stores the parsed permission values in the listener fields; nothing is redrawn
                // here, the next QoS callback shows them.
                ForwardMsg2ParseBean forwardMsg2ParseBean = JsonUtil.parseJson(message, ForwardMsg2ParseBean.class);
                HashMap<String, String> map = forwardMsg2ParseBean.getData().getInfo();
                type = map.get("type");
                gpEnable = map.get("gp_enable");
                kmEnable = map.get("km_enable");
            }


            @Override
            public void onReportError(String errorFile) {
                // Error files reported by the RTC layer are uploaded under the "android_log"
                // category.
                ApiRequest.getInstance().report("android_log", errorFile);
            }
        });
    }

    //  系统错误信息提示
    private void showErrorHint(String msg) {
        // The popup is built once and reused. Later calls only replace its text and show it again,
        // while the first call also sets a 3000 ms auto-cancel whose countdown rewrites the
        // seconds left and whose end calls onBackPressed to leave the screen.
        MainHandler.getInstance().post(() -> {
            //  显示错误信息
            ToastUtil.Toast(activity, msg);
            if (fpwError != null) {
                tvError.setText(String.format("%s,\n3s自动退出", msg));
                fpwError.showCenter();
            } else {
                tvError = new TextView(activity);
                tvError.setPadding(30, 30, 30, 30);
                tvError.setBackgroundResource(R.drawable.bg_white_r10);
                tvError.setTextColor(Color.GRAY);
                tvError.setGravity(Gravity.CENTER);
                tvError.setText(String.format("%s,\n3s自动退出", msg));
                fpwError = new FloatPopupWin(tvError, true);
                fpwError.setAutoCancel(3000, new FloatPopupWin.OnAutoCancelListener() {
                    @Override
                    public void onCountDown(int seconds) {
                        tvError.setText(String.format("%s,\n%ss自动退出", msg, seconds));
                    }

                    @Override
                    public void onFinish() {
                        onBackPressed();
                    }
                });
                fpwError.showCenter();
            }
        });
    }


    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("onServiceConnected");
            // The cast assumes the bound service returns CloudGameQueService's
            // FloatingButtonBinder; any other binder would throw ClassCastException.
            CloudGameQueService.FloatingButtonBinder binder = (CloudGameQueService.FloatingButtonBinder) service;
            //获取服务对象
            cloudGameQueService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onNullBinding(ComponentName name) {

        }

        @Override
        public void onBindingDied(ComponentName name) {

        }
    };


    //初始化UI
    private void initUI() {
        // activity is kept as a field so that posted lambdas and the anonymous listener can use it
        // as the Context for toasts and views.
        activity = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The full display pixel size is read here, because the server's cursor positions are
        // scaled against these values.
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        svVideoRender = (JySurfaceView) findViewById(R.id.sv_video_render);
        svRenderLegacy = (SurfaceView) findViewById(R.id.sv_render_legacy);

        ivGameSetting = (ImageView) findViewById(R.id.iv_game_setting);
        ivDownMenu = (ImageView) findViewById(R.id.iv_down_menu);
        tvQos = (TextView) findViewById(R.id.tv_qos);
        tvShowInfo = (TextView) findViewById(R.id.tv_show_info);
        dmvGameSetting = (DrawerMenuView) findViewById(R.id.dmv_game_setting);
        dmvGameSetting.setCtrlView(ivGameSetting);

        dmvDownMenu = (DrawerMenuView) findViewById(R.id.dmv_down_menu);
        dmvDownMenu.setCtrlView(ivDownMenu);

        ivMouseIcon = (ImageView) findViewById(R.id.iv_mouse_icon);
        flyTouchPanel = (FrameLayout) findViewById(R.id.fly_touch_panel);
        flyLayoutContainer = (FrameLayout) findViewById(R.id.fly_layout_container);
        sflyCapacity = (FrameLayout) findViewById(R.id.sfly_capacity);
        fbMouseMode = (FloatButton) findViewById(R.id.fb_mouse_mode);

        //  初始化RTC客户端
        RtWhaleCloud.getInstance().initRtcClient(svVideoRender, svRenderLegacy);
        customLayoutUtil = new CustomLayoutUtil(this, flyLayoutContainer, flyTouchPanel, ivMouseIcon);
        KeyMouseTouchListener.getInstance().setIvMouse(ivMouseIcon);
        virtualKeyboardController = new VirtualKeyboardController(this);
        // The virtual keyboard starts hidden; the menu or layout code shows it when needed.
        virtualKeyboardController.toggle(false);
    }

    @Override
    protected void onDestroy() {
        // The layout is saved both as the most recent layout and under layout_key, which is where
        // initLayoutNew looks first on the next launch.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //---------------保存游戏Layout信息---------------
        CacheManager.updateRecentLayout(currProgram);
        CacheManager.saveGameLastLayout(layout_key, currProgram);
    }

    @Override
    protected void onStart() {
        LogUtil.d("onStart " + this.toString());
        // onStart can run many times per instance, and EventBus throws if the same subscriber is
        // registered twice, hence the check before registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }



    //  远程指令退出设备/房间
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onExitEvent(StopActivityEvent event) {
        // StopActivityEvent is broadcast to all subscribers; only the one whose activityName
        // matches this class stops the game. It is delivered on a background thread, so no UI is
        // touched here.
        if (event != null && event.activityName.equals(this.getClass().getName())) {
            LogUtil.d("远程指令退出设备/房间");
            RtWhaleCloud.getInstance().stopGame(activity);
        }
    }

    /**
     * Countdown listener that keeps the error text showing the seconds left and stops the game
     * through RtWhaleCloud when the countdown ends.
     */
    static class AutoExitListener implements FloatPopupWin.OnAutoCancelListener {
        final GameNewActivity owner;
        final String hint;

        AutoExitListener(GameNewActivity owner, String hint) {
            this.owner = owner;
            this.hint = hint;
        }

        @Override
        public void onFinish() {
            RtWhaleCloud.getInstance().stopGame(this.owner.activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is turned into whole seconds, e.g. 2500 ms shows as 2.
            this.owner.tvError.setText(String.format("%s,\n%ss自动退出", this.hint, millisUntilFinished / 1000));
        }
    }
}
