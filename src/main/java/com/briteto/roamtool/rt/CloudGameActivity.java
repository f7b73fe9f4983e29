/*
 * Runs one streamed cloud game session in landscape. It binds the WhaleCloud engine to a render
 * view, then starts, takes over or reconnects a game depending on the intent's start mode. Key,
 * touch and generic motion input is forwarded to the engine. Engine callbacks in gameListener
 * drive the loading bar, the cursor image, gamepad rumble, error dialogs and the stored video
 * size, and the first QoS callback marks the session as in play. A one-second TickTimerTask checks
 * idle time against a prompt limit and an exit limit, and periodically reports cost, exiting when
 * no time remains. On-screen control layouts are read from CacheManager at start and written back
 * in onDestroy.
 */
package com.briteto.roamtool.rt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.ad.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.BitmapUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.TimerUtil;
import com.miretix.util.ToastUtil;
import com.miretix.widget.DrawerMenuView;
import com.miretix.widget.FloatButton;
import com.miretix.widget.IconTextView;
import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.JyFeedBackEvent;
import com.briteto.jyengine.JyGameStatusListener;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.jyengine.bs.OnApiRequestListener;
import com.briteto.jyengine.eventbus.AppContext;
import com.briteto.rt_android_open.CacheManager;
import com.briteto.roamtool.R;
import com.briteto.rt_android_open.persistence.ConfigManager;
import com.briteto.rt_android_open.rt.RtManager;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.dialog.ProgramChoiceDialog2;
import com.briteto.rt_android_open.utils.HttpUtils.HttpResultListener;
import com.briteto.roamtool.rt.api.OpenApiRequest;
import com.briteto.roamtool.rt.dialog.RtGameDefaultWebSettingDialog;
import com.briteto.rt_android_open.dialog.rt.rtGameSettingDialog2;
import com.briteto.roamtool.rt.dialog.rtHangupDialog;
import com.briteto.roamtool.rt.entity.costEntity;
import com.briteto.roamtool.rt.entity.stopGameEntity;
import com.briteto.rt_android_open.handler.cgCustomLayoutUtil;
import com.briteto.rt_android_open.handler.cgKeyMouseTouchListener;
import com.briteto.rt_android_open.handler.cgVirtualKeyboardController;
import com.briteto.roamtool.rt.listener.ScreenOrientationListener;
import com.briteto.roamtool.rt.misc.ControllerRumbleManager;
import com.briteto.roamtool.rt.ui.CloudGameMinimizeService;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.rt_android_open.ui.CustomGamePadLayoutActivity;
import com.briteto.rt_android_open.ui.CustomKeyMouseLayoutActivity;
import com.briteto.roamtool.ui.FullAdActivity;
import com.briteto.rt_android_open.MainActivity;
import com.briteto.rt_android_open.ui.widget.BaseRemovableImageView;
import com.briteto.rt_android_open.utils.AppTopUtils;
import com.briteto.roamtool.utils.RxTimerTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state here is touched from several threads: engine callbacks, the java.util.Timer thread
 * and HTTP callbacks. That is why UI work is routed through MainHandler, runOnUiThread or
 * View.post instead of being done inline.
 */
public class CloudGameActivity extends AppCompatActivity {

    private static final String TAG = "CloudGameActivity";
    /**
     * Holds the dialog built by the latest createDialog call, replacing any earlier one; onDestroy
     * cancels whichever dialog is stored here.
     */
    Dialog mDialog;
    /**
     * These dialog types are the only values createDialog builds a dialog for; any other type
     * leaves mDialog null and shows the message as a toast instead.
     */
    public static final int DIALOG_QUIT_OK_CANCEL = 0;
    public static final int DIALOG_QUIT_OK = 1;
    public static final int DIALOG_SHOW_MESSAGE = 2;
    /**
     * Only one of these two views is initialised with the engine, chosen in initUI by
     * WhaleCloud.isLegcyView(); the other stays in the layout unused by this class.
     */
    JySurfaceView svVideoRender;
    SurfaceView svRenderLegacy;
    GameFrameLayOut gameLayout;
    protected rtGameSettingDialog2 gameSettingDialog;
    protected ImageView ivGameSetting;
    protected ImageView ivDownMenu;
    /**
     * Drawer menus opened from ivGameSetting and ivDownMenu; dispatchTouchEvent gives both a
     * chance to close when a touch lands outside them.
     */
    protected DrawerMenuView dmvGameSetting,dmvDownMenu;
    //提示信息图层
    protected FrameLayout sflyCapacity;
    /**
     * Holds the on-screen virtual controls; its alpha follows the settings slider, and when it is
     * GONE showOrHideMouseIcon always hides the mouse image.
     */
    protected FrameLayout flyLayoutContainer;
    protected FrameLayout flyTouchPanel;

    @Override
    protected void onRestart() {
        super.onRestart();
        //强制横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LogUtils.e("===============================================CloudGameActivity onRestart======");
    }

    @Override
    public void finish() {
        LogUtils.e("===============================================CloudGameActivity finish==========");
        // Subscribers listening on the default EventBus receive this single-key map as the signal
        // to stop the minimise server.
        Map<String,Object> map = new HashMap<>();
        map.put("stop_cloud_game_mini_server",true);
        EventBus.getDefault().post(map);
        CloudGameMinimizeService.stop(this);
        Intent startMain = new Intent(this, MainActivity.class);
        startMain.putExtra("showSplash", false);
        // SINGLE_TOP combined with REORDER_TO_FRONT reuses an existing MainActivity instance
        // rather than stacking a new one on top.
        startMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startMain.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(startMain);
        super.finish();
    }

    /**
     * Set to this activity in onCreate; setForceRotationPortrait casts it back to Activity.
     */
    protected Context mActivity;
    /**
     * Decoded from the latest cursor-change feedback. While it is null, a request to show the
     * mouse image still ends with the image hidden.
     */
    protected Bitmap bmpMouseIcon;
    protected ImageView ivMouseIcon;
    protected FloatButton fbMouseMode;

    /**
     * Default stream size until an event 53100 supplies a positive width and height; changeFace
     * uses these to fit the video to the screen's aspect ratio.
     */
    protected int videoWidth = 1280;
    protected int videoHeight = 720;
    /**
     * Nothing in this class sets this to false, so the Yes button of the quit dialog takes the
     * exitGame branch here.
     */
    public boolean bGameStart = true;

    //广告正在展示
    boolean isShowAd = false;
    //当前屏幕
    int orientation_now = 2;
    //上一个屏幕
    int orientation_last = 1;
    JySurfaceView.ScaleType mScalingType = JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;
    /**
     * Session id read from the intent; it is passed to the stop request, the cost report and the
     * minimise service.
     */
    int scId;
    /**
     * Current loading percentage. It is raised by one on each loadingTimer run, set to 20 and 80
     * by engine events, and set to 100 on the first QoS callback.
     */
    private int loadingProgesss = 0;
    public FrameLayout loadingContainer;
    public FrameLayout loadingLayout;
    private ProgressBar pbLoading;
    /**
     * Started in rtInitUi with arguments (0, 1000) and stopped on engine event 54000, so between
     * those points the bar creeps up by one per run, for example 20, 21, 22 after event 52000.
     */
    TimerUtil loadingTimer = new TimerUtil() {
        @Override
        public void runnable() {
            updateLoadingProgess(loadingProgesss+1);
        }
    };

