/*
 * Holds gamepad state that is set field by field or copied from a tController via setAction, and
 * packs it into the same 13-byte body as the other gamepad classes. Unlike
 * CInputProtocolController, set_key takes a ready bit mask instead of an Android key code.
 * set_pov_direction uses 1 and 2 as its direction values.
 */
package com.briteto.jyengine.input;

import com.briteto.common.util.LogUtil;

import java.nio.ByteBuffer;

public class InputController extends InputBase {
    public static final String TAG = "InputController";
    public String name = "";
    public byte deviceID = 0x00;
    public byte frame_body_len = 13;
    public byte player = (byte) 0x7f;
    public short wButtons = (short) 0;
    public byte bLeftTrigger = (byte) 0;
    public byte bRightTrigger = (byte) 0;
    public short LX = (short) 0;
    public short LY = (short) 0;
    public short RX = (short) 0;
    public short RY = (short) 0;

    public InputController() {
        set_device(INPUT_DEVICE_GAMEPAD);
        set_type(INPUT_TYPE_GAMEPAD);
    }

    public void set_player(Byte b) {
        player = b;
    }

    /**
     * x==2 sets 0x0004 and x==1 sets 0x0008; y==2 sets 0x0001 and y==1 sets 0x0002; each clears
     * its opposite bit, and any other value clears both bits of that axis. Changes are built on a
     * copy and written back once. The boxed arguments are unboxed for the comparisons, so null
     * throws NullPointerException.
     */
    public void set_pov_direction(Byte x, Byte y) {
        short tmp_val = wButtons;
        if (x == 2) {
            tmp_val |= 0x0004;
            tmp_val &= ~0x0008;
        } else {
            if (x == 1) {
                tmp_val |= 0x0008;
                tmp_val &= ~0x0004;
            } else {
                tmp_val &= ~0x0008;
                tmp_val &= ~0x0004;
            }
        }
        if (y == 2) {
            tmp_val |= 0x0001;
            tmp_val &= ~0x0002;
        } else {
            if (y == 1) {
                tmp_val |= 0x0002;
                tmp_val &= ~0x0001;
            } else {
                tmp_val &= ~0x0001;
                tmp_val &= ~0x0002;
            }
        }
        wButtons = tmp_val;
    }

    /**
     * key may hold several bits. key_up true ORs them all in and false clears them all, so 0x3000
     * sets or clears both 0x1000 and 0x2000.
     */
    public void set_key(short key, boolean key_up) {
        if (key_up) {
            wButtons |= key;
        } else {
            wButtons &= (~key);
        }
    }

    public void set_wButtons(short b) {
        wButtons = b;
    }

    public void set_bLeftTrigger(Byte b) {
        bLeftTrigger = b;
    }

    public void set_bRightTrigger(Byte b) {
        bRightTrigger = b;
    }

    public void set_LX(short b) {
        LX = b;
    }

    public void set_LY(short b) {
        LY = b;
    }

    public void set_RX(short b) {
        RX = b;
    }

    public void set_RY(short b) {
        RY = b;
    }

    /**
     * Layout matches CInputProtocolController: player, wButtons, two triggers, four axes, all
     * big-endian. player defaults to 0x7f here.
     */
    public ByteBuffer gen_packet() {
        LogUtil.d("gen_packet wButtons:" + wButtons);
        ByteBuffer buf = ByteBuffer.allocate(frame_body_len);
        buf.put(player);
        buf.putShort(wButtons);
        buf.put(bLeftTrigger);
        buf.put(bRightTrigger);
        buf.putShort(LX);
        buf.putShort(LY);
        buf.putShort(RX);
        buf.putShort(RY);
        return gen_frame(buf);
    }

    public void setAction(tController action) {
        player = action.player;
        wButtons = action.wButtons;
        bLeftTrigger = action.bLeftTrigger;
        bRightTrigger = action.bRightTrigger;
        LX = action.LX;
        LY = action.LY;
        RX = action.RX;
        RY = action.RY;
        player = action.player;
    }
}
