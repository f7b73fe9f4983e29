/*
 * Builds the same 8-byte mouse body as InputMouse, but from fractions copied out of a tMouse, so
 * no rectangle shift or clamping is applied.
 */
package com.briteto.rtwhalecloud.input;

import java.nio.ByteBuffer;

public class InputMousePercent extends InputBase {
    /**
     * Boxed, and null until setMouseData runs. Calling gen_packet before then throws
     * NullPointerException on unboxing.
     */
    public Float xPercent,yPercent;
    byte xOffeset,yOffeset,button,scroll;
    private static byte BTN_LEFT = (byte) 0x01;
    private static byte BTN_RIGHT = (byte) 0x02;
    private static byte BTN_SCROLL = (byte) 0x04;
    private static int frame_body_len = 8;

    public InputMousePercent() {
        this.xOffeset = 0;
        this.yOffeset = 0;
        this.button = 0;
        this.scroll = 0;
        set_device(INPUT_DEVICE_MOUSE);
        set_type(INPUT_TYPE_MOUSE_EVENT);
    }
    public void setMouseData(tMouse mouseData)
    {
        this.xPercent=mouseData.xPercent;
        this.yPercent=mouseData.yPercent;
        this.xOffeset=mouseData.xOffeset;
        this.yOffeset=mouseData.yOffeset;
        this.button = mouseData.button;
        this.scroll = mouseData.scroll;
    }

    public ByteBuffer gen_packet()
    {
        ByteBuffer  body_data;
        body_data = ByteBuffer.allocate(frame_body_len);
        // A fraction of 0.5 becomes 5000. The float-to-short cast truncates toward zero.
        short shortXpercent=(short)(xPercent*10000);
        short shortYpercent=(short)(yPercent*10000);
        body_data.putShort(shortXpercent);
        body_data.putShort(shortYpercent);
        body_data.put(xOffeset);
        body_data.put(yOffeset);
        body_data.put(this.button);
        body_data.put(scroll);

        return gen_frame(body_data);
    }
}
