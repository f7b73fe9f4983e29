/*
 * Per-game settings holder: string constants name each setting, public fields carry defaults used
 * when nothing is stored, and toJson serialises the current values.
 */
package com.briteto.rt_android_open.persistence;

import com.miretix.util.JsonUtil;

import java.io.Serializable;

public class GameConfig  implements Serializable {


    /**
     * Each key string matches the name of its field below, e.g. KEY_btn_alpha is "btn_alpha".
     */
    public static final String KEY_right_joystick_delicacy = "right_joystick_delicacy";

    public static final String KEY_opmode = "opmode";
    public static final String KEY_virtualButtonShow = "virtualButtonShow";
    public static final String KEY_show_face_scale = "show_face_scale";
    public static final String KEY_right_joystick = "right_joystick";
    public static final String KEY_viberate = "viberate";
    public static final String KEY_btn_alpha = "btn_alpha";
    public static final String KEY_mouse_delicacy = "mouse_delicacy";
    //自带的分辨率设置
    public static final String KEY_pixel = "pixel";
    public static final String KEY_fps = "fps";
    //性能监测
    public static final String KEY_qosNetwork = "qosNetwork";
    //系统性能
    public static final String KEY_qosGraphic = "qosGraphic";
    public static final String KEY_show_face_level = "show_face_level";
    //是否为云电脑  ---  对应游戏局使用
    public static final String KEY_is_cloud = "is_cloud";
    //对应游戏局是否重启桌面
    public static final String KEY_enable_restart = "enable_restart";
    //对应游戏局是否开启震动
    public static final String KEY_rumble = "rumble";
    /**
     * Defaults: gamepad mode, virtual buttons shown, button alpha 0, mouse delicacy 100,
     * right-stick delicacy 50, and "auto" for pixel and fps.
     */
    public String opmode="gamepad";
    public boolean virtualButtonShow=true;
    public boolean show_face_scale = true;
    public boolean right_joystick = true;
    public boolean viberate = false;
    public int btn_alpha=0;
    public int mouse_delicacy=100;
    public int right_joystick_delicacy=50;
    public String pixel="auto";
    public String fps="auto";
    public boolean qosNetwork=false;
    public boolean qosGraphic=false;
    public int show_face_level=6;
    public boolean is_cloud = true;
    public boolean enable_restart = false;
    public boolean rumble = false;

    /**
     * Serialises every public field through JsonUtil's Gson-builder helper.
     */
    public String toJson() {
        return JsonUtil.toJsonByGsonBuilder(this);
    }



}
