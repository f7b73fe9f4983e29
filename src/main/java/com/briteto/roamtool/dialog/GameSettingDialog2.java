/*
 * Restores saved game settings from CacheManager into radio groups, check boxes and seek bars, and
 * pushes each change back to the cache, the listener or RtWhaleCloud. build stores a static
 * OnGameSettingListener and inflates the layout; the constructor runs initUI, initSetting and
 * setListener in that order. Resolution and frame rate are picked by setSupportSetting, which also
 * enables only supported options. Between show and cancel the dialog is on EventBus and toasts
 * setting failure messages.
 */
package com.briteto.roamtool.dialog;

import android.app.Instrumentation;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.miretix.dialog.ViewDialog;
import com.miretix.eventbus.SettingFailEvent;
import com.miretix.util.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ScreenUtil;
import com.miretix.util.ToastUtil;
import com.miretix.util.VibratorUtil;
import com.briteto.roamtool.CacheManager;
import com.briteto.roamtool.R;
import com.briteto.roamtool.handler.ControllerProtocol;
import com.briteto.roamtool.rt2.RtWhaleCloud;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 游戏设置弹窗
 */
public class GameSettingDialog2 extends ViewDialog implements View.OnClickListener {

    /**
     * Each radio button's tag holds the value that the handlers read, cache or send, and that the
     * restore code matches against.
     */
    private RadioGroup rgResolution, rgFps, rgCodec, rgFaceScale,
            rgViberate, rgRightJoystick;
    private CheckBox cbNetworkInfo, cbFrameInfo, cbControlInfo, cbChatInfo;
    /**
     * Mirror the four check boxes; loaded from the cache in setListener, updated on every toggle
     * and read through the getters.
     */
    private boolean isShowNetworkInfo;
    private boolean isShowFrameInfo;
    private boolean isShowCtrlInfo;
    private boolean isShowChatInfo;
    /**
     * Makes setSupportSetting pick the starting resolution and frame rate only on its first call
     * for this dialog instance.
     */
    private boolean isFirstEnterAct = true;
    private Context mContext;

    /**
     * Static: the latest build call replaces it for all instances, and the face scale, seek bar
     * and right joystick handlers call it.
     */
    private static OnGameSettingListener onGameSettingListener;

    /**
     * initUI must run first because the other two steps use the views it finds; setListener runs
     * last so the radio checks made in initSetting do not reach the change handler.
     */
    private GameSettingDialog2(Context context, View view) {
        super(context, view);
        mContext = context;
        initUI(view);
        initSetting();
        setListener();

        setBgTransparent()
                .setFixedBothSideSpace(ScreenUtil.dip2px(context, 80f),
                        ScreenUtil.dip2px(context, 50f));

        window.setDimAmount(0);
    }

    public boolean isShowNetworkInfo() {
        return isShowNetworkInfo;
    }

    public boolean isShowFrameInfo() {
        return isShowFrameInfo;
    }

    public boolean isShowCtrlInfo() {
        return isShowCtrlInfo;
    }

    public boolean isShowChatInfo() {
        return isShowChatInfo;
    }

    /**
     * 初始化设置
     */
    public void initSetting() {
        //初始化RadioButton设置项
        String viberate = CacheManager.getConfig("viberate");
        // Checks the first child whose tag appears inside the cached viberate string; contains
        // makes this a substring match, and with no match nothing is checked.
        for (int i = 0; i < rgViberate.getChildCount(); i++) {
            View child = rgViberate.getChildAt(i);
            if (viberate.contains((String) child.getTag())) {
                rgViberate.check(child.getId());
                LogUtil.d("rgViberate check= " + child.getTag());
                break;
            }
        }
        // Same substring match for the cached right joystick mode.
        String right_joystick = CacheManager.getConfig("right_joystick");
        for (int i = 0; i < rgRightJoystick.getChildCount(); i++) {
            View child = rgRightJoystick.getChildAt(i);
            if (right_joystick.contains((String) child.getTag())) {
                rgRightJoystick.check(child.getId());
                LogUtil.d("rgRightJoystick check= " + child.getTag());
                break;
            }
        }
    }

