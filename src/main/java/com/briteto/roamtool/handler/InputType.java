/*
 * Byte codes for the control types and device types written into frame headers. The fields are
 * public and not final, so any code can reassign them. CTRL_TYPE_POINTER and
 * DEVICE_TYPE_TOUCHSCREEN have no initializer and hold 0.
 */
package com.briteto.roamtool.handler;

public class InputType {

    public static byte CTRL_TYPE_KEYBOARD = 1;
    public static byte CTRL_TYPE_GAME_PAD = 2;
    public static byte CTRL_TYPE_MOUSE_ABS = 3; //移动 左键按下 抬起  ctrl+  shift+ 滚轮
    public static byte CTRL_TYPE_MOTOR_FEEDBACK = 4;
    public static byte CTRL_TYPE_MOUSE_REL = 5;  //移动 类似触摸事件
    public static byte CTRL_TYPE_ADD_DEL_GAME_PAD = 9;
    public static byte CTRL_TYPE_MOUSE_EVENT = 8; //鼠标 左键 ctrl+开关 模拟点击
    public static byte CTRL_TYPE_POINTER;
    public static byte DEVICE_TYPE_KEYBOARD = 1;
    public static byte DEVICE_TYPE_MOUSE = 2;
    public static byte DEVICE_TYPE_GAME_PAD = 3;
    public static byte CTRL_TYPE_MOUSE_POS_FEEDBACK = 7;
    public static byte DEVICE_TYPE_TOUCHSCREEN;
    public static byte DEVICE_TYPE_JOYSTICK = 4;
    public static byte CTRL_TYPE_MOUSE_CURSOR_FEEDBACK = 6;
}
