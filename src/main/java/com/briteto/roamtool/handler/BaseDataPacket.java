/*
 * Base for outgoing control frames: subclasses supply the device type, control type and body, and
 * generateDataPacket wraps them behind a fixed leading byte and a length byte.
 */
package com.briteto.roamtool.handler;

import java.nio.ByteBuffer;

public abstract class BaseDataPacket {
    private int playerId = 0;

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    /**
     * 组装数据
     */
    ByteBuffer generateDataPacket() {
        ByteBuffer frameBody = this.getFrameBody();
        byte deviceType = this.getDeviceType();
        byte ctrlType = this.getCtrlType();
        // The length counts itself, device, ctrl and body but not the leading 0x01, so a 2-byte
        // body gives length 5 and a 6-byte buffer.
        byte lenth = (byte) (frameBody.capacity() + 3);
        ByteBuffer dataBody = ByteBuffer.allocate((lenth + 1));
        dataBody.put((byte) 0x01);
        dataBody.put(lenth);
        dataBody.put(deviceType);
        dataBody.put(ctrlType);
        dataBody.put(frameBody.array(), 0, frameBody.capacity());
        return dataBody;
    }


    abstract byte getDeviceType();

    abstract byte getCtrlType();

    abstract ByteBuffer getFrameBody();
}
