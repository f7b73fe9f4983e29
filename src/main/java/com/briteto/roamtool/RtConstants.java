/*
 * Holds the app's shared constants and process-wide mutable state: status, error and mode codes,
 * control and keyboard codes, platform tags, and static fields such as the session beans, device
 * ids and tokens, which any code can read and overwrite. These static fields start empty or null
 * and are filled at run time, so readers must handle null beans before they are set.
 * requestPermission gathers a fixed set of Android permissions and passes them to PermissionUtil
 * in one call.
 */
package com.briteto.roamtool;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.miretix.util.PermissionUtil;
import com.briteto.roamtool.bean.ConversationInfoBean;
import com.briteto.roamtool.bean.InitApiBean;
import com.briteto.roamtool.bean.MsLimitBean;
import com.briteto.roamtool.bean.info.TurnsInfo;

import java.util.ArrayList;
import java.util.List;

public class RtConstants {
    /**
     * Connection status codes for the real-time link; the five values run consecutively and share
     * no value with the 0x1001 to 0x1007 error codes below.
     */
    public static final int RTC_CONNECT_SUCCESS = 0x2001;
    public static final int RTC_CONNECT_DISCONNECT = 0x2002;

    public static final int RTC_CONNECT_CLOSE = 0x2003;
    public static final int RTC_CONNECT_FAILED = 0x2004;
    public static final int RTC_CONNECT_OTHER_STATUS = 0x2005;

    /**
     * GAME_MODE_DEVICE and GAME_MODE_ROOM hold the same strings as TAG_REMOTE_CON and
     * TAG_ROOM_CON, so a stored mode compares equal to either constant of a pair.
     */
    public static final String GAME_MODE_DEVICE = "device";
    public static final String GAME_MODE_ROOM = "room";
    public static final String GAME_MODE_CLOUD="cloud";
    public static final String GAME_MODE_H5 = "h5";
    public static final String GAME_MODE_EMULATOR = "emulator";






    public static final int AD_TYPE_0 = 0;
    public static final int AD_TYPE_1_BD = 1;
    public static final int AD_TYPE_2_CSJ = 2;
    public static final int AD_TYPE_3_SMATO = 3;
    public static final int AD_TYPE_4_CSJ_REWARD = 4;
    public static final int AD_TYPE_5_BLOOM = 5;

    public static final String VIDEO_CODEC_H264 = "H264";
    public static final String VIDEO_CODEC_H265 = "H265";

    /**
     * Starts as an empty string rather than null, as do sc_id, userToken, userTokenOld and
     * gameMode; the bean fields and the two device ids start null.
     */
    public static String gameName ="";
    public static ConversationInfoBean conversationInfoBean;
    public static InitApiBean initApiBean;
    public static TurnsInfo turnsInfo;
    public static MsLimitBean msLimitBean;
    public static String roomDeviceId;//房间id
    public static String serverDeviceId;
    public static CloudConfig cloudConfig;
    public static String sc_id="";//设备id
    public static String userToken="";//token
    public static String userTokenOld="";//token

    public static String gameMode="";//后台类型，区分常规应用型号


    public static int bs_render_type = 1;
    /**
     * ctrl_mode
     */
    public static final int ctrl_mode_game_pad = 12289;
    public static final int ctrl_mode_key_mouse = 12290;
    public static final int ctrl_mode_full_key_board = 12291;
    public static final int ctrl_mode_custom_game_pad = 12292;
    public static final int ctrl_mode_custom_key_mouse = 12293;

    /**
     * These codes are not final and can change at run time; the three derived codes are computed
     * once from the base during class initialization, giving 0x01000001, 0x01000002 and
     * 0x01000003, and do not follow a later change to the base.
     */
    public static int KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL=0x01000000;
    public static int KEYBOARD_COMBINE_CODE_TASK_MANAGER=KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL+1;
    public static int KEYBOARD_COMBINE_CODE_RESOURCE_MANAGER=KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL+2;
    public static int KEYBOARD_COMBINE_CODE_CUSTOM=KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL+3;


    public static final int TYPE_REMOTE_ERROR_OTHER = 0x1001;
    public static final int TYPE_REMOTE_REFUSE_APPLY = 0x1002;
    public static final int TYPE_REMOTE_CONNECT_RTC_FAIL = 0x1003;
    public static final int TYPE_JOIN_ROOM_FAIL = 0x1004;

    public static final int TYPE_SETTING_FAIL = 0x1005;

    public static final int TYPE_REMOTE_PSW_VERIFY_PSW_FAIL=0x1006;//密码错误
    public static final int TYPE_REMOTE_PSW_VERIFY_ERROR=0x1007;//认证失败

    public static final int VERIFY_TYPE_MANUAL=1;
    public static final int VERIFY_TYPE_PASSWORD=2;
    public static final int VERIFY_TYPE_CERTIFICATE=3;
    public static final int VERIFY_TYPE_COMPLEX=4;

    public static boolean rightJoyStick=true;
    public static int rightJoyStickDelicacy=1;

    public static final String TAG_ANDROID_MS="UA";//platform":"UA
    public static final String TAG_FORM_CLIENT="CLI";//platform":"CLI
    public static final String TAG_REMOTE_CON="device";//device
    public static final String TAG_ROOM_CON="room";//room
    public static final String TAG_LOGIN_MS="sign_in";//登录短息

    /**
     * Decoder settings for cloud mode; a new instance starts with decode_type 2 and decode_format
     * "auto", while the static cloudConfig field stays null until one is assigned.
     */
    public static class CloudConfig {
        public int decode_type = 2;
        public String decode_format ="auto";
    }

    public static final void requestPermission(Activity activity) {
        // 定义存放需要申请权限的集合
        List<String> permissionList = new ArrayList<>();
        // 将需要的权限添加到待申请的集合
        permissionList.add(Manifest.permission.INTERNET);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissionList.add(Manifest.permission.VIBRATE);
        permissionList.add(Manifest.permission.WAKE_LOCK);
        permissionList.add(Manifest.permission.BLUETOOTH);
        permissionList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);

        // REQUEST_INSTALL_PACKAGES is only added on API level 23 and above; on older devices the
        // request carries just the nine permissions listed before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }

        // The list becomes a String array sized to its contents and is passed to PermissionUtil
        // along with the activity.
        PermissionUtil.requestPermission(activity, permissionList.toArray(new String[0]));
    }
}
