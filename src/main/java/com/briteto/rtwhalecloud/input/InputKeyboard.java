/*
 * Builds keyboard input packets. key_map lists the Android key codes the keyboard path recognises,
 * each paired with the target value named in its inline comment, and isKBKey checks a code against
 * that table. set_key or set_key_raw records one key code and its press state in fields that
 * gen_packet then writes out as a three-byte body. gen_packet_new writes a whole list of KeyEvents
 * into one body ended by a 0xFF byte. Both packet methods pass the filled buffer to the inherited
 * gen_frame, after the constructor has set the device and type through the base setters.
 */
package com.briteto.rtwhalecloud.input;

import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InputKeyboard  extends InputBase {
    private final static String TAG = "InputKeyboard";
    /**
     * Size of one key record: a 2-byte key code plus a 1-byte action. gen_packet_new multiplies it
     * by the number of events.
     */
    private  int frame_body_len = 3;
    /**
     * Holds the last code given to set_key or set_key_raw, narrowed to 16 bits by the cast there.
     */
    private  short key_code;
    /**
     * 1 when pressed, 0 when released.
     */
    private byte key_action;

    /**
     * Static lookup from Android KeyEvent codes to the values shown in the inline comments. It is
     * filled once by the anonymous HashMap initializer below; it is private, and within this class
     * only isKBKey reads it.
     */
    private static final Map<Integer, Integer> key_map;
    static {
        key_map = new HashMap<Integer, Integer>() {
            {
                put( KeyEvent.KEYCODE_DEL, 8 ); // Backspace / BACK
                put( KeyEvent.KEYCODE_TAB, 9 ); // TAB
                put( KeyEvent.KEYCODE_ENTER, 13 ); // ENTER
                // DPAD center shares ENTER's value, so two Android keys map to one target value.
                put( KeyEvent.KEYCODE_DPAD_CENTER, 13); // DPAD center -> ENTER
                put( KeyEvent.KEYCODE_SHIFT_LEFT, 0xA0 ); // Left Shift
                put( KeyEvent.KEYCODE_CTRL_LEFT, 0xA2 ); // Left Ctrl
                put( KeyEvent.KEYCODE_ALT_LEFT, 0xa4 ); // Menu alt
                put( KeyEvent.KEYCODE_SHIFT_RIGHT, 0xa1 ); // Shift
                put( KeyEvent.KEYCODE_CTRL_RIGHT, 0xa3 ); // Ctrl
                put( KeyEvent.KEYCODE_ALT_RIGHT, 0xa5 ); // R Alt

                put( KeyEvent.KEYCODE_BREAK, 19 ); // Pause/Break
                put( KeyEvent.KEYCODE_CAPS_LOCK, 20 ); // Caps Lock
                put( KeyEvent.KEYCODE_BACK, 27 ); // Esc
                put( KeyEvent.KEYCODE_MENU, 93 ); // Menu

                put( KeyEvent.KEYCODE_SPACE, 32 ); // Space
                put( KeyEvent.KEYCODE_PAGE_UP, 33 ); // PAGEUP
                put( KeyEvent.KEYCODE_PAGE_DOWN, 34 ); // PAGEDOWN
                put( KeyEvent.KEYCODE_MOVE_END, 35 ); // End
                put( KeyEvent.KEYCODE_MOVE_HOME , 36 ); // Home
                put( KeyEvent.KEYCODE_DPAD_LEFT, 37 ); // Left
                put( KeyEvent.KEYCODE_DPAD_UP, 38 ); // Up
                put( KeyEvent.KEYCODE_DPAD_RIGHT, 39 ); // Right
                put( KeyEvent.KEYCODE_DPAD_DOWN, 40 ); // Down
                put( KeyEvent.KEYCODE_INSERT, 45 ); // Insert
                put( KeyEvent.KEYCODE_FORWARD_DEL, 46 ); // Delete
                // Digits and letters map to consecutive runs, 0x30..0x39 and 0x41..0x5A, so a
                // letter key carries no case of its own.
                put( KeyEvent.KEYCODE_0, 0x30 ); // 0
                put( KeyEvent.KEYCODE_1, 0x31 ); // 1
                put( KeyEvent.KEYCODE_2, 0x32 ); // 2
                put( KeyEvent.KEYCODE_3, 0x33 ); // 3
                put( KeyEvent.KEYCODE_4, 0x34 ); // 4
                put( KeyEvent.KEYCODE_5, 0x35 ); // 5
                put( KeyEvent.KEYCODE_6, 0x36 ); // 6
                put( KeyEvent.KEYCODE_7, 0x37 ); // 7
                put( KeyEvent.KEYCODE_8, 0x38 ); // 8
                put( KeyEvent.KEYCODE_9, 0x39 ); // 9
                put( KeyEvent.KEYCODE_A, 0x41 ); // a
                put( KeyEvent.KEYCODE_B, 0x42 ); // b
                put( KeyEvent.KEYCODE_C, 0x43 ); // c
                put( KeyEvent.KEYCODE_D, 0x44 ); // d
                put( KeyEvent.KEYCODE_E, 0x45 ); // e
                put( KeyEvent.KEYCODE_F, 0x46 ); // f
                put( KeyEvent.KEYCODE_G, 0x47 ); // g
                put( KeyEvent.KEYCODE_H, 0x48 ); // h
                put( KeyEvent.KEYCODE_I, 0x49 ); // i
                put( KeyEvent.KEYCODE_J, 0x4A ); // j
                put( KeyEvent.KEYCODE_K, 0x4B ); // k
                put( KeyEvent.KEYCODE_L, 0x4C ); // l
                put( KeyEvent.KEYCODE_M, 0x4D ); // m
                put( KeyEvent.KEYCODE_N, 0x4E ); // n
                put( KeyEvent.KEYCODE_O, 0x4F ); // o
                put( KeyEvent.KEYCODE_P, 0x50 ); // p
                put( KeyEvent.KEYCODE_Q, 0x51 ); // q
                put( KeyEvent.KEYCODE_R, 0x52 ); // r
                put( KeyEvent.KEYCODE_S, 0x53 ); // s
                put( KeyEvent.KEYCODE_T, 0x54 ); // t
                put( KeyEvent.KEYCODE_U, 0x55 ); // u
                put( KeyEvent.KEYCODE_V, 0x56 ); // v
                put( KeyEvent.KEYCODE_W, 0x57 ); // w
                put( KeyEvent.KEYCODE_X, 0x58 ); // x
                put( KeyEvent.KEYCODE_Y, 0x59 ); // y
                put( KeyEvent.KEYCODE_Z, 0x5A ); // z
                // Numpad digits run from 0x60 to 0x69. The operator entries that follow skip 0x6C.
                put( KeyEvent.KEYCODE_NUMPAD_0, 0x60 ); // Numpad 0
                put( KeyEvent.KEYCODE_NUMPAD_1, 0x61 ); // Numpad 1
                put( KeyEvent.KEYCODE_NUMPAD_2, 0x62 ); // Numpad 2
                put( KeyEvent.KEYCODE_NUMPAD_3, 0x63 ); // Numpad 3
                put( KeyEvent.KEYCODE_NUMPAD_4, 0x64 ); // Numpad 4
                put( KeyEvent.KEYCODE_NUMPAD_5, 0x65 ); // Numpad 5
                put( KeyEvent.KEYCODE_NUMPAD_6, 0x66 ); // Numpad 6
                put( KeyEvent.KEYCODE_NUMPAD_7, 0x67 ); // Numpad 7
                put( KeyEvent.KEYCODE_NUMPAD_8, 0x68 ); // Numpad 8
                put( KeyEvent.KEYCODE_NUMPAD_9, 0x69 ); // Numpad 9
                put( KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 0x6A ); // MULTIPLY
                put( KeyEvent.KEYCODE_NUMPAD_ADD, 0x6B ); // ADD
                put( KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 0x6D ); // SUBTRACT
                put( KeyEvent.KEYCODE_NUMPAD_DOT, 0x6E ); // Decimal
                put( KeyEvent.KEYCODE_NUMPAD_DIVIDE, 0x6F ); // DIVIDE
                put( KeyEvent.KEYCODE_F1, 0x70 ); // F1
                put( KeyEvent.KEYCODE_F2, 0x71 ); // F2
                put( KeyEvent.KEYCODE_F3, 0x72 ); // F3
                put( KeyEvent.KEYCODE_F4, 0x73 ); // F4
                put( KeyEvent.KEYCODE_F5, 0x74 ); // F5
                put( KeyEvent.KEYCODE_F6, 0x75 ); // F6
                put( KeyEvent.KEYCODE_F7, 0x76 ); // F7
                put( KeyEvent.KEYCODE_F8, 0x77 ); // F8
                put( KeyEvent.KEYCODE_F9, 0x78 ); // F9
                put( KeyEvent.KEYCODE_F10, 0x79 ); // F10
                put( KeyEvent.KEYCODE_F11, 0x7A ); // F11
                put( KeyEvent.KEYCODE_F12, 0x7B ); // F12

                put( KeyEvent.KEYCODE_NUM_LOCK, 0x90 ); // Num Lock
                put( KeyEvent.KEYCODE_SCROLL_LOCK, 0x91 ); // Scroll Lock

                // Each punctuation value stands for both characters on the key, as the comments
                // show, so shifted and unshifted forms share one value.
                put( KeyEvent.KEYCODE_SEMICOLON, 0xBA ); // ; and :
                put( KeyEvent.KEYCODE_EQUALS, 0xBB ); // = and +
                put( KeyEvent.KEYCODE_COMMA, 0xBC ); // , and <
                put( KeyEvent.KEYCODE_MINUS, 0xBD ); // - and _
                put( KeyEvent.KEYCODE_PERIOD, 0xBE ); // . and >
                put( KeyEvent.KEYCODE_SLASH, 0xBF ); // / and ?
                put( KeyEvent.KEYCODE_GRAVE, 0xC0 ); // ` and ~
                put( KeyEvent.KEYCODE_LEFT_BRACKET,0xDB );  // [ and {
                put( KeyEvent.KEYCODE_BACKSLASH, 0xDC ); // \ and |
                put( KeyEvent.KEYCODE_RIGHT_BRACKET, 0xDD ); // ] and }
                put( KeyEvent.KEYCODE_APOSTROPHE, 0xDE ); // ' and "

                put( KeyEvent.KEYCODE_META_LEFT, 0x5B ); //左 WIN
                // A raw key code with no KeyEvent constant. It gets the same value as
                // LEFT_BRACKET, so isKBKey accepts it as well.
                put( 231, 0xDB ); // mapped to [ and {
            }
        };
    }

    /**
     * Returns true only when keycode has an entry in key_map. The mapped value itself is not
     * looked at, so any key missing from the table is reported as not a keyboard key.
     */
    public boolean isKBKey (int keycode) {
        Integer vk=key_map.get(keycode);
        if(vk!=null) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Records the key for the next gen_packet call. The Android code is stored without a lookup in
     * key_map, and the press flag becomes action 1 or 0.
     */
    void  set_key (int ikeycode, boolean is_pressed)
    {
        key_code = (short)ikeycode;
        if(is_pressed) {
            key_action = 1;
        }
        else {
            key_action = 0 ;
        }
    }
    /**
     * Stores the same way as set_key: the code is cast to short, and the action is 1 when pressed
     * and 0 otherwise. Either method can come before gen_packet.
     */
    void set_key_raw(int ikeycode, boolean is_pressed)
    {
        key_code = (short)ikeycode;
        if(is_pressed) {
            key_action = 1;
        }
        else {
            key_action = 0 ;
        }
    }

    /**
     * Sets this instance's device and type through the InputBase setters before any packet is
     * built.
     */
    public InputKeyboard()
    {
        set_device(INPUT_DEVICE_KEYBOARD);
        set_type(INPUT_TYPE_BUTTON);
    }
    /**
     * Writes the fields set by set_key or set_key_raw into a three-byte body. ByteBuffer's default
     * big-endian order puts the high byte of key_code first, so code 29 pressed gives 00 1D 01.
     * One call carries one transition, so a key tap needs a pressed packet and then a released
     * one.
     */
    public ByteBuffer gen_packet()
    {

        ByteBuffer  body_data;
        // Sized exactly: one putShort and one put fill all three bytes. Before any set_key call
        // the fields are zero, so the body is three zero bytes.
        body_data = ByteBuffer.allocate(frame_body_len);
        body_data.putShort(key_code);
        body_data.put(key_action);
        //这里只是发送单个键盘事件。发送时，按下和抬起分为两个消息发送;
        return gen_frame(body_data);
    }

    /**
     * Packs a batch of events into one body: three bytes per event in list order, then one 0xFF
     * byte. Two events give 2*3+1 = 7 bytes, and an empty list gives the lone 0xFF byte.
     */
    public ByteBuffer gen_packet_new(ArrayList<KeyEvent> keyEventlist)
    {
        ByteBuffer  body_data;
        // The extra byte holds the terminator. Without it, the final put would throw
        // BufferOverflowException.
        body_data = ByteBuffer.allocate(frame_body_len*keyEventlist.size()+1);
        for( int i=0; i<keyEventlist.size(); i++ )
        {
            KeyEvent event = keyEventlist.get(i) ;
            // Codes are sent as Android reports them, not translated through key_map, and are cut
            // to 16 bits.
            short keycode = (short)event.getKeyCode();
            // Only ACTION_DOWN counts as pressed. ACTION_UP and any other action are encoded as 0.
            byte keyAction = (byte)((event.getAction() == KeyEvent.ACTION_DOWN)? 1 : 0); //=1,按下;=0,放开
            body_data.putShort(keycode);
            body_data.put(keyAction);
        }
        // end-of-list marker
        body_data.put((byte)0xFF);

        return gen_frame(body_data);
    }


}
