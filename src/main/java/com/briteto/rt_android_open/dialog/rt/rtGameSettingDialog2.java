/*
 * Settings dialog that loads stored values from ConfigManager's RtConfig into radio groups, check
 * boxes and seek bars, and writes user changes back. The constructor runs initUI first (find
 * views, attach seek-bar listeners, position the bars), then initMoreSetting (check each radio
 * group from config), then setListener. This order lets those first checks happen before the radio
 * listeners exist, so they send and save nothing. After that, each selection change goes through
 * one shared listener. That listener either sends resolution, fps or codec through RtWhaleCloud,
 * or updates config, saves it and notifies the static OnGameSettingListener set by build.
 * setSupportSetting then disables unsupported options and, once per instance, picks a supported
 * resolution and frame rate.
 */
package com.briteto.rt_android_open.dialog.rt;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.miretix.dialog.ViewDialog;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;
import com.miretix.util.VibratorUtil;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.persistence.ConfigManager;
import com.briteto.rtwhalecloud.RtWhaleCloud;

import java.util.Arrays;
import java.util.List;

public class rtGameSettingDialog2 extends ViewDialog implements View.OnClickListener {
    private RadioGroup rgResolution;
    private RadioGroup rgFps;
    private RadioGroup rgCodec;
    private RadioGroup rgFaceScale;
    private RadioGroup rgViberate; // 震动设置
    private RadioGroup rgRightJoystick; // 右摇杆
    private CheckBox cbNetworkInfo;
    private CheckBox cbFrameInfo;
    private CheckBox cbControlInfo;
    private CheckBox cbChatInfo;
    /**
     * Static, so every instance shares the listener last passed to build. build assigns it before
     * construction because initMoreSetting already calls onFaceScale.
     */
    private static OnGameSettingListener onGameSettingListener;

    /**
     * Cleared by the first setSupportSetting call, so the automatic resolution and fps pick
     * happens only once per dialog instance.
     */
    private boolean isFirstEnterAct = true;
    /**
     * These four flags mirror the check boxes through the compound listener. The first three are
     * seeded from config in setListener, while chat always starts false.
     */
    private boolean isShowNetworkInfo;
    private boolean isShowFrameInfo;
    private boolean isShowCtrlInfo;
    private boolean isShowChatInfo;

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

    private rtGameSettingDialog2(@NonNull Context context, View view) {
        super(context, view);
        // initUI must run first because the next two steps dereference the views it assigns.
        initUI(view);
        initMoreSetting();
        setListener();
        int marginH = ScreenUtil.dip2px(context, 80);
        int marginV = ScreenUtil.dip2px(context, 50);
        setBgTransparent().setFixedBothSideSpace(marginH, marginV);
        window.setDimAmount(0);
    }

    /**
     * Reselects the vibration and right-joystick buttons from config. Matching uses contains, so
     * the first child whose tag is a substring of the mapped value ("on"/"off",
     * "joystick"/"screen") wins. This runs after setListener, so picking a button other than the
     * current one fires the shared listener. That listener saves config again and reapplies
     * VibratorUtil or the joystick callback.
     */
    public void initSetting() {
        // 振动设置input初始化
        String viberateDefaultValue = "";

        viberateDefaultValue = ConfigManager.getInstance().getRtConfig().viberate ? "on" : "off";

        for (int i = 0; i < rgViberate.getChildCount(); i++) {
            View child = rgViberate.getChildAt(i);
            if (viberateDefaultValue.contains((String) child.getTag())) {
                rgViberate.check(child.getId());
                LogUtil.d("rgViberate check= " + child.getTag());
                break;
            }
        }

        // 右摇杆初始化
        String rightJoystickDefaultValue = "";
        rightJoystickDefaultValue = ConfigManager.getInstance().getRtConfig().right_joystick ? "joystick" : "screen";

        LogUtil.d("rgRightJoystick check222222222 = " + rightJoystickDefaultValue);
        for (int i = 0; i < rgRightJoystick.getChildCount(); i++) {
            View child = rgRightJoystick.getChildAt(i);
            if (rightJoystickDefaultValue.contains((String) child.getTag())) {
                rgRightJoystick.check(child.getId());
                break;
            }
        }
    }

