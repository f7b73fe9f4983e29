/*
 * Shared integer constants: result codes with a map from code to display text, ad type
 * identifiers, and keyboard combination codes.
 */
package com.briteto.rt_android_open;

import java.util.HashMap;
import java.util.Map;

public class CgConstants {

    public static int ERR_SUCC = 0;
    public static int ERR_FAIL = -1;

    /**
     * Double-brace initialisation creates an anonymous HashMap subclass and fills it when the
     * class loads.
     */
    public static Map<Integer,String> retState =new HashMap<Integer, String>(){{
        put(CgConstants.ERR_SUCC,"成功");
        put(CgConstants.ERR_FAIL,"失败");
    }};

    public static final int AD_TYPE_0 = 0;
    public static final int AD_TYPE_1_BD = 1;
    public static final int AD_TYPE_2_CSJ = 2;

    public static final int AD_TYPE_3_SMATO = 3;
    public static final int AD_TYPE_4_CSJ_REWARD = 4;
    public static final int AD_TYPE_5_BLOOM=5;

    public static int KEYBOARD_COMBINE_CODE_RESOURCE_MANAGER = 0x01000002;
    public static int KEYBOARD_COMBINE_CODE_TASK_MANAGER = 0x01000001;
    public static int KEYBOARD_COMBINE_CODE_CUSTOM = 0x01000003;
    public static int KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL = 0x01000000;
}