    /**
     * Read from the intent and handed to the web settings dialog through its isEnableGameRestart
     * callback.
     */
    boolean isEnableGameRestart = false;
    /**
     * Layout id that rtInitLayout looks for among all cached layouts when the game has no saved
     * last layout.
     */
    int handle_custom_id = 0;

    /**
     * Filled lazily from the intent in miniActivity and passed to CloudGameMinimizeService.start.
     */
    String gameIcon;
    JyConfig.START_GAME_MODE startGameMode;
    Timer tickTimer;
    TimerTask tickTimerTask;
    /**
     * Starts at 30, so the first tick increments it to 31, passes the check and reports cost after
     * one second; afterwards it resets to 0, and each report comes 30 ticks after the previous
     * one.
     */
    private  int tick_count = 30;
    /**
     * True while a layout editor is open. During that time each tick refreshes the idle clock
     * instead of counting down. onResume clears it.
     */
    boolean isCancelCountDown = false;
    //是否正在游戏中
    private boolean isGameing = false;
    //记录游戏操作的时间
    long gameInputTime;
    //无操作倒计时
    final private int COUNT_DOWN_PROMPT_SEC = 6 * 60 * 1000;
    /**
     * 7 × 60 × 1000 = 420000 ms of idle time, after which countdown exits the game.
     */
    final private int COUNT_DOWN_TIME_OUT = 7 * 60 * 1000;
    /**
     * Ensures the idle warning appears only once per idle stretch; updateGameInputTime resets it.
     */
    private boolean isCountDownPrompt = false;

    private ScreenOrientationListener screenOrientationListener;

    /**
     * Measured once in initUI from the default display; changeFace and the legacy full-screen game
     * rect rely on these values.
     */
    protected int screenWidth, screenHeight;

    protected rtHangupDialog gameHangupDialog;

    private RtGameDefaultWebSettingDialog mRtGameWebSettingDialog;