    /**
     * Pushes stored config out to the bars and the host; settingFrom must not be null. "joystick"
     * only reports right-joystick visibility and returns. Any other value reloads the three seek
     * bars, then reports button alpha, face scale ("full" when show_face_scale is set, else "fit")
     * and joystick visibility, and turns VibratorUtil on or off to match viberate.
     */
    public void updateSetting(String settingFrom) {
        String newSettingValue = "";
        // 右摇杆
        if (settingFrom.equals("joystick")) {
            // 右摇杆
            newSettingValue = ConfigManager.getInstance().getRtConfig().right_joystick ? "joystick" : "screen";
            onGameSettingListener.onShowRightJoyStick(newSettingValue.equals("joystick") ? true : false);
            return;
        }

        //3、按键透明度设置
        ((SeekBar) findViewById(R.id.sb_btn_alpha)).setProgress(ConfigManager.getInstance().getRtConfig().btn_alpha);
        if (onGameSettingListener != null) {
            onGameSettingListener.onBtnAlpha(ConfigManager.getInstance().getRtConfig().btn_alpha);
        }

        //4、鼠标灵敏度
        ((SeekBar) findViewById(R.id.sb_mouse_delicacy)).setProgress(ConfigManager.getInstance().getRtConfig().mouse_delicacy);

        //5、摇杆灵敏度
        ((SeekBar) findViewById(R.id.sb_right_joystick_delicacy)).setProgress(ConfigManager.getInstance().getRtConfig().right_joystick_delicacy);

        // 展示比例
        newSettingValue = ConfigManager.getInstance().getRtConfig().show_face_scale ? "full" : "fit";
        onGameSettingListener.onFaceScale(newSettingValue);

        // 右摇杆
        newSettingValue = ConfigManager.getInstance().getRtConfig().right_joystick ? "joystick" : "screen";
        onGameSettingListener.onShowRightJoyStick(newSettingValue.equals("joystick") ? true : false);

        // 振动
        newSettingValue = ConfigManager.getInstance().getRtConfig().viberate ? "on" : "off";
        VibratorUtil.setIsEnable(newSettingValue.equals("on") ? true : false);

    }

    /**
     * Booleans from config map to tags ("joystick"/"screen", "on"/"off", "full"/"fit"), while
     * pixel and fps are used as tags directly. Each matching button is enabled, then checked. The
     * lookups are dereferenced without a check, so every stored value must match a tag in the
     * layout. Nothing is sent or saved here, but VibratorUtil is set directly and onFaceScale is
     * called when a listener exists. The codec group is left unselected.
     */
    public void initMoreSetting() {
        // 右摇杆
        String rightJoystickDefaultValue = "";
        rightJoystickDefaultValue = ConfigManager.getInstance().getRtConfig().right_joystick ? "joystick" : "screen";
        View  rightJoystickSelectBtn = rgRightJoystick.findViewWithTag(rightJoystickDefaultValue);
        rgRightJoystick.findViewWithTag(rightJoystickDefaultValue).setEnabled(true);
        rgRightJoystick.check(rightJoystickSelectBtn.getId());

        // 播放震动
        String viberateDefaultValue = "";
        viberateDefaultValue = ConfigManager.getInstance().getRtConfig().viberate ? "on" : "off";
        View  viberateDefaultSelectBtn = rgViberate.findViewWithTag(viberateDefaultValue);
        VibratorUtil.setIsEnable(viberateDefaultValue.equals("on") ? true : false);
        rgViberate.findViewWithTag(viberateDefaultValue).setEnabled(true);
        rgViberate.check(viberateDefaultSelectBtn.getId());

        // 画面比例
        String defaultFaceScale = "";
        defaultFaceScale = ConfigManager.getInstance().getRtConfig().show_face_scale ? "full" : "fit";
        View  defaultFaceScaleBtn = rgFaceScale.findViewWithTag(defaultFaceScale);
        rgFaceScale.findViewWithTag(defaultFaceScale).setEnabled(true);
        if (onGameSettingListener != null){
            onGameSettingListener.onFaceScale(defaultFaceScale);
        }
        rgFaceScale.check(defaultFaceScaleBtn.getId());

        // 分辨率
        String defaultPixel = "";
        defaultPixel = ConfigManager.getInstance().getRtConfig().pixel;
        View  defaultPixelBtn = rgResolution.findViewWithTag(defaultPixel);
        rgResolution.findViewWithTag(defaultPixel).setEnabled(true);
        rgResolution.check(defaultPixelBtn.getId());

        // 帧率
        String defaultFps = "";
        defaultFps = ConfigManager.getInstance().getRtConfig().fps;
        View  defaultFpsBtn = rgFps.findViewWithTag(defaultFps);
        rgFps.findViewWithTag(defaultFps).setEnabled(true);
        rgFps.check(defaultFpsBtn.getId());


    }

