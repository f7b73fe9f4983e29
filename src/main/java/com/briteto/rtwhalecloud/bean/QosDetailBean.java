/*
 * Collects quality-of-service figures for one stream connection: local and remote candidate
 * addresses and types, decode and frame-rate figures, packet counts and loss, frame size, and
 * network type, speed and delay. Every value is a String, and each getter and setter swaps an
 * empty value for the text "0", so callers reading through the accessors never get an empty
 * result. The class only stores what callers hand it and computes no figure from another; toJson
 * serializes the object through JsonUtil.
 */
package com.briteto.rtwhalecloud.bean;

import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.briteto.rtwhalecloud.utils.JsonUtil;

public class QosDetailBean {
    /**
     * Empty values become "0" in both directions, so "0" also stands for an address or type that
     * was never reported.
     */
    private String localAddress;//本地ip候选地址
    private String localCandidateType;//本地候选类型
    private String remoteAddress;//远程ip候选地址
    private String remoteCandidateType;//远程候选类型

    /**
     * Counters are held as strings, so any arithmetic on them needs parsing by the caller.
     */
    private String nacksSent;//nack请求个数
    private String pliCount;//关键帧请求个数
    /**
     * These three have no inline note; like the rest they are plain strings with the same "0"
     * fallback in their accessors.
     */
    private String jitterBufferMs;
    private String frameRateDropped;
    private String frameRateReceived;
    private String frameRateOutput;//解码帧率
    private String decoder;//解码方式
    private String decodeMs;//解码时间


    /**
     * Public and without accessors, so it is read and written directly, gets no "0" fallback and
     * stays null unless a caller assigns it.
     */
    public String fractionLost;//推流丢包率
    private String packetsLost;//丢包数
    private String packetsReceived;//收到数据包
    /**
     * Stored as given and not computed from packetsLost and packetsReceived; nothing here keeps
     * the three consistent.
     */
    private String packetsLostRate;//数据包丢包率
    private String frameHeight;//高
    private String frameWidth;//宽

    /**
     * Network figures are text with the same fallback; the units of speed and delay are whatever
     * the caller supplies.
     */
    private String networkType;//网络类型
    private String networkSpeed;//网络速度
    private String networkDelay;//网络延迟


    /**
     * Leaves every field null; the "0" values appear only once an accessor touches each field.
     */
    public QosDetailBean() {
    }

    /**
     * The getter writes "0" back into the field when it is empty, so a read changes state: after
     * one call an unset field holds "0" for later reads and for any code that reads the field
     * directly.
     */
    public String getLocalAddress() {
        if (BaseUtil.isEmpty(localAddress)) {
            localAddress = "0";
        }
        return localAddress;
    }

    /**
     * If BaseUtil.isEmpty flags the argument the field becomes "0"; otherwise the argument is
     * stored unchanged.
     */
    public void setLocalAddress(String localAddress) {
        if (BaseUtil.isEmpty(localAddress)) {
            this.localAddress = "0";
        } else {
            this.localAddress = localAddress;
        }
    }

    public String getLocalCandidateType() {
        if (BaseUtil.isEmpty(localCandidateType)) {
            localCandidateType = "0";
        }
        return localCandidateType;
    }

    public void setLocalCandidateType(String localCandidateType) {
        if (BaseUtil.isEmpty(localCandidateType)) {
            this.localCandidateType = "0";
        } else {
            this.localCandidateType = localCandidateType;
        }
    }

    public String getRemoteAddress() {
        if (BaseUtil.isEmpty(remoteAddress)) {
            remoteAddress = "0";
        }
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        if (BaseUtil.isEmpty(remoteAddress)) {
            this.remoteAddress = "0";
        } else {
            this.remoteAddress = remoteAddress;
        }
    }

    public String getRemoteCandidateType() {
        if (BaseUtil.isEmpty(remoteCandidateType)) {
            remoteCandidateType = "0";
        }
        return remoteCandidateType;
    }

    public void setRemoteCandidateType(String remoteCandidateType) {
        if (BaseUtil.isEmpty(remoteCandidateType)) {
            this.remoteCandidateType = "0";
        } else {
            this.remoteCandidateType = remoteCandidateType;
        }
    }

    /**
     * The fallback turns a missing count into "0", which is indistinguishable from a real count of
     * zero.
     */
    public String getNacksSent() {
        if (BaseUtil.isEmpty(nacksSent)) {
            nacksSent = "0";
        }
        return nacksSent;
    }

    public void setNacksSent(String nacksSent) {
        if (BaseUtil.isEmpty(nacksSent)) {
            this.nacksSent = "0";
        } else {
            this.nacksSent = nacksSent;
        }
    }

    public String getPliCount() {
        if (BaseUtil.isEmpty(pliCount)) {
            pliCount = "0";
        }
        return pliCount;
    }

    public void setPliCount(String pliCount) {
        if (BaseUtil.isEmpty(pliCount)) {
            this.pliCount = "0";
        } else {
            this.pliCount = pliCount;
        }
    }

    public String getJitterBufferMs() {
        if (BaseUtil.isEmpty(jitterBufferMs)) {
            jitterBufferMs = "0";
        }
        return jitterBufferMs;
    }

    public void setJitterBufferMs(String jitterBufferMs) {
        if (BaseUtil.isEmpty(jitterBufferMs)) {
            this.jitterBufferMs = "0";
        } else {
            this.jitterBufferMs = jitterBufferMs;
        }
    }

    public String getFrameRateDropped() {
        if (BaseUtil.isEmpty(frameRateDropped)) {
            frameRateDropped = "0";
        }
        return frameRateDropped;
    }

