/*
 * Models one gamepad's state: a button bitmask, two triggers, two stick axes and a player byte.
 * The setters, set_pov_direction, set_key and setAction update these fields. gen_packet then
 * serializes them into a 13-byte body and wraps it with gen_frame under device 3 and type 2.
 */
package com.briteto.rtwhalecloud.input;

import com.briteto.rtwhalecloud.utils.LogUtil;

import java.nio.ByteBuffer;

public class InputController extends InputBase {

    public static final String TAG = "InputController";
    public String name = "";
    public byte deviceID = 0;
    /**
     * The default player value 127 is sent unless set_player or setAction replaces it.
     */
    public byte player = 127;
    public short wButtons = 0;
    public byte bLeftTrigger = 0;
    public byte bRightTrigger = 0;
    public short LX = 0;
    public short LY = 0;
    public short RX = 0;
    public short RY = 0;
    /**
     * 13 bytes = player 1 + wButtons 2 + two triggers 2 + four axes 8.
     */
    public byte frame_body_len = 13;

    public InputController() {
        this.set_device(INPUT_DEVICE_GAMEPAD);
        this.set_type(INPUT_TYPE_GAMEPAD);
    }

    /**
     * Takes a boxed Byte, so passing null throws a NullPointerException on unboxing.
     */
    public void set_player(Byte player) {
        this.player = player;
    }

    /**
     * Each axis drives a bit pair that is kept mutually exclusive. Horizontal 2 sets 0x0004, 1
     * sets 0x0008, and any other value clears both; vertical 2 sets 0x0001, 1 sets 0x0002. All
     * other button bits are kept. For example, wButtons 0x0010 with (2, 0) becomes 0x0014.
     */
    public void set_pov_direction(Byte direction_horizontal, Byte direction_vertical) {
        short data = wButtons;
        if (direction_horizontal == 2) {
            data |= 0x0004;
            data &= ~0x0008;
        } else if (direction_horizontal == 1) {
            data |= 0x0008;
            data &= ~0x0004;
        } else {
            data &= ~0x0008;
            data &= ~0x0004;
        }
        if (direction_vertical == 2) {
            data |= 0x0001;
            data &= ~0x0002;
        } else if (direction_vertical == 1) {
            data |= 0x0002;
            data &= ~0x0001;

        } else {
            data &= ~0x0001;
            data &= ~0x0002;
        }
        wButtons = data;
    }

    /**
     * key_code is a mask, so several bits can be pressed or released at once while other bits stay
     * untouched.
     */
    public void set_key(short key_code, boolean is_down) {
        if (is_down) {
            wButtons |= key_code;
        } else {
            wButtons &= ~key_code;
        }
    }

    public void set_wButtons(short wButtons) {
        this.wButtons = wButtons;
    }

    public void set_bLeftTrigger(Byte bLeftTrigger) {
        this.bLeftTrigger = bLeftTrigger;
    }

    public void set_bRightTrigger(Byte bRightTrigger) {
        this.bRightTrigger = bRightTrigger;
    }

    public void set_LX(short LX) {
        this.LX = LX;
    }

    public void set_LY(short LY) {
        this.LY = LY;
    }

    public void set_RX(short RX) {
        this.RX = RX;
    }

    public void set_RY(short RY) {
        this.RY = RY;
    }

    public ByteBuffer gen_packet() {
        LogUtil.d("gen_packet wButtons:" + wButtons);
        // ByteBuffer is big-endian by default, so each short is written high byte first.
        ByteBuffer frame_body = ByteBuffer.allocate(frame_body_len);
        frame_body.put(player);
        frame_body.putShort(wButtons);
        frame_body.put(bLeftTrigger);
        frame_body.put(bRightTrigger);
        frame_body.putShort(LX);
        frame_body.putShort(LY);
        frame_body.putShort(RX);
        frame_body.putShort(RY);
        return gen_frame(frame_body);
    }

    /**
     * Copies every state field except name and deviceID from data; the frame header fields are
     * unchanged.
     */
    public void setAction(tController data) {
        player = data.player;
        wButtons = data.wButtons;
        bLeftTrigger = data.bLeftTrigger;
        bRightTrigger = data.bRightTrigger;
        LX = data.LX;
        LY = data.LY;
        RX = data.RX;
        RY = data.RY;
        player = data.player;
    }
}
