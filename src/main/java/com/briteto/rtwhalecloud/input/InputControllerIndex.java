/*
 * Builds a frame announcing that a gamepad slot was added or removed. The body is [index, event],
 * with event EVENT_ADD 1 or EVENT_DEL 0, framed under device 3 and type 9. The result is the six
 * bytes [1, 5, 3, 9, index, event].
 */
package com.briteto.rtwhalecloud.input;

import java.nio.ByteBuffer;

public class InputControllerIndex extends InputBase {
    byte event;
    byte index;
    final byte frame_body_len = 2;

    public static byte EVENT_ADD = 1;
    public static byte EVENT_DEL = 0;

    public InputControllerIndex(byte index,byte event) {
        this.set_device(INPUT_DEVICE_GAMEPAD);
        this.set_type(INPUT_TYPE_GAMEPAD_INSERT);
        this.index = index;
        this.event = event;
    }

    public ByteBuffer gen_packet() {
        ByteBuffer frame_body = ByteBuffer.allocate(2);
        frame_body.put(index);
        frame_body.put(event);
        return gen_frame(frame_body);
    }
}
