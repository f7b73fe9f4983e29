package com.briteto.rtwhalecloud.input;

/**
 * Plain mutable mouse state whose public fields InputMousePercent.setMouseData copies out. It
 * holds the pointer position as fractions, relative offsets, a button bitmask using the BTN_ bit
 * values, and a scroll value.
 */
public class tMouse {
    public static byte BTN_LEFT = 0x01;
    public static byte BTN_RIGHT = 0x02;
    public static byte BTN_SCROLL = 0x04;
    public float xPercent;
    public float yPercent;
    public byte xOffeset;
    public byte yOffeset;
    public byte button;
    public byte scroll;

    public tMouse()
    {
        this.xPercent=0;
        this.yPercent=0;
        this.xOffeset = 0;
        this.yOffeset = 0;
        this.button = 0;
        this.scroll = 0;
    }
    /**
     * Each button setter changes only its own bit, so other held buttons keep their state.
     */
    public void set_ScrollButton(boolean is_Pressed)
    {
        if(is_Pressed) {
            this.button |= BTN_SCROLL;
        }
        else {
            this.button &= ~BTN_SCROLL;
        }
    }
    public void set_leftButton(boolean is_Pressed)
        {
            if(is_Pressed) {
                this.button |= BTN_LEFT;
            }
            else {
                this.button &= (~BTN_LEFT);
            }
        }
    public void set_RightButton(boolean is_Pressed)
    {
        if(is_Pressed) {
            this.button |= BTN_RIGHT;
        }
        else {
            this.button &= (~BTN_RIGHT);
        }
    }
    /**
     * A press gives 1 for up and -1 for down. A release resets scroll to 0 whatever isUp is.
     */
    public  void set_scrollup(boolean is_Pressed,boolean isUp)
    {
        if(is_Pressed)
        {
            if(isUp)
            {
                this.scroll = 1;
            }
            else
            {
                this.scroll = -1;
            }
        }
        else
            {
            this.scroll = 0;
        }
    };


    @Override
    public String toString() {
        StringBuffer debugString=new StringBuffer();
        debugString.append("percent=("+this.xPercent+","+this.yPercent+")");
        debugString.append(" Offeset=("+this.xOffeset+","+this.yOffeset+")");
        debugString.append(" button,scroll=("+this.button+","+this.scroll+")");
        return debugString.toString();
    }
}
