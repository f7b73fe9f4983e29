/*
 * Two-byte packet that adds or removes the gamepad at an index. The body is the index followed by
 * EVENT_ADD (1) or EVENT_DEL (0). gen_frame wraps it with the gamepad device and insert type,
 * giving a 6-byte buffer with length 5.
 */
package com.briteto.roamtool.input;

import java.nio.ByteBuffer;

public class InputControllerIndex extends InputBase {
    final byte frame_body_len = 2;
    public static byte EVENT_DEL = 0;  //删除
    public static byte EVENT_ADD = 1;  //添加
    byte index;
    byte event;

    public InputControllerIndex(byte index, byte event) {
        set_device(INPUT_DEVICE_GAMEPAD);
        set_type(INPUT_TYPE_GAMEPAD_INSERT);
        this.index = index;
        this.event = event;
    }

    public ByteBuffer gen_packet() {
        ByteBuffer datastr = ByteBuffer.allocate(frame_body_len);
        datastr.put(index);  // 索引位
        datastr.put(event);
        return gen_frame(datastr);
    }
}
