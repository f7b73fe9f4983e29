/*
 * Carries one feedback event from the GS; eventID selects which of the other fields are
 * meaningful.
 */
package com.briteto.jyengine;

/**
 * GS 通过数据通道回传的反馈事件（eventID 即反馈类型：4 手柄震动、6 鼠标图标、7 鼠标位置、8 键盘请求、11 打开URL、13 窗口信息）
 */
public class JyFeedBackEvent {
    public int eventID;
    public GamePadRumbleEvent gamepadEvent;
    public byte[] cursorIcon;
    public byte cursorType;
    public byte x_offset;
    public byte y_offset;
    public int position_x;
    public int position_y;
    public String url;
    public String winName;
    public String winPath;

    /**
     * Rumble parameters for the controller at index: duration, start delay and left and right
     * motor strengths.
     */
    public static class GamePadRumbleEvent {
        public int index;
        public int duration;
        public int startDelay;
        public int wLeftMotor;
        public int wRightMotor;
    }
}
