package com.briteto.rtwhalecloud;

/**
 * 反馈事件 （操控端数据）
 */
public class RtFeedBackEvent {

    final static public byte EVENT_TOUCH                  = 0x0;
    final static public byte EVENT_KEY_BUTTON             = 0x1;
    final static public byte EVENT_GAMEPAD                = 0x2;
    final static public byte EVENT_CURSOR_ABS             = 0x3;
    final static public byte EVENT_GAMEPAD_MOTOR          = 0x4;
    final static public byte EVENT_CURSOR_REL             = 0x5;

    final static public byte EVENT_CURSOR_UPDATE          = 0x6;
    final static public byte EVENT_CURSOR_POSITION_UPDATE = 0x7;

    final static public byte EVENT_INPUT_KEYBOARD         = 0x8;
    final static public byte EVENT_FILE_COPY              = 0x9;
    final static public byte EVENT_CODEC_FEEDBACK         = 0xA;//Event codec change feedback


    /**
     * Holds one of the EVENT_* values (0x0 to 0xA). It starts at -1, which is outside that range.
     */
    public int eventType = -1;
    public byte MimeType;            //cursor icon mime type
    public byte[] cursorIcon = null; //cursor icon data

    /**
     * Java bytes are signed, so these offsets span -128 to 127.
     */
    public byte  x_offset = 0;        //cursor icon x offset  for position
    public byte  y_offset = 0;        //cursor icon y offset  for position
    public float xScale = 0;         //cursor absolute pos x ratio
    public float yScale = 0;         //cursor absolute pos y ratio

    public byte  enctype = 0;         //encoder type
    /**
     * As signed bytes, these cap at 127 ms and 127 fps.
     */
    public byte  avgencms =1;         //images encode delay in ms.
    public byte  encfps   =1;         //images encode frame per second
    /**
     * A short caps each dimension at 32767. The defaults describe a 1280x720 stream.
     */
    public short enc_width =1280;     //images actual width pixel after encode
    public short enc_height = 720;     //images actual height pixel after encode

}
