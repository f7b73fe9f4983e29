/*
 * Holds one feedback event as plain public fields with no methods. eventType is meant to hold one
 * of the byte codes 0 to 10 declared here, and the other fields carry cursor icon data and
 * offsets, scaling and encoder settings.
 */
package com.briteto.roamtool.rt2;

public class Rt2FeedBackEvent {

    public static final byte EVENT_TOUCH = 0;
    public static final byte EVENT_KEY_BUTTON = 1;
    public static final byte EVENT_GAMEPAD = 2;
    public static final byte EVENT_CURSOR_ABS = 3;
    public static final byte EVENT_GAMEPAD_MOTOR = 4;
    public static final byte EVENT_CURSOR_REL = 5;
    public static final byte EVENT_CURSOR_UPDATE = 6;
    public static final byte EVENT_CURSOR_POSITION_UPDATE = 7;
    public static final byte EVENT_INPUT_KEYBOARD = 8;
    public static final byte EVENT_FILE_COPY = 9;
    public static final byte EVENT_CODEC_FEEDBACK = 10;

    /**
     * -1 matches none of the EVENT_ codes, so an event whose type was never set can be told apart.
     */
    public int eventType = -1;
    public byte[] cursorIcon = null;
    public byte x_offset = 0;
    public byte y_offset = 0;

    public float xScale = 0;
    public float yScale = 0;
    public byte enctype = 0;
    public byte avgencms = 1;
    public byte encfps = 1;
    /**
     * Encoder size starts at 1280x720 and avgencms and encfps at 1 until overwritten; MimeType has
     * no initializer and starts at 0.
     */
    public short enc_width = 1280;
    public short enc_height = 720;
    public byte MimeType;
}