    public void setFrameRateDropped(String frameRateDropped) {
        if (BaseUtil.isEmpty(frameRateDropped)) {
            this.frameRateDropped = "0";
        } else {
            this.frameRateDropped = frameRateDropped;
        }
    }

    public String getFrameRateReceived() {
        if (BaseUtil.isEmpty(frameRateReceived)) {
            frameRateReceived = "0";
        }
        return frameRateReceived;
    }

    public void setFrameRateReceived(String frameRateReceived) {
        if (BaseUtil.isEmpty(frameRateReceived)) {
            this.frameRateReceived = "0";
        } else {
            this.frameRateReceived = frameRateReceived;
        }
    }

    public String getFrameRateOutput() {
        if (BaseUtil.isEmpty(frameRateOutput)) {
            frameRateOutput = "0";
        }
        return frameRateOutput;
    }

    public void setFrameRateOutput(String frameRateOutput) {
        if (BaseUtil.isEmpty(frameRateOutput)) {
            this.frameRateOutput = "0";
        } else {
            this.frameRateOutput = frameRateOutput;
        }
    }

    public String getNetworkSpeed() {
        if (BaseUtil.isEmpty(networkSpeed)) {
            networkSpeed = "0";
        }
        return networkSpeed;
    }

    public void setNetworkSpeed(String networkSpeed) {
        if (BaseUtil.isEmpty(networkSpeed)) {
            this.networkSpeed = "0";
        } else {
            this.networkSpeed = networkSpeed;
        }
    }

    /**
     * Network type is text, so an unset type reads as the string "0" rather than as any named
     * type.
     */
    public String getNetworkType() {
        if (BaseUtil.isEmpty(networkType)) {
            networkType = "0";
        }
        return networkType;
    }

    public void setNetworkType(String networkType) {
        if (BaseUtil.isEmpty(networkType)) {
            this.networkType = "0";
        } else {
            this.networkType = networkType;
        }
    }

    /**
     * An unset decoder reads as "0", not as a decoder name, unlike the H264 fallback used for
     * decode_format in ConversationInfoBean.
     */
    public String getDecoder() {
        if (BaseUtil.isEmpty(decoder)) {
            decoder = "0";
        }
        return decoder;
    }

    public void setDecoder(String decoder) {
        if (BaseUtil.isEmpty(decoder)) {
            this.decoder = "0";
        } else {
            this.decoder = decoder;
        }
    }

    public String getDecodeMs() {
        if (BaseUtil.isEmpty(decodeMs)) {
            decodeMs = "0";
        }
        return decodeMs;
    }

    public void setDecodeMs(String decodeMs) {
        if (BaseUtil.isEmpty(decodeMs)) {
            this.decodeMs = "0";
        } else {
            this.decodeMs = decodeMs;
        }
    }

    public String getPacketsLost() {
        if (BaseUtil.isEmpty(packetsLost)) {
            packetsLost = "0";
        }
        return packetsLost;
    }

    public void setPacketsLost(String packetsLost) {
        if (BaseUtil.isEmpty(packetsLost)) {
            this.packetsLost = "0";
        } else {
            this.packetsLost = packetsLost;
        }
    }

    public String getPacketsReceived() {
        if (BaseUtil.isEmpty(packetsReceived)) {
            packetsReceived = "0";
        }
        return packetsReceived;
    }

    public void setPacketsReceived(String packetsReceived) {
        if (BaseUtil.isEmpty(packetsReceived)) {
            this.packetsReceived = "0";
        } else {
            this.packetsReceived = packetsReceived;
        }
    }

    /**
     * Returns only the stored rate text; since it is not derived from the lost and received
     * counters, a caller that sets only those counters still reads "0" here.
     */
    public String getPacketsLostRate() {
        if (BaseUtil.isEmpty(packetsLostRate)) {
            packetsLostRate = "0";
        }
        return packetsLostRate;
    }

    public void setPacketsLostRate(String packetsLostRate) {
        if (BaseUtil.isEmpty(packetsLostRate)) {
            this.packetsLostRate = "0";
        } else {
            this.packetsLostRate = packetsLostRate;
        }
    }

    public String getNetworkDelay() {
        if (BaseUtil.isEmpty(networkDelay)) {
            networkDelay = "0";
        }
        return networkDelay;
    }

    public void setNetworkDelay(String networkDelay) {
        if (BaseUtil.isEmpty(networkDelay)) {
            this.networkDelay = "0";
        } else {
            this.networkDelay = networkDelay;
        }
    }

    /**
     * Width and height are separate strings, so if only the height was set to "1080" the accessors
     * report a size of "0" by "1080".
     */
    public String getFrameWidth() {
        if (BaseUtil.isEmpty(frameWidth)) {
            frameWidth = "0";
        }
        return frameWidth;
    }

    public void setFrameWidth(String frameWidth) {
        if (BaseUtil.isEmpty(frameWidth)) {
            this.frameWidth = "0";
        } else {
            this.frameWidth = frameWidth;
        }
    }

    public String getFrameHeight() {
        if (BaseUtil.isEmpty(frameHeight)) {
            frameHeight = "0";
        }
        return frameHeight;
    }

    public void setFrameHeight(String frameHeight) {
        if (BaseUtil.isEmpty(frameHeight)) {
            this.frameHeight = "0";
        } else {
            this.frameHeight = frameHeight;
        }
    }

    /**
     * JsonUtil receives the object as it stands: fields never touched by an accessor are still
     * null, and fractionLost is passed through without any fallback.
     */
    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