    /**
     * 设置支持的分辨率、帧率、编码列表
     *
     * @param codecs      编码列表
     * @param Fps         帧率列表
     * @param Resolutions 分辨率列表
     */
    public void setSupportSetting(String[] codecs, String[] Fps, String[] Resolutions) {
        List<String> supportResolution = Arrays.asList(Resolutions);
        List<String> supportFps = Arrays.asList(Fps);
        List<String> supportedCodec = Arrays.asList(codecs);
        // Enables a button only when its tag is in the supported list; with tags A and B and
        // support [A], only A stays enabled. Frame rate and codec follow the same rule.
        for (int i = 0; i < rgResolution.getChildCount(); i++) {
            View child = rgResolution.getChildAt(i);
            if (supportResolution.contains((String) child.getTag())) {
                child.setEnabled(true);
            } else {
                child.setEnabled(false);
            }
        }
        for (int i = 0; i < rgFps.getChildCount(); i++) {
            View child = rgFps.getChildAt(i);
            if (supportFps.contains((String) child.getTag())) {
                child.setEnabled(true);
            } else {
                child.setEnabled(false);
            }
        }
        for (int i = 0; i < rgCodec.getChildCount(); i++) {
            View child = rgCodec.getChildAt(i);
            if (supportedCodec.contains((String) child.getTag())) {
                child.setEnabled(true);
            } else {
                child.setEnabled(false);
            }
        }
        //仅第一次进入游戏activity时，需要获取支持设置列表，然后根据本地存储，初始化RadioButton设置项
        if (isFirstEnterAct) {
            // Cleared before the checks so later calls only refresh the enabled state and keep the
            // current choice.
            isFirstEnterAct = false;
            //设置初始分辨率
            String configPixel = CacheManager.getConfig("pixel");
            // A check that changes the selection fires the radio handler, which sends the chosen
            // value to RtWhaleCloud as if the user had picked it.
            checkByTag(rgResolution, supportResolution, configPixel);
            //设置初始帧率
            String configFps = CacheManager.getConfig("fps");
            LogUtil.d("configFps:" + configFps);
            checkByTag(rgFps, supportFps, configFps);
        }
    }

    /**
     * Selects the button for the cached value when it is supported, otherwise the last supported
     * entry; returns without change when the list is empty or no tag equals the choice.
     */
    private void checkByTag(RadioGroup group, List<String> supported, String config) {
        // Example: supported [30, 60] with config "90" or null picks "60"; with config "30" it
        // picks "30".
        String tag = supported.contains(config) ? config
                : (supported.isEmpty() ? null : supported.get(supported.size() - 1));
        if (tag == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (tag.equals(child.getTag())) {
                group.check(child.getId());
                return;
            }
        }
    }

