/*
 * Holds one game controller's state for a given player: a 16-bit button mask built from the BTN_
 * bit constants, two trigger bytes, and two axes for each of the two sticks. setXY turns stick
 * positions in -1..1 into signed 16-bit axis values. setButton sets or clears any mask bits.
 * set_pov_direction rewrites only the four direction bits from a hat reading.
 */
package com.briteto.rtwhalecloud.input;

public class tController {
  public final static short   BTN_UP		=0x0001;
    public final static short   BTN_DOWN 	    =0x0002;
    public final static short   BTN_LEFT 	    =0x0004;
    public final static short   BTN_RIGHT	=0x0008;

    /**
     * Each diagonal is the sum of two distinct bits, which equals their OR; BTN_DOWN_LEFT is
     * 0x0002+0x0004 = 0x0006.
     */
    public final static short  BTN_DOWN_LEFT 	    =BTN_DOWN+BTN_LEFT;
    public final static short  BTN_UP_LEFT		    = BTN_UP+BTN_LEFT;
    public final static short  BTN_DOWN_RIGHT	    =BTN_DOWN+BTN_RIGHT;
    public final static short  BTN_UP_RIGHT 	    =BTN_UP+BTN_RIGHT;

	public final static short  BTN_START 	=0x0010;
	public final static short  BTN_BACK 	    =0x0020;
    public final static short  BTN_L3 	    =0x0040;
	public final static short  BTN_R3 	    =0x0080;

    public final static short  BTN_LB 	    =0x0100;
    public final static short  BTN_RB 		    =0x0200;
	public final static short  BTN_LT 	    =0x0400;
	public final static short  BTN_RT 	    =0x0800;

	/**
	 * These literals are larger than Short.MAX_VALUE and need the cast. BTN_Y ends up as -32768
	 * but keeps the 0x8000 bit pattern, so masking with it still works.
	 */
	public final static short  BTN_A 			    =(short)0x1000;
	public final static short  BTN_B 			    =(short)0x2000;
	public final static short  BTN_X 			    =(short)0x4000;
	public final static short  BTN_Y 			    =(short)0x8000;

    public byte player;
    public short wButtons;
	public byte bLeftTrigger;
	public byte bRightTrigger;
    // 左遥感
	public short LX;
	public short LY;
    // 右遥感
    public short RX;
    public short RY;

	public tController(byte player)
    {
        this.player = player;
        this.wButtons = 0;
        this.bLeftTrigger = 0;
        this.bRightTrigger = 0;
        LX = 0;
        LY = 0;
        RX = 0;
        RY = 0;

    }
    // joy_left是true , 表示左遥感. false 表示右遥感;
	public void setXY(float x , float y, boolean joy_left) {
	    if (joy_left) {
            this.LX = (short) (x * 32767);
            if (x==-1)
                this.LX = (short) (0xFFFF8000);// -32768
            this.LY = (short) (-y * 32767); //y轴正向和手机的垂直方向相反;
            if (y==1)
                this.LY = (short) (0xFFFF8000);// -32768
        }else {
            this.RX = (short) (x * 32767);
            if (x==-1)
                this.RX = (short) (0xFFFF8000);// -32768
            this.RY = (short) (-y * 32767); //y轴正向和手机的垂直方向相反;
            if (y==1)
                this.RY = (short) (0xFFFF8000);// -32768
        }
    }
    /**
     * A press ORs the code into wButtons; a release clears it with AND-NOT. code may hold several
     * bits, such as BTN_UP_LEFT, in which case both are set or cleared.
     */
    public void setButton(final short code,  final boolean pressed)
    {
        if (pressed) {
            this.wButtons = (short)(this.wButtons | code);
        }
        else {
            this.wButtons = (short)(this.wButtons & (~code));
        }
    }
    /**
     * On each axis, -1 selects left or up, 1 selects right or down, and any other value clears
     * both bits. The opposite bit is always cleared, so after the call at most one bit of each
     * pair is set. Non-direction bits are kept: wButtons 0x1000 with x = 1 and y = -1 becomes
     * 0x1009.
     */
    public void set_pov_direction( byte x_direction, byte y_direction)
    {
        short button=this.wButtons;
            if (x_direction==-1)
            {
                button = (short)((button & ~BTN_RIGHT) | BTN_LEFT);
            }

            else if (x_direction==1)
            {
                button = (short)((button & ~BTN_LEFT) | BTN_RIGHT);
            }
            else
            {
                button = (short)((button & ~BTN_RIGHT) & ~BTN_LEFT);
            }

            if (y_direction==-1)
            {
                button = (short)((button & ~BTN_DOWN) | BTN_UP);
            }

            else if (y_direction==1)
            {
                button = (short)((button & ~BTN_UP) | BTN_DOWN);
            }
            else
            {
                button = (short)((button & ~BTN_DOWN)& ~BTN_UP);
            }
        this.wButtons=button;
    }
}
