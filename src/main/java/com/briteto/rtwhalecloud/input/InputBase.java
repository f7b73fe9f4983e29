/*
 * Base class for input packets: a subclass sets a device and type code, builds a body and calls
 * gen_frame to wrap it in a header. The static device and type constants are not final, so they
 * can be reassigned at runtime.
 */
package com.briteto.rtwhalecloud.input;

import java.nio.ByteBuffer;

public class InputBase {
    public static byte INPUT_TYPE_GAMEPAD = 2;
    public static byte INPUT_TYPE_GAMEPAD_INSERT = 9;

    public static byte INPUT_DEVICE_GAMEPAD = 3;


    public static byte INPUT_DEVICE_KEYBOARD = 1;
    public static byte INPUT_DEVICE_MOUSE = 2;
    public static byte INPUT_DEVICE_TOUCHSCREEN = 0;
    public static byte INPUT_DEVICE_JOYSTICK = 4;
    public static byte INPUT_TYPE_POINTER = 0;

    public static byte INPUT_TYPE_BUTTON = 1;
    public static byte INPUT_TYPE_MOUSE_ABS = 3;
    public static byte INPUT_TYPE_MOTOR_FEEDBACK = 4;

    public static byte INPUT_TYPE_MOUSE_REL = 5;
    public static byte INPUT_TYPE_MOUSE_CURSOR_FEEDBACK = 6;

    public static byte INPUT_TYPE_MOUSE_POS_FEEDBACK = 7;
    public static byte INPUT_TYPE_MOUSE_EVENT = 8;

    private byte frame_len;
    /**
     * The three header bytes counted in frame_len are the length byte itself, device and type; the
     * leading 1 written by gen_frame is outside the count.
     */
    private int frame_head_len = 3;
    private byte device;
    private byte type;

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

    /**
     * Writes [1, frame_len, device, type, body...] and updates the frame_len field as a side
     * effect. For example, a 13-byte controller body gives frame_len 16 and a 17-byte buffer. The
     * body's whole capacity is copied from its backing array, so the body must be array-backed and
     * completely filled. Bodies over 124 bytes do not fit the signed length byte. The returned
     * buffer's position is at its end, so readers need flip() or array().
     */
    public ByteBuffer gen_frame(ByteBuffer body) {
        byte body_len = (byte) body.capacity();
        frame_len = (byte) (frame_head_len + body_len);
        ByteBuffer frame = ByteBuffer.allocate(frame_len + 1);
        frame.put((byte) 1);
        frame.put(frame_len);
        frame.put(device);
        frame.put(type);
        frame.put(body.array(), 0, body.capacity());
        return frame;
    }


}
