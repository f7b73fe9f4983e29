/*
 * Base screen for streamed game play. It routes input to the RtWhaleCloud singleton and manages
 * the overlay menus, the dialogs and the video size. Key, gamepad and generic motion events go to
 * the singleton, except volume keys and some back presses, which open the exit dialog instead.
 * initMenu and initDialog wire up the two drawer menus, the mouse-mode button and the dialogs, and
 * these share currProgram, isShowMouseIcon and flyLayoutContainer. The view fields are not
 * assigned in this class, so they must be set before onResume, before the first touch and before
 * those init calls. changeFace resizes the video and the touch panel together and reports the new
 * drawing area.
 */
package com.briteto.roamtool.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.miretix.dialog.SimpleDialog;
import com.miretix.util.BaseUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.InputDevicesUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.widget.DrawerMenuView;
import com.miretix.widget.FloatButton;
import com.miretix.widget.IconTextView;
import com.miretix.windows.FloatPopupWin;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.roamtool.R;
import com.briteto.roamtool.bean.CustomLayoutBean;
import com.briteto.roamtool.dialog.GameSettingDialog2;
import com.briteto.roamtool.dialog.LoadingDialog;
import com.briteto.roamtool.dialog.ProgramChoiceDialog2;
import com.briteto.roamtool.handler.CustomLayoutUtil;
import com.briteto.roamtool.handler.KeyMouseTouchListener;
import com.briteto.roamtool.handler.VirtualKeyboardController;
import com.briteto.roamtool.rt.listener.ScreenOrientationListener;
import com.briteto.roamtool.rt2.RtWhaleCloud;
import com.briteto.roamtool.ui.widget.BaseRemovableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏播放基础Activity
 */
public class GameBaseActivity extends AppCompatActivity {
    /**
     * 关闭游戏的Dialog
     */
    protected SimpleDialog exitDialog;

    /**
     * loading开启游戏的Dialog
     */
    protected LoadingDialog loadGameDialog;
    /**
     * 游戏视频图像的View
     */
    protected JySurfaceView svVideoRender;
    protected SurfaceView svRenderLegacy;   //金羽，用这个
    /**
     * 采样率waterMark
     */
    protected FrameLayout sflyCapacity;
    /**
     * 触屏的View
     */
    protected FrameLayout flyTouchPanel;
    protected FrameLayout flyLayoutContainer;   //虚拟按键的容器
    /**
     * right体验网络流程显示
     */
    protected TextView tvShowInfo, tvQos;
    /**
     * 点击后，右侧会下拉出来的菜单
     */
    protected ImageView ivDownMenu, ivGameSetting;
    protected DrawerMenuView dmvDownMenu, dmvGameSetting;
    protected GameSettingDialog2 gameSettingDialog;
    /**
     * 点击可以开启鼠标模式
     */
    protected FloatButton fbMouseMode;
    /**
     * Remembered so that a chosen program can restore the icon; the settings menu and the program
     * chooser update it.
     */
    protected boolean isShowMouseIcon;  //是否显示鼠标图标
    /**
     * 当前选中的方案
     */
    protected CustomLayoutBean.Program currProgram;
    protected ProgramChoiceDialog2 programChoiceDialog;

    /**
     * 鼠标样式图片
     */
    protected ImageView ivMouseIcon;
    /**
     * Cursor image; while it is null, showOrHideMouseIcon keeps ivMouseIcon hidden even when asked
     * to show it.
     */
    protected Bitmap bmpMouseIcon;
    /**
     * 显示异常弹窗
     */
    protected FloatPopupWin fpwError;
    protected TextView tvError;

