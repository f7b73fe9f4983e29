/*
 * Holds process-wide cloud-game settings in one lazily created object: device details, decode and
 * render choices, renderer objects, and the per-session values that WhaleCloud.startGame copies
 * from the playGame reply before each start. Other code reads and writes the public fields
 * directly, so a value set for one session stays until something overwrites it. The helper methods
 * derive answers from those fields: joystick count, hardware decoding, legacy rendering and codec
 * preference.
 */
package com.briteto.jyengine;

import android.app.Application;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briteto.jyengine.bs.httpEntity.TurnEntity;
import com.briteto.jyengine.input.handle.GameHandle;
import com.briteto.jyengine.input.handle.GameHandleManage;
import com.briteto.rt_android_open.Env;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;

/**
 * 云游戏SDK的全局配置（单例）：BS/MS地址、设备信息、本次游戏的会话参数（由 playGame 应答填入）与渲染对象
 */
public class JyConfig {
    private static JyConfig instance;

    public enum START_GAME_MODE {
        GAME_MODE_NORMAL,
        GAME_MODE_TAKEOVER,
        GAME_MODE_RECONNECT
    }

    public static String bsUrl = "";
    public static String version_name = "";

    public Application mApplication;
    public EglBase mEglBase;
    public JySurfaceView mRemoteRenderer;
    public SurfaceView mRemoteRendererLegacy;
    public SurfaceHolder mSurfaceHolderLegacy;
    /**
     * Replaced by startGame only when the reply carries a turns list; otherwise the previous list
     * stays.
     */
    public List<TurnEntity> turns = new ArrayList<>();
    public GameHandleManage gameHandleManage = new GameHandleManage();
    /**
     * Set by WhaleCloud.startGame on each start to normal, takeover or reconnect.
     */
    public START_GAME_MODE startGameMode = START_GAME_MODE.GAME_MODE_NORMAL;

    public boolean RtcDebug = false;
    public boolean able_queue = false;
    public boolean enable_restart_game = false;
    public byte MimeType;
    public byte x_offset;
    public byte y_offset;
    public int game_start_max_timeout = Game.MS_GAME_START_MAX_TIMEOUT;
    public int sjVirtalHandleDeviceId = -999;   // 手机虚拟手柄的设备ID（-999：无）
    public int bs_render_type = 1;              // 1：普通渲染 2：兼容渲染
    public int bs_decode_type = 0;              // 2：软解
    public int sdk_decode_type = 0;             // 2：软解
    public int display_grade;
    public int room_id;
    public int sn_user_id;

    public String ProtocolVersion = "";
    public String msUrl = "";
    public String sn = "";
    public String signkey = "";
    public String ms_token = "";
    public String gl_key = "";
    public String gl_ip = "";
    public String sc_id = "";
    public String play_config = "";
    public String game_args = "";
    public String channel_token = "";
    public String en_game_name = "";
    public String os_type_ms = "";
    public String os_type_bs = "";
    public String channel_id = "";
    public String version_code = "";
    public String client_sid = "";
    public String device_id = "";
    /**
     * The null checks keep these two strings non-null.
     */
    public String model = Build.MODEL == null ? "" : Build.MODEL;
    public String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    public String pixel = "";
    public String token = "";
    public String game_key = "";
    public String save_time = "";
    public String room_name = "";
    public String start_resolution = "";
    public String record_game_time = "";
    public String gs_name = "";
    public String localIP = "";
    public String location = "";
    public String decode_format = "";           // 服务端下发的视频编码偏好 H264/H265

    private JyConfig() {
    }

    public static JyConfig getInstance() {
        // Checked twice: once without the lock as a fast path, and again inside it so two threads
        // racing here create only one instance.
        if (instance == null) {
            synchronized (JyConfig.class) {
                if (instance == null) {
                    instance = new JyConfig();
                }
            }
        }
        return instance;
    }

    public String getBoardinfo() {
        // Pipe-separated, e.g. maker|model|board|hardware|Android <release>|cpu name.
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BOARD + "|" + Build.HARDWARE + "|Android " + Build.VERSION.RELEASE + "|" + getCpuName();
    }

    public String getCpuName() {
        return Env.getCpuName();
    }

    public int getJoystickNum() {
        int num = 0;
        // Handles whose device id is -999, the value used for "no device", are not counted.
        for (GameHandle handle : gameHandleManage.handles) {
            if (handle.getDevicedId() != -999) {
                num++;
            }
        }
        return num;
    }

    public boolean isDecoderHwAcc() {
        // Value 2 means software decoding, so either the BS or the SDK setting alone forces false.
        return bs_decode_type != 2 && sdk_decode_type != 2;
    }

    public boolean isRenderLegacy() {
        return bs_render_type == 2;
    }

    public String preferredVideoCodec() {
        // equalsIgnoreCase returns false for null, so a null or other value such as "VP8" yields
        // ""; "h265" yields "H265".
        if ("H264".equalsIgnoreCase(decode_format) || "H265".equalsIgnoreCase(decode_format)) {
            return decode_format.toUpperCase();
        }
        return "";
    }
}
