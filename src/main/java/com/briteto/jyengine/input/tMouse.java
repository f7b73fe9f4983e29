/*
 * Mouse state: a button bitmask, a scroll direction, an absolute position as fractions and a
 * relative offset in bytes. Each set_ method sets or clears one bit of button or sets scroll;
 * callers assign the position and offset fields directly.
 */
package com.briteto.jyengine.input;

//鼠标信息
public class tMouse
{
    public static byte BTN_LEFT    = (byte)0x0001;
    public static byte BTN_RIGHT   = (byte)0x0002;
    public static byte BTN_SCROLL  = (byte)0x0004;

    
    //设置滚轮按钮
    public void set_ScrollButton(boolean is_press)
    {
        // Compound assignment narrows back to byte on its own, and bits other than the one named
        // are preserved.
        if(is_press) button |= BTN_SCROLL;
        else button &= (~BTN_SCROLL);

    }
    //设置左右按钮
    public void set_leftButton(boolean is_press)
    {
        if(is_press) button |= BTN_LEFT;
        else button &= (~BTN_LEFT);

    }
    public void set_RightButton(boolean is_press)
    {
        if(is_press) button |= BTN_RIGHT;
        else button &= (~BTN_RIGHT);

    }
    //设置滚轮
    public void set_scrollup(boolean isUp,boolean roll)
    {
        // When roll is false, scroll resets to 0 whatever isUp is.
        if(roll)
        {
           if(isUp)scroll = 1;
           else scroll = -1;
        }
        else scroll = 0;
    }

    public float xPercent = 0;  //私有格式：右，下为正数，左，上为负数
    public float yPercent = 0;//绝对百分比位置

    public byte  xOffeset = 0;//相对偏移位置,[-128,+127]
    public byte  yOffeset = 0;//

    public byte  button = 0x00; //按键状态掩码
    public byte scroll = 0x00; //鼠标滚轮 1:up -1:down 0：not roll
    
    @Override
    public String toString() 
    {
        StringBuilder str = new StringBuilder();
        str.append("percent=("+xPercent+","+yPercent+")");
        str.append(" Offeset=("+xOffeset+","+yOffeset+")");
        str.append(" button,scroll=("+button+","+scroll+")");
        return str.toString();
    }

}