    protected CustomLayoutUtil customLayoutUtil;
    protected InputDevicesUtil inputDevicesUtil;
    protected VirtualKeyboardController virtualKeyboardController;
    protected GameBaseActivity activity;
    /**
     * Stream size used by changeFace; a value of 0 is replaced by the matching screen size before
     * the aspect ratio is computed.
     */
    protected int videoWidth = 1280;
    protected int videoHeight = 720;
    /**
     * Not set in this class; changeFace uses them as the full-screen size, so they must hold real
     * values before it runs.
     */
    protected int screenWidth, screenHeight;
    protected long rtcStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps this instance as activity for use inside listeners and dialog builders, fetches
        // the input device helper from the cloud singleton, then calls hideStatusBarNavBar.
        super.onCreate(savedInstanceState);
        this.activity = this;
        inputDevicesUtil = RtWhaleCloud.getInstance().getInputDevicesUtil(this);
        hideStatusBarNavBar();
    }

    private ScreenOrientationListener screenOrientationListener;
    /**
     * Creates the orientation listener once and installs a callback that flips between landscape
     * and reverse landscape. It reacts only when the device changes side, which it tracks in
     * isLeftLandscape; that flag starts true, matching the landscape requested in onResume.
     */
    private void initScreenListener() {
        if (screenOrientationListener == null)
            screenOrientationListener = new ScreenOrientationListener(this);
        screenOrientationListener.setOnOrientationChangedListener(new ScreenOrientationListener.OnOrientationChangedListener() {
            boolean isLeftLandscape = true;
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 means there is no reading, so it is ignored; readings of 0 or 270 count as
                // the left side. Example: starting from true, a reading of 90 gives isLeft false,
                // so reverse landscape is requested and the state becomes false; a following 180
                // then returns early.
                if (orientation == -1) return;
                boolean isLeft = orientation == 0 || orientation == 270;
                if (isLeft == isLeftLandscape) return;
                // Any other value, such as 45, does not count as left yet matches no case, so
                // nothing is requested and the state stays unchanged.
                switch (orientation) {
                    case 0:
                    case 270:
                        isLeftLandscape = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 90:
                    case 180:
                        isLeftLandscape = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("device id:" + event.getDeviceId() + "keycode:" + keyCode + "event：" + event);
        // A back key held long enough to repeat, with more than 3000 ms since it was first
        // pressed, opens the exit dialog and is consumed.
        if (event.getRepeatCount() > 0) {   //长按退出
            if (event.getEventTime() - event.getDownTime() > 3000) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    MainHandler.getInstance().post(exitDialog::show);
                    return true;
                }
            }
        }

        // Device id -1 marks keys with no physical device, such as the events built by the menu
        // exit items; these open the exit dialog and still go through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getDeviceId() == -1){
            MainHandler.getInstance().post(exitDialog::show);
            return super.onKeyDown(keyCode, event);
        }
        //音量键不拦截，交给系统处理
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) return false;
        // Every other key press, including back presses from real devices, goes to the cloud
        // singleton with true for down, and its answer decides whether the event is consumed.
        return RtWhaleCloud.getInstance().handleKeyEvent(keyCode, event, true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.d("onKeyUp:" + keyCode + " event:" + event.toString());
        // All key releases are forwarded with false; unlike onKeyDown, there is no exception for
        // back or volume keys.
        return RtWhaleCloud.getInstance().handleKeyEvent(keyCode, event, false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.d("dispatchKeyEvent:" + event.toString());
        // Space, Enter and keypad Enter skip normal dispatch, so they never reach focused views or
        // onKeyDown and onKeyUp; the down flag comes from the action, so a release is sent as
        // false.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_SPACE:        //空格键 62
            case KeyEvent.KEYCODE_ENTER:        //回车键 66
            case KeyEvent.KEYCODE_NUMPAD_ENTER: //小键盘回车键 160
                return RtWhaleCloud.getInstance().handleKeyEvent(event.getKeyCode(), event, event.getAction() == KeyEvent.ACTION_DOWN);
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        LogUtil.d(event.toString());
        // Every generic motion event, such as joystick or mouse movement, is handed to the cloud
        // singleton, whose answer decides whether it is consumed.
        return RtWhaleCloud.getInstance().handleMotionEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //采样率
        sflyCapacity.bringToFront();

        // Each resume requests landscape and starts orientation readings again; onPause stops the
        // readings, so they arrive only while the screen is in the foreground.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //-->横屏
        if (screenOrientationListener != null) screenOrientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (screenOrientationListener != null) screenOrientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the game has been stopped, portrait is requested on the way out; otherwise
        // landscape stays.
        if (RtWhaleCloud.getInstance().isStopGame())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (screenOrientationListener != null) {
            screenOrientationListener = null;
        }
    }

    /**
     * 点击其他View时，将原来的隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press that starts on one of the three toolbar buttons moves the capacity overlay back
        // to the top, as onResume does.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (HolderUtil.isTouchInView(ivDownMenu, ev, 0)
                    || HolderUtil.isTouchInView(ivGameSetting, ev, 0)
                    || HolderUtil.isTouchInView(fbMouseMode, ev, 0)) {
                sflyCapacity.bringToFront();
            }
        }

        // Both drawers see every touch event so they can hide when a touch falls outside them; the
        // event then continues through normal dispatch.
        dmvGameSetting.isTouchOutsideHide(ev);  //点击后View隐藏
        dmvDownMenu.isTouchOutsideHide(ev);

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化两个工具条
     */
    protected void initMenu() {
        // Positions follow the drawer's item order: 0 opens the program chooser, 1 edits the
        // current program, 2 toggles the keyboard and 3 exits. Editing does nothing while no
        // program has been chosen.
        dmvDownMenu.setOnMenuClickListener((v, pos) -> {
            switch (pos) {
                case 0:
                    programChoiceDialog.show();
                    break;
                case 1:     //编辑方案
                    if (currProgram != null) {
                        Intent intent = new Intent();
                        intent.putExtra("isEdit", true);
                        intent.putExtra("editProgram", currProgram);
                        // Gamepad programs open the gamepad editor and all others open the key and
                        // mouse editor; both use request code 1, as program creation in initDialog
                        // does.
                        if (currProgram.isGamePad()) {
                            //编辑方案
                            intent.setClass(activity, CustomGamePadLayoutActivity.class);
                        } else {
                            intent.setClass(activity, CustomKeyMouseLayoutActivity.class);
                        }
                        startActivityForResult(intent, 1);
                    }
                    break;
                case 2:     //弹出键盘
                    virtualKeyboardController.toggle();
                    break;
                case 3:     //退出游戏
                    // Builds a back key press with no device, so onKeyDown takes the device id -1
                    // path and shows the exit dialog.
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    break;
            }
        });
        dmvGameSetting.setOnMenuClickListener((v, pos) -> {
            switch (pos) {
                case 0:
                    //切换显示按键区域
                    IconTextView item = (IconTextView) v;
                    // The label names the current state. A label containing 显示 means the keys are
                    // shown, so this click hides the container, the mouse icon and the keyboard
                    // and switches the label to 隐藏按键; the other branch reverses all of this.
                    if (item.getTvText().toString().contains("显示")) {
                        isShowMouseIcon = false;
                        // showOrHideMouseIcon posts its work, so it runs after the container
                        // visibility set below and sees the new value.
                        showOrHideMouseIcon(false);
                        item.setTvText("隐藏按键");
                        item.setIvIcon(R.drawable.icon_virtual_btn_hide);
                        virtualKeyboardController.toggle(false);
                        flyLayoutContainer.setVisibility(View.GONE);
                    } else {
                        isShowMouseIcon = true;
                        showOrHideMouseIcon(true);
                        item.setTvText("显示按键");
                        item.setIvIcon(R.drawable.icon_virtual_btn_show);
                        flyLayoutContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:     //自定义方案
                    isShowMouseIcon = false;
                    showOrHideMouseIcon(false);
                    // 第一个参数是否是默认方案布局，第二个参数 true 发送 客户端（触屏映射是加密的），false 本地
                    currProgram = customLayoutUtil.generateDefLayout(false, true);
                    break;
                case 2:     //默认遥控
                    isShowMouseIcon = true;
                    showOrHideMouseIcon(true);
                    currProgram = customLayoutUtil.generateDefLayout(false, false);
                    break;
                case 3:
                    //游戏设置
                    RtWhaleCloud.getInstance().sendGetSupportInfo();
                    dmvGameSetting.switched(false);
                    gameSettingDialog.show();
                    break;
                case 4:     //退出游戏
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    break;
            }
        });
        //鼠标模式
        fbMouseMode.setOnSelectedChangeListener(selected -> {
            // Collects the container's views and passes the new mode to the touch listener. Each
            // non-removable view met first leads to a call with null. The first removable view
            // whose tag name contains iv_mouse_left is passed instead and ends the search. Every
            // removable view must carry a String tag under tag_key_board_res_name.
            List<View> childViews = HolderUtil.getRootLayoutView(flyLayoutContainer, new ArrayList<View>());
            for (View view : childViews) {
                if (!(view instanceof BaseRemovableImageView)){
                    KeyMouseTouchListener.getInstance().setModelChangedListener(null, selected);
                    continue;
                }
                String keyboardName = (String) view.getTag(R.id.tag_key_board_res_name);
                if (keyboardName.contains("iv_mouse_left")) {
                    KeyMouseTouchListener.getInstance().setModelChangedListener(view, selected);
                    break;
                }
            }
        });
        // Starts in mouse mode once the listener is attached.
        fbMouseMode.setSelected(true);
    }

    /**
     * 方法：展示鼠标悬浮图表
     */
    protected void showOrHideMouseIcon(boolean isShow) {
        // Runs on the main handler. Gamepad programs hide both the mode button and the icon. With
        // a key and mouse program, or with none, the icon shows only when asked, when the
        // container is visible and when a bitmap exists. Example: isShow true, container visible
        // and bmpMouseIcon null give a hidden icon.
        MainHandler.getInstance().post(() -> {
            fbMouseMode.setVisibility(currProgram != null && currProgram.isGamePad() ? View.GONE : View.VISIBLE);
            if (currProgram != null && currProgram.isGamePad() ||
                    flyLayoutContainer.getVisibility() == View.GONE) {
                ivMouseIcon.setVisibility(View.GONE);
            } else if (isShow) {
                ivMouseIcon.setVisibility(View.VISIBLE);
                // Raised above its siblings so that nothing in the same parent covers it.
                ivMouseIcon.bringToFront();
                if (bmpMouseIcon != null) {
                    LogUtil.d("showOrHideMouseIcon 1 ");
                    ivMouseIcon.setImageBitmap(bmpMouseIcon);
                } else {
                    ivMouseIcon.setVisibility(View.GONE);
                }
            } else {
                ivMouseIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化弹窗
     */
    protected void initDialog() {
        //loading动画
        loadGameDialog = LoadingDialog.build(activity);

        //退出游戏弹窗  退出游戏按钮
        exitDialog = SimpleDialog.build(activity);
        // Both buttons share one color list; only YES acts, stopping the game for this activity,
        // while NO has no action here.
        exitDialog.setLeftColor(ContextCompat.getColorStateList(activity, R.color.focus_orange_red));
        exitDialog.setRightColor(ContextCompat.getColorStateList(activity, R.color.focus_orange_red));
        exitDialog.setContent("是否确认退出?")
                .setText("NO", "YES")
                .setOnDialogButtonListener(new SimpleDialog.OnDialogButtonListener() {
                    @Override
                    public void onLeftBtn() {
                    }

                    @Override
                    public void onRightBtn() {
                        RtWhaleCloud.getInstance().stopGame(activity);
                    }
                });
        //游戏设置：按键透明度、画面比例、右侧摇杆的隐藏、显示
        gameSettingDialog = GameSettingDialog2.build(this, new GameSettingDialog2.OnGameSettingListener() {
            @Override
            public void onBtnAlpha(int value) {
                // The slider value is a percent of transparency: 0 keeps the buttons opaque, 30
                // gives alpha 0.7 and 100 makes them invisible.
                flyLayoutContainer.setAlpha(1.0F - value / 100.0F);
            }

            @Override
            public void onFaceScale(String faceKey) {
                // Only the key full, compared without regard to case, selects full screen; any
                // other key keeps the stream's aspect ratio.
                changeFace(BaseUtil.equalsIgnoreCase(faceKey, "full"));
            }

            @Override
            public void onShowRightJoyStick(boolean isShow) {
                LogUtil.d("onHideRightJoyStick:" + isShow);
                customLayoutUtil.showGamepadRightJoystick(isShow);
            }
        });
        //选择方案
        programChoiceDialog = ProgramChoiceDialog2.build(this, new ProgramChoiceDialog2.OnProgramChoiceListener() {
            @Override
            public void onProgramChoice(CustomLayoutBean.Program program) {
                currProgram = program;
                // isShowMouseIcon is set inside the call: true for key and mouse programs and
                // false for gamepad ones.
                showOrHideMouseIcon(isShowMouseIcon = !currProgram.isGamePad());   //不是手柄方案就显示鼠标
                customLayoutUtil.loadCustomLayout(false, program);  //加载自定义布局
            }

            @Override
            public void onProgramOperate(int type) {
                Intent intent = new Intent();
                // Types 0 and 1 create a new gamepad or key and mouse program; type 2 edits
                // currProgram, so a program must already be set.
                switch (type) {
                    case 0:
                        //创建手柄方案
                        intent.putExtra("isEdit", false);
                        intent.setClass(activity, CustomGamePadLayoutActivity.class);
                        break;
                    case 1:
                        //创建键鼠方案
                        intent.putExtra("isEdit", false);
                        intent.setClass(activity, CustomKeyMouseLayoutActivity.class);
                        break;
                    case 2:
                        intent.putExtra("isEdit", true);
                        intent.putExtra("editProgram", currProgram);
                        if (currProgram.isGamePad()) {
                            //编辑方案
                            intent.setClass(activity, CustomGamePadLayoutActivity.class);
                        } else {
                            intent.setClass(activity, CustomKeyMouseLayoutActivity.class);
                        }
                        break;
                }
                startActivityForResult(intent, 1);
            }
        });
    }

    private void changeFace(boolean isFull) {
        // Both branches change the render view's own LayoutParams object and give that same object
        // to the touch panel, so the touch area always matches the picture; the cloud is then told
        // the new drawing size.
        ViewGroup.LayoutParams layoutParams;
        if (isFull) {
            layoutParams = svVideoRender.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            LogUtil.d("changeFace:" + layoutParams.width + "," + layoutParams.height);
            //自定义方案-》将触屏控制的view变成全屏的
            svVideoRender.setLayoutParams(layoutParams);
            flyTouchPanel.setLayoutParams(layoutParams);
            RtWhaleCloud.getInstance().setGameRect(svVideoRender, screenWidth, screenHeight);   //云游界面刷新显示区域
        } else {
            if (videoWidth == 0) videoWidth = screenWidth;
            if (videoHeight == 0) videoHeight = screenHeight;
            layoutParams = svVideoRender.getLayoutParams();

            float videoRate = (float) videoWidth / videoHeight;
            float phoneRate = (float) screenWidth / screenHeight;

            // Fits the stream inside the screen: a wider screen keeps full height, otherwise full
            // width is kept. Example: a 2340x1080 screen (rate 2.17) with a 1280x720 stream (rate
            // 1.78) gives 1920x1080, while a 1280x1024 screen (rate 1.25) gives 1280x720. The
            // multiply comes before the integer divide to keep precision.
            if (phoneRate > videoRate) {
                layoutParams.height = screenHeight;
                layoutParams.width = screenHeight * videoWidth / videoHeight;
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth * videoHeight / videoWidth;
            }
            //自定义方案-》将触屏控制的view变成非全屏的
            LogUtil.d("changeFace:" + layoutParams.width + "," + layoutParams.height);
            svVideoRender.setLayoutParams(layoutParams);
            flyTouchPanel.setLayoutParams(layoutParams);
            RtWhaleCloud.getInstance().setGameRect(svVideoRender, layoutParams.width, layoutParams.height);
        }
    }

    /**
     * Has no body here; onCreate calls it once, so any handling of the system bars has to come
     * from an override.
     */
    public void hideStatusBarNavBar() {
    }
}