    protected cgVirtualKeyboardController virtualKeyboardController;
    protected cgCustomLayoutUtil customLayoutUtil;
    protected ProgramChoiceDialog2 programChoiceDialog;
    protected CustomLayoutBean.Program currProgram;
    protected TextView tvQos, tvShowInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.cloud_activity_game);
        CacheManager.init(this);
        // The right joystick is enabled only when the cached value is exactly "joystick"; a
        // missing or different value turns it off.
        ConfigManager.getInstance().getRtConfig().right_joystick = "joystick".equals(CacheManager.getConfig("right_joystick"));
        Intent intent = getIntent();

        // Missing extras fall back to 0 for scId and handle_custom_id and to false for restart
        // support.
        scId = intent.getIntExtra("scId", 0);
        isEnableGameRestart = intent.getBooleanExtra("enable_restart", false);
        handle_custom_id = intent.getIntExtra("handle_custom_id", 0);

        LogUtil.d("允许重启游戏 :" + isEnableGameRestart);


        initScreenListener();
        initUI();
        rtInitUi();
        //初始化广告展示
        rtInitDialog();
        //初始化菜单事件
        rtInitMenuAction();

        // In legacy mode the engine gets the full measured screen as its game area before the
        // first layout callback refines it.
        if (WhaleCloud.getInstance().isLegcyView()) {
            setGameRect(0, 0, screenWidth, screenHeight);
        }

        // The intent must carry a start_game_mode extra, because switching on a null enum throws
        // NullPointerException.
        startGameMode = (JyConfig.START_GAME_MODE) intent.getSerializableExtra("start_game_mode");
        switch (startGameMode){
            case GAME_MODE_NORMAL:
                //启动游戏
                WhaleCloud.getInstance().start(CloudGameConfig.gameString, gameListener);
                break;
            case GAME_MODE_TAKEOVER:
                //接管游戏
                WhaleCloud.getInstance().takePlayGame(CloudGameConfig.gameString,gameListener);
                break;
            case GAME_MODE_RECONNECT:
                //重连游戏
                WhaleCloud.getInstance().reconPlayGame(CloudGameConfig.gameString,gameListener);
                break;
            default:break;
        }

        Log.d(TAG, "sc_id: " + JyConfig.getInstance().sc_id);

        //开启计费定时器
        if(tickTimer != null){
            tickTimer.cancel();
        }
        if(tickTimerTask != null){
            tickTimerTask.cancel();
        }
        tickTimer = new Timer();
        tickTimerTask = new TickTimerTask();
        tickTimer.schedule(tickTimerTask,1000,1000);

        //获取输入管理器，用于手柄震动
        inputManager = (InputManager)getSystemService(Context.INPUT_SERVICE);
    }

    private InputManager inputManager;

    /**
     * On API 26 and API 29 no orientation listener is created, so it stays null and the null
     * checks in onPause, onResume and onDestroy skip it.
     */
    private void initScreenListener() {

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            return;
        }
        if (screenOrientationListener == null) {
            screenOrientationListener = new ScreenOrientationListener(this);
        }
        screenOrientationListener.setOnOrientationChangedListener(new ScreenOrientationListener.OnOrientationChangedListener() {
            // This flag is held inside the anonymous listener and starts true, which matches the
            // plain landscape forced at start.
            boolean isLeftLandscape = true;

            @Override
            public void onOrientationChanged(int rotation) {
                // A rotation of -1 carries no usable angle and is ignored.
                if (rotation == -1) {
                    return;
                }
                // Rotations 0 and 270 form the landscape group, and 90 and 180 form the
                // reverse-landscape group. The listener returns early while the device stays in
                // the current group, so orientation is requested only on a flip. For example,
                // starting at true, a reading of 90 gives false, which differs, so reverse
                // landscape is requested.
                if ((rotation == 0 || rotation == 270) == isLeftLandscape) {
                    return;
                }
                switch (rotation) {
                    case 270:
                        isLeftLandscape = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 0:
                        isLeftLandscape = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 90:
                        isLeftLandscape = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case 180:
                        isLeftLandscape = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Converts degrees to quarter turns by integer division, for example 270 / 90 = 3 and 100 / 90
     * = 1.
     */
    private int checkOrientation(int orient) {

        int result = orient / 90;

        return result;
    }
    /**@brief render view UI to catch de input data. **/
    private void initUI() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LogUtil.d("initUI SCREEN_WIDTH x SCREEN_HEIGHT: " + screenWidth + " x " + screenHeight);

        gameLayout = findViewById(R.id.video_renderer_layout);
        svRenderLegacy = findViewById(R.id.video_render_legacy);
        svVideoRender = findViewById(R.id.video_render);

        if (WhaleCloud.getInstance().isLegcyView()) {
            svRenderLegacy.addOnLayoutChangeListener(OnVideoViewLayoutChange);
            WhaleCloud.getInstance().initVideoViewLegacy(svRenderLegacy);
        } else {
            //设置缩放模式
            svVideoRender.jySetScaleType(mScalingType);
            svVideoRender.addOnLayoutChangeListener(OnVideoViewLayoutChange);
            WhaleCloud.getInstance().initVideoView(svVideoRender);
        }

    }


    //视频视图布局变化时同步游戏区域
    private View.OnLayoutChangeListener OnVideoViewLayoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            LogUtil.i("onLayoutChange 游戏区域 videoView " + left +
                    "," + top + "," + right + "," + bottom);
            setGameRect(left, top, right, bottom);
        }
    };

    /**
     * Picks the starting layout in priority order. First comes the layout saved for this game_key,
     * then a cached layout whose id equals handle_custom_id, and last a generated default. Only
     * the default path sets the mouse image visibility from the cached opmode.
     */
    private void rtInitLayout() {

        LogUtil.d("rtInitlayout: " + CloudGameConfig.gamePara.game_key);

        // The assignment happens inside the condition, so currProgram is set even when it comes
        // back null and the search continues.
        if ((this.currProgram = CacheManager.loadGameLastLayout(CloudGameConfig.gamePara.game_key)) != null) {
            LogUtil.d("rtInitLayout  loadGameLastLayout:" + this.currProgram.toJson());
            customLayoutUtil.loadCustomLayout(false, currProgram);
            return;
        }

        CustomLayoutBean allLayouts = CacheManager.getAllLayouts();
        if (allLayouts !=null) {
            // Only the first program whose id matches is loaded; with handle_custom_id left at 0,
            // a program with id 0 would match.
            for (int i=0; i<allLayouts.getProgramList().size(); ++i) {
                CustomLayoutBean.Program ab = allLayouts.getProgramList().get(i);
                LogUtil.d(handle_custom_id + "show all: " + ab.toJson());

                if (ab.getId() ==handle_custom_id) {
                    LogUtil.d("选中布局："+ab.getProgramName());
                    this.currProgram = ab;
                    customLayoutUtil.loadCustomLayout(false, currProgram);
                    return;
                }
            }
        }

        //初始化控制模式
        boolean enableMouse = "mouse".equals(CacheManager.getConfig("opmode"));
        showOrHideMouseIcon(enableMouse);

        //默认布局
        currProgram = customLayoutUtil.generateDefLayout(false, true);
        LogUtil.d("rtInitLayout currProgram: " + currProgram.toJson());
    }

    /**@brief 按需展示全屏广告 **/
    protected void rtInitDialog() {
        isShowAd = false;
        Log.d(TAG, "rtInitUi: 云游戏连接中");
        showAd = getIntent().getBooleanExtra("showAd",false);
        if(showAd){
            isShowAd = true;
            Intent intent = new Intent(this, FullAdActivity.class);
            startActivityForResult(intent,10001);
            overridePendingTransition(0,0);
        }
    }
    boolean showAd;
    /**
     * Finds the overlay views and creates customLayoutUtil before rtInitLayout runs, because
     * rtInitLayout loads layouts through it. It also starts the loading screen.
     */
    private void rtInitUi() {

        sflyCapacity = findViewById(R.id.sfly_capacity);
        sflyCapacity.setVisibility(View.INVISIBLE);

        //游戏设置按钮触发
        ivGameSetting = findViewById(R.id.iv_game_setting);
        dmvGameSetting = findViewById(R.id.dmv_game_setting);
        ivGameSetting.setTag("noClick");
        dmvGameSetting.setCtrlView(ivGameSetting);

        //展示导航菜单
        ivDownMenu = findViewById(R.id.iv_down_menu);
        dmvDownMenu = findViewById(R.id.dmv_down_menu);
        dmvDownMenu.setCtrlView(ivDownMenu);

        flyTouchPanel = (FrameLayout) findViewById(R.id.fly_touch_panel);
        flyLayoutContainer = (FrameLayout) findViewById(R.id.fly_layout_container);
        ivMouseIcon = (ImageView) findViewById(R.id.iv_mouse_icon);
        fbMouseMode = findViewById(R.id.fb_mouse_mode);
        tvQos = findViewById(R.id.tv_qos);
        tvShowInfo = findViewById(R.id.tv_show_info);

        customLayoutUtil = new cgCustomLayoutUtil(this, flyLayoutContainer, flyTouchPanel, ivMouseIcon);
        // The shared touch listener singleton receives the same mouse ImageView as
        // customLayoutUtil, so both move one cursor image.
        cgKeyMouseTouchListener.getInstance().setIvMouse(ivMouseIcon);
        rtInitLayout();

        //虚拟键盘
        virtualKeyboardController = new cgVirtualKeyboardController(this);
        // The virtual keyboard starts hidden; the down menu's item 2 toggles it later.
        virtualKeyboardController.toggle(false);


        //导航设置展示事件
        ivGameSetting.setOnClickListener(v -> {
            RtWhaleCloud.getInstance().sendGetSupportInfo();
            initSettingWebDialog();
            mRtGameWebSettingDialog.show(this);
        });


        // The loading screen is inflated without a parent and added to the loading container,
        // which is made visible immediately.
        loadingLayout  = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.game_loading,null,false);
        loadingContainer = (FrameLayout) (findViewById(R.id.loading));
        loadingContainer.addView(loadingLayout);

        pbLoading = loadingLayout.findViewById(R.id.progressBarLoading);
        loadingContainer.setVisibility(View.VISIBLE);
        ImageView imageViewHandle = loadingLayout.findViewById(R.id.imageViewHandle);
        if (CloudGameConfig.game_handle_img != null && CloudGameConfig.game_handle_img != "") {
            Glide.with(this).load(CloudGameConfig.game_handle_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewHandle);
        }

        // Starts the one-per-run progress creep described at loadingTimer.
        loadingTimer.start(0,1000);

    }

    /**
     * Wires the three menus and the mouse-mode button. The down drawer's items 0 to 3 map to
     * layout choice, edit, keyboard and exit; the settings drawer's items 0 to 5 map to buttons,
     * gamepad, key-mouse, refresh, hang-up and exit.
     */
    private void rtInitMenuAction() {

        //游戏布局选择
        programChoiceDialog = ProgramChoiceDialog2.build(this, new ProgramChoiceDialog2.OnProgramChoiceListener() {
            @Override
            public void onProgramChoice(CustomLayoutBean.Program program) {

               // Logs the layout being replaced before the new choice overwrites currProgram.
               LogUtil.d("rtInitLayout currProgram: " + currProgram.toJson());

                currProgram = program;
                //判断是否手柄模式，展示鼠标
                showOrHideMouseIcon(!program.isGamePad());
                //加载布局
                customLayoutUtil.loadCustomLayout(false, program);
            }

            @Override
            public void onProgramOperate(int type) {
                //当前布局 0创建手柄  1创建键鼠  2编辑
                isCancelCountDown = true;
                Intent intent = new Intent();
                switch (type) {
                    case 0:
                        intent.putExtra("isEdit", false);
                        intent.setClass(mActivity, CustomGamePadLayoutActivity.class);
                        break;
                    case 1:
                        intent.putExtra("isEdit", false);
                        intent.setClass(mActivity, CustomKeyMouseLayoutActivity.class);
                        break;
                    case 2:
                        intent.putExtra("isEdit", true);
                        // Edit mode passes the current program to whichever editor matches its
                        // gamepad flag.
                        intent.putExtra("editProgram", currProgram);
                        if(currProgram.isGamePad()){
                            intent.setClass(mActivity,CustomGamePadLayoutActivity.class);
                        }else {
                            intent.setClass(mActivity,CustomKeyMouseLayoutActivity.class);
                        }
                        break;
                }
                // Request code 1 is not checked on return; onActivityResult recognises the editors
                // by their RESULT_CODE instead.
                startActivityForResult(intent,1);
            }
        });


        dmvDownMenu.setOnMenuClickListener((view, position) -> {
            switch (position) {
                case 0://切换布局
                    programChoiceDialog.show();
                    break;

                case 1://编辑
                    if(currProgram!=null){
                        Intent intent = new Intent();
                        intent.putExtra("isEdit", true);
                        intent.putExtra("editProgram", currProgram);
                        if(currProgram.isGamePad()){
                            intent.setClass(mActivity,CustomGamePadLayoutActivity.class);
                        }else {
                            intent.setClass(mActivity,CustomKeyMouseLayoutActivity.class);
                        }
                        startActivityForResult(intent,1);
                    }
                    break;

                case 2://虚拟键盘
                    virtualKeyboardController.toggle();
                    break;

                case 3://退出游戏
                    // new KeyEvent(action, code) is created with device id -1, so onKeyDown takes
                    // its back-key branch and shows the exit confirmation.
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    break;
            }
        });

        //游戏菜单设置
        gameSettingDialog = rtGameSettingDialog2.build(this, new rtGameSettingDialog2.OnGameSettingListener() {
            @Override
            public void onBtnAlpha(int alpha) {
                // Maps the slider to opacity, for example 30 gives 1 − 0.30 = 0.7, and 100 makes
                // the controls fully transparent.
                flyLayoutContainer.setAlpha(1f - (alpha / 100f));
            }

            @Override
            public void onFaceScale(String revolve) {
                // Any value equal to "full", ignoring case, stretches the video; anything else
                // fits it to the stream's aspect ratio.
                changeFace(BaseUtil.equalsIgnoreCase(revolve, "full"));
            }

            @Override
            public void onShowRightJoyStick(boolean show) {
                LogUtil.d("onHideRightJoyStick:" + show);
                // The choice is written into the shared RtConfig before the layout is updated, so
                // later reads see the new setting.
                ConfigManager.getInstance().getRtConfig().right_joystick = show;
                customLayoutUtil.showGamepadRightJoystick(show);
            }
        });


        // Built once here as well as on each settings tap, so onGameQos can query the dialog's
        // display flags before the user ever opens it.
        initSettingWebDialog();


        //游戏挂机的设置
        gameHangupDialog = rtHangupDialog.build(this, new rtHangupDialog.OnGameSettingListener() {
            @Override
            public void onHangupSetting(int type) {

                LogUtils.i("gameHangupDialog onHangupSetting:" + type);
                // Both this dialog and the web settings dialog's onHangUp lead to the same
                // request.
                sendHangUp(type);

            }
        });

        dmvGameSetting.setOnMenuClickListener((view, position) -> {
            switch (position) {
                case 0://虚拟按键
                    // Passes true when the tapped item's label contains the text 隐藏, and false
                    // otherwise.
                    showVirtualButton(((IconTextView)view).getTvText().toString().contains("隐藏"));
                    break;

                case 1://手柄模式
                    showOrHideMouseIcon(false);
                    // Regenerating the default layout replaces whatever custom program was active;
                    // onDestroy then saves this default as the game's last layout.
                    currProgram = customLayoutUtil.generateDefLayout(false, true);
                    LogUtil.d("手柄模式:" + currProgram.toJson());
                    break;
                case 2://键鼠模式
                    showOrHideMouseIcon(true);
                    currProgram = customLayoutUtil.generateDefLayout(false, false);
                    break;
                case 3://刷新评估
                    RtWhaleCloud.getInstance().sendGetSupportInfo();
                    dmvGameSetting.switched(false);
                    break;
                case 4://挂机

                    gameHangupDialog.show();
                    break;

                case 5://退出游戏
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    break;
            }
        });



        // Walks every view in the control container. Each view that is not a
        // BaseRemovableImageView clears the listener with the new mode. The first removable view
        // whose resource-name tag contains iv_mouse_left receives it and stops the walk. Every
        // BaseRemovableImageView must carry the tag_key_board_res_name tag, or calling contains on
        // the missing tag throws.
        fbMouseMode.setOnSelectedChangeListener(isMouseMode -> {
            List<View> list = new ArrayList<>();
            List<View> rootList = HolderUtil.getRootLayoutView(flyLayoutContainer, list);
            for (View v : rootList) {
                if (!(v instanceof BaseRemovableImageView)) {
                    cgKeyMouseTouchListener.getInstance().setModelChangedListener(null, isMouseMode);
                    continue;
                }
                String resName = (String) v.getTag(R.id.tag_key_board_res_name);
                if (resName.contains("iv_mouse_left")) {
                    cgKeyMouseTouchListener.getInstance().setModelChangedListener(v, isMouseMode);
                    break;
                }
            }
        });

        // Selecting the button at start fires the listener above with mouse mode on.
        fbMouseMode.setSelected(true);

    }

    /**
     * Each call builds a new dialog and replaces mRtGameWebSettingDialog, so the listener below is
     * always the one currently in use.
     */
    private void initSettingWebDialog() {

        mRtGameWebSettingDialog = RtGameDefaultWebSettingDialog.build(this, new RtGameDefaultWebSettingDialog.OnGameWebSettingListener() {


            @Override
            public boolean isEnableGameRestart() {
                if (isEnableGameRestart) {
                    return true;
                }
                return false;
            }

            @Override
            public void onBtnAlpha(int alpha) {
                flyLayoutContainer.setAlpha(1f - (alpha / 100f));
            }

            @Override
            public void onFaceScale(String revolve) {
                changeFace(BaseUtil.equalsIgnoreCase(revolve, "full"));
            }

            @Override
            public void onShowRightJoyStick(boolean show) {
                LogUtil.d("onHideRightJoyStick:" + show);
                ConfigManager.getInstance().getRtConfig().right_joystick = show;
                customLayoutUtil.showGamepadRightJoystick(show);
            }

            @Override
            public void onControl(boolean joy) {
                // The layout flag is the inverse of the mouse image flag: joy true generates the
                // layout with false and shows the mouse image.
                currProgram = customLayoutUtil.generateDefLayout(false, !joy);
                showOrHideMouseIcon(joy);
                LogUtil.d("手柄模式:" + currProgram.toJson());

            }

            @Override
            public void onVirtualButton(boolean show) {
                showVirtualButton(show);
            }


            @Override
            public void onTouchState(boolean isTouch) {
                // Any touch inside the settings page counts as activity and restarts the idle
                // countdown.
                updateGameInputTime();
            }

            @Override
            public void onHangUp(int type) {
                sendHangUp(type);
            }

            @Override
            public void onExitGame() {
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }

            @Override
            public void miniActivity(String data) {
                if(BaseUtil.isEmptyStr(gameIcon)){
                    gameIcon = getIntent().getStringExtra("gameIcon");
                }

                if(CloudGameMinimizeService.start(CloudGameActivity.this,gameIcon, startGameMode, scId,showAd)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    boolean skip = "undefined".equals(data);
                    String loadUrl = null;
                    if (!BaseUtil.isEmptyStr(data) && !skip) {
                        loadUrl = JsonUtil.parseJson(data).get("url");
                    }
                    Intent startMain = new Intent(CloudGameActivity.this, MainActivity.class);
                    startMain.putExtra("showSplash", false);
                    if(!BaseUtil.isEmptyStr(loadUrl)){
                        startMain.putExtra("loadUrl",loadUrl);
                    }
                    startMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(startMain);
                    // The load_address event is posted 500 ms after MainActivity is started,
                    // giving it time to come forward before it receives the address.
                    if(!BaseUtil.isEmptyStr(loadUrl)) {
                        final String finalLoadUrl = loadUrl;
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> map = new HashMap<>();
                                map.put("load_address", finalLoadUrl);
                                EventBus.getDefault().post(map);
                            }
                        }, 500);
                    }
                    // Success clears any pending retry state left by an earlier failed attempt.
                    moveTaskToBack = 0;
                    skipAddress = null;
                }else {

                    // In this branch only "undefined" is excluded, so data is always parsed as
                    // JSON here.
                    if (!"undefined".equals(data)) {
                        skipAddress = JsonUtil.parseJson(data).get("url");
                    }
                    moveTaskToBack = 1;
                }
            }
        });

        mRtGameWebSettingDialog.setOnDismissListener(dialog -> {
            updateGameInputTime();
        });
    }

    /**
     * Hiding clears the mouse image and keyboard and removes the control container. Showing
     * restores the container and refreshes the keyboard's cached value.
     */
    private void showVirtualButton(boolean show) {

        if (!show) {
            showOrHideMouseIcon(false);
            virtualKeyboardController.toggle(false);
            flyLayoutContainer.setVisibility(View.GONE);
        } else {
            showOrHideMouseIcon(true);
            virtualKeyboardController.updateCacheValue(true);
            flyLayoutContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示或隐藏鼠标的图标
     */
    protected void showOrHideMouseIcon(boolean show) {
        MainHandler.getInstance().post(() -> {
            fbMouseMode.setVisibility(this.currProgram.isGamePad() ? View.GONE : View.VISIBLE);
            if((this.currProgram!=null&&this.currProgram.isGamePad())||flyLayoutContainer.getVisibility()==View.GONE){
                ivMouseIcon.setVisibility(View.GONE);
            }else if (show) {
                LogUtil.d("showOrHideMouseIcon show:" + bmpMouseIcon);
                ivMouseIcon.setVisibility(View.VISIBLE);
                if (bmpMouseIcon != null) {
                    ivMouseIcon.setImageBitmap(bmpMouseIcon);
                } else {
                    ivMouseIcon.setVisibility(View.GONE);
                }
            } else {
                ivMouseIcon.setVisibility(View.GONE);
            }
        });
    }

    /** @brief registration listener call game status. **/
    JyGameStatusListener gameListener = new JyGameStatusListener() {
        @Override
        public void onGameFeedBack(JyFeedBackEvent feedBackEvent) {
            //鼠标相关反馈事件
            if (feedBackEvent.eventID == 6) {
                //EVENT_CURSOR_CHANGE
                Log.d(TAG, "onGameFeedBack: event.eventID = " + feedBackEvent.eventID);

                if (feedBackEvent.cursorIcon == null) {
                    Log.d(TAG, "onGameFeedBack: event.cursorIcon == null");
                    showOrHideMouseIcon(false);
                    return;
                }
                // BitmapFactory returns null for bytes it cannot decode. When BaseUtil.isEmpty
                // reports the result empty, a transparent bitmap from BitmapUtil.createAlphaBmp
                // replaces the system pointer on API 24 and above.
                bmpMouseIcon = BitmapFactory.decodeByteArray(feedBackEvent.cursorIcon, 0, feedBackEvent.cursorIcon.length);
                if (BaseUtil.isEmpty(bmpMouseIcon)) {
                    //使用透明光标
                    MainHandler.getInstance().post(() -> {
                        showOrHideMouseIcon(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            PointerIcon pointerIcon =
                                    PointerIcon.create(BitmapUtil.createAlphaBmp(), 0, 0);
                            getWindow().getDecorView().setPointerIcon(pointerIcon);
                        }
                    });
                } else {
                    Log.d(TAG, "onGameFeedBack: bmpMouseIcon!null");
                    MainHandler.getInstance().post(() -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                PointerIcon pointerIcon =
                                        PointerIcon.create(bmpMouseIcon, feedBackEvent.x_offset, feedBackEvent.y_offset);
                                getWindow().getDecorView().setPointerIcon(pointerIcon);
                            } catch (Exception e) {
                            }
                        }
                        // With a physical mouse the system pointer already shows the cursor, so
                        // the overlay image stays hidden. Otherwise the image is shown and the
                        // offsets are passed to the touch listener.
                        if (RtWhaleCloud.getInstance().isHasPhysicsMouse()) {
                            showOrHideMouseIcon(false);
                        }else {
                            Log.d(TAG, "onGameFeedBack:  true");
                            showOrHideMouseIcon(true);
                            cgKeyMouseTouchListener.getInstance().setMouseFeedbackValue(true,feedBackEvent.x_offset, feedBackEvent.y_offset);
                        }

                    });

                }

            } else if (feedBackEvent.eventID == 7) {
                //EVENT_CURSOR_HIDE，不处理
            } else if(feedBackEvent.eventID==4){
                //EVENT_GAMEPAD_RUMBLE
                LogUtil.d("EVENT_GAMEPAD_RUMBLE:(" + feedBackEvent.gamepadEvent.startDelay + ","
                        +feedBackEvent.gamepadEvent.duration+")("+feedBackEvent.gamepadEvent.wLeftMotor+","+
                        feedBackEvent.gamepadEvent.wRightMotor+")");
                // 获取虚拟手柄对应的物理手柄deviceId
                int deviceId = WhaleCloud.getInstance().getHandleList()[feedBackEvent.gamepadEvent.index].getDevicedId();
                // 没有对应的物理手柄时不震动
                if (deviceId < 0) {
                    return;
                }
                InputDevice inputDevice = inputManager.getInputDevice(deviceId);
                ControllerRumbleManager.rumble(inputDevice, (short) feedBackEvent.gamepadEvent.startDelay, (short) feedBackEvent.gamepadEvent.duration,
                        (short) feedBackEvent.gamepadEvent.wLeftMotor, (short) feedBackEvent.gamepadEvent.wRightMotor);

            }else if(feedBackEvent.eventID == 11){
                //EVENT_OPEN_URL
                LogUtil.d("EVENT_OPEN_URL:"+feedBackEvent.url);
                //跳转浏览器
                Uri uri = Uri.parse(feedBackEvent.url);
                String scheme = uri.getScheme();
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            }
        }

        @Override
        public void onForwardMsgFromGs(String msg) {
            showUItoast("接收到消息:" + msg);
        }

        @Override
        public void onGameStarting() {
            Log.d(TAG, "onGameStarting: ");

        }

        @Override
        public void onGameBegin() {
            Log.d(TAG, "onGameBegin: ");

        }

        @Override
        public void onGameStop() {
            Log.d(TAG, "onGameStop: ");
            isGameing = false;
            setForceRotationPortrait();
            finish();

        }

        @Override
        public void onGameQos(Map<String, String> ping) {

            if (!isGameing) {
                MainHandler.getInstance().post(()->{
                    updateLoadingProgess(100);
                });
                isGameing = true;
                //记录游戏开始时间
                updateGameInputTime();
            }

            MainHandler.getInstance().post(() -> {
                // With none of the three info switches on, both overlays are hidden. Otherwise the
                // info text is rebuilt from scratch on every report.
                if (!mRtGameWebSettingDialog.isShowNetworkInfo() &&
                        !mRtGameWebSettingDialog.isShowFrameInfo() &&
                        !mRtGameWebSettingDialog.isShowCtrlInfo()) {
                    tvQos.setVisibility(View.GONE);
                    tvShowInfo.setVisibility(View.GONE);
                }else {
                    tvShowInfo.setVisibility(View.VISIBLE);
                    tvShowInfo.setText(String.format(Locale.getDefault(),
                            "版本号:%s\n", "1.0.2.1"));

                    tvShowInfo.append("会话：" + scId + "\n");
                    try {
                        // The tag marks that the poor-network toast has been shown, so it appears
                        // at most once per activity. It fires when loss is above 1 percent and
                        // either the frame exceeds 1280×720 or the output rate exceeds 30 fps. For
                        // example, "2.5%" at 1920×1080 qualifies, while "2.5%" at 1280×720 and 30
                        // fps does not.
                        if (tvShowInfo.getTag() == null) {
                            String loss = ping.get("percent");
                            if (!BaseUtil.isEmptyStr(loss)) {
                                // The percent sign is stripped before parsing; a missing or
                                // non-numeric field throws and is caught below, which skips the
                                // rest of the text for that report.
                                double lossValue = new BigDecimal(loss.replace("%", "")).doubleValue();
                                if (lossValue > 1.0 &&
                                        (Integer.parseInt(ping.get("FrameWidthReceived")) > 1280 &&
                                                Integer.parseInt(ping.get("FrameHeightReceived")) > 720
                                                || Integer.parseInt(ping.get("FrameRateOutput")) > 30)) {
                                    Toast.makeText(CloudGameActivity.this,
                                            getString(R.string.poor_network_prompt),Toast.LENGTH_LONG).show();
                                    tvShowInfo.setTag(true);
                                }
                            }
                        }
                        //分辨率展示
                        if (mRtGameWebSettingDialog.isShowFrameInfo()) {
                            tvShowInfo.append(String.format("分辨率:%sx%s\n",
                                    ping.get("FrameWidthReceived"), ping.get("FrameHeightReceived")));
                            tvShowInfo.append(String.format("帧率:%sfps\n",
                                    ping.get("FrameRateOutput")));
                        }

                        if (mRtGameWebSettingDialog.isShowNetworkInfo()) {
                            tvShowInfo.append(String.format("网络延迟:%sms\n",
                                    ping.get("Rtt")));
                            tvShowInfo.append("网络丢包: " + ping.get("percent") + "\n");
                        }


                        mRtGameWebSettingDialog.isShowCtrlInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }

        @Override
        public void onError(int iErrorCode, String message) {
            String strError = "Error |" + iErrorCode + " | " + message;
            Log.d(TAG, "startGame onError: " + iErrorCode + "| " + message);
            showUItoast(strError);
            switch (iErrorCode) {
                case 42000:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createDialog(DIALOG_QUIT_OK,"登录服务器超时！");
                        }
                    });
                    break;
                case 43000:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createDialog(DIALOG_QUIT_OK,"视频流连接超时");
                        }
                    });
                    break;
                case 43001:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createDialog(DIALOG_QUIT_OK,"当前网络不稳定，请稍后重试！");
                        }
                    });
                    break;

                case 44000:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createDialog(DIALOG_QUIT_OK,"游戏启动失败！code=" + iErrorCode + " msg=" + message);
                        }
                    });
                    break;

                default:
                    break;

            }
        }

        @Override
        public void onEvent(int code, String msg) {
            Log.d(TAG, "startGame onEvent: " + code + "| " + msg);
            switch (code) {
                case 54001:
                    showUItoast("游戏退出");
                    break;

                case 54002:
                    showUItoast(msg);
                    break;

                case 52000:
                    updateLoadingProgess(20);
                    break;
                case 53000:
                    break;

                case 54101:
                    showUItoast("视频修改成功");
                    break;

                case 44101:
                    showUItoast("视频修改失败");
                    break;

                case 44102:
                    showUItoast(msg);
                    break;

                case 54102:
                    showUItoast(msg);
                    break;

                case 54003:
                    showUItoast("会话权限被调整");
                    break;

                case 54000:
                    updateLoadingProgess(80);
                    loadingTimer.stop();
                    break;

                case 54103:
                    showUItoast("挂机游戏成功");
                    break;

                case 44103:
                    showUItoast("挂机游戏失败");
                    break;

                case 54106:
                    showUItoast("重启游戏成功");
                    break;

                case 44106:
                    showUItoast("重启游戏失败");
                    break;

                case 53100:
                    //视频分辨率数据
                    try {
                        // The message must be JSON with integer width and height. Only a positive
                        // pair replaces the stored size; anything malformed is logged and the
                        // previous size is kept.
                        JSONObject json = new JSONObject(msg);
                        int iWidth = json.getInt("width");
                        int iHeight = json.getInt("height");
                        if (iWidth > 0 && iHeight > 0) {
                            videoWidth = iWidth;
                            videoHeight = iHeight;
                            LogUtil.i("videoWidth " + videoWidth);
                            LogUtil.i("videoHeight " + videoHeight);
                        }
                    } catch (JSONException e) {
                        LogUtil.e("onEvent JyCode.EVENT_RTC_DATA 解析错误   " + msg);
                    }
                    break;

                default:
                    Log.d(TAG, "startGame onEvent default: " + code + "| " + msg);
                    break;

            }
        }
    };



    /**
     * Wraps showToast in runOnUiThread so that engine and HTTP threads can report messages.
     */
    private void showUItoast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("onKeyDown keycode:"+keyCode+"event："+event);
        LogUtil.d("event repeatcount："+event.getRepeatCount());
        if(event.getRepeatCount()>0){
            long repeatTime = event.getEventTime()-event.getDownTime();
            if(repeatTime> 3000&&keyCode==KeyEvent.KEYCODE_BACK){
                createDialog(DIALOG_QUIT_OK_CANCEL,"是否确认退出？");
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getDeviceId() == -1) {
            createDialog(DIALOG_QUIT_OK_CANCEL,"是否确认退出？");
            return super.onKeyDown(keyCode, event);
        } else if(WhaleCloud.getInstance().handleKeyEvent(keyCode,event,true)){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.d("onKeyUp keycode:"+keyCode+"event："+event);
        //update game input time;
        updateGameInputTime();
        if (WhaleCloud.getInstance().handleKeyEvent(keyCode, event, false)) {
            return true;
        }
        return false;
    }

    //鼠标事件回调处理
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        //update game input time;
        LogUtil.d("...dispatchGenericMotionEvent:"+event);
        updateGameInputTime();
        return WhaleCloud.getInstance().dispatchGenericMotionEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        updateGameInputTime();
        //点击外部时隐藏菜单
        dmvGameSetting.isTouchOutsideHide(event);
        dmvDownMenu.isTouchOutsideHide(event);
        LogUtil.d("...dispatchTouchEvent:"+event);
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            return super.dispatchTouchEvent(event);
        }
        if (WhaleCloud.getInstance().dispatchGenericMotionEvent(event)) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }


    /**
     * Called from input handlers, dialogs and ticks, so any of them restarts the 6 and 7 minute
     * limits and re-arms the warning.
     */
    public void updateGameInputTime(){
        gameInputTime = System.currentTimeMillis();
        isCountDownPrompt = false;
    }
    /**
     * Runs on the Timer thread each second. With the last input at T, the warning is posted once
     * at T + 360000 ms and an exit at T + 420000 ms. Once past the limit, each later tick posts
     * again until the clock is reset or isGameing is cleared.
     */
    private void countdown(){
        if(!isGameing || gameInputTime == 0)
            return;
        long curTimer = System.currentTimeMillis();
        if(!isCountDownPrompt && (curTimer-gameInputTime) >= COUNT_DOWN_PROMPT_SEC){
            isCountDownPrompt = true;
            //提示即将因长时间未操作退出
            MainHandler.getInstance().post(()-> {
                Toast.makeText(this,
                        getString(R.string.not_operated_exit_game_alarm),Toast.LENGTH_LONG).show();
            });
        } else if((curTimer - gameInputTime) >= COUNT_DOWN_TIME_OUT){
            MainHandler.getInstance().post(()-> {
                String score = "长时间未操作退出,版本号："+"1.0.2.1";
                Toast.makeText(this,
                        getString(R.string.not_operated_exit_game),Toast.LENGTH_LONG).show();
                exitGame(score);
            });

        }
    }

    /**@brief Exception process dialog. **/
    private void createDialog(int type, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        switch (type) {
            case DIALOG_QUIT_OK_CANCEL:
                dialog.setMessage("是否确认退出？").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                if (bGameStart) {
                                    //游戏正在进行
                                    dialog.cancel();
                                    LogUtil.d("menu stop game");
                                    // Exit here only asks the engine and server to stop; the
                                    // activity closes later when onGameStop calls finish.
                                    exitGame("返回键退出");               //停止游戏
                                } else {
                                    LogUtil.d("menu exit game");
                                    setForceRotationPortrait();
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                mDialog = dialog.create();
                break;
            case DIALOG_QUIT_OK:
                dialog.setMessage(message).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                                setForceRotationPortrait();
                                finish();
                            }
                        });
                mDialog = dialog.create();
                break;
            case DIALOG_SHOW_MESSAGE:
                dialog.setMessage(message).setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                mDialog = dialog.create();
                break;
            default:
                mDialog = null;
                break;
        }
        if(mDialog != null && !isFinishing()){
            mDialog.show();
        }else {
            ToastUtil.Toast(AppContext.getContext(),message);
        }
    }

    /**
     * Two independent steps: the stop request is sent asynchronously and its reply is only logged,
     * while the engine is told to stop at once without waiting for that reply.
     */
    public void exitGame(String reason) {
        LogUtils.d("existGame ==="+reason);
        //发送api接口会话结束
        OpenApiRequest.stopGame(scId,new OnApiRequestListener() {

            @Override
            public void onResponse(String response, int requestCode, String errorCode) {
                LogUtil.d("OpenApiRequest.stopGame succ");
                try {
                    Gson gson = new Gson();
                    stopGameEntity  resp  =  gson.fromJson(response,stopGameEntity.class);
                    if(resp!=null&&resp.status==200){
                        LogUtil.d("OpenApiRequest.stopGame succ");
                    }else {
                        LogUtil.e("OpenApiRequest.stopGame err |"+response);
                    }
                } catch (JsonSyntaxException e) {
                    LogUtil.e("OpenApiRequest.stopGame json err |"+response);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.e("OpenApiRequest.as_stopGame fail");
            }
        });
        //引擎退出
        WhaleCloud.getInstance().stopGame(reason);

    }
    //记录游戏区域并设置给引擎
    private void setGameRect(int left, int top, int right, int bottom) {
        CloudGameConfig.gameRect.left = left;
        CloudGameConfig.gameRect.right = right;
        CloudGameConfig.gameRect.top = top;
        CloudGameConfig.gameRect.bottom = bottom;
        //设置画布：x，y，w，h
        WhaleCloud.getInstance().setGameRect(left, top, right - left, bottom - top);
    }
    //强制竖屏
    private void setForceRotationPortrait() {
        Activity mAtivity = (Activity)mActivity;
        mAtivity.runOnUiThread(()->{mAtivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("===============================================CloudGameActivity onDestroy==========");

        isGameing = false;

        if(tickTimer!=null){
            tickTimer.cancel();
            tickTimer = null;
        }
        if(tickTimerTask!=null){
            tickTimerTask.cancel();
            tickTimerTask = null;
        }

        if (mDialog != null) {
            mDialog.cancel();
        }
        if (svVideoRender != null) {
            svVideoRender.release();
            svVideoRender = null;
        }

        if (screenOrientationListener != null) {
            screenOrientationListener = null;
        }

        CacheManager.updateRecentLayout(currProgram);
        CacheManager.saveGameLastLayout(CloudGameConfig.gamePara.game_key, currProgram);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The orientation listener stops while the activity is paused and is re-enabled in
        // onResume.
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }

    }

    /**
     * Minimise state: 0 means nothing is pending, 1 means a minimise failed and should be retried
     * on resume, and 2 means the retry moved the task to the back.
     */
    private int moveTaskToBack = 0;
    String skipAddress;

    @Override
    protected void onResume() {
        super.onResume();
        if(moveTaskToBack==1){
            if(CloudGameMinimizeService.start(this,gameIcon, startGameMode, scId,showAd)) {
                moveTaskToBack(true);
                if(!"undefined".equals(skipAddress)){
                    Map<String,Object> map = new HashMap<>();
                    map.put("load_address",skipAddress);
                    EventBus.getDefault().post(map);
                }
                moveTaskToBack = 2;
                skipAddress = null;
            }
        }
        if (screenOrientationListener != null) {
            screenOrientationListener.enable();
        }
        // Returning from a layout editor ends the pause on the idle countdown.
        if(isCancelCountDown){
            isCancelCountDown = false;
        }

        //竖屏时不断切回横屏，直到恢复横屏
        RxTimerTool rxTimerTool = RxTimerTool.getInstance();
        rxTimerTool.interval(500, l -> {
            if(AppTopUtils.isScreenPortrait(this)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {
                rxTimerTool.cancel();
            }
        });


    }
    /**
     * Either stretches the video and touch panel to the full screen, or fits the stream's aspect
     * ratio. For example, a 2400×1080 screen and 1280×720 video gives height 1080 and width 1080 ×
     * 1280 / 720 = 1920. Multiplying before dividing keeps integer precision, and zero sizes fall
     * back to the screen's.
     */
    private void changeFace(boolean full){
        if (full) {
            ViewGroup.LayoutParams params = svVideoRender.getLayoutParams();
            params.height = screenHeight;
            params.width = screenWidth;
            svVideoRender.setLayoutParams(params);
            flyTouchPanel.setLayoutParams(params);
            setGameRect(0, 0, screenWidth, screenHeight);
        } else {
            if (videoWidth == 0) {
                videoWidth = screenWidth;
            }
            if (videoHeight == 0) {
                videoHeight = screenHeight;
            }

            ViewGroup.LayoutParams params = svVideoRender.getLayoutParams();
            if (((float) screenWidth / screenHeight)
                    > ((float) videoWidth / videoHeight)) {
                params.height = screenHeight;
                params.width = (screenHeight * videoWidth / videoHeight);
            } else {
                params.width = screenWidth;
                params.height = (screenWidth * videoHeight / videoWidth);
            }
            LogUtil.d("params.width ,screenWidth screenHeight:"+ screenWidth +"-"+ screenHeight);
            LogUtil.d("params.width ,height:"+ params.width +"-"+ params.height);
            svVideoRender.setLayoutParams(params);
            flyTouchPanel.setLayoutParams(params);
            setGameRect(0, 0, params.width, params.height);
        }
    }

    /**
     * Runs each second on the Timer thread. Once the activity is finishing it cancels its own
     * timer and task; otherwise it advances the idle countdown and, every 30th tick, reports cost.
     */
    private class TickTimerTask extends TimerTask {

        @Override
        public void run() {

            if(isFinishing()){
                if(tickTimer!=null){
                    tickTimer.cancel();
                }
                if(tickTimerTask!=null){
                    tickTimerTask.cancel();
                }
                return;
            }
            if(isCancelCountDown){
                updateGameInputTime();
            }else{
                //判断是否超过6分钟，发提示
                countdown();
            }
            //上报计费
            tick_count++;
            if (tick_count < 30) {
                return;
            }
            tick_count = 0;



            // The body is parsed only for HTTP 200 with a non-empty body. A remind value of 1
            // shows the remaining seconds as a warning, and a remaining time of zero or less exits
            // the game. Parse problems and failures are reported through RtManager as android_log
            // entries.
            OpenApiRequest.cost(scId, 1,  new HttpResultListener() {
                @Override
                public void onResponse(String body, int requestCode, String errorCode) {
                    LogUtils.d("body: "+body+",code:"+requestCode+",msg:"+errorCode);
                    if(requestCode==200&&!BaseUtil.isEmptyStr(body)){
                        try {
                            Gson gson = new Gson();
                            costEntity resp = gson.fromJson(body,costEntity.class);
                            if(resp!=null&&resp.status == 200) {
                                LogUtils.d("cost: " + resp.toString());
                                LogUtils.d("cost resp.data.remain_times: " + resp.data.remain_times);
                                if(resp.data!=null&&resp.data.remind ==1){
                                    MainHandler.getInstance().post(()->{
                                        Toast.makeText(CloudGameActivity.this,"剩余时间小于"+resp.data.remain_times+"秒，请充值",Toast.LENGTH_LONG).show();
                                    });
                                }

                                if(resp.data!=null&&resp.data.remain_times<=0){
                                    LogUtils.d("时间已用完，退出游戏 : " + resp.data.remain_times);
                                    MainHandler.getInstance().post(()->{
                                    Toast.makeText(CloudGameActivity.this,"时间已用完，请充值",Toast.LENGTH_LONG).show();});
                                    // This exitGame call runs on the HTTP callback thread; only
                                    // the toast is posted to the main thread.
                                    exitGame("时间耗尽");
                                }
                            }else {

                                RtManager.getInstance().report("android_log", "云游戏计费,解析异常上报,resp为空,body="+body);
                            }
                        }catch (Exception e){

                            RtManager.getInstance().report("android_log", "云游戏计费,解析异常上报,body="+body);
                        }
                    }else {

                        RtManager.getInstance().report("android_log", "云游戏计费,code:"+requestCode+",body="+body);
                    }
                }

                @Override
                public void onFailure(Exception exception) {

                    RtManager.getInstance().report("android_log", "云游戏计费心跳失败:"+exception.getMessage());
                }
            });
        }
    }
    /* 发送挂机 */
    private void sendHangUp(int type) {
        LogUtils.i("sendHangUp=============================");
        OpenApiRequest.scHangUp(String.valueOf(type), new HttpResultListener() {
            @Override
            public void onResponse(String body, int requestCode, String errorCode) {

                try {
                    LogUtils.i("sendHangUp onResponse=============================" + body + ",code====" + requestCode + ",msg===" + errorCode);
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        LogUtils.i("sendHangUp hang_up_config :" + data.getString("hang_up_config"));
                        WhaleCloud.getInstance().requestHangup(data.toString());

                    } else {
                        showUItoast("挂机失败 | " + status + " | " + errorCode);
                    }
                } catch (JSONException e) {
                    LogUtils.d(" sendHangUp fail:" + CloudGameConfig.sc_id);
                    showUItoast("挂机失败|参数解析错误");
                }

            }

            @Override
            public void onFailure(Exception exception) {
                LogUtils.e("sendHangUp onFailure :" + exception.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10001&&resultCode== Activity.RESULT_OK){

            //广告已关闭
            isShowAd = false;

            //游戏进入中，打开计时器
            if(isGameing){
                LogUtils.d("onCloseAd=====广告关闭，开始倒计时");
                updateGameInputTime();
            }

        } else if(resultCode==CustomKeyMouseLayoutActivity.RESULT_CODE ||
                resultCode==CustomGamePadLayoutActivity.RESULT_CODE){

            CustomLayoutBean allPrograms = CacheManager.getRecentLayouts();
            if (allPrograms != null && allPrograms.getProgramList().size() > 0) {
                this.currProgram =  allPrograms.getProgramList().get(0);
                LogUtil.d("currProgram onActivityResult id:"+currProgram.getId()+" programeName:"+currProgram.getProgramName());
                customLayoutUtil.loadCustomLayout(false, currProgram);
                showOrHideMouseIcon(!currProgram.isGamePad());
            }

        }
    }

    /**
     * Callable from any thread, since the progress bar is only touched through post. At 100 a
     * worker thread posts the full bar, sleeps 500 ms so the full bar stays visible briefly, then
     * hides the loading screen and shows sflyCapacity.
     */
    private void updateLoadingProgess(int process){
        loadingProgesss = process;
        //对齐视频流和进度
        if(loadingProgesss==100){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    pbLoading.post(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setProgress(loadingProgesss);
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pbLoading.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingContainer.setVisibility(View.GONE);
                            sflyCapacity.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();
        }else {
            pbLoading.post(new Runnable() {
                @Override
                public void run() {
                    pbLoading.setProgress(loadingProgesss);
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.d("dispatchKeyEvent:" + event.toString());
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SPACE
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_ESCAPE
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            return WhaleCloud.getInstance().handleKeyEvent(event.getKeyCode(), event, event.getAction() == KeyEvent.ACTION_DOWN);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
