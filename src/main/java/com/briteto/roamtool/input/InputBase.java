/*
 * Common frame header for input packets. Subclasses set the device and type, and gen_frame
 * prefixes a body with a fixed first byte, a length byte, the device and the type. The public
 * static codes are mutable bytes; INPUT_DEVICE_TOUCHSCREEN and INPUT_TYPE_POINTER are left at 0.
 */
package com.briteto.roamtool.input;

import java.nio.ByteBuffer;

public class InputBase {
    public static byte INPUT_DEVICE_KEYBOARD = 1;
    public static byte INPUT_DEVICE_MOUSE = 2;
    public static byte INPUT_DEVICE_GAMEPAD = 3;
    public static byte INPUT_DEVICE_JOYSTICK = 4;
    public static byte INPUT_DEVICE_TOUCHSCREEN;

    public static byte INPUT_TYPE_GAMEPAD = 2;
    public static byte INPUT_TYPE_MOUSE_ABS = 3; //鼠标点击 鼠标移动
    public static byte INPUT_TYPE_MOTOR_FEEDBACK = 4;
    public static byte INPUT_TYPE_MOUSE_REL = 5;  //触摸
    public static byte INPUT_TYPE_MOUSE_POS_FEEDBACK = 7;
    public static byte INPUT_TYPE_MOUSE_CURSOR_FEEDBACK = 6;
    public static byte INPUT_TYPE_GAMEPAD_INSERT = 9;
    public static byte INPUT_TYPE_BUTTON = 1;
    public static byte INPUT_TYPE_MOUSE_EVENT = 8; //鼠标滚轮事件

    public static byte INPUT_TYPE_POINTER;

    private byte frame_len;
    private byte device;
    private byte type;
    /**
     * Header bytes counted in the length: length, device and type; the fixed first byte is not
     * counted.
     */
    private int frame_head_len = 3;

    public InputBase() {
    }

    public byte get_frame_len() {
        return frame_len;
    }

    public void set_frame_len(byte frame_len) {
        this.frame_len = frame_len;
    }

    public byte get_device() {
        return device;
    }

    public void set_device(byte device) {
        this.device = device;
    }

    public byte get_type() {
        return type;
    }

    public void set_type(byte type) {
        this.type = type;
    }

    public ByteBuffer gen_frame(ByteBuffer frame_body_buff) {
        // A 13-byte gamepad body gives length 16 and a 17-byte buffer. The length is a signed
        // byte, so only bodies up to 124 bytes fit; frame_len keeps the last frame's length for
        // get_frame_len.
        frame_len = (byte) (frame_head_len + frame_body_buff.capacity());
        ByteBuffer frame_buff = ByteBuffer.allocate(frame_len + 1);

        frame_buff.put((byte) 1);
        frame_buff.put(frame_len);
        frame_buff.put(device);
        frame_buff.put(type);
        // Copies from index 0 of the backing array up to capacity and ignores the body's position,
        // so the body must be array-backed and fully written; the returned buffer's position is
        // left at its end.
        frame_buff.put(frame_body_buff.array(), 0, frame_body_buff.capacity());
        return frame_buff;
    }

}