    /**
     * Attaches one shared handler to all radio groups and one to all check boxes, then restores
     * check box and face scale state, so the restore passes through those handlers and writes the
     * values back.
     */
    private void setListener() {
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener =
                (RadioGroup group, int checkedId) -> {
                    // RadioGroup reports -1 when its selection is cleared; there is nothing to
                    // apply then.
                    if (checkedId == -1) return;
                    View rb = findViewById(checkedId);
                    if (BaseUtil.isEmpty(rb)) return;
                    String value = String.valueOf(rb.getTag());
                    if (rgResolution.equals(group)) {
                        // Only the changed setting carries a value; the other two positions are
                        // passed as "0".
                        RtWhaleCloud.getInstance().sendSettingInfoMsg2Ms(false, value, "0", "0");
                    } else if (rgFps.equals(group)) {
                        RtWhaleCloud.getInstance().sendSettingInfoMsg2Ms(false, "0", value, "0");
                    } else if (rgCodec.equals(group)) {
                        RtWhaleCloud.getInstance().sendSettingInfoMsg2Ms(false, "0", "0", value);
                    } else if (rgFaceScale.equals(group)) {
                        // Saved before the listener is told, so a listener reading the cache sees
                        // the new value.
                        CacheManager.putFaceScale(value);
                        onGameSettingListener.onFaceScale(value);
                    } else if (rgViberate.equals(group)) {//振动开关
                        LogUtil.d("rgViberate:" + value);
                        // Only the exact tag "on" enables vibration; any other tag disables it,
                        // and the tag is then saved under "viberate" for initSetting to restore.
                        if (value.equals("on")) {
                            LogUtil.d("viberate 打开");
                            VibratorUtil.setIsEnable(true);
                        } else {
                            LogUtil.d("viberate 关闭");
                            VibratorUtil.setIsEnable(false);
                        }
                        CacheManager.putConfig("viberate", value);
                    } else if (rgRightJoystick.equals(group)) {
                        // The tag "screen" hides the on-screen right stick; any other tag shows
                        // it. The choice is saved under "right_joystick".
                        if (value.equals("screen")) {
                            LogUtil.d("右摇杆：滑屏");
                            onGameSettingListener.onShowRightJoyStick(false);
                        } else {
                            LogUtil.d("右摇杆：摇杆");
                            onGameSettingListener.onShowRightJoyStick(true);
                        }
                        CacheManager.putConfig("right_joystick", value);
                    }
                };

        rgResolution.setOnCheckedChangeListener(onCheckedChangeListener);
        rgFps.setOnCheckedChangeListener(onCheckedChangeListener);
        rgCodec.setOnCheckedChangeListener(onCheckedChangeListener);
        rgFaceScale.setOnCheckedChangeListener(onCheckedChangeListener);
        rgViberate.setOnCheckedChangeListener(onCheckedChangeListener);
        rgRightJoystick.setOnCheckedChangeListener(onCheckedChangeListener);

        // Keeps each flag and its cache key in step, so the getters and the next dialog see the
        // same state.
        CheckBox.OnCheckedChangeListener onCheckedChangeListener1 =
                (CompoundButton group, boolean isChecked) -> {
                    if (cbNetworkInfo.equals(group)) {
                        isShowNetworkInfo = isChecked;
                        CacheManager.putGameSet("qosNetwork",isChecked);
                    } else if (cbFrameInfo.equals(group)) {
                        isShowFrameInfo = isChecked;
                        CacheManager.putGameSet("qosGraphic",isChecked);
                    } else if (cbControlInfo.equals(group)) {
                        isShowCtrlInfo = isChecked;
                        CacheManager.putGameSet("is_Show_Ctrl_Info",isChecked);
                    } else if (cbChatInfo.equals(group)) {
                        isShowChatInfo = isChecked;
                        CacheManager.putGameSet("is_Show_Chat_Info",isChecked);
                    }
                };
        cbNetworkInfo.setOnCheckedChangeListener(onCheckedChangeListener1);
        cbFrameInfo.setOnCheckedChangeListener(onCheckedChangeListener1);
        cbControlInfo.setOnCheckedChangeListener(onCheckedChangeListener1);
        cbChatInfo.setOnCheckedChangeListener(onCheckedChangeListener1);
        //初始化CheckBox设置项
        isShowNetworkInfo = CacheManager.getGameSet("qosNetwork");
        isShowFrameInfo = CacheManager.getGameSet("qosGraphic");
        isShowCtrlInfo = CacheManager.getGameSet("is_Show_Ctrl_Info");
        isShowChatInfo = CacheManager.getGameSet("is_Show_Chat_Info");
        String configFaceScale = CacheManager.getFaceScale();
        // Only a cached "full" selects the full button; any other value, including none, selects
        // fit. If this changes the selection, the handler saves it and calls onFaceScale.
        rgFaceScale.check(BaseUtil.equals("full", configFaceScale)
                ? R.id.mrb_full : R.id.mrb_fit);
        cbNetworkInfo.setChecked(isShowNetworkInfo);
        cbFrameInfo.setChecked(isShowFrameInfo);
        cbControlInfo.setChecked(isShowCtrlInfo);
        cbChatInfo.setChecked(isShowChatInfo);
    }

