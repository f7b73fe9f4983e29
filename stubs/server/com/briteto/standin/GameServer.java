/*
 * TEST STAND-IN of the cloud-game message server (MS) and of the game server behind it, not the
 * real service: a WebSocketListener that a test serves on its loopback MockWebServer's /ms upgrade,
 * speaking jyengine's `id` protocol. It acknowledges sign_in and register (sign_in_ack, register_ack),
 * answers start_game, takePlayGame, set_rate_level and runas with code 200, and answers an rtc_sdp
 * offer with an answer that keeps only the video (the game server sends no audio), then a host
 * candidate. Everything received is kept in `received`; `send` pushes a message as the server does.
 */
package com.briteto.standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer extends WebSocketListener {

    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private volatile WebSocket client;

    /** Pushes a message to the connected engine, as the game server does on its own. */
    public boolean send(String json) {
        WebSocket ws = client;
        return ws != null && ws.send(json);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        client = webSocket;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        try {
            JSONObject m = new JSONObject(text);
            received.add(m);
            String id = m.getString("id");
            JSONObject reply = new JSONObject().put("id", id).put("from", "gs1");
            JSONObject ok = new JSONObject().put("code", 200).put("msg", "ok");
            switch (id) {
                case "sign_in":
                case "register":
                    ws.send(new JSONObject().put("id", id + "_ack").toString());
                    break;
                case "start_game":
                case "takePlayGame":
                case "set_rate_level":
                case "runas":
                    ws.send(reply.put("body", ok).toString());
                    break;
                case "rtc_sdp":
                    JSONObject body = m.getJSONObject("body");
                    if ("offer".equals(body.getString("type"))) {
                        String offer = body.getString("sdp");
                        String answer = offer.substring(0, offer.indexOf("m=audio")) + offer.substring(offer.indexOf("m=video"));
                        answer = answer.replace("a=recvonly", "a=sendonly");
                        ws.send(reply.put("body", new JSONObject().put("type", "answer").put("sdp", answer)).toString());
                        ws.send(new JSONObject().put("id", "rtc_sdp").put("from", "gs1").put("body", new JSONObject().put("type", "candidate")
                                .put("sdp", new JSONObject().put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host")
                                        .put("sdpMLineIndex", 0).put("sdpMid", "0"))).toString());
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
