/*
 * Runs one remote streaming session screen. On create it restores a control layout: the one
 * recently used under this screen's key, or else the default key-mouse layout. It then builds the
 * views, dialogs and two drawer menus, applies all game settings, and asks RtWhaleCloud to connect
 * and render into the two surface views. The stream listener handles connection events, quality
 * reports and game feedback (cursor position and image), posting UI work to the main handler. Exit
 * goes through exitAll, which stops the connection off the UI thread; CONNECT_STOP then finishes
 * the activity, and onDestroy saves the current layout as recent.
 */
package com.briteto.rt_android_open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.miretix.dialog.SimpleDialog;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.BitmapUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ToastUtil;
import com.miretix.widget.DrawerMenuView;
import com.miretix.widget.FloatButton;
import com.miretix.widget.IconTextView;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.rt_android_open.dialog.LoadingDialog;
import com.briteto.rt_android_open.dialog.ProgramChoiceDialog2;
import com.briteto.rt_android_open.dialog.rt.rtGameSettingDialog2;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.persistence.ConfigManager;
import com.briteto.rt_android_open.persistence.CustomLayoutManager;
import com.briteto.rt_android_open.rt.RtManager;
import com.briteto.rt_android_open.rt.handler.RtCustomLayoutUtil;
import com.briteto.rt_android_open.rt.handler.RtKeyMouseTouchListener;
import com.briteto.rt_android_open.rt.handler.RtVirtualKeyboardController;
import com.briteto.rt_android_open.ui.CustomGamePadLayoutActivity;
import com.briteto.rt_android_open.ui.CustomKeyMouseLayoutActivity;
import com.briteto.rt_android_open.ui.widget.BaseRemovableImageView;
import com.briteto.rtwhalecloud.RtCallback;
import com.briteto.rtwhalecloud.RtFeedBackEvent;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.rtwhalecloud.bean.QosDetailBean;
import com.briteto.rtwhalecloud.env.RtSession;

import java.util.ArrayList;

public class RemoteActivity extends AppCompatActivity
{
    private static final String TAG = "RemoteActivity";
    private static final int SHOW_AD_KEY = 10001;

    public static final int DIALOG_QUIT_OK_CANCEL	= 0;
    public static final int DIALOG_QUIT_OK			= 1;
    public static final int DIALOG_SHOW_MESSAGE     = 2;

    protected Activity mActivity;
    Dialog mDialog;

    /**
     * Set to true by exitAll before stopConnect. The CONNECT_CLOSED, CONNECT_SERVICE_DOWN and
     * CONNECT_STOP handlers check it so a user-started quit does not trigger a second exit or the
     * abnormal-close message.
     */
    private boolean isQuit = false;
    private int loadingProgesss = 0;
    private boolean isShowAd = false;
    private final int COUNT_DOWN_PROMPT_SEC = 360000;
    private final int COUNT_DOWN_TIME_OUT = 420000;
    private boolean isCountDownPrompt = false;
    /**
     * Read when a cursor image arrives: while true, the on-screen mouse icon is hidden and the
     * system pointer carries the cursor alone.
     */
    private boolean isHasPhysicsMouse = false;

    private ProgressBar pbLoading;
    public FrameLayout loadingLayout;
    public FrameLayout loadingContainer;
    View gameLayout;
    long gameInputTime;
    /**
     * flyLayoutContainer holds the virtual key layout views; its alpha follows the settings
     * dialog, and while it is GONE the mouse icon stays hidden. sflyCapacity holds the floating
     * menu buttons and is raised above the video on touch-down.
     */
    protected FrameLayout flyLayoutContainer,sflyCapacity;
    protected FrameLayout flyTouchPanel;
    protected TextView tvQos;

    protected TextView tvShowInfo;

    protected ImageView ivDownMenu, ivGameSetting;
    protected DrawerMenuView dmvDownMenu, dmvGameSetting;

    protected SimpleDialog exitDialog;
    protected rtGameSettingDialog2 gameSettingDialog;
    protected ProgramChoiceDialog2 programChoiceDialog;
    protected CustomLayoutBean.Program currProgram;
    protected ImageView ivMouseIcon;
    protected FloatButton fbMouseMode;

    /**
     * Last cursor bitmap decoded from a type 6 feedback event; showOrHideMouseIcon shows
     * ivMouseIcon only while this is non-null.
     */
    protected Bitmap bmpMouseIcon;
    /**
     * Remembered show flag, re-applied on every type 7 cursor position event; showOrHideMouseIcon
     * only reads its parameter, so callers set this field themselves.
     */
    protected boolean isShowMouseIcon;
    protected RtCustomLayoutUtil customLayoutUtil;
    protected RtVirtualKeyboardController virtualKeyboardController;
    protected LoadingDialog loadGameDialog;

