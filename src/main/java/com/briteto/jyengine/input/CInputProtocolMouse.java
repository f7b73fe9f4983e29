/*
 * Accumulates pointer state and packs it into an 8-byte body for InputBase.gen_frame. That state
 * is an absolute position, relative motion, a button bitmask and a scroll byte. Positions arrive
 * in pixels and gen_packet converts them to a 0–10000 scale relative to the rectangle from
 * set_rect, which defaults to 1280×720 at origin 0,0. Button, delta and scroll values persist
 * across packets until a setter changes them.
 */
package com.briteto.jyengine.input;

import android.os.Build;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.JyConfig;

import java.nio.ByteBuffer;

public class CInputProtocolMouse extends InputBase{
    public static final String TAG = "CInputProtocolMouse";
    public int deviceId = -999;
    public short x = (short) 0;
    public short y = (short) 0;

    public short down_x = (short) 0;
    public short down_y = (short) 0;
    public short lastX = (short) 0;
    public short lastY = (short) 0;
    public short end_move_x = (short) 0;
    public short end_move_y = (short) 0;

    public byte deltaX = (byte) 0;
    public byte deltaY = (byte) 0;

    public short rect_x = (short) 0;
    public short rect_y = (short) 0;
    public short rect_width = (short) 1280;
    public short rect_height = (short) 720;
    /**
     * Bit values in the button byte. The three setters OR a bit in or mask it out, so several
     * buttons can be held at once.
     */
    public static byte BTN_LEFT = 0x01;
    public static byte BTN_RIGHT = 0x02;
    public static byte BTN_SCROLL = 0x04;

    public byte button = 0;
    public byte scroll = 0;

    public int frame_body_len = 8;

    public CInputProtocolMouse() {
        set_device(INPUT_DEVICE_MOUSE);
        set_type(INPUT_TYPE_MOUSE_EVENT);
    }

    public void set_leftButton(boolean down){
        if(down){
            button |= BTN_LEFT;
        }else{
            button &= ~BTN_LEFT;
        }
    }

    public void set_RightButton(boolean down){
        if(down){
            button |= BTN_RIGHT;
        }else{
            button &= ~BTN_RIGHT;
        }
    }

    public void set_ScrollButton(boolean down){
        if(down){
            button |= BTN_SCROLL;
        }else{
            button &= ~BTN_SCROLL;
        }
    }

    /**
     * 设置当前坐标，同时记为上一次坐标
     */
    public void set_xy(short x,short y){
        this.x = x;
        this.y = y;
        this.lastX = x;
        this.lastY = y;
    }

    public void set_xy_rel(byte delta_x,byte delta_y){
        this.deltaX = delta_x;
        this.deltaY = delta_y;
    }

    public void set_xy_down(short x,short y){
        this.down_x = x;
        this.down_y = y;
    }

    public void set_xy_last(short x,short y){
        this.lastX = x;
        this.lastY = y;
    }

    public void set_xy_end_move(short x,short y){
        this.end_move_x = x;
        this.end_move_y = y;
    }

    public void set_rect(short x,short y,short w,short h){
        this.rect_x = x;
        this.rect_y = y;
        this.rect_width=w;
        this.rect_height=h;
    }

    /**
     * The boxed parameter is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void set_scrollup(Byte delta){
        this.scroll = delta;
    }

    public ByteBuffer gen_packet() {
        // The rect origin is subtracted and a negative result clamps to 0. The result is stored
        // back into x and y, not into a local.
        if((this.x - this.rect_x) <0){
            this.x = 0;
        }else{
            this.x = (short)(this.x - this.rect_x);
        }

        if((this.y - this.rect_y) <0){
            this.y = 0;
        }else{
            this.y = (short)(this.y - this.rect_y);
        }

        // On API levels below 24, the configured x_offset and y_offset are added after the clamp.
        if (Build.VERSION.SDK_INT < 24) {
            this.x += JyConfig.getInstance().x_offset;
            this.y += JyConfig.getInstance().y_offset;
        }

        // The math is done in int before the cast: with rect_width 1280 and x 640, 640*10000/1280
        // = 5000. A rect_width or rect_height of 0 throws ArithmeticException.
        short x_abs = (short)(this.x*10000/this.rect_width);
        short y_abs = (short)(this.y*10000/this.rect_height);

        LogUtil.d("gen_packet rect: "+rect_width+" "+rect_height);
        LogUtil.d("gen_packet （x,y）: "+x+" "+y);
        LogUtil.d("gen_packet （x,y）=: "+x_abs+" "+y_abs);
        LogUtil.d("gen_packet （x_rel,y_rel）=: "+deltaX+" "+deltaY);

        // Layout: x_abs 2, y_abs 2, then deltaX, deltaY, button and scroll at 1 each, for 8 bytes
        // with big-endian shorts.
        ByteBuffer buf = ByteBuffer.allocate(frame_body_len);
        buf.putShort(x_abs);
        buf.putShort(y_abs);
        buf.put(this.deltaX);
        buf.put(this.deltaY);
        buf.put(this.button);
        buf.put(this.scroll);
        return gen_frame(buf);
    }
}
