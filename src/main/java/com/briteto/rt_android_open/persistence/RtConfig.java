/*
 * Global runtime settings holder: string constants name each stored setting, public fields carry
 * the defaults, and toJson serialises the current values.
 */
package com.briteto.rt_android_open.persistence;

import com.miretix.util.JsonUtil;

import java.io.Serializable;

public class RtConfig implements Serializable {

    /**
     * Several keys here differ from their field names, e.g. KEY_IS_SHOW_NETWORK_INFO is
     * "qosNetwork" while the field is isOsdqosNetwork, and KEY_DECODE_FORMAT is "decode_type"
     * while the field is decode_format. Code that maps keys to fields must pair them explicitly.
     */
    public static final String KEY_OPMODE = "opmode";
    public static final String KEY_IS_SHOW_VIRTUAL_BUTTON = "virtualButtonShow";
    public static final String KEY_SHOW_FACE_SCALE = "show_face_scale";
    public static final String KEY_SHOW_FACE_LEVEL = "show_face_level";
    public static final String KEY_RIGHT_JOYSTICK = "right_joystick";
    public static final String KEY_VIBERATE = "viberate";
    public static final String KEY_BTN_ALPHA = "btn_alpha";
    public static final String KEY_MOUSE_DELICACY = "mouse_delicacy";
    public static final String KEY_RIGHT_JOYSTICK_DELICACY = "right_joystick_delicacy";
    //自带的分辨率设置
    public static final String KEY_PIXEL = "pixel";
    public static final String KEY_FPS = "fps";
    public static final String KEY_FREE_OFF = "free_off";
    public static final String KEY_FREE_TIME = "free_time";
    //开局方式
    public static final String KEY_AUTO_START = "auto_start";

    //性能监测
    public static final String KEY_IS_SHOW_NETWORK_INFO = "qosNetwork";
    //系统性能
    public static final String KEY_IS_SHOW_FRAME_INFO = "qosGraphic";
    //是否显示滑控信息
    public static final String KEY_IS_SHOW_CTRL_INFO = "is_Show_Ctrl_Info";
    //是否显示聊天信息
    public static final String KEY_IS_SHOW_CHAT_INFO = "is_Show_Chat_Info";
    //震动
    public static final String KEY_RUMBLE = "rumble";
    //是否移除旧版本的数据
    public static final String IS_REMOVE = "removeOldVersionData";
    //编码格式
    public static final String KEY_ENCODE_FORMAT = "encode_format";
    //解码格式
    public static final String KEY_DECODE_FORMAT = "decode_type";


    /**
     * Defaults match GameConfig's shared settings: gamepad mode, buttons shown, alpha 0, mouse
     * 100, right stick 50, "auto" pixel and fps.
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
    /**
     * These three are strings, not numbers: "0", "10" and "0", so readers must parse them.
     */
    public String free_off="0";
    public String free_time="10";
    public String auto_start="0";
    public boolean isOsdqosNetwork =false;
    public boolean isOsdqosGraphic =false;
    public boolean isOsdOp =false;
    public boolean rumble = false;
    public String decode_format="H264";


    /**
     * Serialises every public field through JsonUtil's Gson-builder helper.
     */
    public String toJson() {
        return JsonUtil.toJsonByGsonBuilder(this);
    }



}
