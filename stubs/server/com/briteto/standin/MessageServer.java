/*
 * TEST STAND-IN of the message server (MS) and of the remote device behind it, not the real
 * service: served by Backend on its /ms WebSocket. It acknowledges sign_in and ping, acknowledges
 * each msg_spread (msg_spread_ack, status 200 when the addressed device is this one) and answers as
 * the device does: ApplyVerifySignAck (verify mode), ManualVerifySignAck, PasswordVerifySignAck
 * (password check), AddRoomInfoVerifyAck, the rtp-sdp answer and a candidate for an offer,
 * ChangeSettingSignAck, GetChangeSettingSignAck. Everything received is kept in `received`.
 */
package com.briteto.standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageServer extends WebSocketListener {

    /** The one remote device: its id, connection password and verify mode ("1" manual, "2" password). */
    public volatile String deviceId = "1001";
    public volatile String password = "123456";
    public volatile String verifyMode = "2";
    /** What the device's user answers a manual verify with: "200" accept, "500" refuse. */
    public volatile String manualAnswer = "200";

    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private volatile WebSocket client;
    private JSONArray setting = new JSONArray();
    private int nextRoomSession = 1;

    /** The last msg_spread received whose data.key is key, or null. */
    public JSONObject lastSpread(String key) {
        JSONObject last = null;
        for (JSONObject m : received) {
            JSONObject data = m.optJSONObject("data");
            if ("msg_spread".equals(m.optString("type")) && data != null && key.equals(data.optString("key"))) {
                last = m;
            }
        }
        return last;
    }

    /** The last message received of this type, or null. */
    public JSONObject last(String type) {
        JSONObject last = null;
        for (JSONObject m : received) {
            if (type.equals(m.optString("type"))) {
                last = m;
            }
        }
        return last;
    }

    /** Pushes a message to the connected app, as the server does on its own. */
    public boolean send(String json) {
        WebSocket ws = client;
        return ws != null && ws.send(json);
    }

    void close() {
        WebSocket ws = client;
        if (ws != null) {
            ws.close(1001, "stand-in stopped");
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        client = webSocket;
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        try {
            JSONObject m = new JSONObject(text);
            received.add(m);
            switch (m.optString("type")) {
                case "sign_in":
                    ws.send(ack("sign_in_ack", m.optString("user_token").isEmpty() ? "401" : "200", new JSONObject()));
                    break;
                case "ping":
                    ws.send(ack("ping_ack", "200", new JSONObject()));
                    break;
                case "msg_spread":
                    spread(ws, m);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // not JSON: the server drops it
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }

    private synchronized void spread(WebSocket ws, JSONObject m) throws JSONException {
        JSONObject data = m.optJSONObject("data");
        if (data == null) {
            return;
        }
        String key = data.optString("key");
        String id = data.optString("id");
        JSONObject info = data.optJSONObject("info");
        boolean toDevice = deviceId.equals(m.optString("to_device_id"));
        ws.send(ack("msg_spread_ack", toDevice ? "200" : "404", new JSONObject().put("key", key).put("id", id)));
        if (!toDevice) {
            return;
        }
        switch (key) {
            case "ApplyVerifySign":
                reply(ws, data, id, "ApplyVerifySignAck", retcode("200").put("mode", verifyMode));
                break;
            case "ManualVerifySign":
                reply(ws, data, id, "ManualVerifySignAck", retcode(manualAnswer));
                break;
            case "PasswordVerifySign":
                boolean right = info != null && password.equals(info.optString("password"));
                reply(ws, data, id, "PasswordVerifySignAck", retcode(right ? "200" : "202"));
                break;
            case "AddRoomSign":
                reply(ws, data, "room-" + nextRoomSession++, "AddRoomInfoVerifyAck", retcode("200"));
                break;
            case "rtp-sdp":
                if (info != null && "offer".equals(info.optString("type"))) {
                    String offer = info.getJSONObject("sdp").getString("sdp");
                    String answer = offer.replace("a=setup:actpass", "a=setup:active")
                            .replace("a=sendrecv", "a=sendonly").replace("a=recvonly", "a=sendonly");
                    reply(ws, data, id, "rtp-sdp", new JSONObject().put("type", "answer")
                            .put("sdp", new JSONObject().put("sdp", answer).put("type", "answer")));
                    reply(ws, data, id, "rtp-sdp", new JSONObject().put("type", "sdp").put("sdp", new JSONObject()
                            .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host")
                            .put("sdpMLineIndex", 0).put("sdpMid", firstMid(offer))));
                }
                break;
            case "ChangeSettingSign":
                if (info != null && info.optJSONArray("setting") != null) {
                    setting = info.getJSONArray("setting");
                }
                reply(ws, data, id, "ChangeSettingSignAck", retcode("200"));
                break;
            case "GetChangeSettingSign":
                reply(ws, data, id, "GetChangeSettingSignAck", retcode("200").put("setting", setting));
                break;
            default:
                // SendTurnSign, ConnectSuccessSign, CloseGameSign, SessionOutSign...: the ack above is all
                break;
        }
    }

    private static String ack(String type, String status, JSONObject data) throws JSONException {
        return new JSONObject().put("type", type).put("status", status).put("data", data).toString();
    }

    private static JSONObject retcode(String code) throws JSONException {
        return new JSONObject().put("retcode", code);
    }

    /** A message from the device back to the app: a msg_spread without a top-level status. */
    private static void reply(WebSocket ws, JSONObject request, String id, String key, JSONObject info) throws JSONException {
        JSONObject data = new JSONObject().put("FORM-UA-TAG", "SER").put("con_type", request.optString("con_type"))
                .put("id", id).put("key", key).put("info", info);
        ws.send(new JSONObject().put("type", "msg_spread").put("from_tag", "UA").put("to_tag", "UA").put("data", data).toString());
    }

    private static String firstMid(String sdp) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=mid:")) {
                return line.substring(6).trim();
            }
        }
        return "0";
    }
}
