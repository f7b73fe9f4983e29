/*
 * Wraps a text payload in an input frame: gen_packet writes the encoding byte, a one-byte length
 * and the text bytes, then passes them to gen_frame.
 */
package com.briteto.jyengine.input;

import java.nio.ByteBuffer;


public class InputText extends InputBase {
	public  static final String TAG = "InputText";
    public byte encode_type = 1;
    public byte frame_body_len = 0;

    public InputText() {
        super();
        set_device(InputBase.INPUT_DEVICE_TEXT);
        set_type(InputBase.INPUT_TYPE_POINTER);
    }

    public ByteBuffer gen_packet(byte encode_type,byte[] txtBuffer) {
        ByteBuffer buf = null;

        frame_body_len = (byte) (2+txtBuffer.length);

        buf = ByteBuffer.allocate(2 + txtBuffer.length);

        buf.put(encode_type);

        // The length byte keeps only the low 8 bits, e.g. 300 bytes are recorded as 44.
        buf.put((byte) (txtBuffer.length));
        buf.put(txtBuffer);

        return gen_frame(buf);
    }
}