    JySurfaceView svVideoRender;
    SurfaceView svRenderLegacy;
    RtSession session;
    /**
     * Display size in pixels, filled in initUI_other; it scales cursor feedback coordinates and
     * sizes the video view in changeFace.
     */
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Source aspect for the fitted (non-full) video size in changeFace; a zero value falls back to
     * the screen dimension.
     */
    protected int videoWidth = 1280;
    protected int videoHeight = 720;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        mActivity = this;
        LogUtil.d("rtGameSettingDialog23423424:");

        // The order matters: currProgram must be set before initUI loads it into the layout,
        // gameSettingDialog must exist before updateSetting, and loadGameDialog must exist before
        // startConnect shows it.
        initLayoutData();   //加载布局
        initUI();           //加载ui
        gameSettingDialog.updateSetting("all"); //加载游戏设置
        startConnect();     //开始连接
    }

    @Override
    protected void onStart()
    {
        super.onStart();

    }

    /**
     * The lookup key "RemoteActivity" equals TAG, the key onDestroy saves under, so the layout
     * last used here is restored on the next launch.
     */
    private void initLayoutData()
    {
        // 先加载最近使用布局
        LogUtil.d("使用游戏最近布局");
        currProgram = CustomLayoutManager.getInstance().LoadLayoutRecent4Game("RemoteActivity");
        LogUtil.d("initLayoutData --------- " + currProgram);
        if (currProgram != null)
        {
            // A recent layout wins; the default key-mouse layout is only a fallback.
            return;
        }
        //若无最近布局，则加载默认键鼠布局
        LogUtil.d("默认鼠标布局");
        currProgram = CustomLayoutManager.getInstance().LoadDefaultKeymouseLayout();
    }

    /**
     * initUI_other runs first so the views referenced by the dialog and menu listeners are found
     * before those listeners can fire.
     */
    private void initUI()
    {
        LogUtil.d("RemoteActivity initUI -------------- ");
        initUI_other();
        initDialog();
        initUI_downMenu();
        init_rightMenu();
    }

    private void initUI_other()
    {
        // Full display pixel metrics from the default display; these feed cursor scaling and video
        // sizing.
        DisplayMetrics displayMetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
        screenWidth = displayMetric.widthPixels;
        screenHeight = displayMetric.heightPixels;

        virtualKeyboardController = new RtVirtualKeyboardController(this);
        // The virtual keyboard starts hidden; the down menu's third entry toggles it.
        virtualKeyboardController.toggle(false);

        sflyCapacity = findViewById(R.id.sfly_capacity);
        flyTouchPanel = findViewById(R.id.fly_touch_panel);
        flyLayoutContainer = findViewById(R.id.fly_layout_container);
        ivMouseIcon = findViewById(R.id.iv_mouse_icon);
        tvQos = findViewById(R.id.tv_qos);
        tvShowInfo = findViewById(R.id.tv_show_info);

        //渲染
        svVideoRender = findViewById(R.id.video_render);
        svRenderLegacy = findViewById(R.id.video_render_legacy);

        // Places layout views in the container and touch panel and drives ivMouseIcon; the touch
        // listener singleton also gets the same icon view.
        customLayoutUtil = new RtCustomLayoutUtil(this, flyLayoutContainer, flyTouchPanel, ivMouseIcon);
        RtKeyMouseTouchListener.getInstance().setIvMouse(ivMouseIcon);

        // currProgram is null here only if both the recent and the default lookup returned null,
        // in which case no layout is drawn.
        if (currProgram != null)
        {
            customLayoutUtil.loadCustomLayout(false, currProgram);
        }
    }

    /**
     * 初始化Dialog
     */
    protected void initDialog()
    {
        loadGameDialog = LoadingDialog.build(mActivity);

        //菜单栏退出弹窗
        exitDialog = SimpleDialog.build(mActivity);
        exitDialog.setLeftColor(ContextCompat.getColorStateList(mActivity, R.color.focus_orange_red));
        exitDialog.setRightColor(ContextCompat.getColorStateList(mActivity, R.color.focus_orange_red));
        exitDialog.setContent("是否确认退出?").setText("NO", "YES")
                .setOnDialogButtonListener(new SimpleDialog.OnDialogButtonListener()
                {
                    @Override
                    public void onLeftBtn()
                    {

                    }

                    @Override
                    public void onRightBtn()
                    {
                        exitAll("对话框退出");
                    }
                });

        //更多设置弹窗
        gameSettingDialog = rtGameSettingDialog2.build(this, new rtGameSettingDialog2.OnGameSettingListener()
        {
            @Override
            public void onBtnAlpha(int alpha)
            {
                //1.透明度修改
                float alphas = 1f - (alpha / 100f);
                if (flyLayoutContainer != null)
                    flyLayoutContainer.setAlpha(alphas);
            }

            @Override
            public void onFaceScale(String scale)
            {
                //2.视频全屏
                changeFace(BaseUtil.equalsIgnoreCase(scale, "full"));
            }

            @Override
            public void onShowRightJoyStick(boolean checked)
            {
                //3.右摇杆开关
                LogUtil.d("onHideRightJoyStick:" + checked);
                customLayoutUtil.showGamepadRightJoystick(checked);
            }
        });

        //选择方案弹窗
        programChoiceDialog = ProgramChoiceDialog2.build(this, new ProgramChoiceDialog2.OnProgramChoiceListener()
        {
            @Override
            public void onProgramChoice(CustomLayoutBean.Program program)
            {
                // Logs the previous program before it is replaced.
                LogUtil.d("rtInitLayout currProgram: " + currProgram.toJson());
                currProgram = program;

                //1.点击方案，显示或隐藏鼠标图标
                showOrHideMouseIcon(!program.isGamePad());

                //2.切换布局加载布局
                customLayoutUtil.loadCustomLayout(false, program);
            }

            @Override
            public void onProgramOperate(int operateId)
            {
                Intent intent = new Intent();
                // 0 opens a new gamepad layout editor and 1 a new key-mouse editor; 2 edits
                // currProgram, passed as "editProgram", in the editor that matches its type.
                switch (operateId)
                {
                    case 0:
                        intent.setClass(mActivity, CustomGamePadLayoutActivity.class);
                        break;
                    case 1:
                        intent.setClass(mActivity, CustomKeyMouseLayoutActivity.class);
                        break;
                    case 2:
                        intent.putExtra("editProgram", currProgram);
                        if (currProgram.isGamePad())
                            intent.setClass(mActivity, CustomGamePadLayoutActivity.class);
                        else
                            intent.setClass(mActivity, CustomKeyMouseLayoutActivity.class);
                        break;
                }
                // Request code 1; onActivityResult checks only the result code and the returned
                // "ID_KEY" id.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void init_rightMenu()
    {
        ivGameSetting = findViewById(R.id.iv_game_setting);
        dmvGameSetting = findViewById(R.id.dmv_game_setting);
        dmvGameSetting.setCtrlView(ivGameSetting);
        dmvGameSetting.setOnMenuClickListener(new DrawerMenuView.OnMenuClickListener()
        {
            @Override
            public void onMenuClick(View v, int position)
            {
                switch (position)
                {
                    case 0:     //切换按键
                    {
                        // The label names the current state, and a tap flips it: when it reads
                        // "show", keys and mouse icon are hidden, the label becomes "hide", and
                        // the virtual keyboard is also closed. Showing again does not reopen the
                        // keyboard.
                        IconTextView itvBtn = (IconTextView) v;
                        String text = itvBtn.getTvText().toString();
                        if (text.contains("显示"))
                        {
                            isShowMouseIcon = false;
                            showOrHideMouseIcon(false);
                            itvBtn.setTvText("隐藏按键");
                            itvBtn.setIvIcon(R.drawable.icon_virtual_btn_hide);
                            virtualKeyboardController.toggle(false);
                            flyLayoutContainer.setVisibility(View.GONE);
                        } else
                        {
                            isShowMouseIcon = true;
                            showOrHideMouseIcon(true);
                            itvBtn.setTvText("显示按键");
                            itvBtn.setIvIcon(R.drawable.icon_virtual_btn_show);
                            flyLayoutContainer.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case 1:     //触屏模式
                        // Touch mode swaps in the default gamepad layout and refreshes only the
                        // joystick part of the settings dialog.
                        isShowMouseIcon = false;
                        showOrHideMouseIcon(false);
                        currProgram = CustomLayoutManager.getInstance().LoadDefaultGamePadLayout();
                        customLayoutUtil.loadCustomLayout(false, currProgram);
                        gameSettingDialog.updateSetting("joystick");
                        break;
                    case 2:     //鼠标模式
                        isShowMouseIcon = true;
                        showOrHideMouseIcon(true);
                        currProgram = CustomLayoutManager.getInstance().LoadDefaultKeymouseLayout();
                        customLayoutUtil.loadCustomLayout(false, currProgram);
                        break;
                    case 3:     //更多设置
                        // Support info is requested before the settings dialog opens; the drawer
                        // is closed first.
                        RtWhaleCloud.getInstance().sendGetSupportInfo();
                        dmvGameSetting.switched(false);
                        gameSettingDialog.show();
                        break;
                    case 4:     //退出程序
                        // The exit dialog is shown through the main handler, as from every other
                        // exit entry point.
                        MainHandler.getInstance().post(exitDialog::show);
                        break;
                }
            }
        });

        //鼠标模式切换按钮
        fbMouseMode = findViewById(R.id.fb_mouse_mode);
        fbMouseMode.setOnSelectedChangeListener(new FloatButton.OnSelectedChangeListener()
        {
            @Override
            public void onSelectedChanged(boolean selected)
            {
                // Walks the views under the layout container. On the first BaseRemovableImageView
                // whose resource-name tag contains "iv_mouse_left", it passes that view and the
                // mode, then stops. Each non-removable view met before it causes a call with a
                // null view.
                for (View view : HolderUtil.getRootLayoutView(flyLayoutContainer, new ArrayList<View>()))
                {
                    if (view instanceof BaseRemovableImageView)
                    {
                        String resName = (String) view.getTag(R.id.tag_key_board_res_name);
                        if (resName.contains("iv_mouse_left"))
                        {
                            RtKeyMouseTouchListener.getInstance().setModelChangedListener(view, selected);
                            break;
                        }
                    } else
                        RtKeyMouseTouchListener.getInstance().setModelChangedListener(null, selected);
                }
            }
        });
        // The mouse mode button starts selected.
        fbMouseMode.setSelected(true);
    }

    /**
     * 菜单栏点击事件
     */
    private void initUI_downMenu()
    {
        ivDownMenu = findViewById(R.id.iv_down_menu);
        dmvDownMenu = findViewById(R.id.dmv_down_menu);
        dmvDownMenu.setCtrlView(ivDownMenu);
        dmvDownMenu.setOnMenuClickListener(new DrawerMenuView.OnMenuClickListener()
        {
            @Override
            public void onMenuClick(View v, int position)
            {
                // 0 opens the program chooser, 1 edits the current program, 2 toggles the virtual
                // keyboard, and 3 asks to exit.
                switch (position)
                {
                    case 0:
                        LogUtil.d("open programChoiceDialog.show ");
                        programChoiceDialog.show();
                        break;
                    case 1:
                        LogUtil.d("currProgram 33333333333333 " + currProgram.getId());
                        if (currProgram != null)
                        {
                            // An id of -1 marks a default program, which cannot be edited, so only
                            // a toast is shown.
                            if (currProgram.getId() == -1)
                            {
                                ToastUtil.Toast(mActivity, "默认方案不允许修改");
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("editProgram", currProgram);
                            LogUtil.d("编辑方案333333" + currProgram.toJson());

                            if (currProgram.isGamePad())
                                intent.setClass(mActivity, CustomGamePadLayoutActivity.class);
                            else
                                intent.setClass(mActivity, CustomKeyMouseLayoutActivity.class);
                            startActivityForResult(intent, 1);
                        }
                        break;
                    case 2:
                        virtualKeyboardController.toggle();
                        break;
                    case 3:
                        MainHandler.getInstance().post(exitDialog::show);
                        break;
                }
            }
        });
    }

    /**
     * 开始连接
     */
    private void startConnect()
    {
        LogUtil.d("startConnect ------------ ");
        // Sends the configured pixel setting, fps and decode format before the connection starts.
        RtWhaleCloud.getInstance().sendSettingInfoMsg2Ms(true, ConfigManager.getInstance().getRtConfig().pixel, ConfigManager.getInstance().getRtConfig().fps, ConfigManager.getInstance().getRtConfig().decode_format);

        // The loading dialog is shown and the connection started on the main handler; cancelling
        // the loading dialog ends the session through exitAll.
        MainHandler.getInstance().post(() ->
        {
            loadGameDialog.show(new LoadingDialog.Listener()
            {
                @Override
                public void Cancel()
                {
                    exitAll("loading cancel exit");
                }
            });

            RtWhaleCloud.getInstance().startConnect(mActivity, svVideoRender, svRenderLegacy, listener);
        });
    }

    RtCallback.StreamListener listener = new RtCallback.StreamListener()
    {
        // Starts at 0, so the first QoS report is collected. After that, a report is collected
        // only once more than 30 seconds have passed: if one was collected at 1000 s, a report at
        // 1020 s is skipped and one at 1031 s is collected.
        protected long rtcStartTime;

        @Override
        public void OnEvent(int eventCode, String msg, Object data)
        {
            LogUtil.d("startGame onEvent: " + eventCode + "| " + msg);
            // Every stream event is reported with its code, message and data before it is handled.
            RtManager.getInstance().report("android_log", "stream OnEvent|" + eventCode + "|" + msg + "|" + data);
            switch (eventCode)
            {
                case RtCallback.CONNECT_SUCCESS:
                    LogUtil.d("连接成功");
                    // On success the service is notified and the loading dialog is dismissed on
                    // the main thread.
                    RtWhaleCloud.getInstance().sendRtcConnectSuccess();
                    MainHandler.getInstance().post(() -> loadGameDialog.cancel());
                    break;
                case RtCallback.CONNECT_FRAME_FIRST:
                    LogUtil.d("首帧渲染完成");
                    break;
                // A duplicate connection only dismisses the loading dialog; the session is not
                // ended here.
                case RtCallback.CONNECT_ERR_DUPLICATE:
                    MainHandler.getInstance().post(() -> loadGameDialog.cancel());
                    break;
                case RtCallback.CONNECT_CLOSED:
                    LogUtil.d("视频流通道关闭");
                    // Unexpected closes show a toast and run exitAll, which stops the connection;
                    // closes caused by the user's own quit are ignored.
                    if (!isQuit)
                    {
                        MainHandler.getInstance().post(() ->
                        {
                            Toast.makeText(mActivity, "视频流连接断开", Toast.LENGTH_LONG).show();
                            exitAll("视频流连接断开");
                        });
                    }
                    break;
                case RtCallback.CONNECT_SERVICE_DOWN:
                    LogUtil.d("远程服务断开");
                    if (!isQuit)
                    {
                        MainHandler.getInstance().post(() ->
                        {
                            Toast.makeText(mActivity, "远程服务断开", Toast.LENGTH_LONG).show();
                            loadGameDialog.cancel();
                            exitAll("远程服务断开");
                        });
                    }
                    break;
                case RtCallback.CONNECT_STOP:
                    LogUtil.d("CONNECT_STOP finish");
                    try
                    {
                        // Stop always dismisses the loading dialog and finishes the activity. The
                        // abnormal-close JSON goes to the H5 page only when the user did not quit.
                        MainHandler.getInstance().post(loadGameDialog::cancel);
                        if (!isQuit)
                        {
                            JavaScriptMethod.msgToH5("{\"key\":\"abnormal_connect_closed\",\"info\":{\"msg\": \"远程连接断开\"}}");
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finish();
                    break;
            }
        }

        @Override
        public void onQosDetailInfo(QosDetailBean qosDetailBean)
        {
            LogUtil.d("onQosDetailInfo:" + qosDetailBean.toJson());
            long nowTimeSec = System.currentTimeMillis() / 1000;
            if (nowTimeSec - rtcStartTime > 30) {
                LogUtil.d("conversationCollect");
                RtManager.getInstance().conversationCollect(qosDetailBean);
                rtcStartTime = nowTimeSec;
            }

            MainHandler.getInstance().post(() ->
            {
                // The info panel is rebuilt from the conversation id on every report while any of
                // the four info options is on; otherwise both the QoS and info views are hidden.
                if (gameSettingDialog.isShowNetworkInfo() || gameSettingDialog.isShowFrameInfo() || gameSettingDialog.isShowChatInfo() || gameSettingDialog.isShowCtrlInfo())
                {
                    tvShowInfo.setVisibility(View.VISIBLE);
                    tvShowInfo.setText(String.format("会话ID: %s\n", RtWhaleCloud.getInstance().getConversationId()));
                    try
                    {
                        if (gameSettingDialog.isShowNetworkInfo()) {
                            tvShowInfo.append(String.format("网络延迟: %sms\n", qosDetailBean.getNetworkDelay()));
                            LogUtil.d("qosDetailBean.fractionLost:" + qosDetailBean.fractionLost);
                            tvShowInfo.append(String.format("网络丢包: %s\n", qosDetailBean.fractionLost));
                        }
                        if (gameSettingDialog.isShowFrameInfo()) {
                            tvShowInfo.append(String.format("分辨率: %sx%s\n", qosDetailBean.getFrameWidth(), qosDetailBean.getFrameHeight()));
                            tvShowInfo.append(String.format("帧率: %sfps\n", qosDetailBean.getFrameRateReceived()));
                        }
                        if (gameSettingDialog.isShowNetworkInfo())
                        {
                            LogUtil.d("qosDetailBean.getLocalCandidateType:" + qosDetailBean.getLocalCandidateType());
                            LogUtil.d("qosDetailBean.getRemoteCandidateType:" + qosDetailBean.getRemoteCandidateType());
                            // If either side uses a relay candidate, the link is shown as
                            // forwarded; otherwise it is shown as P2P.
                            if (qosDetailBean.getLocalCandidateType().equals("relay") || qosDetailBean.getRemoteCandidateType().equals("relay"))
                                tvShowInfo.append(String.format("传输形式: 转发 \n"));
                            else
                                tvShowInfo.append(String.format("传输形式: P2P \n"));
                        }
                        if (gameSettingDialog.isShowFrameInfo())
                        {
                            tvShowInfo.append(String.format("解码时长: %sms\n", qosDetailBean.getDecodeMs()));
                        }
                        if (gameSettingDialog.isShowCtrlInfo())
                        {
                            LogUtil.d("gameSettingDialog.isShowCtrlInfo begin:");
                            // With no control acknowledgement, both gamepad and keyboard-mouse are
                            // shown as enabled. Otherwise, element 0 equal to "1" means the game
                            // is not on top, and any other value means the host set control
                            // rights. Elements 1 and 2 equal to "false" mark gamepad and
                            // keyboard-mouse as disabled.
                            if (BaseUtil.isEmpty(RtManager.getInstance().getControlInfoSignAck()))
                            {
                                LogUtil.d("gameSettingDialog.isShowCtrlInfo 2222:" + RtManager.getInstance().getControlInfoSignAck());
                                tvShowInfo.append(String.format("手柄状态:%s\n", "启用"));
                                tvShowInfo.append(String.format("键鼠状态:%s\n", "启用"));
                            } else {
                                tvShowInfo.append(String.format("控制状态:%s\n", "1".equals(RtManager.getInstance().getControlInfoSignAck().get(0)) ? "游戏未置顶" : "房主设置操控属性"));
                                tvShowInfo.append(String.format("手柄状态:%s\n", "false".equals(RtManager.getInstance().getControlInfoSignAck().get(1)) ? "禁用" : "启用"));
                                tvShowInfo.append(String.format("键鼠状态:%s\n", "false".equals(RtManager.getInstance().getControlInfoSignAck().get(2)) ? "禁用" : "启用"));
                            }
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
        public void onGameFeedBack(RtFeedBackEvent event)
        {
            LogUtil.d("onGameFeedBack11 eventType:" + event.eventType);
            // Type 7 carries the cursor position as a fraction of the screen; for example, an
            // xScale of 0.5 on a 1920-pixel-wide screen gives x = 960.
            if (event.eventType == 7) {//鼠标位置通知
                final float x = event.xScale * screenWidth;
                final float y = event.yScale * screenHeight;

                // Re-applies the stored show flag so the icon stays in step with the last
                // cursor-image decision.
                showOrHideMouseIcon(isShowMouseIcon);
                MainHandler.getInstance().post(() ->
                {
                    LogUtil.d("onGameFeedBack11 MainHandler.getInstance:" + x + y);
                    RtKeyMouseTouchListener.getInstance().setMouseFeedbackValue(false, x, y);
                });
            } else if (event.eventType == 6) {
                LogUtil.d("收到输入框指令 222:" + event.eventType);
                // Type 6 carries the cursor image; a null image hides the on-screen icon.
                if (event.cursorIcon == null)
                {
                    isShowMouseIcon = false;
                    showOrHideMouseIcon(false);
                    return;
                }
                bmpMouseIcon = BitmapFactory.decodeByteArray(event.cursorIcon, 0, event.cursorIcon.length);
                // An undecodable or empty image hides the icon, and on API 24+ the system pointer
                // is replaced with the bitmap from BitmapUtil.createAlphaBmp with a hotspot at
                // 0,0.
                if (BaseUtil.isEmpty(bmpMouseIcon))
                {
                    LogUtil.d("onDataChannelMsg bmpMouseIcon isEmpty hide:");
                    MainHandler.getInstance().post(() ->
                    {
                        isShowMouseIcon = false;
                        showOrHideMouseIcon(false);
                        if (Build.VERSION.SDK_INT >= 24)
                        {
                            PointerIcon pointerIcon = PointerIcon.create(BitmapUtil.createAlphaBmp(), 0, 0);
                            getWindow().getDecorView().setPointerIcon(pointerIcon);
                        }
                    });
                } else {
                    MainHandler.getInstance().post(() ->
                    {
                        // PointerIcon needs API 24; the image's x_offset and y_offset become the
                        // hotspot, and any failure is ignored so the icon logic below still runs.
                        if (Build.VERSION.SDK_INT >= 24)
                        {
                            try
                            {
                                PointerIcon pointerIcon = PointerIcon.create(bmpMouseIcon, event.x_offset, event.y_offset);
                                getWindow().getDecorView().setPointerIcon(pointerIcon);
                            } catch (Exception e) {
                            }
                        }
                        // Without a physical mouse, the image is drawn as the on-screen icon and
                        // the offsets go to the touch listener with the flag set to true.
                        if (!isHasPhysicsMouse)
                        {
                            LogUtil.d("onDataChannelMsg11 bmpMouseIcon show mouse 1:");
                            isShowMouseIcon = true;
                            showOrHideMouseIcon(true);
                            MainHandler.getInstance().post(() -> RtKeyMouseTouchListener.getInstance().setMouseFeedbackValue(true, event.x_offset, event.y_offset));
                        } else {
                            isShowMouseIcon = false;
                            showOrHideMouseIcon(false);
                        }
                    });
                }
            } else if (event.eventType == 10) {
                // Type 10 reports the server encoder's statistics to the log and warns the user
                // that server performance is too low for the current settings.
                LogUtil.d("enctype = " + (int) event.enctype);
                LogUtil.d("avgencms = " + (int) event.avgencms);
                LogUtil.d("encfps = " + (int) event.encfps);
                LogUtil.d("enc_width = " + (int) event.enc_width);
                LogUtil.d("enc_height = " + (int) event.enc_height);
                MainHandler.getInstance().post(() -> ToastUtil.Toast(mActivity, "服务器端性能不够，请调整编码格式或者降低帧率或分辨率"));

            } else if (event.eventType == 8) {
                LogUtil.d("收到输入框指令 11111 ");
            }
        }
    };

    //按键响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        LogUtil.d("device id:" + event.getDeviceId() + "keycode:" + keyCode + "event：" + event);
        // Back held with repeats for more than 3000 ms opens the exit dialog and is consumed; for
        // example, a repeat at 3500 ms after the down event qualifies.
        if (event.getRepeatCount() > 0 && event.getEventTime() - event.getDownTime() > 3000 && keyCode == KeyEvent.KEYCODE_BACK) {
            MainHandler.getInstance().post(exitDialog::show);
            return true;
        }//退出的长按监听
        else if (keyCode == KeyEvent.KEYCODE_BACK && event.getDeviceId() == -1) {
            MainHandler.getInstance().post(exitDialog::show);
            return super.onKeyDown(keyCode, event);
        } else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            // Returning false leaves volume keys to the system.
            return false;//不拦截音量键
        }
        // Every other key goes to the remote side as a key-down event, and its result decides
        // whether the key is consumed.
        return RtWhaleCloud.getInstance().handleKeyEvent(keyCode, event, true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        LogUtil.d("onKeyUp:" + keyCode + " event:" + event.toString());
        return RtWhaleCloud.getInstance().handleKeyEvent(keyCode, event, false);
    }

    private void changeFace(boolean isFull)
    {
        // Sizing is skipped until the render view has been found.
        if (svVideoRender == null)
            return;
        if (isFull)
        {
            ViewGroup.LayoutParams layoutParams = svVideoRender.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;

            LogUtil.d("changeFace:" + layoutParams.width + "," + layoutParams.height);

            svVideoRender.setLayoutParams(layoutParams);
            // The touch panel gets the same LayoutParams object, so touch areas match the video
            // area.
            flyTouchPanel.setLayoutParams(layoutParams);
        } else {
            if (videoWidth == 0) videoWidth = screenWidth;
            if (videoHeight == 0) videoHeight = screenHeight;
            ViewGroup.LayoutParams layoutParams = svVideoRender.getLayoutParams();
            // Fits the video without distortion. On a 2400x1080 screen (ratio 2.22) with 1280x720
            // video (ratio 1.78), the height stays 1080 and the width becomes 1080*1280/720 =
            // 1920. On a 1280x1024 screen, the width stays 1280 and the height becomes 720.
            // Integer division truncates.
            if ((float) screenWidth / screenHeight > (float) videoWidth / videoHeight) {
                layoutParams.height = screenHeight;
                layoutParams.width = (screenHeight * videoWidth) / videoHeight;
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = (screenWidth * videoHeight) / videoWidth;
            }
            LogUtil.d("changeFace:" + layoutParams.width + "," + layoutParams.height);

            svVideoRender.setLayoutParams(layoutParams);
            flyTouchPanel.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        //让三个控件浮于视频流上面
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (HolderUtil.isTouchInView(ivDownMenu, ev, 0) || HolderUtil.isTouchInView(ivGameSetting, ev, 0) || HolderUtil.isTouchInView(fbMouseMode, ev, 0)))
        {
            sflyCapacity.bringToFront();
        }
        // Both drawers see every touch, before normal dispatch, to handle touches outside them.
        dmvGameSetting.isTouchOutsideHide(ev);
        dmvDownMenu.isTouchOutsideHide(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev)
    {
        LogUtil.d("dispatchKeyEvent: event.getKeyCode" + ev.getKeyCode() + " event:" + ev.toString());
        switch (ev.getKeyCode())
        {
            // Space (62), Enter and numpad Enter (160) are caught at dispatch, before focused
            // views can consume them, and sent as down or up depending on the action. Other keys
            // continue to onKeyDown and onKeyUp.
            case 62://空格
            case KeyEvent.KEYCODE_ENTER:
            case 160://enter
                return RtWhaleCloud.getInstance().handleKeyEvent(ev.getKeyCode(), ev, ev.getAction() == KeyEvent.ACTION_DOWN);
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
        LogUtil.d("dispatchGenericMotionEvent:" + event.toString());
        // All generic motion events, such as mouse moves, scrolls and joystick input, are
        // forwarded and never reach the views.
        return RtWhaleCloud.getInstance().handleMotionEvent(event);
    }

    /**
     * Runs on the main handler. The mouse mode button is hidden for gamepad programs. The icon is
     * hidden for gamepad programs, while the key container is GONE, when the flag is false, or
     * while no cursor bitmap exists.
     */
    protected void showOrHideMouseIcon(boolean isShowMouseIcon)
    {
        MainHandler.getInstance().post(() ->
        {
            fbMouseMode.setVisibility(currProgram != null && currProgram.isGamePad() ? View.GONE : View.VISIBLE);
            if ((currProgram != null && currProgram.isGamePad()) || flyLayoutContainer.getVisibility() == View.GONE)
            {
                ivMouseIcon.setVisibility(View.GONE);
            } else {
                if (isShowMouseIcon)
                {
                    ivMouseIcon.setVisibility(View.VISIBLE);
                    ivMouseIcon.bringToFront();
                    if (bmpMouseIcon != null)
                    {
                        LogUtil.d("showOrHideMouseIcon 1 ");
                        ivMouseIcon.setImageBitmap(bmpMouseIcon);
                    } else {
                        ivMouseIcon.setVisibility(View.GONE);
                    }
                } else {
                    ivMouseIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    private void exitAll(String reson)
    {
        // Runs off the UI thread. isQuit is set before stopConnect so the close and stop events
        // that follow do not start another exit or send the abnormal-close message.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtil.d("exitAll:" + reson);
                LogUtil.d("exitAll 退出远程连接:");
                RtManager.getInstance().report("android_log", "退出远程连接|" + reson);
                isQuit = true;
                RtWhaleCloud.getInstance().stopConnect();
            }
        }).start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Saves the current program both to the recent list and as the recent layout under TAG,
        // which initLayoutData reads on the next launch.
        CustomLayoutManager.getInstance().addRecentLayout(currProgram.getId()); //加入到最近使用
        CustomLayoutManager.getInstance().SaveLayoutRecent4Game(currProgram.getId(), TAG);
        LogUtil.d("onActivityResult: onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the two layout editors are handled, and the request code is not
        // checked. A missing "ID_KEY" yields -1 and a non-positive id is ignored; a positive id
        // loads the program, replaces the layout and becomes currProgram.
        if (resultCode == CustomKeyMouseLayoutActivity.RESULT_CODE || resultCode == CustomGamePadLayoutActivity.RESULT_CODE)
        {
            int programId = data.getIntExtra("ID_KEY", -1);
            LogUtil.d("onActivityResult:" + programId);
            if (programId > 0)
            {
                CustomLayoutBean.Program program = CustomLayoutManager.getInstance().loadPorgramById(programId);
                if (program != null)
                {
                    customLayoutUtil.loadCustomLayout(false, program);
                    currProgram = program;
                    LogUtil.d("编辑返回后加载布局 ID：" + currProgram.getId() + " name=" + currProgram.getProgramName());
                }
            }
        }
    }
}
