/*
 * Translates Android key events into a 3-byte key record for InputBase.gen_frame, or packs a batch
 * of records into one frame. set_key looks the Android code up in key_map and stores the mapped
 * number, while set_key_raw stores the code unchanged; both also set key_action. gen_packet then
 * writes the last stored pair. gen_packet_new does not use key_code and key_action at all: it
 * encodes a whole list of KeyEvent objects, using each event's own key code without mapping.
 */
package com.briteto.jyengine.input;

import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CInputProtocolKeyboard extends InputBase {
    public short key_code;
    public byte key_action;
    public static final String TAG = "CInputKeyboard";
    /**
     * Two bytes of key code plus one byte of action. gen_packet_new also multiplies this by the
     * number of events.
     */
    public int frame_body_len = 3;

    // Android 键码 -> Windows 虚拟键码
    public static final Map<Integer, Integer> key_map = new HashMap<Integer, Integer>() {{
        // Several Android keys share one target value. ENTER, DPAD_CENTER and NUMPAD_ENTER all map
        // to 13, and BACK and ESCAPE both map to 27, so a reverse lookup is not unique.
        put(KeyEvent.KEYCODE_DEL, 8);
        put(KeyEvent.KEYCODE_TAB, 9);
        put(KeyEvent.KEYCODE_ENTER, 13);
        put(KeyEvent.KEYCODE_DPAD_CENTER, 13);
        put(KeyEvent.KEYCODE_SHIFT_LEFT, 160);
        put(KeyEvent.KEYCODE_CTRL_LEFT, 162);
        put(KeyEvent.KEYCODE_ALT_LEFT, 164);
        put(KeyEvent.KEYCODE_SHIFT_RIGHT, 161);
        put(KeyEvent.KEYCODE_CTRL_RIGHT, 163);
        put(KeyEvent.KEYCODE_ALT_RIGHT, 165);
        put(KeyEvent.KEYCODE_BREAK, 19);
        put(KeyEvent.KEYCODE_CAPS_LOCK, 20);
        put(KeyEvent.KEYCODE_BACK, 27);
        put(KeyEvent.KEYCODE_ESCAPE, 27);
        put(KeyEvent.KEYCODE_META_LEFT, 91);
        put(KeyEvent.KEYCODE_SPACE, 32);
        put(KeyEvent.KEYCODE_PAGE_UP, 33);
        put(KeyEvent.KEYCODE_PAGE_DOWN, 34);
        put(KeyEvent.KEYCODE_MOVE_END, 35);
        put(KeyEvent.KEYCODE_MOVE_HOME, 36);
        put(KeyEvent.KEYCODE_DPAD_LEFT, 37);
        put(KeyEvent.KEYCODE_DPAD_UP, 38);
        put(KeyEvent.KEYCODE_DPAD_RIGHT, 39);
        put(KeyEvent.KEYCODE_DPAD_DOWN, 40);
        put(KeyEvent.KEYCODE_INSERT, 45);
        put(KeyEvent.KEYCODE_FORWARD_DEL, 46);

        // 0-9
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

        // a-z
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

        // numpad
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
        put(KeyEvent.KEYCODE_NUMPAD_ENTER, 13);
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
        put(231, 219);
    }};

    /**
     * Relies on HashMap returning null for absent keys, since no stored value is null.
     */
    public boolean isKBKey(int key) {
        if (key_map.get(key) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A code missing from key_map is sent as 0x7fff rather than dropped, so the receiver still
     * gets an event. key_up true gives action 0x01 and false gives 0x00. Example: KEYCODE_A with
     * key_up false stores key_code 65 and action 0.
     */
    public void set_key(int keyCode, boolean key_up) {
        // isKBKey is checked first because unboxing a null get() result into int would throw
        // NullPointerException.
        int ret = isKBKey(keyCode) ? key_map.get(keyCode) : 0x7fff;

        key_code = (short) ret;
        if (key_up) {
            key_action = 0x01;
        } else {
            key_action = 0x00;
        }
    }

    /**
     * Sends the caller's code with no lookup, narrowed to 16 bits, using the same action rule as
     * set_key.
     */
    public void set_key_raw(int keyCode, boolean key_up) {
        key_code = (short) keyCode;
        if (key_up) {
            key_action = 0x01;
        } else {
            key_action = 0x00;
        }
    }


    public CInputProtocolKeyboard() {
        set_device(INPUT_DEVICE_KEYBOARD);
        set_type(INPUT_TYPE_BUTTON);
    }

    /**
     * Writes only the most recent key_code and key_action. Calling it twice without a new set_key
     * repeats the same record.
     */
    public ByteBuffer gen_packet() {
        ByteBuffer buf = ByteBuffer.allocate(frame_body_len);
        buf.putShort(this.key_code);
        buf.put(this.key_action);
        return gen_frame(buf);
    }

    /**
     * The body is 3 bytes per event plus a trailing 0xff terminator, so two events give 7 bytes
     * and a frame length of 10. An empty list yields a 1-byte body holding only 0xff.
     */
    public ByteBuffer gen_packet_new(ArrayList<KeyEvent> keyQueue) {
        short code_temp;
        byte action_temp;
        ByteBuffer buf = ByteBuffer.allocate(frame_body_len * keyQueue.size() + 1);
        for (int i = 0; i < keyQueue.size(); i++) {
            KeyEvent event = keyQueue.get(i);
            // Writes the Android key code itself, cast to 16 bits, not the key_map value.
            code_temp = (short) event.getKeyCode();
            // ACTION_DOWN becomes 0x01, and every other action, including ACTION_UP and
            // ACTION_MULTIPLE, becomes 0x00.
            action_temp = (byte) (event.getAction() == KeyEvent.ACTION_DOWN ? 0x01 : 0x00);
            buf.putShort(code_temp);
            buf.put(action_temp);
        }
        buf.put((byte) 0xff);
        return gen_frame(buf);
    }
}
