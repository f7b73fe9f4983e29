/*
 * Holds the state of one keyboard key and turns it into a frame: a 3-byte body of the key code (a
 * big-endian short) and an action byte, wrapped by the inherited gen_frame. gen_packet reads only
 * the stored code and action, so set_key or set_key_raw must be called first. gen_packet_new
 * instead packs a list of raw Android key events into one body ending in a terminator byte. A
 * static table maps Android key codes to other numeric codes and backs isKBKey.
 */
package com.briteto.roamtool.input;

import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InputKeyboard extends InputBase {
    private static final String TAG = "InputKeyboard";
    /**
     * Letters and digits map to their ASCII values, for example KEYCODE_A gives 65 and KEYCODE_0
     * gives 48. Within this file only isKBKey reads the table. Two pairs share a value (ENTER and
     * DPAD_CENTER give 13, LEFT_BRACKET and VOICE_ASSIST give 219), so the values cannot be mapped
     * back to a single key.
     */
    private static final Map<Integer, Integer> key_map = new HashMap<Integer, Integer>() {{
        put(KeyEvent.KEYCODE_0, 48);
        put(KeyEvent.KEYCODE_1, 49);
        put(KeyEvent.KEYCODE_2, 50);
        put(KeyEvent.KEYCODE_3, 51);
        put(KeyEvent.KEYCODE_4, 52);
        put(KeyEvent.KEYCODE_5, 53);
        put(KeyEvent.KEYCODE_6, 54);
        put(KeyEvent.KEYCODE_7, 55);
        put(KeyEvent.KEYCODE_8, 56);
        put(KeyEvent.KEYCODE_9, 57);
        put(KeyEvent.KEYCODE_A, 65);
        put(KeyEvent.KEYCODE_B, 66);
        put(KeyEvent.KEYCODE_C, 67);
        put(KeyEvent.KEYCODE_D, 68);
        put(KeyEvent.KEYCODE_E, 69);
        put(KeyEvent.KEYCODE_F, 70);
        put(KeyEvent.KEYCODE_G, 71);
        put(KeyEvent.KEYCODE_H, 72);
        put(KeyEvent.KEYCODE_I, 73);
        put(KeyEvent.KEYCODE_J, 74);
        put(KeyEvent.KEYCODE_K, 75);
        put(KeyEvent.KEYCODE_L, 76);
        put(KeyEvent.KEYCODE_M, 77);
        put(KeyEvent.KEYCODE_N, 78);
        put(KeyEvent.KEYCODE_O, 79);

        put(KeyEvent.KEYCODE_P, 80);
        put(KeyEvent.KEYCODE_Q, 81);
        put(KeyEvent.KEYCODE_R, 82);
        put(KeyEvent.KEYCODE_S, 83);
        put(KeyEvent.KEYCODE_T, 84);
        put(KeyEvent.KEYCODE_U, 85);
        put(KeyEvent.KEYCODE_V, 86);
        put(KeyEvent.KEYCODE_W, 87);
        put(KeyEvent.KEYCODE_X, 88);
        put(KeyEvent.KEYCODE_Y, 89);
        put(KeyEvent.KEYCODE_Z, 90);
        put(KeyEvent.KEYCODE_NUMPAD_0, 96);
        put(KeyEvent.KEYCODE_NUMPAD_1, 97);
        put(KeyEvent.KEYCODE_NUMPAD_2, 98);
        put(KeyEvent.KEYCODE_NUMPAD_3, 99);
        put(KeyEvent.KEYCODE_NUMPAD_4, 100);
        put(KeyEvent.KEYCODE_NUMPAD_5, 101);
        put(KeyEvent.KEYCODE_NUMPAD_6, 102);
        put(KeyEvent.KEYCODE_NUMPAD_7, 103);
        put(KeyEvent.KEYCODE_NUMPAD_8, 104);
        put(KeyEvent.KEYCODE_NUMPAD_9, 105);
        put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 106);
        put(KeyEvent.KEYCODE_NUMPAD_ADD, 107);
        put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 109);
        put(KeyEvent.KEYCODE_NUMPAD_DOT, 110);
        put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, 111);
        put(KeyEvent.KEYCODE_F1, 112);
        put(KeyEvent.KEYCODE_F2, 113);
        put(KeyEvent.KEYCODE_F3, 114);
        put(KeyEvent.KEYCODE_F4, 115);
        put(KeyEvent.KEYCODE_F5, 116);
        put(KeyEvent.KEYCODE_F6, 117);
        put(KeyEvent.KEYCODE_F7, 118);
        put(KeyEvent.KEYCODE_F8, 119);
        put(KeyEvent.KEYCODE_F9, 120);
        put(KeyEvent.KEYCODE_F10, 121);
        put(KeyEvent.KEYCODE_F11, 122);
        put(KeyEvent.KEYCODE_F12, 123);
        put(KeyEvent.KEYCODE_NUM_LOCK, 144);
        put(KeyEvent.KEYCODE_SCROLL_LOCK, 145);
        put(KeyEvent.KEYCODE_INSERT, 45);
        put(KeyEvent.KEYCODE_DEL, 8);
        put(KeyEvent.KEYCODE_FORWARD_DEL, 46);
        put(KeyEvent.KEYCODE_ENTER, 13);
        put(KeyEvent.KEYCODE_DPAD_CENTER, 13);
        put(KeyEvent.KEYCODE_TAB, 9);
        put(KeyEvent.KEYCODE_SHIFT_LEFT, 160);
        put(KeyEvent.KEYCODE_CTRL_LEFT, 162);
        put(KeyEvent.KEYCODE_ALT_LEFT, 164);
        put(KeyEvent.KEYCODE_SHIFT_RIGHT, 161);
        put(KeyEvent.KEYCODE_CTRL_RIGHT, 163);
        put(KeyEvent.KEYCODE_ALT_RIGHT, 165);
        put(KeyEvent.KEYCODE_BREAK, 19);
        put(KeyEvent.KEYCODE_MOVE_HOME, 36);
        put(KeyEvent.KEYCODE_DPAD_UP, 38);
        put(KeyEvent.KEYCODE_CAPS_LOCK, 20);
        put(KeyEvent.KEYCODE_DPAD_DOWN, 40);
        put(KeyEvent.KEYCODE_BACK, 27);
        put(KeyEvent.KEYCODE_META_LEFT, 91);
        put(KeyEvent.KEYCODE_SPACE, 32);
        put(KeyEvent.KEYCODE_PAGE_UP, 33);
        put(KeyEvent.KEYCODE_PAGE_DOWN, 34);
        put(KeyEvent.KEYCODE_MOVE_END, 35);
        put(KeyEvent.KEYCODE_DPAD_RIGHT, 39);
        put(KeyEvent.KEYCODE_DPAD_LEFT, 37);
        put(KeyEvent.KEYCODE_MENU, 93);

        put(KeyEvent.KEYCODE_SEMICOLON, 186);
        put(KeyEvent.KEYCODE_EQUALS, 187);
        put(KeyEvent.KEYCODE_COMMA, 188);
        put(KeyEvent.KEYCODE_MINUS, 189);
        put(KeyEvent.KEYCODE_PERIOD, 190);
        put(KeyEvent.KEYCODE_SLASH, 191);
        put(KeyEvent.KEYCODE_GRAVE, 192);
        put(KeyEvent.KEYCODE_LEFT_BRACKET, 219);
        put(KeyEvent.KEYCODE_BACKSLASH, 220);
        put(KeyEvent.KEYCODE_RIGHT_BRACKET, 221);
        put(KeyEvent.KEYCODE_APOSTROPHE, 222);

        put(KeyEvent.KEYCODE_VOICE_ASSIST, 219);//右菜单，打开语音搜索
    }};
    /**
     * Stored state for gen_packet. It persists between calls, so each packet repeats the last key
     * that was set.
     */
    private byte key_action; //1= down 0=up
    private short key_code;
    /**
     * Bytes per key in a body: 2 for the code and 1 for the action.
     */
    private int frame_body_len = 3;

    /**
     * True only when the Android key code has an entry in key_map.
     */
    public boolean isKBKey(int keycode) {
        Integer tmpKey = key_map.get(keycode);
        return tmpKey != null ? true : false;

    }

    /**
     * The code is truncated to short. InputHandler passes values it has already translated through
     * App.keycodeMap.
     */
    void set_key(int code, boolean key_pressed) {
        key_code = (short) code;
        if (key_pressed)
            key_action = (byte) 1;
        else
            key_action = 0;
    }

    /**
     * Stores exactly like set_key; the only difference is that InputHandler passes the
     * untranslated Android key code here.
     */
    void set_key_raw(int code, boolean key_pressed) {
        key_code = (short) code;
        if (key_pressed)
            key_action = (byte) 1;
        else
            key_action = 0;
    }

    public InputKeyboard() {
        set_device(INPUT_DEVICE_KEYBOARD);
        set_type(INPUT_TYPE_BUTTON);
    }

    /**
     * Example body for code 65 pressed: 00 41 01, with the high byte of the short first.
     */
    public ByteBuffer gen_packet() {
        ByteBuffer buffer = ByteBuffer.allocate(frame_body_len);
        buffer.putShort(key_code);
        buffer.put(key_action);

        return gen_frame(buffer);
    }


    // 一组按键一起发送，每个按键占3字节，末尾加结束位
    public ByteBuffer gen_packet_new(ArrayList<KeyEvent> keys) {
        // n keys need 3n+1 bytes, so two keys take 7. An empty list gives a body holding only the
        // terminator.
        ByteBuffer buffer = ByteBuffer.allocate(frame_body_len * keys.size() + 1);

        for (int i = 0; i < keys.size(); i++) {
            KeyEvent elem = keys.get(i);
            // The Android code is cast to short and written unchanged. The locals shadow the
            // fields, so this method neither reads nor changes the state used by gen_packet.
            short key_code = (short) elem.getKeyCode();//未转换成windows keycode
            byte key_action = (byte) (elem.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
            buffer.putShort(key_code);
            buffer.put(key_action);
        }
        // The terminator -1 is written as the byte 0xFF.
        buffer.put((byte) -1);//最后写个结束位

        return gen_frame(buffer);
    }
}
