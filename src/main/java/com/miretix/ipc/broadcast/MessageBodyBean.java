/*
 * Broadcast message holding a type, a send time in milliseconds, a sender, a recipient and
 * content. The short constructor uses an empty type and the current time. toJson passes all five
 * fields to JsonUtil.toJson, and that call can throw JSONException.
 */
package com.miretix.ipc.broadcast;

import org.json.JSONException;

/**
 * 广播通信报文
 */
public class MessageBodyBean {
    private String type;
    private long timeSend;
    private String from;
    private String to;
    private String content;

    public MessageBodyBean(String type, long timeSend, String from, String to, String content) {
        this.type = type;
        this.timeSend = timeSend;
        this.from = from;
        this.to = to;
        this.content = content;
    }

    public MessageBodyBean(String from, String to, String content) {
        // timeSend records when the object is built, not when it is sent.
        this("", System.currentTimeMillis(), from, to, content);
    }

    public String getContent() {
        return content;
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

    public String toJson() throws JSONException {
        return JsonUtil.toJson(type, timeSend, from, to, content);
    }
}
