/*
 * Supplies the device and type codes that each protocol class sets in its constructor, plus
 * gen_frame, which wraps a subclass's body in a common header. Each subclass builds its body in a
 * ByteBuffer and passes it to gen_frame. As a side effect, gen_frame records the computed length
 * in frame_len.
 */
package com.briteto.jyengine.input;

import java.nio.ByteBuffer;

public class InputBase {
    public static byte INPUT_DEVICE_KEYBOARD = 0x01;
    public static byte INPUT_DEVICE_MOUSE = 0x02;
    public static byte INPUT_DEVICE_GAMEPAD = 0x03;
    public static byte INPUT_DEVICE_JOYSTICK = 0x04;
    public static byte INPUT_DEVICE_TEXT = 0x05;
    public static byte INPUT_DEVICE_TOUCHSCREEN;

    public static byte INPUT_TYPE_BUTTON = 0x01;
    public static byte INPUT_TYPE_GAMEPAD = 0x02;
    public static byte INPUT_TYPE_MOUSE_ABS = 0x03;
    public static byte INPUT_TYPE_MOTOR_FEEDBACK = 0x04;
    public static byte INPUT_TYPE_MOUSE_REL = 0x05;
    public static byte INPUT_TYPE_MOUSE_CURSOR_FEEDBACK = 0x06;
    public static byte INPUT_TYPE_MOUSE_POS_FEEDBACK = 0x07;
    public static byte INPUT_TYPE_MOUSE_EVENT = 0x08;
    public static byte INPUT_TYPE_POINTER;

    public byte frame_len;
    public int frame_head_len = 3;
    public byte device;
    public byte type;

    public byte get_frame_len() {
        return frame_len;
    }

    public void set_frame_len(byte device) {
        frame_len = device;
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

    /**
     * Output is start byte 0x01, frame_len, device, type, then the body. frame_len counts the 3
     * header bytes after the start byte plus the body, so a 13-byte body gives frame_len 16 in a
     * 17-byte buffer. The body's backing array is copied by capacity, whatever its position, and
     * the result is returned with its position at the end. A length above 127 becomes a negative
     * byte but keeps its low 8 bits.
     */
    public ByteBuffer gen_frame(ByteBuffer body) {
        frame_len = (byte) (frame_head_len + body.capacity());
        ByteBuffer res = ByteBuffer.allocate(frame_head_len + body.capacity() + 1);
        res.put((byte) 0x01);//帧开始
        res.put(frame_len);
        res.put(device);
        res.put(type);
        res.put(body.array(), 0, body.capacity());
        return res;
    }
}
