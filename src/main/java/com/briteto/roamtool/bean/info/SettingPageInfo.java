/*
 * Settings model for the play page that starts each field at a default and keeps it unless a
 * setter receives a usable value. Several string setters ignore input that BaseUtil.isEmptyStr
 * reports as empty, so a partly filled source leaves the remaining defaults in place, while the
 * other setters store whatever they get. setPixel is the one setter that translates its input
 * instead of copying it.
 */
package com.briteto.roamtool.bean.info;

import com.miretix.util.BaseUtil;

public class SettingPageInfo {

    String opmode = "gamepad";
    /**
     * Unlike the other string settings, show_face_level has no default and stays null until set.
     */
    String show_face_level;
    String virtualButtonShow = "true";
    String show_face_scale = "ajust";
    String right_joystick = "joystick";
    String viberate = "off";
    String rumble = "off";

    public String getRumble() {
        return rumble;
    }

    public void setRumble(String rumble) {
        this.rumble = rumble;
    }

    /**
     * Numeric settings default to 100, 100 and 50; their setters store any int without range
     * checks.
     */
    int btn_alpha = 100;
    int mouse_delicacy = 100;
    int right_joystick_delicacy = 50;
    String pixel = "auto";
    String fps = "auto";
    String qosNetwork = "off";
    String qosGraphic = "off";
    boolean is_cloud = true;
    boolean enable_restart = false;

    public boolean isEnable_restart() {
        return enable_restart;
    }

    public void setEnable_restart(boolean enable_restart) {
        this.enable_restart = enable_restart;
    }

    public boolean isIs_cloud() {
        return is_cloud;
    }

    public void setIs_cloud(boolean is_cloud) {
        this.is_cloud = is_cloud;
    }

    public String getOpmode() {
        return opmode;
    }

    public void setOpmode(String opmode) {
        // Empty input returns early so the "gamepad" default, or an earlier value, is kept; the
        // same guard appears in the show_face_scale, viberate, fps and qos setters.
        if (BaseUtil.isEmptyStr(opmode)) return;
        this.opmode = opmode;
    }

    public String getShow_face_level() {
        return show_face_level;
    }

    public void setShow_face_level(String show_face_level) {
        this.show_face_level = show_face_level;
    }

    public String getVirtualButtonShow() {
        return virtualButtonShow;
    }

    public void setVirtualButtonShow(String virtualButtonShow) {
        this.virtualButtonShow = virtualButtonShow;
    }

    public String getShow_face_scale() {
        return show_face_scale;
    }

    public void setShow_face_scale(String show_face_scale) {
        if (BaseUtil.isEmptyStr(show_face_scale)) return;
        this.show_face_scale = show_face_scale;
    }

    public String getRight_joystick() {
        return right_joystick;
    }

    public void setRight_joystick(String right_joystick) {
        // No empty check here, so an empty or null value replaces the "joystick" default.
        this.right_joystick = right_joystick;
    }

    public String getViberate() {
        return viberate;
    }

    public void setViberate(String viberate) {
        if (BaseUtil.isEmptyStr(viberate)) return;
        this.viberate = viberate;
    }

    public int getBtn_alpha() {
        return btn_alpha;
    }

    public void setBtn_alpha(int btn_alpha) {
        this.btn_alpha = btn_alpha;
    }

    public int getMouse_delicacy() {
        return mouse_delicacy;
    }

    public void setMouse_delicacy(int mouse_delicacy) {
        this.mouse_delicacy = mouse_delicacy;
    }

    public int getRight_joystick_delicacy() {
        return right_joystick_delicacy;
    }

    public void setRight_joystick_delicacy(int right_joystick_delicacy) {
        this.right_joystick_delicacy = right_joystick_delicacy;
    }

    public String getPixel() {
        return pixel;
    }

    public void setPixel(String pixel) {
        // Empty input leaves the previous label untouched rather than resetting it to "auto".
        if (BaseUtil.isEmptyStr(pixel)) return;
        // Maps codes to labels: "8" stores "720P", "9" stores "1080P", "10" stores "2K"; any other
        // non-empty input, including a label such as "720P", resets pixel to "auto".
        switch (pixel) {
            case "8":
                this.pixel = "720P";
                break;
            case "9":
                this.pixel = "1080P";
                break;
            case "10":
                this.pixel = "2K";
                break;
            default:
                this.pixel = "auto";
                break;
        }
    }

    public String getFps() {
        return fps;
    }

    public void setFps(String fps) {
        if (BaseUtil.isEmptyStr(fps)) return;
        this.fps = fps;
    }

    public String getQosNetwork() {
        return qosNetwork;
    }

    public void setQosNetwork(String qosNetwork) {
        if (BaseUtil.isEmptyStr(qosNetwork)) return;
        this.qosNetwork = qosNetwork;
    }

    public String getQosGraphic() {
        return qosGraphic;
    }

    public void setQosGraphic(String qosGraphic) {
        if (BaseUtil.isEmptyStr(qosGraphic)) return;
        this.qosGraphic = qosGraphic;
    }
}
