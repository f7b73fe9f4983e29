/*
 * Collects integer and string codes shared across the client: RTC connection states, keyboard
 * combination codes, SC failure types, server message tags, verification types and control modes.
 * Each hex group sits in its own block: RTC states at 0x2001 to 0x2005, SC failures at 0x1001 to
 * 0x1007, control modes at 0x3001 to 0x3005 and keyboard codes from 0x01000000. Because the blocks
 * are separate, codes from these groups cannot collide. Verification types use the small values 1
 * to 4.
 */
package com.briteto.rtwhalecloud.env;

/**
 * Description:常量规范
 */
public class RtConstants {

    /**
     * ------------------------------------- RTC --------------------------------------
     */

    /* rtc连接状态 */
    public static final int RTC_CONNECT_SUCCESS = 0x2001;
    public static final int RTC_CONNECT_DISCONNECT = 0x2002;
    public static final int RTC_CONNECT_CLOSE = 0x2003;
    public static final int RTC_CONNECT_FAILED = 0x2004;
    public static final int RTC_CONNECT_OTHER_STATUS = 0x2005;
    

    /* ---------------------------------key mode-------------------------------------- */
    public static int KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL = 0x01000000;
    /**
     * These keyboard combination codes, like the one above, are not final, so any code can
     * reassign them at runtime and every reader then sees the new value.
     */
    public static int KEYBOARD_COMBINE_CODE_TASK_MANAGER = 0x01000001;
    public static int KEYBOARD_COMBINE_CODE_RESOURCE_MANAGER = 0x01000002;
    public static int KEYBOARD_COMBINE_CODE_CUSTOM = 0x01000003;


    /**
     * ------------------------------------- SC --------------------------------------
     */
    public static final int TYPE_REMOTE_ERROR_OTHER = 0x1001;
    public static final int TYPE_REMOTE_REFUSE_APPLY = 0x1002;
    public static final int TYPE_REMOTE_CONNECT_RTC_FAIL = 0x1003;
    /**
     * TYPE_SETTING_FAIL (0x1005) is declared before TYPE_JOIN_ROOM_FAIL (0x1004); the values, not
     * the declaration order, define the sequence.
     */
    public static final int TYPE_SETTING_FAIL = 0x1005;
    public static final int TYPE_JOIN_ROOM_FAIL = 0x1004;
    public static final int TYPE_REMOTE_PSW_VERIFY_PSW_FAIL = 0x1006;
    public static final int TYPE_REMOTE_PSW_VERIFY_ERROR = 0x1007;



    /**
     * ------------------------------------- server --------------------------------------
     */
    public static final String TAG_LOGIN_MS = "sign_in";
    public static final String TAG_ANDROID_MS = "UA";
    /**
     * RtSession reuses "device" and "room" as GAME_MODE_DEVICE and GAME_MODE_ROOM, so changing
     * these tags changes those mode values too.
     */
    public static final String TAG_REMOTE_CON = "device";
    public static final String TAG_ROOM_CON = "room";
    public static final String TAG_FORM_CLIENT = "CLI";


    /* ----------------------- verify -----------------------*/
    public static final int VERIFY_TYPE_MANUAL = 0x1;
    public static final int VERIFY_TYPE_PASSWORD = 0x2;
    public static final int VERIFY_TYPE_CERTIFICATE = 0x3;
    public static final int VERIFY_TYPE_COMPLEX = 0x4;

    /* ----------------------- ctrl_mode -----------------------*/
    public static final int ctrl_mode_game_pad = 0x3001;
    /**
     * The control modes continue the 0x3000 block, with the two custom modes following the three
     * built-in ones.
     */
    public static final int ctrl_mode_key_mouse = 0x3002;
    public static final int ctrl_mode_full_key_board = 0x3003;
    public static final int ctrl_mode_custom_game_pad = 0x3004;
    public static final int ctrl_mode_custom_key_mouse = 0x3005;


}
