// Stand-in for org.webrtc (libwebrtc's Android API), which no registry serves: no media stack, no remote peer.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A data channel: it opens when the connection does and records what is sent on it in {@link #sent}. */
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    /** Payloads sent on this channel, in order (what the remote peer would receive). */
    public final List<byte[]> sent = new CopyOnWriteArrayList<>();
    private final String label;
    private volatile State state = State.CONNECTING;
    private Observer observer;
    long bytesSent;

    DataChannel(String label) {
        this.label = label;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        byte[] bytes = new byte[buffer.data.remaining()];
        buffer.data.duplicate().get(bytes);
        sent.add(bytes);
        bytesSent += bytes.length;
        return true;
    }

    /** The remote peer sends {@code bytes} on this channel. */
    public void receive(byte[] bytes, boolean binary) {
        Observer o = observer;
        if (state == State.OPEN && o != null) {
            o.onMessage(new Buffer(ByteBuffer.wrap(bytes), binary));
        }
    }

    void setState(State newState) {
        if (state != newState && state != State.CLOSED) {
            state = newState;
            Observer o = observer;
            if (o != null) {
                o.onStateChange();
            }
        }
    }

    public void dispose() {
        state = State.CLOSED;
        observer = null;
    }
}