    /**
     * In the resolution, fps and codec groups, enables exactly the children whose tags appear in
     * the matching array and disables all the others; an empty array disables the whole group.
     */
    public void setSupportSetting(String[] codecArr, String[] fpsArr, String[] pixelArr) {
        List<String> pixelList = Arrays.asList(pixelArr);
        List<String> fpsList = Arrays.asList(fpsArr);
        List<String> codecList = Arrays.asList(codecArr);

        for (int i = 0; i < rgResolution.getChildCount(); i++) {
            final View child = rgResolution.getChildAt(i);

            String pixel = (String) child.getTag();
            child.setEnabled(pixelList.contains(pixel));
        }

        for (int i = 0; i < rgFps.getChildCount(); i++) {
            final View child = rgFps.getChildAt(i);

            String fps = (String) child.getTag();
            child.setEnabled(fpsList.contains(fps));
        }

        for (int i = 0; i < rgCodec.getChildCount(); i++) {
            final View child = rgCodec.getChildAt(i);

            String codec = (String) child.getTag();
            child.setEnabled(codecList.contains(codec));
        }
        // Whether or not the stored value is supported, supportedChildId decides. Take tags 1080,
        // 720 and 540, stored 1080 and supported {720, 540}: 1080 is disabled and skipped, 720 and
        // then 540 become the fallback, and 540 is checked. The shared listener is attached by
        // now, so a changed selection is sent through RtWhaleCloud.
        if (isFirstEnterAct) {
            isFirstEnterAct = false;
            String configPixel = ConfigManager.getInstance().getRtConfig().pixel;

            if (!pixelList.contains(configPixel)) {
                // 选中最后一个
                rgResolution.check(supportedChildId(rgResolution, configPixel));
            } else {
                // 选中configPixel
                rgResolution.check(supportedChildId(rgResolution, configPixel));
            }

            String configFps = ConfigManager.getInstance().getRtConfig().fps;
            LogUtil.d("configFps:" + configFps);

            if (!fpsList.contains(configFps)) {
                // 选中最后一个
                rgFps.check(supportedChildId(rgFps, configFps));
            } else {
                // 选中configFps
                rgFps.check(supportedChildId(rgFps, configFps));
            }
        }
    }

