/*
 * Holds one player's controller state: a 16-bit button mask, two trigger bytes and two stick axes
 * as signed shorts. setButton sets or clears arbitrary mask bits. set_pov_direction rewrites only
 * the four direction bits from a hat position. setXY scales fractional stick positions onto the
 * short range.
 */
package com.briteto.jyengine.input;

public class tController 
{
    public byte  player = -1;//0-127: 0-3为手柄（掩码），254和255为键盘，127为鼠标
    
    public static final short BTN_UP          = (short)0x0001;
    public static final short BTN_DOWN        = (short)0x0002;
    public static final short BTN_LEFT        = (short)0x0004;
    public static final short BTN_RIGHT       = (short)0x0008;
    /**
     * Diagonals are ORs of two direction bits; e.g. UP_LEFT 0x0005 = UP 0x0001 | LEFT 0x0004.
     */
    public static final short BTN_UP_LEFT     = (short)0x0005;
    public static final short BTN_UP_RIGHT    = (short)0x0009;
    public static final short BTN_DOWN_LEFT   = (short)0x0006;
    public static final short BTN_DOWN_RIGHT  = (short)0x000A; //8位POV方向模式
    public static final short BTN_START       = (short)0x0010;
    public static final short BTN_BACK        = (short)0x0020;
    public static final short BTN_L3          = (short)0x0040;
    public static final short BTN_R3          = (short)0x0080;
    public static final short BTN_LB          = (short)0x0100;
    public static final short BTN_RB          = (short)0x0200;
    public static final short BTN_LT          = (short)0x0400;
    public static final short BTN_RT          = (short)0x0800;
    public static final short BTN_A           = (short)0x1000; //A，B，X，Y
    public static final short BTN_B           = (short)0x2000;
    public static final short BTN_X           = (short)0x4000;
    /**
     * The cast yields the short -32768, i.e. only the top bit set.
     */
    public static final short BTN_Y           = (short)(0x8000 & 0xFFFF);

    public short wButtons = 0;

    /**
     * Java bytes are signed, so trigger values 128-255 read back as negative unless masked with
     * 0xFF.
     */
    public byte  bLeftTrigger  = 0; //左扳机，取值: [0-255]
    public byte  bRightTrigger = 0; //值: [0-255]
    
    //(X,Y)初始默认值(0x00,0x00),使用时可能需要设定初始值
    //左手柄: LX,正向右负向左  LY,正向下负向上
    public short LX = 0;//值范围: [-32768-32767]  
    public short LY = 0;//取值范围: [-32768-32767]
    //右手柄: RX,正向右负向左  RY,正向下负向上
    public short RX = 0;//值范围: [-32768-32767]  
    public short RY = 0;//取值范围: [-32768-32767]

    public tController(byte player) { this.player = player; }
    
    //设置手柄摇杆值
    public void setXY(float xPercent, float yPercent, boolean leftRocker) 
    {
        // Y is negated before scaling: xPercent 0.5 gives (short)16383.5 = 16383 and yPercent 0.5
        // gives -16383. At the ends, -1 scales only to -32767, so the overrides set the full
        // -32768.
        if(leftRocker == true) 
        {
            LX = (short)(32767 * xPercent);
            if (xPercent == -1) LX = -32768;
            LY = (short)(32767 * (-yPercent));
            if (yPercent == 1) LY = -32768;
        } 
        else 
        {
            RX = (short)(32767 * xPercent);
            if (xPercent == -1) RX = -32768;
            RY = (short)(32767 * (-yPercent));
            if (yPercent == 1) RY = -32768;
        }
    }
    
    //按键操作
    public void setButton(short key, boolean isDown)
    {
        // key may combine several bits; clearing ANDs with its complement so other bits stay.
        if(isDown == true) wButtons = (short)(wButtons | key);
        else wButtons = (short)(wButtons & (~key));
    }
    
    //set 8位POV方向模式, 兼容方向摇杆模式,不包括BACK和START
    public void set_pov_direction(byte x, byte y)
    {
        // Works on a copy and writes once, keeping all non-direction bits. e.g. x=1, y=-1 yields
        // RIGHT|UP = 0x0009 = BTN_UP_RIGHT; any other value on an axis clears both bits of that
        // axis.
        short key = wButtons;

        if(x == -1) key = (short) ((key & (~BTN_RIGHT)) | BTN_LEFT);
        else if(x == 1) key = (short) ((key & (~BTN_LEFT)) | BTN_RIGHT);
        else key = (short)(key & (~BTN_RIGHT) & (~BTN_LEFT));

        if(y == -1) key = (short) ((key & (~BTN_DOWN)) | BTN_UP);
        else if(y == 1) key = (short) ((key & (~BTN_UP)) | BTN_DOWN);
        else key = (short)(key & (~BTN_UP) & (~BTN_DOWN));

        wButtons = key;
    }
}
