/*
 * Wraps one OkHttp WebSocket for the MS link and turns its listener callbacks into WebSocketEvent
 * calls, guarded by a volatile state that moves from NEW to CONNECTED and then to CLOSED or ERROR.
 * connect works only from NEW, so an instance serves a single connection; async_send works only
 * while CONNECTED. disconnect sets CLOSED first, so later socket callbacks find CLOSED and report
 * nothing, and it can wait up to a second on a latch that onClosed or onFailure releases.
 */
package com.briteto.jyengine.ms;

import com.briteto.common.util.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * MS 的 WebSocket 通道（OkHttp），事件经 WebSocketEvent 回调；主动断开后不再回调
 */
public class OkWebSocketChannel {
    /**
     * One client is shared by every channel instance.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public enum WebSocketConnectionState {
        NEW, CONNECTED, CLOSED, ERROR
    }

    public interface WebSocketEvent {
        void onWebsocketOpen();

        void onWebsocketMessage(String message);

        void onWebSocketClose();

        void onWebSocketError(String description);
    }

    private final WebSocketEvent events;
    /**
     * Released by onClosed or onFailure; disconnect waits on it for the close handshake to finish.
     */
    private final CountDownLatch closed = new CountDownLatch(1);
    private volatile WebSocket ws;
    private volatile WebSocketConnectionState state = WebSocketConnectionState.NEW;

    public OkWebSocketChannel(WebSocketEvent events) {
        this.events = events;
    }

    public WebSocketConnectionState getState() {
        return state;
    }

    public void connect(String url) {
        // Any state other than NEW, including after a close or an error, ends here, so
        // reconnecting needs a new channel.
        if (state != WebSocketConnectionState.NEW) {
            LogUtil.e("WebSocket is already connected.");
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            state = WebSocketConnectionState.ERROR;
            events.onWebSocketError("bad url: " + url);
            return;
        }
        ws = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Only from NEW: if disconnect already set CLOSED, a late open is dropped and no
                // open event is raised.
                if (state == WebSocketConnectionState.NEW) {
                    state = WebSocketConnectionState.CONNECTED;
                    events.onWebsocketOpen();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Messages that arrive after disconnect or an error are dropped.
                if (state == WebSocketConnectionState.CONNECTED) {
                    events.onWebsocketMessage(text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the peer's close frame so the handshake completes and onClosed follows.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed.countDown();
                // After disconnect the state is already CLOSED, so a close the caller asked for
                // raises no close event.
                if (state != WebSocketConnectionState.CLOSED) {
                    state = WebSocketConnectionState.CLOSED;
                    events.onWebSocketClose();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed.countDown();
                // A failure after disconnect is not reported; otherwise the state becomes ERROR.
                if (state != WebSocketConnectionState.CLOSED) {
                    state = WebSocketConnectionState.ERROR;
                    events.onWebSocketError(t.toString());
                }
            }
        });
    }

    public boolean async_send(String message) {
        // Reads the volatile field once so the null check and the send use the same socket.
        WebSocket socket = ws;
        if (state != WebSocketConnectionState.CONNECTED || socket == null) {
            LogUtil.e("WebSocket send in state " + state);
            return false;
        }
        return socket.send(message);
    }

    public void disconnect(boolean waitForComplete) {
        WebSocket socket = ws;
        // Captured before the state is overwritten with CLOSED.
        boolean wasConnected = state == WebSocketConnectionState.CONNECTED;
        state = WebSocketConnectionState.CLOSED;
        if (socket == null) {
            return;
        }
        if (!wasConnected) {
            // Never reached CONNECTED, so the socket is dropped at once with no close handshake.
            socket.cancel();
        } else if (socket.close(1000, "bye") && waitForComplete) {
            try {
                closed.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }
}