    // 返回tag匹配且可用的按钮id，否则返回最后一个可用按钮id
    private int supportedChildId(RadioGroup group, String tag) {
        // Disabled children count neither as matches nor as fallbacks. Tags are compared through
        // String.valueOf, so a null tag reads as "null". With no enabled child the result is -1,
        // which makes RadioGroup.check clear the selection, and the shared listener ignores that.
        View last = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!child.isEnabled()) {
                continue;
            }
            if (String.valueOf(child.getTag()).equals(tag)) {
                return child.getId();
            }
            last = child;
        }
        return last == null ? -1 : last.getId();
    }

    private void setListener() {
        RadioGroup.OnCheckedChangeListener checkedChangeListener = (group, checkedId) -> {
            // -1 arrives when a selection is cleared, and there is no button to read.
            if (checkedId == -1) {
                return;
            }
            View selectView = findViewById(checkedId);
            if (BaseUtil.isEmpty(selectView)) {
                return;
            }
            // The checked button's tag string is the value applied below.
            String value = String.valueOf(selectView.getTag());
            LogUtil.d("设置 setListener value" + value);
            if (rgResolution.equals(group)) {
                LogUtil.d("设置 setListener 分辨率");
                // Resolution, fps and codec are only sent through sendSettingInfoMsg2Ms with "0"
                // in the two positions not being changed. They are not written to config here.
                RtWhaleCloud.getInstance().sendSettingInfoMsg2Ms(false, value, "0", "0");
            } else if (rgFps.equals(group)) {
                LogUtil.d("设置 setListener 帧率");
                RtWhaleCloud.getInstance().sendSettingInfoMsg2Ms(false, "0", value, "0");
            } else if (rgCodec.equals(group)) {
                LogUtil.d("设置 setListener 编解码");
                RtWhaleCloud.getInstance().sendSettingInfoMsg2Ms(false, "0", "0", value);
            } else if (rgFaceScale.equals(group)) {
                LogUtil.d("设置 setListener 画面比例");
                // Stored as true only for "full"; onFaceScale receives the raw tag.
                ConfigManager.getInstance().getRtConfig().show_face_scale = value.equals("full") ? true : false;
                onGameSettingListener.onFaceScale(value);
                ConfigManager.getInstance().SaveRtConfig();
            } else if (rgViberate.equals((group))) {
                LogUtil.d("rgViberate:" + value);

                if (value.equals("on")){
                    LogUtil.d("viberate 打开");
                    VibratorUtil.setIsEnable(true);
                }else {
                    LogUtil.d("viberate 关闭");
                    VibratorUtil.setIsEnable(false);
                }

                // VibratorUtil is switched before config is saved, so vibration changes right
                // away.
                ConfigManager.getInstance().getRtConfig().viberate = value.equals("on") ? true : false;
                ConfigManager.getInstance().SaveRtConfig();

            } else if (rgRightJoystick.equals(group)) {
                LogUtil.d("设置 setListener rgRightJoystick" + rgRightJoystick);
                if (value.equals("screen")) {
                    LogUtil.d("滑屏");
                    onGameSettingListener.onShowRightJoyStick(false);
                } else {
                    LogUtil.d("摇杆");
                    onGameSettingListener.onShowRightJoyStick(true);
                }

                // Only the tag "joystick" stores true, while any tag other than "screen" shows the
                // joystick above.
                ConfigManager.getInstance().getRtConfig().right_joystick = value.equals("joystick") ? true : false;
                ConfigManager.getInstance().SaveRtConfig();
            }

        };
        rgResolution.setOnCheckedChangeListener(checkedChangeListener);
        rgFps.setOnCheckedChangeListener(checkedChangeListener);
        rgCodec.setOnCheckedChangeListener(checkedChangeListener);
        rgFaceScale.setOnCheckedChangeListener(checkedChangeListener);
        rgViberate.setOnCheckedChangeListener(checkedChangeListener);
        rgRightJoystick.setOnCheckedChangeListener(checkedChangeListener);

        // The first three boxes each mirror into their isOsd config field. The chat box updates
        // only isShowChatInfo, though config is still saved. Events from any other button return
        // before saving.
        CompoundButton.OnCheckedChangeListener compoundChangeListener = (buttonView, isChecked) -> {
            if (cbNetworkInfo.equals(buttonView)) {
                isShowNetworkInfo = isChecked;
                    //网络信息
                ConfigManager.getInstance().getRtConfig().isOsdqosNetwork = isShowNetworkInfo;
            } else if (cbFrameInfo.equals(buttonView)) {
                isShowFrameInfo = isChecked;
                //帧率信息
                ConfigManager.getInstance().getRtConfig().isOsdqosGraphic = isShowFrameInfo;
            } else if (cbControlInfo.equals(buttonView)) {
                LogUtil.d("cbControlInfo 操控信息"+isChecked);
                isShowCtrlInfo = isChecked;
                //操控信息
                ConfigManager.getInstance().getRtConfig().isOsdOp = isShowCtrlInfo;
            } else if (cbChatInfo.equals(buttonView)) {
                isShowChatInfo = isChecked;
            } else {
                return;
            }
            ConfigManager.getInstance().SaveRtConfig();
        };
        cbNetworkInfo.setOnCheckedChangeListener(compoundChangeListener);
        cbFrameInfo.setOnCheckedChangeListener(compoundChangeListener);
        cbControlInfo.setOnCheckedChangeListener(compoundChangeListener);
        cbChatInfo.setOnCheckedChangeListener(compoundChangeListener);

        // The listeners are attached before these setChecked calls. A box whose state changes here
        // fires the compound listener, which writes the same value back and saves.
        isShowNetworkInfo = ConfigManager.getInstance().getRtConfig().isOsdqosNetwork;
        isShowFrameInfo = ConfigManager.getInstance().getRtConfig().isOsdqosGraphic;
        isShowCtrlInfo = ConfigManager.getInstance().getRtConfig().isOsdOp;
        // Chat info is not read from config and starts unchecked on every construction.
        isShowChatInfo = false;
        cbNetworkInfo.setChecked(isShowNetworkInfo);
        cbFrameInfo.setChecked(isShowFrameInfo);
        cbControlInfo.setChecked(isShowCtrlInfo);
        cbChatInfo.setChecked(isShowChatInfo);

    }

    /**
     * Besides caching views, this routes both text buttons to onClick and gives each seek bar a
     * listener that writes its progress into RtConfig.
     */
    private void initUI(View view) {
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
        // 设置sb_btn_alpha
        SeekBar sb_btn_alpha = view.findViewById(R.id.sb_btn_alpha);
        // 设置鼠标灵敏度
        SeekBar sb_mouse_delicacy = view.findViewById(R.id.sb_mouse_delicacy);
        // 设置摇杆灵敏度
        SeekBar sb_right_joystick_delicacy = view.findViewById(R.id.sb_right_joystick_delicacy);
        view.findViewById(R.id.tv_close_game).setOnClickListener(this);
        view.findViewById(R.id.tv_exit_setting).setOnClickListener(this);

        // The listeners are attached before the bars are positioned at the end of initUI. A stored
        // value that differs from a bar's starting position therefore fires onProgressChanged,
        // which saves the same value again and, for alpha, calls onBtnAlpha during construction.
        sb_btn_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each progress step, from the user or from setProgress, saves the whole config.
                ConfigManager.getInstance().getRtConfig().btn_alpha = i;
                ConfigManager.getInstance().SaveRtConfig();
                if (onGameSettingListener != null) {
                    onGameSettingListener.onBtnAlpha(i);
                }
            }

            @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
        });

        sb_mouse_delicacy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ConfigManager.getInstance().getRtConfig().mouse_delicacy = i;
                ConfigManager.getInstance().SaveRtConfig();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sb_right_joystick_delicacy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LogUtil.d("onProgressChanged:" + i);
                // No host callback here; the new sensitivity lives only in saved config.
                ConfigManager.getInstance().getRtConfig().right_joystick_delicacy = i;
                ConfigManager.getInstance().SaveRtConfig();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //3、按键透明度设置
        sb_btn_alpha.setProgress(ConfigManager.getInstance().getRtConfig().btn_alpha);
        //4、鼠标灵敏度
        sb_mouse_delicacy.setProgress(ConfigManager.getInstance().getRtConfig().mouse_delicacy);
        //5、摇杆灵敏度
        sb_right_joystick_delicacy.setProgress(ConfigManager.getInstance().getRtConfig().right_joystick_delicacy);


    }

    @SuppressLint("InflateParams")
    public static rtGameSettingDialog2 build(Context context, OnGameSettingListener listener) {
        // Assigned before the constructor runs because initMoreSetting calls onFaceScale during
        // construction.
        onGameSettingListener = listener;
        View view = View.inflate(context, R.layout.dialog_game_setting2, null);
        return new rtGameSettingDialog2(context, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_game:
                // Dismisses the dialog first. A worker thread then waits 200 ms and injects a BACK
                // key-down with Instrumentation.sendKeySync, which must not run on the main
                // thread, so the key reaches the window beneath.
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
                // Leaving settings only dismisses the dialog.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * faceScale is "full" or "fit". The boolean is true when the right joystick should show
     * instead of screen swiping, and alpha carries the button-alpha bar's progress.
     */
    public interface OnGameSettingListener {
        void onFaceScale(String faceScale);
        void onShowRightJoyStick(boolean isShowRightJoyStick);
        void onBtnAlpha(int alpha);
    }
}
