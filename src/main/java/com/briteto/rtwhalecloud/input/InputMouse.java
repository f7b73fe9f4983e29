/*
 * Keeps mouse state: an absolute pointer position, a relative motion, a button bitmask and a
 * scroll value. gen_packet writes this state into an 8-byte body for the inherited gen_frame.
 * Callers update the state through the setters. gen_packet then shifts the position into the
 * rectangle given by set_rect, scales it to units of 1/10000 of that rectangle, and writes it
 * together with the other fields.
 */
package com.briteto.rtwhalecloud.input;

import android.os.Build;

import com.briteto.jyengine.JyConfig;
import com.briteto.rtwhalecloud.utils.LogUtil;

import java.nio.ByteBuffer;

public class  InputMouse  extends InputBase {
    public static final String TAG = "InputMouse";
    private static byte  BTN_LEFT              = (byte)0x01 ;
    private static byte  BTN_RIGHT             = (byte)0x02 ;
    private static byte  BTN_SCROLL        = (byte)0x04 ;
    int deviceId =-999;
    /**
     * rect_* describe the target area in the same coordinates as x and y. The constructor sets a
     * default of 1280x720 at the origin.
     */
    short x,y,down_x,down_y, lastX, lastY,end_move_x, end_move_y, rect_x, rect_y, rect_width, rect_height;
    byte button;
    byte deltaX, deltaY ;
    byte scroll;//用来保存上下滚动；
    int frame_body_len = 8;

    public InputMouse()
    {
        x=0;
        y=0;
        down_x = 0;
        down_y = 0;
        end_move_x = 0;
        end_move_y = 0;
        deltaX = 0;
        deltaY = 0;
        rect_x = 0 ;
        rect_y = 0 ;
        rect_width = 1280 ;
        rect_height = 720 ;
        button = 0;
        scroll = 0;
        set_device(INPUT_DEVICE_MOUSE);
        set_type(INPUT_TYPE_MOUSE_EVENT);
    }
    /**
     * Each button setter changes only its own bit of button, so several buttons can be held at
     * once; left then right pressed gives 0x03.
     */
    public void set_leftButton(boolean is_Pressed)
    {
        if(is_Pressed) {
            button |= BTN_LEFT;
        }
        else {
            button &= (~BTN_LEFT);
        }
    }
    public void set_RightButton(boolean is_Pressed)
    {
        if(is_Pressed) {
            button |= BTN_RIGHT;
        }
        else {
            button &= (~BTN_RIGHT);
        }
    }
    public void set_ScrollButton(boolean is_Pressed)
    {
        if(is_Pressed) {
            button |= BTN_SCROLL;
        }
        else {
            button &= ~BTN_SCROLL;
        }
    }
    /**
     * Also updates lastX and lastY, replacing any earlier set_xy_last values.
     */
    public void set_xy(short x1, short y1 )
    {
        x = x1;
        y = y1 ;
        this.lastX = x1;
        this.lastY = y1 ;
    }
    public void set_xy_rel(byte x1, byte y1 )
    {
        deltaX = x1;
        deltaY = y1 ;
    }
    public void set_xy_down(short x1, short y1 )
    {
        this.down_x = x1;
        this.down_y = y1 ;
    }
    public void set_xy_last(short x1, short y1 )
    {
        this.lastX = x1;
        this.lastY = y1 ;
    }
    public void set_xy_end_move(short x1, short y1 )
    {
        this.end_move_x = x1;
        this.end_move_y = y1 ;
    }
    public void set_rect(short rect_x1, short rect_y1, short rect_width1, short rect_height1 )
    {
        rect_x = rect_x1;
        rect_y = rect_y1 ;
        rect_width = rect_width1 ;
        rect_height = rect_height1 ;
    }
    public void set_scrollup(Byte scroll1)
    {
        scroll = scroll1;
    } ;
    /**
     * x and y are overwritten here with rect-relative values, so set_xy must be called before each
     * gen_packet; a second call would subtract rect_x again.
     */
    public ByteBuffer gen_packet()
    {
        //把鼠标坐标值，归位到宿主指定的画面区域内；
        if(this.x - this.rect_x < 0) {
            this.x = 0;
        }else {
            this.x = (short)(this.x - this.rect_x);
        }
        if(this.y - this.rect_y < 0) {
            this.y = 0;
        }else {
            this.y = (short)(this.y - this.rect_y);
        }
        // Below API level 24, the JyConfig offsets are added after clamping and before scaling.
        if(android.os.Build.VERSION.SDK_INT < 24)
        {
            this.x=(short)(this.x + JyConfig.getInstance().x_offset);
            this.y=(short)(this.y + JyConfig.getInstance().y_offset);
        }
        // Integer scaling to 0..10000 of the rectangle: x = 640 in a 1280-wide rect gives 6400000
        // / 1280 = 5000. The product is computed as an int, so it cannot overflow for any short. A
        // rect_width of 0 throws ArithmeticException.
        final  short scaledX =  (short)((this.x * 10000)/this.rect_width);
        final  short scaledY =  (short)((this.y * 10000)/this.rect_height);
        LogUtil.d("gen_packet rect: "+this.rect_width+" "+this.rect_height);
        LogUtil.d("gen_packet （x,y）: "+this.x+" "+this.y);
        LogUtil.d("gen_packet （x,y）=: "+scaledX+" "+scaledY);
        LogUtil.d("gen_packet （x_rel,y_rel）=: "+deltaX+" "+deltaY);
        ByteBuffer  body_data;
        // Eight bytes in order: two big-endian shorts, then deltaX, deltaY, button and scroll.
        body_data = ByteBuffer.allocate(frame_body_len);
        body_data.putShort(scaledX);
        body_data.putShort(scaledY);
        body_data.put(deltaX);
        body_data.put(deltaY);
        body_data.put(this.button);
        body_data.put(scroll);

        return gen_frame(body_data);
    }
}
