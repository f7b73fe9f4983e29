/*
 * Builds gamepad removal frames from a map of selected ids to player ids and sends each one over
 * the RTC client's data channel. It also keeps the touch area in window coordinates and a static
 * mouse sensitivity that scales the stored remote resolution. ctrlType and frameBody are instance
 * fields that are set just before generateDataPacket, which reads them back through the overrides.
 * For that reason, each send must set both fields and then generate the packet without anything in
 * between.
 */
package com.briteto.roamtool.handler;

import android.graphics.Rect;

import com.briteto.jyengine.JySurfaceView;
import com.briteto.jyengine.input.tController;
import com.briteto.rtwhalecloud.service.RtRtcClient;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ControllerProtocol extends BaseDataPacket {
    private ByteBuffer frameBody;

    private byte ctrlType;
    private Rect rect;
    private short rectWidth;
    private short rectHeight;
    private tController physicsplayer;

    /**
     * 鼠标灵敏度 默认值 1.0
     */
    private static float delicacy = 1.0f;

    /**
     * 上一次实际点击位置
     */
    private short lastX;
    private short lastY;
    /**
     * 远程设备的分辨率
     */
    private static short relativeWidth;
    private static short relativeHeight;

    private HashMap<Integer, Integer> playerIdMap = new HashMap<>();
    private RtRtcClient rtRtcClient;

    public ControllerProtocol(RtRtcClient iceComm) {
        this.rtRtcClient = iceComm;
    }

    public void setActionArea(JySurfaceView sufaceview, short w, short h) {
        this.rectWidth = w;
        this.rectHeight = h;
        // The window position is read in a posted runnable; until it runs, getActionArea falls
        // back to a rect at the origin, which this runnable later overwrites.
        sufaceview.post(() -> {
            int[] position = new int[2];
            sufaceview.getLocationInWindow(position);
            rect = new Rect(position[0], position[1],
                    position[0] + rectWidth, position[1] + rectHeight);
        });

    }

    public Rect getActionArea() {
        // Fallback of the stored size at 0,0, used only while the posted runnable has not yet set
        // the real position.
        if (rect == null) {
            rect = new Rect(0, 0, rectWidth, rectHeight);
        }
        return rect;
    }

    public static void setRelativePoint(short x, short y) {
        // Sensitivity is applied when the remote size is stored, e.g. 1920 × 1.5 = 2880; the
        // product is truncated to a short.
        relativeWidth = (short) (x * delicacy);
        relativeHeight = (short) (y * delicacy);
    }

    /**
     * 设置鼠标灵敏度
     */
    public static void setMouseDelicacy(int percent) {
        // Maps a percentage to a multiplier offset by 0.5: 50 gives 1.0, 0 gives 0.5, 100 gives
        // 1.5. It affects only later setRelativePoint calls.
        delicacy = percent / 100f + 0.5f;
    }

    /**
     * 获取鼠标灵敏度
     */
    public static float getMouseDelicacy() {
        return delicacy;
    }

    public void sendDelGamePadOrder(int selectedId) {
        /**
         * 删除手柄
         */
        int playerId = 0;
        ctrlType = InputType.CTRL_TYPE_ADD_DEL_GAME_PAD;
        // -1 means remove every gamepad: one frame is sent per map entry, then the map is cleared.
        if (selectedId == -1) {
            for (Map.Entry<Integer, Integer> entry : this.playerIdMap.entrySet()) {
                frameBody = ByteBuffer.allocate(2);
                // The player id is taken from the map value and narrowed to a byte; the second
                // body byte, 0, marks removal.
                playerId = (byte) entry.getValue().intValue();
                frameBody.put((byte) playerId);
                frameBody.put((byte) 0x00);
                // generateDataPacket reads frameBody and ctrlType through the overrides, so both
                // are set first; the device type resolves to gamepad here.
                ByteBuffer bytes = generateDataPacket();
                if (this.rtRtcClient != null) {
                    this.rtRtcClient.sendDataChannel(bytes.array());
                }
            }
            this.playerIdMap.clear();
        } else {
            for (Map.Entry<Integer, Integer> entry : this.playerIdMap.entrySet()) {
                if (selectedId == entry.getKey().intValue()) {
                    frameBody = ByteBuffer.allocate(2);
                    playerId = (byte) entry.getValue().intValue();
                    frameBody.put((byte) playerId);
                    frameBody.put((byte) 0x00);
                    ByteBuffer bytes = generateDataPacket();
                    if (this.rtRtcClient != null) {
                        this.rtRtcClient.sendDataChannel(bytes.array());
                    }
                    // The removal is followed at once by break, so iteration never resumes after
                    // the map changes; an id absent from the map sends nothing.
                    this.playerIdMap.remove(selectedId);
                    break;
                }
            }
        }
    }

    @Override
    byte getDeviceType() {
        // Only the mouse-event and keyboard control types get their own device; every other type,
        // including add/remove, reports gamepad.
        if (ctrlType == InputType.CTRL_TYPE_MOUSE_EVENT) {
            return InputType.DEVICE_TYPE_MOUSE;
        } else if (ctrlType == InputType.CTRL_TYPE_KEYBOARD) {
            return InputType.DEVICE_TYPE_KEYBOARD;
        }
        return InputType.DEVICE_TYPE_GAME_PAD;
    }

    @Override
    byte getCtrlType() {
        return this.ctrlType;
    }

    @Override
    ByteBuffer getFrameBody() {
        return this.frameBody;
    }
}
