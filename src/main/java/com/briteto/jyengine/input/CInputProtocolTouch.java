/*
 * Turns one TouchEvent into a body of a 2-byte header plus 5 bytes per pointer and hands it to
 * InputBase.gen_frame. setTouchEvent must be called before gen_packet, which returns null until an
 * event is set.
 */
package com.briteto.jyengine.input;

import com.briteto.common.util.LogUtil;

import java.nio.ByteBuffer;

public class CInputProtocolTouch extends InputBase {
    public int frame_body_len;
    public TouchEvent mTouchEvent = null;

    public void setTouchEvent(TouchEvent e) {
        mTouchEvent = e;
    }

    public CInputProtocolTouch() {
        set_device(INPUT_DEVICE_TOUCHSCREEN);
        set_type(INPUT_TYPE_POINTER);
    }

    /**
     * The first byte packs pointId into the low 5 bits with toolType above them, so pointId must
     * stay below 32. Coordinates are scaled in float to 0–10000, e.g. x 640 on a 1280-wide rect
     * gives 5000.
     */
    public byte[] pointerToByteArray(TouchEvent.TouchPtrInfo pt_info) {
        ByteBuffer buf = ByteBuffer.allocate(5);
        buf.put((byte) (pt_info.pointId | ((byte) (pt_info.toolType << 5))));
        LogUtil.d("x,y = "+pt_info.x+" ,"+pt_info.y);
        LogUtil.d("rect_width,rect_height = "+TouchEvent.rect_width+" ,"+TouchEvent.rect_height);

        buf.putShort((short) (pt_info.x*10000.0F/TouchEvent.rect_width));
        buf.putShort((short) (pt_info.y*10000.0F/TouchEvent.rect_height));
        return buf.array();
    }

    public ByteBuffer gen_packet() {
        if (mTouchEvent == null) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.allocate(2 + 5 * mTouchEvent.ptCount);
        buf.put(mTouchEvent.actPtrId);
        // actType takes the top three bits and ptCount the low five, so the count field holds at
        // most 31 pointers.
        buf.put((byte) (mTouchEvent.actType << 5 | mTouchEvent.ptCount));
        for (int i = 0; i < mTouchEvent.ptCount; ++i) {
            TouchEvent.TouchPtrInfo tmp_ptinfo = mTouchEvent.ptList.get(i);
            // A null entry stops the loop. The unused tail of the buffer stays zero because
            // ByteBuffer.allocate zero-fills its contents.
            if (tmp_ptinfo != null) {
                buf.put(pointerToByteArray(tmp_ptinfo));
            } else {
                break;
            }
        }
        return gen_frame(buf);
    }
}
