/*
 * Gamepad state packet. The fields hold one player's buttons, triggers and stick axes, and the
 * setters or setAction update them. gen_packet writes them into a fixed 13-byte body, which
 * gen_frame wraps with the gamepad device and type. State persists between packets, so each packet
 * carries the whole current state rather than a change.
 */
package com.briteto.roamtool.input;

import com.briteto.common.util.LogUtil;

import java.nio.ByteBuffer;

public class InputController extends InputBase {
    public final static String TAG = "InputController";
    public String name = "";
    public byte deviceID = 0;
    /**
     * 13 = 1 player byte + 2 button bytes + 2 trigger bytes + four 2-byte axes; changing the body
     * layout in gen_packet requires changing this.
     */
    public byte frame_body_len = 13;       //frame body length

    /**
     * 0x7f stays in place until set_player or setAction assigns an index.
     */
    public byte player = (byte) 0x7f;          //player id 表示的是 app 端从windows 低向高的 索引
    // 因为这里是操作手柄对应的指令,故首先需要对应 网络 statePadInfo 的位置 下标

    public short wButtons = 0;          //gamepad buttons
    public byte bLeftTrigger = 0;       //left trigger
    public byte bRightTrigger = 0;      //right trigger
    public short LX = 0;                //thumbstick LX
    public short LY = 0;
    public short RX = 0;
    public short RY = 0;

    public InputController() {
        set_device(INPUT_DEVICE_GAMEPAD);
        set_type(INPUT_TYPE_GAMEPAD);
    }

    //保留原来的兼容
    public void set_player(Byte player) {
        this.player = player;
    }

    /**
     * 设置 Axis 方向 0x0001 0x0002 0x0004 0x0008
     * 可以方向为一组互斥 上下互斥 左右互斥
     */
    public void set_pov_direction(Byte direction_horizontal, Byte direction_vertical) {
        // Each axis sets one bit and clears its opposite, so up and down, or left and right, are
        // never both set. Horizontal 2 sets 0x0004, 1 sets 0x0008, and any other value clears
        // both; vertical 2 sets 0x0001, 1 sets 0x0002. A null Byte throws when unboxed.
        if (direction_horizontal == 2) {
            this.wButtons |= 0x0004;
            this.wButtons &= (~0x0008);
        } else if (direction_horizontal == 1) {
            this.wButtons |= 0x0008;
            this.wButtons &= (~0x0004);
        } else {
            this.wButtons &= (~0x0008);
            this.wButtons &= (~0x0004);
        }

        if (direction_vertical == 2) {
            this.wButtons |= 0x0001;
            this.wButtons &= (~0x0002);
        } else if (direction_vertical == 1) {
            this.wButtons |= 0x0002;
            this.wButtons &= (~0x0001);
        } else {
            this.wButtons &= (~0x0001);
            this.wButtons &= (~0x0002);
        }
    }

    /**
     * 设置按键对应的 键码
     */
    public void set_key(short key_code, boolean is_down) {
        if (is_down) {
            // key_code is a bit mask OR-ed in on press and cleared on release, so several buttons
            // can be held at once: pressing 0x1000 and then 0x0001 gives 0x1001.
            this.wButtons |= key_code;
        } else {
            this.wButtons &= (~key_code);
        }
    }

    /**
     * 全量设置 所有的 key flag
     */
    public void set_wButtons(short wButtons) {
        // Replaces every button bit, including the direction bits from set_pov_direction.
        this.wButtons = wButtons;
    }

    /**
     * 设置左扳机
     */
    public void set_bLeftTrigger(Byte bLeftTrigger) {
        this.bLeftTrigger = bLeftTrigger;
    }

    /**
     * 设置右扳机
     */
    public void set_bRightTrigger(Byte bRightTrigger) {
        this.bRightTrigger = bRightTrigger;
    }

    public void set_LX(short lx) {
        this.LX = lx;
    }

    public void set_LY(short ly) {
        this.LY = ly;
    }

    public void set_RX(short rx) {
        this.RX = rx;
    }

    public void set_RY(short ry) {
        this.RY = ry;
    }

    public ByteBuffer gen_packet() {
        LogUtil.d("gen_packet wButtons:" + wButtons);
        ByteBuffer datastr = ByteBuffer.allocate(this.frame_body_len);
        datastr.put(player);  // 索引位  手柄主播 用索引表示player id
        // ByteBuffer writes shorts big-endian by default, so each short goes out high byte first.
        datastr.putShort(wButtons);
        datastr.put(bLeftTrigger);
        datastr.put(bRightTrigger);
        datastr.putShort(LX);
        datastr.putShort(LY);
        datastr.putShort(RX);
        datastr.putShort(RY);

        return gen_frame(datastr);
    }

    /**
     * Copies the player, buttons, triggers and all four axes from the given object, overwriting
     * the whole current state.
     */
    public void setAction(tController player) {
        this.player = player.player;
        this.wButtons = player.wButtons;
        this.bLeftTrigger = player.bLeftTrigger;
        this.bRightTrigger = player.bRightTrigger;
        this.LX = player.LX;
        this.LY = player.LY;
        this.RX = player.RX;
        this.RY = player.RY;
        this.player = player.player;
    }
}
