/*
 * Plain holder for one parsed MS message, with a getter and setter per field; which fields are
 * filled depends on the kind of message.
 */
package com.briteto.jyengine.ms;

/**
 * MS 下发消息解析后的内容
 */
public class WebSocketMessage {
    /**
     * Only id starts as ""; the other strings stay null and the ints 0 until set, so readers must
     * allow for null.
     */
    private String id = "";
    private String from;
    private String to;
    private String data;
    private String body_type;
    private String sdp;
    /**
     * iceSdp, iceSdpMid and iceSdpMLineIndex match the three values an org.webrtc IceCandidate is
     * built from: candidate line, media id and media line index.
     */
    private String iceSdp;
    private String iceSdpMid;
    private String message;
    private String body;
    private int iceSdpMLineIndex;
    /**
     * Numeric code, returned unchanged by getCode; it starts at 0, so a 0 cannot be told apart
     * from an unset value.
     */
    private int code;
    private int monitorNum;

    public String getId() {
        return id;
    }

    /**
     * setId accepts null, which replaces the "" default.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getIceSdp() {
        return iceSdp;
    }

    public void setIceSdp(String iceSdp) {
        this.iceSdp = iceSdp;
    }

    public String getIceSdpMid() {
        return iceSdpMid;
    }

    public void setIceSdpMid(String iceSdpMid) {
        this.iceSdpMid = iceSdpMid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getIceSdpMLineIndex() {
        return iceSdpMLineIndex;
    }

    public void setIceSdpMLineIndex(int iceSdpMLineIndex) {
        this.iceSdpMLineIndex = iceSdpMLineIndex;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getMonitorNum() {
        return monitorNum;
    }

    public void setMonitorNum(int monitorNum) {
        this.monitorNum = monitorNum;
    }
}
