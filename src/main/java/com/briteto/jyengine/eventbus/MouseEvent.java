/*
 * Mouse state passed on the event bus: absolute and relative position, a button bitmask built from
 * the BTN_ bits, and a scroll value.
 */
package com.briteto.jyengine.eventbus;

public class MouseEvent {
    public float x = 0.0f;
    public float y = 0.0f;
    public float x_rel = 0.0f;
    public float y_rel = 0.0f;

    /**
     * Public static but not final, so reassigning any BTN_ value changes which bit every later
     * set_ call touches.
     */
    public static byte BTN_LEFT = 1;
    public static byte BTN_RIGHT = 2;
    public static byte BTN_SCROLL = 4;

    public byte button = 0;
    public byte scroll = 0;

    /**
     * Sets or clears only the BTN_LEFT bit and leaves the other bits alone; for example, button 6
     * with true becomes 7, and 7 with false becomes 6.
     */
    public void set_leftButton(boolean flag)
    {
        if(flag) //填充
            button = (byte) (button | BTN_LEFT);
        else //清空
            button = (byte) (button &(~BTN_LEFT));
    }

    public void set_RightButton(boolean flag)
    {
        if(flag) //填充
            button = (byte) (button | BTN_RIGHT);
        else //清空
            button = (byte) (button &(~BTN_RIGHT));
    }

    public void set_ScrollButton(boolean flag)
    {
        if(flag) //填充
            button = (byte) (button | BTN_SCROLL);
        else //清空
            button = (byte) (button &(~BTN_SCROLL));
    }

    public void set_scroll(byte s)
    {
        scroll = s;
    }
}
