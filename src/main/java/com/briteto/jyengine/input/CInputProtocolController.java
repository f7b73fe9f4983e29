/*
 * Holds one gamepad's state as Android input arrives and turns it into a fixed 13-byte body framed
 * by InputBase.gen_frame. Key events go through key_map into bit flags in wButtons, hat directions
 * go through set_pov_direction, and the setters write triggers and stick axes directly. gen_packet
 * then copies every field in one fixed order, so the state must be updated before each call.
 * Nothing is reset between packets, so a bit stays set until a later call clears it.
 */
package com.briteto.jyengine.input;

import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class CInputProtocolController extends InputBase {
    public static final int BTN_NO_PRESS_STATE = 0x000001;
    public static final int BTN_PRESS_STATE = 0x000000;
    /**
     * Each button is a single bit in the 16-bit wButtons mask. The D-pad uses the low four bits
     * and the face buttons use 0x1000–0x8000, so BTN_Y sets the sign bit of the short.
     */
    public static final int BTN_UP = 0x000001;
    public static final int BTN_DOWN = 0x000002;
    public static final int BTN_LEFT = 0x000004;
    public static final int BTN_RIGHT = 0x000008;
    public static final int BTN_START = 0x000010;
    public static final int BTN_BACK = 0x000020;
    public static final int BTN_L3 = 0x000040;
    public static final int BTN_R3 = 0x000080;
    public static final int BTN_R1 = 0x000200;
    public static final int BTN_L1 = 0x000100;
    public static final int BTN_A = 0x001000;
    public static final int BTN_B = 0x002000;
    public static final int BTN_X = 0x004000;
    public static final int BTN_Y = 0x008000;
    public static final String TAG = "CInputController";
    public String name = "";
    public int deviceID = 0;
    /**
     * Must equal the bytes gen_packet writes: player 1 + wButtons 2 + two triggers at 1 each +
     * four axes at 2 each = 13.
     */
    public int frame_body_len = 13;
    public static final char[] hexCode = "0123456789ABCDEF".toCharArray();
    public byte player = -1;
    public short wButtons = (short) 0;
    public byte bLeftTrigger = (byte) 0;
    public byte bRightTrigger = (byte) 0;
    public short LX = (short) 0;
    public short LY = (short) 0;
    public short RX = (short) 0;
    public short RY = (short) 0;

    // 键值对映射
    public static final Map<Integer, Integer> key_map = new HashMap<Integer, Integer>() {{
        // Only these ten Android key codes are recognized. D-pad bits are never set here, only
        // through set_pov_direction.
        put(KeyEvent.KEYCODE_BUTTON_A, BTN_A);
        put(KeyEvent.KEYCODE_BUTTON_B, BTN_B);
        put(KeyEvent.KEYCODE_BUTTON_X, BTN_X);
        put(KeyEvent.KEYCODE_BUTTON_Y, BTN_Y);
        put(KeyEvent.KEYCODE_BUTTON_R1, BTN_R1);
        put(KeyEvent.KEYCODE_BUTTON_L1, BTN_L1);
        put(KeyEvent.KEYCODE_BUTTON_THUMBL, BTN_L3);
        put(KeyEvent.KEYCODE_BUTTON_THUMBR, BTN_R3);
        put(KeyEvent.KEYCODE_BUTTON_START, BTN_START);
        put(KeyEvent.KEYCODE_BACK, BTN_BACK);
    }};

    public boolean isControllerKey(int key) {
        if (key_map.get(key) != null) {
            return true;
        }

        return false;
    }

    public CInputProtocolController() {
        set_device(INPUT_DEVICE_GAMEPAD);
        set_type(INPUT_TYPE_GAMEPAD);
    }

    public void set_player(byte b) {
        player = b;
    }

    /**
     * Each axis takes -1, 1 or anything else. -1 sets the left/up bit and 1 sets right/down, and
     * the opposite bit is cleared so one axis never has both directions on. Any other value, such
     * as 0, clears both. Example: x=1, y=0 on wButtons 0x0005 gives 0x0008.
     */
    public void set_pov_direction(byte x, byte y) {
        if (x == -1) {
            wButtons |= BTN_LEFT;
            wButtons &= ~BTN_RIGHT;
        } else if (x == 1) {
            wButtons |= BTN_RIGHT;
            wButtons &= ~BTN_LEFT;
        } else {
            wButtons &= ~BTN_RIGHT;
            wButtons &= ~BTN_LEFT;
        }
        if (y == -1) {
            wButtons |= BTN_UP;
            wButtons &= ~BTN_DOWN;
        } else if (y == 1) {
            wButtons |= BTN_DOWN;
            wButtons &= ~BTN_UP;
        } else {
            wButtons &= ~BTN_UP;
            wButtons &= ~BTN_DOWN;
        }
    }

    /**
     * Unmapped key codes leave wButtons unchanged. For a mapped code, key_up true sets its bit and
     * false clears it, so KEYCODE_BUTTON_A with key_up true turns on 0x1000.
     */
    public void set_key(int keyCode, boolean key_up) {
        if (key_map.get(keyCode) != null) {
            if (key_up) {
                wButtons |= key_map.get(keyCode);
            } else {
                wButtons &= ~key_map.get(keyCode);
            }
        }
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.putShort(wButtons);
    }

    /**
     * Turns each byte into two uppercase hex digits. Masking the shifted value with 0xF drops sign
     * extension, so byte -1 becomes "FF" and the two bytes of 0x1000 become "1000".
     */
    public String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }

    public void set_wButtons(short b) {
        wButtons = b;
    }

    public void set_bLeftTrigger(byte b) {
        bLeftTrigger = b;
    }

    public void set_bRightTrigger(byte b) {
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
     * Fields go out in declaration order in ByteBuffer's default big-endian order, so wButtons
     * 0x1000 becomes bytes 10 00 right after the player byte.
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
}
