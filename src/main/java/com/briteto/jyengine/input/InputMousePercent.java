/*
 * Encodes a mouse state whose position is a fraction of the screen into an input frame:
 * setMouseData copies a tMouse, and gen_packet writes the body laid out in the comment below and
 * wraps it with gen_frame.
 */
package com.briteto.jyengine.input;

import java.nio.ByteBuffer;

public class InputMousePercent extends InputBase {
    /*
     * Body: x and y as shorts in 0-10000 (0.00%-100.00%),
     * then x offset, y offset, button and scroll bytes.
     */

    public Float xPercent;
    public Float yPercent;
    public byte xOffeset = 0;
    public byte yOffeset = 0;
    public byte button = 0;
    public byte scroll = 0;

    public InputMousePercent(){
        super();
        set_device(InputBase.INPUT_DEVICE_MOUSE);
        set_type(InputBase.INPUT_TYPE_MOUSE_EVENT);
    }

    public static byte BTN_LEFT = 1;
    public static byte BTN_RIGHT = 2;
    public static byte BTN_SCROLL = 4;

    public static int frame_body_len = 8;

    public void setMouseData(tMouse mouse){
        xPercent =  mouse.xPercent;
        yPercent =  mouse.yPercent;
        xOffeset =  mouse.xOffeset;
        yOffeset =  mouse.yOffeset;
        button = mouse.button;
        scroll = mouse.scroll;
    }

    /**
     * xPercent and yPercent must be set first, since unboxing a null Float throws. 0.5 becomes
     * 5000 and 1.0 becomes 10000; the 8 bytes are 2+2+1+1+1+1.
     */
    public ByteBuffer gen_packet() {
        ByteBuffer buffer = ByteBuffer.allocate(frame_body_len);
        int x_short = 0x00;
        x_short = (int)(xPercent*10000);
        int y_short = 0x00;
        y_short = (int)(yPercent*10000);
        buffer.putShort((short) x_short);
        buffer.putShort((short) y_short);
        buffer.put(xOffeset);
        buffer.put(yOffeset);
        buffer.put(button);
        buffer.put(scroll);
        return gen_frame(buffer);
    }

}