    /**
     * 初始化控件
     *
     * @param view 游戏设置页面
     */
    private void initUI(View view) {
        // Finds every control, attaches the seek bar handlers, and only then applies saved
        // progress, so each restored value runs through its handler.
        rgResolution = view.findViewById(R.id.rg_resolution);
        rgFps = view.findViewById(R.id.rg_fps);
        rgCodec = view.findViewById(R.id.rg_codec);

        rgFaceScale = view.findViewById(R.id.rg_face_scale);

        rgViberate = view.findViewById(R.id.rg_viberate);
        rgRightJoystick = view.findViewById(R.id.rg_right_joystick);

        cbNetworkInfo = view.findViewById(R.id.cb_network_info);
        cbFrameInfo = view.findViewById(R.id.cb_frame_info);
        cbControlInfo = view.findViewById(R.id.cb_control_info);
        cbChatInfo = view.findViewById(R.id.cb_chat_info);

        SeekBar sbBtnAlpha = view.findViewById(R.id.sb_btn_alpha);
        SeekBar sbMouseDelicacy = view.findViewById(R.id.sb_mouse_delicacy);
        SeekBar sbRightJoystickDelicacy = view.findViewById(R.id.sb_right_joystick_delicacy);

        view.findViewById(R.id.tv_close_game).setOnClickListener(this);
        view.findViewById(R.id.tv_exit_setting).setOnClickListener(this);

        // Saves the alpha on every change and forwards it to the listener when one was given.
        sbBtnAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CacheManager.putBtnAlpha(progress);
                if (onGameSettingListener != null) {
                    onGameSettingListener.onBtnAlpha(progress);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Applies the mouse value to ControllerProtocol at once and saves it.
        sbMouseDelicacy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ControllerProtocol.setMouseDelicacy(progress);
                CacheManager.putMouseDelicacy(progress);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Only saves the value, stored as a string under "right_joystick_delicacy".
        sbRightJoystickDelicacy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.d("onProgressChanged:" + progress);
                CacheManager.putConfig("right_joystick_delicacy", String.valueOf(progress));
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Restoring progress can fire the handlers above, which save the same value back and, for
        // alpha, notify the listener.
        sbBtnAlpha.setProgress(CacheManager.getBtnAlpha());
        sbMouseDelicacy.setProgress(CacheManager.getMouseDelicacy());
        sbRightJoystickDelicacy.setProgress(Integer.valueOf(CacheManager.getConfig("right_joystick_delicacy")));
    }

    /**
     * Stores the listener before construction because the constructor's restore steps can already
     * call it.
     */
    public static GameSettingDialog2 build(Context context, OnGameSettingListener onGameSettingListener) {
        GameSettingDialog2.onGameSettingListener = onGameSettingListener;

        View view = View.inflate(context, R.layout.dialog_game_setting2, null);

        return new GameSettingDialog2(context, view);
    }

    /**
     * Logs the call stack, closes, then unregisters so setting failures stop arriving once the
     * dialog is gone.
     */
    @Override public void cancel() {
        LogUtil.d("stackTraceString:" + Log.getStackTraceString(new Throwable()));
        super.cancel();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Registers only if not yet registered, since registering the same subscriber twice makes
     * EventBus throw.
     */
    @Override public void show() {
        LogUtil.d("stackTraceString:" + Log.getStackTraceString(new Throwable()));//获取当前函数的调用堆栈信息
        super.show();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_game://退出游戏
                // Closes the dialog first; a background thread then waits 200 ms and injects a
                // BACK key press, so the screen below gets its own back action.
                onBackPressed();
                //发送返回按键,点击立即退出游戏
                new Thread(() -> {
                    try {
                        // Instrumentation.sendKeySync may not run on the main thread, which is why
                        // this happens on a new thread.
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

    public interface OnGameSettingListener {

        void onFaceScale(String scale);

        void onBtnAlpha(int alpha);

        void onShowRightJoyStick(boolean isVisible);
    }

    /**
     * Delivered on a background thread, and only while registered, that is between show and
     * cancel.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSettingFailEvent(SettingFailEvent event) {
        LogUtil.d("setting faile event code:" + event.key);
        // Posts the toast to MainHandler instead of showing it on the delivery thread.
        MainHandler.getInstance().post(new Runnable() {
            @Override public void run() {
                ToastUtil.Toast(mContext, event.msg);
            }
        });
    }
}
