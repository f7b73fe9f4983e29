/*
 * Emulates a gamepad from remote-control key codes, reusing CInputProtocolController's button bits
 * and its 13-byte body layout. set_key maps number keys 1–4, 6 and 8 and the D-pad arrows through
 * key_map into wButtons, and gen_packet frames the whole state. This class's methods never change
 * the triggers or stick axes, so those go out with whatever values the public fields hold, zero by
 * default.
 */
package com.briteto.jyengine.input;

import android.util.Log;
import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class CInputProtocolRC extends InputBase {
    public static final String TAG = "CInputRC";
    public int frame_body_len = 13;

    public static final char[] hexCode = "0123456789ABCDEF".toCharArray();
    /**
     * Unlike the controller map, the D-pad arrows set direction bits directly here rather than
     * through a separate direction call.
     */
    public static final Map<Integer, Integer> key_map = new HashMap<Integer, Integer>() {{
        put(KeyEvent.KEYCODE_8, CInputProtocolController.BTN_A);
        put(KeyEvent.KEYCODE_6, CInputProtocolController.BTN_B);
        put(KeyEvent.KEYCODE_4, CInputProtocolController.BTN_X);
        put(KeyEvent.KEYCODE_2, CInputProtocolController.BTN_Y);
        put(KeyEvent.KEYCODE_BUTTON_R1, CInputProtocolController.BTN_R1);
        put(KeyEvent.KEYCODE_BUTTON_L1, CInputProtocolController.BTN_L1);
        put(KeyEvent.KEYCODE_BUTTON_THUMBL, CInputProtocolController.BTN_L3);
        put(KeyEvent.KEYCODE_BUTTON_THUMBR, CInputProtocolController.BTN_R3);
        put(KeyEvent.KEYCODE_3, CInputProtocolController.BTN_START);
        put(KeyEvent.KEYCODE_1, CInputProtocolController.BTN_BACK);

        put(KeyEvent.KEYCODE_DPAD_UP, CInputProtocolController.BTN_UP);
        put(KeyEvent.KEYCODE_DPAD_DOWN, CInputProtocolController.BTN_DOWN);
        put(KeyEvent.KEYCODE_DPAD_LEFT, CInputProtocolController.BTN_LEFT);
        put(KeyEvent.KEYCODE_DPAD_RIGHT, CInputProtocolController.BTN_RIGHT);
    }};


    public byte player = 0;
    public short wButtons = (short) 0;
    public byte bLeftTrigger = (byte) 0;
    public byte bRightTrigger = (byte) 0;
    public short LX = (short) 0;
    public short LY = (short) 0;
    public short RX = (short) 0;
    public short RY = (short) 0;

    public CInputProtocolRC() {
        set_device(INPUT_DEVICE_GAMEPAD);
        set_type(INPUT_TYPE_GAMEPAD);
    }

    /**
     * True only when both bit 0x0001 and bit 0x0200 are set in key: 0x0201 and 0x0203 pass, but
     * 0x0200 alone does not.
     */
    public boolean isRC(int key) {
        if((key&0x0201) == 0x0201){
            return true;
        }

        return false;
    }

    /**
     * Follows the controller rule: key_add true sets the mapped bit, false clears it, and unmapped
     * codes change nothing. The resulting mask is logged as four hex digits, e.g. "1000" after
     * KEYCODE_8 is added to an empty mask.
     */
    public void set_key(int keyCode, boolean key_add) {
        if (key_map.get(keyCode) != null) {
            if (key_add) {
                wButtons |= key_map.get(keyCode);
            } else {
                wButtons &= ~key_map.get(keyCode);
            }
        }
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.putShort(wButtons);
        Log.d(TAG, "set_key: " + printHexBinary(buf.array()));
    }

    /**
     * Field order and byte order match CInputProtocolController.gen_packet, so both produce the
     * same 13-byte body for the same state. player here starts at 0.
     */
    public ByteBuffer gen_packet() {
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

    public String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }
}
