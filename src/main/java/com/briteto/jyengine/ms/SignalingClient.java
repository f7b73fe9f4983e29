/*
 * Runs one signaling session over a WebSocket. It opens the channel to the URL held in JyConfig,
 * signs in (the V1 "register" message with a token, or "sign_in" with an MD5 signature), and
 * enters SIGNIN when the matching ack arrives, which also starts a 30-second ping timer. Outgoing
 * requests are JSON objects sent through wsClient; most are queued on the shared executor, and
 * most refuse to send unless state is SIGNIN. Incoming text is parsed into a WebSocketMessage,
 * dropped if another sender wrote it, then dispatched by id to SignalingEvents callbacks. The
 * state field is the shared gate: close and reportError move it to CLOSING, CLOSED or ERROR, and
 * the WebSocket callbacks then ignore traffic.
 */
package com.briteto.jyengine.ms;

import android.text.TextUtils;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.rtwhalecloud.utils.RtThreadManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * OkWebSocketChannel calls back into the four WebSocketEvent methods below, so open, message,
 * close and error handling all enter the class through them, on whatever thread the channel uses.
 */
public class SignalingClient implements OkWebSocketChannel.WebSocketEvent {
    public static final String TAG = "SignalingClient";
    public int session;
    /**
     * Queued sends, closeInternal and the state change in reportError all run as tasks here, off
     * the caller's thread. Their relative order follows the pool's own scheduling.
     */
    public final ThreadPoolExecutor executor = RtThreadManager.getPool();

    /**
     * Callback interface for messages delivered on signaling channel.
     */
    public SignalingEvents events;
    /**
     * Replaced by a fresh channel on every connectToMSInternal, and the send methods use whichever
     * instance is current. Every send therefore assumes connectToMS has already run at least once.
     */
    public OkWebSocketChannel wsClient; // 信令返回的websocket客户端对象
    /**
     * Moves NEW, then CONNECTED on open, then SIGNIN on the ack. close moves it to CLOSING and
     * then CLOSED, and reportError moves it to ERROR; connectToMSInternal resets it to NEW.
     */
    public SignalingState state;

    /**
     * Created by each sign-in ack. An earlier timer is cancelled first, so repeated acks do not
     * stack pings. close cancels it and sets it to null.
     */
    public Timer pingTimer;
    /**
     * Holds the "flow" integer from the latest incoming forward message, and sendForwardMsg2Gs
     * echoes it back. It stays 0, the int default, until one arrives.
     */
    public int forwardFlow;

    /**
     * connectToMS accepts only NEW, DISCONNECT or ERROR as starting points. Message handling stops
     * in CLOSING, CLOSED and ERROR, and most sends need SIGNIN.
     */
    public static enum SignalingState {
        NEW, // 新建
        CONNECTED, // 已连接
        SIGNIN, // 已注册登录
        DISCONNECT, // 未连接
        CLOSING, // 正在关闭
        CLOSED,
        ERROR,
    }

    /**
     * Nothing touches the network here; the socket opens only when connectToMS is called, and
     * events must be set for onWebsocketOpen to proceed.
     */
    public SignalingClient(SignalingEvents events) {
        // The rename applies to the pool worker that happens to run this task and stays on that
        // thread for later tasks.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("SignalingClient");
            }
        });
        this.events = events;
        state = SignalingState.NEW;
    }

    /**
     * A second call while CLOSING or CLOSED is a no-op, so close may be called more than once.
     */
    public void close() {
        if (state != SignalingState.CLOSING && state != SignalingState.CLOSED) {
            LogUtil.d("SignalClient Closing");
            // CLOSING is set before the disconnect is queued, so open, message and error callbacks
            // that arrive in between are ignored.
            state = SignalingState.CLOSING;
            // The timer is cancelled on the caller's thread right away, so no ping fires while the
            // queued disconnect is still waiting.
            if(pingTimer!=null) {
                pingTimer.cancel();
                pingTimer = null;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    closeInternal();
                    LogUtil.d("SignalClient Closed");
                }
            });
        }
    }

    /**
     * Runs on the executor after close.
     */
    private void closeInternal() {
        if(wsClient !=null) {
            // The meaning of the boolean argument lies in OkWebSocketChannel, so it is passed as
            // the channel expects.
            wsClient.disconnect(true);
        }
        // Clearing the listener means the later onWebSocketClose callback, which checks events for
        // null, does not reach the listener after a local close.
        events = null;
        state = SignalingState.CLOSED;
    }

    /**
     * 与MS连接
     */
    public void connectToMS() {
        // Calls made while CONNECTED, SIGNIN, CLOSING or CLOSED are ignored, so a second connect
        // cannot open a parallel socket. After reportError has set ERROR, this is the way to
        // reconnect.
        if (state == SignalingState.NEW || state == SignalingState.DISCONNECT || state == SignalingState.ERROR) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    connectToMSInternal();
                }
            });
        }
    }



    private void connectToMSInternal() {
        String connectionUrl;

        // The URL is read at connect time, so a msUrl change takes effect on the next connect.
        JyConfig conf = JyConfig.getInstance();

        connectionUrl = conf.msUrl;
        LogUtil.d("Connect to MS: " + connectionUrl);
        // onWebsocketOpen returns early in ERROR. Without this reset, a reconnect after an error
        // would never reach CONNECTED or sign in.
        state = SignalingState.NEW;

        wsClient = new OkWebSocketChannel(this);
        wsClient.connect(connectionUrl);
    }

    /**
     * Used when ProtocolVersion is not "V1". The server answers with "sign_in_ack", which the
     * message switch turns into SIGNIN.
     */
    private void signInToMS() {
        LogUtil.d("signInToMS");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("id", "sign_in");
                    json.put("type", "ua");
                    json.put("uid", JyConfig.getInstance().sn);
                    // The signed string is the serial number followed directly by the sign key
                    // with no separator, hashed to 32 lowercase hex characters by getMD5Str.
                    json.put("sign", getMD5Str(JyConfig.getInstance().sn + JyConfig.getInstance().signkey));
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportError("signToMSInternal json error: " + e.toString());
                }
            }
        });
    }

    /**
     * 注册到MS (V1协议)
     */
    private void signToMSInternal_V1() {
        // Runs directly on the thread of onWebsocketOpen, not on the executor, and authenticates
        // with the stored token instead of a signature. The reply id "register_ack" shares the
        // SIGNIN path with "sign_in_ack".
        LogUtil.d("signToMSInternal_V1");
        try {
            JSONObject json = new JSONObject();
            json.put("id", "register");
            json.put("type", "ua");
            json.put("uid", JyConfig.getInstance().sn);
            json.put("token", JyConfig.getInstance().ms_token);
            wsClient.async_send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            reportError("signToMSInternal_V1 json error: " + e.toString());
        }
    }

    /**
     * The playtype argument becomes the message id, and the server's reply carries the same id
     * back. That is how "start_game", "takePlayGame" and "reconPlayGame" each land in their own
     * switch case.
     */
    public void sendPlayStart_V1(String playtype) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The state is checked inside the task, when it actually runs, not when the call
                // was made. A wrong state goes to reportError, which flips the session to ERROR.
                if (state != SignalingState.SIGNIN) {
                    reportError("sendPlayStart_V1 in non SIGNIN state." + state);
                    return;
                }
                LogUtil.i("sendPlayStart_V1: ");
                try {
                    JSONObject json = new JSONObject();
                    JSONObject jbody = new JSONObject();

                    json.put("id", playtype);
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);

                    json.put("play_config", JyConfig.getInstance().play_config);
                    // game_args is always sent as an empty string here, unlike sendPlayStart,
                    // which sends the configured value.
                    json.put("game_args", "");
                    json.put("session_id", JyConfig.getInstance().sc_id);
                    // gp_num takes the current joystick count from the config at send time.
                    json.put("gp_num", JyConfig.getInstance().getJoystickNum());

                    LogUtil.d("sendPlayStart_V1:" + json.toString());
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    reportError("sendPlayStart_V1 json error");
                }
            }
        });
    }

    /**
     * The reply is handled in the "start_game" case, including the reconnect-mode acceptance of
     * ERR_IN_GAME.
     */
    public void startGame() {
        sendPlayStart_V1("start_game");
    }

    /**
     * A successful reply fires onGameStart, and a failure is passed on through onGsEventCode with
     * the server's code and text.
     */
    public void takePlayGame() {
        sendPlayStart_V1("takePlayGame");
    }

    /**
     * A successful reply fires onGameStart, and a failure is passed on through onGsEventCode.
     */
    public void reconPlayGame() {
        sendPlayStart_V1("reconPlayGame");
    }


    /**
     * Relays the string in type to the peer under id "forward", echoing the flow number last
     * received from it. This message uses the key "session" for the session id where other
     * requests use "sc_id".
     */
    public void sendForwardMsg2Gs(String type) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("sendPlayStart_V1 in non SIGNIN state." + state);
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    // Before any forward message has come in, this sends flow 0.
                    json.put("flow", forwardFlow);
                    json.put("id", "forward");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("session", JyConfig.getInstance().sc_id);
                    json.put("data", type);

                    LogUtil.d("onForwardMsg2Gs:" + json.toString());
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    reportError("onForwardMsg2Gs json error");
                }
            }
        });
    }

    /**
     * Builds the non-V1 start request, with the TURN credentials, token and game name nested under
     * "body". The reply uses the "start_game" case.
     */
    public void sendPlayStart() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("Sending offer SDP in non SIGNIN state." + state);
                    return;
                }

                LogUtil.i("sendPlayStart: ");
                try {
                    JSONObject json = new JSONObject();
                    JSONObject jbody = new JSONObject();

                    // Only the first configured TURN entry is sent. An empty list makes get(0)
                    // throw IndexOutOfBoundsException, which the JSONException handler below does
                    // not catch.
                    jbody.put("turn_url", JyConfig.getInstance().turns.get(0).getTurn_url());
                    jbody.put("turn_user", JyConfig.getInstance().turns.get(0).getTurn_user());
                    jbody.put("turn_passwd", JyConfig.getInstance().turns.get(0).getTurn_password());
                    jbody.put("session_id", JyConfig.getInstance().sc_id);
                    jbody.put("token", JyConfig.getInstance().channel_token);
                    jbody.put("game_name", JyConfig.getInstance().en_game_name);
                    jbody.put("force_res", "");
                    // force_res and force_soft_dec are fixed values, not taken from the config.
                    jbody.put("force_soft_dec", 0);
                    jbody.put("sn_user_id", JyConfig.getInstance().sn_user_id);
                    // joystick_num and gp_num carry the same count under two keys.
                    jbody.put("joystick_num", JyConfig.getInstance().getJoystickNum());
                    jbody.put("gp_num", JyConfig.getInstance().getJoystickNum());

                    json.put("play_config", JyConfig.getInstance().play_config);
                    json.put("game_args", JyConfig.getInstance().game_args);
                    json.put("id", "start_game");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("body", jbody);

                    // body 含 turn 密码和 token，不写入日志
                    LogUtil.d("sendPlayStart:" + json.optString("id"));
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    reportError("sendPlayStart json error");
                }
            }
        });
    }

    /**
     * This public entry always uses the non-V1 ping form, whatever ProtocolVersion says. Only the
     * timer picks between the two forms.
     */
    public void ping(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                pingToMS();
            }
        });
    }

    /**
     * V1协议心跳
     */
    private void pingToMS_V1() {
        // Called only from the ping timer, which exists only after a sign-in ack, so it sends
        // without a state check. It runs on the Timer's own thread, not the executor.
        try {
            JSONObject json = new JSONObject();

            json.put("id", "ping");
            json.put("type", JyConfig.getInstance().os_type_ms);
            json.put("uid", JyConfig.getInstance().sn);
            // The status is the fixed string "gaming", while sc_id and room_id come from the
            // config at send time.
            json.put("status", "gaming");
            json.put("sc_id", JyConfig.getInstance().sc_id);
            json.put("room_id", JyConfig.getInstance().room_id);

            wsClient.async_send(json.toString());
            LogUtil.d("pingToMS_V1...");
        } catch (JSONException e) {
            e.printStackTrace();
            reportError("pingToMS_V1 json error: " + e.toString());
        }
    }

    private void pingToMS() {
        // Outside SIGNIN it only logs and does not call reportError, so a timer tick after an
        // error or close cannot trigger a second error.
        if(state != SignalingState.SIGNIN){
            LogUtil.d("pingToMS fail: " + state);
            return;
        }

        try {
            JSONObject json = new JSONObject();

            json.put("id", "ping");
            json.put("type", "ua");
            json.put("uid", JyConfig.getInstance().sn);
            // room_id is the string "0" here, whereas the V1 ping sends the configured room id.
            json.put("room_id", "0");

            wsClient.async_send(json.toString());
            LogUtil.d("pingToMs...");
        } catch (JSONException e) {
            e.printStackTrace();
            reportError("pingToMS error: " + e.toString());
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the queued sends. A wrong state or a JSON
     * failure is only logged and leaves state unchanged. The reply "scHangUp" maps to events 54103
     * or 44103.
     */
    public void requestHangup(String time) {
        if(state != SignalingState.SIGNIN){
            LogUtil.d("sendHangUp fail: " + state);
            return;
        }
        try {
            JSONObject json = new JSONObject();

            json.put("id", "scHangUp");
            json.put("from", JyConfig.getInstance().sn);
            json.put("to", JyConfig.getInstance().gl_key);
            json.put("hang_up_config", time);
            wsClient.async_send(json.toString());
            LogUtil.d("sendToPeer hangUp request: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("sendHangUp: ", e.getCause());
        }
    }

    /**
     * Uses the same "hang_up_config" key as requestHangup but the id "set_hang_up_timer". The
     * reply maps to 54102 or 44102.
     */
    public void setHangUpTime(String time) {
        if(state != SignalingState.SIGNIN){
            LogUtil.d("setHangUpTime fail: " + state);
            return;
        }
        try {
            JSONObject json = new JSONObject();

            json.put("id", "set_hang_up_timer");
            json.put("from", JyConfig.getInstance().sn);
            json.put("to", JyConfig.getInstance().gl_key);
            json.put("hang_up_config", time);
            wsClient.async_send(json.toString());
            LogUtil.d("sendToPeer hangUp request: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("sendHangUpTime: ", e.getCause());
        }
    }

    /**
     * The argument named time is sent as "handle_config". The reply "set_handle_enable" maps to
     * 54104 or 44104.
     */
    public void roomHandle(String time) {
        if(state != SignalingState.SIGNIN){
            LogUtil.d("roomHandle fail: " + state);
            return;
        }
        try {
            JSONObject json = new JSONObject();

            json.put("id", "set_handle_enable");
            json.put("from", JyConfig.getInstance().sn);
            json.put("to", JyConfig.getInstance().gl_key);
            json.put("handle_config", time);
            wsClient.async_send(json.toString());
            LogUtil.d("sendToPeer roomHandle request: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("roomhandle: ", e.getCause());
        }
    }

    /**
     * Synchronous and gated on SIGNIN like requestHangup. The reply "stop_game" reaches onGameStop
     * through the message switch.
     */
    public void sendPlayStop() {
        if(state != SignalingState.SIGNIN){
            LogUtil.d("sendPlayStop fail: " + state);
            return;
        }
        try {
            JSONObject json = new JSONObject();

            json.put("id", "stop_game");
            json.put("from", JyConfig.getInstance().sn);
            json.put("to", JyConfig.getInstance().gl_key);
            wsClient.async_send(json.toString());
            LogUtil.d("sendToPeer stop game: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("sendPlayStop: ", e.getCause());
        }
        // This log runs whether or not the send succeeded.
        LogUtil.d("sendPlayStop: ");
    }

    /**
     * Has no state check and runs on the caller's thread. It sends the value under "level_config",
     * whereas sendCodeRateLevel uses "level". Both share the "set_rate_level" id and reply.
     */
    public void sendCodeRateLevel_V1(String config) {
        LogUtil.d("sendCodeRateLevel: ");
        try {
            JSONObject json = new JSONObject();
            json.put("id", "set_rate_level");
            json.put("from", JyConfig.getInstance().sn);
            json.put("to", JyConfig.getInstance().gl_key);
            json.put("level_config", config);
            wsClient.async_send(json.toString());
            LogUtil.d("sendToPeer CodeRateLevel: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("sendCodeRateLevel: ", e.getCause());
        }
    }

    /**
     * Outside SIGNIN it only logs an error instead of calling reportError, so a rate change
     * attempted early does not put the session into ERROR.
     */
    public void sendCodeRateLevel(String cRLevel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    LogUtil.e("sendCodeRateLevel fail: " + state);
                    return;
                }
                LogUtil.d("sendCodeRateLevel: ");
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", "set_rate_level");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("level", cRLevel);
                    wsClient.async_send(json.toString());
                    LogUtil.d("sendToPeer CodeRateLevel: " + json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.w("sendCodeRateLevel: ", e.getCause());
                }
            }
        });
    }

    // Send Offer SDP to the other participant.
    public void sendOfferSdp(final SessionDescription sdp) {
        // The outgoing frame is {id:"rtc_sdp", body:{type, sdp}}, the same shape the "rtc_sdp"
        // branch of processWebsocketMessage reads back. The server's "rtc_sdp_ack" is only logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("Sending offer SDP in non SIGNIN state." + state);
                    return;
                }

                LogUtil.d("sendOfferSdp");
                // ANSWER maps to "answer" and every other type, including PRANSWER, maps to
                // "offer". For example, an OFFER description produces {"type":"offer","sdp":...}.
                String type = (sdp.type == SessionDescription.Type.ANSWER) ? "answer" : "offer";
                try {
                    JSONObject json = new JSONObject();
                    JSONObject jbody = new JSONObject();

                    jbody.put("type", type);
                    jbody.put("sdp", sdp.description);
                    json.put("id", "rtc_sdp");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("body", jbody);

                    LogUtil.d("sendToPeer_offer: " + json.toString());
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportError("sendOfferSdp json error " + e.getCause());
                }
            }
        });
    }

    // Send local ICE candidate to the other participant.
    public void sendLocalIceCandidate(final IceCandidate candidate) {
        // Outside SIGNIN this calls reportError and puts the session into ERROR, so candidates
        // produced before the sign-in ack end normal flow. A JSON failure here is only logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("sendLocalIceCandidate SIGNIN state.");
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    JSONObject jsdp = new JSONObject();
                    JSONObject jbody = new JSONObject();

                    // The candidate fields go in a nested object under body.sdp, matching the
                    // incoming format, where sdp holds JSON with candidate, sdpMid and
                    // sdpMLineIndex.
                    jsdp.put("candidate", candidate.sdp);
                    jsdp.put("sdpMLineIndex", candidate.sdpMLineIndex);
                    jsdp.put("sdpMid", candidate.sdpMid);

                    jbody.put("type", "candidate");
                    jbody.put("sdp", jsdp);
                    json.put("id", "rtc_sdp");

                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("body", jbody);

                    LogUtil.d("sendToPeer_candidate: " + json.toString());
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    LogUtil.w("sendToPeer_candidate: ", e.getCause());
                }
            }
        });
    }

    public void sendLocalIceCandidateRemovals(final IceCandidate[] candidates) {
    }

    public void sendPlayPause() {

    }

    public void sendPlayResume() {

    }

    /**
     * Opening does nothing in CLOSING, CLOSED or ERROR, or when no listener is set. In those cases
     * state stays as it was and no sign-in is sent.
     */
    @Override
    public void onWebsocketOpen() {
        if (state == SignalingState.CLOSING || state == SignalingState.CLOSED) {
            return;
        }

        if (state == SignalingState.ERROR) {
            return;
        }
        if (events == null) {
            return;
        }

        // CONNECTED is set and the listener told before the sign-in goes out. SIGNIN comes only
        // later, with the ack.
        state = SignalingState.CONNECTED;
        events.onConnectedToMS();
        // Exactly "V1" selects the register message, sent on this callback thread; any other value
        // selects the queued sign_in.
        if (JyConfig.getInstance().ProtocolVersion.equals("V1"))
            signToMSInternal_V1();
        else
            signInToMS();
    }

    /**
     * 从websocket返回的消息 字符串解析 到WebSocketMessage
     * @param jsonMsg  websocket返回的json消息字符串
     * @param msg  WebSocketMessage
     */
    private void processWebsocketMessage(String jsonMsg, WebSocketMessage msg) {
        // id is required: without it getString throws, and the catch calls reportError. from and
        // to use optString, so a missing sender becomes "". The id is set before branching, so ids
        // with no branch here, such as acks, "pause_game" and "stop_game", still reach the switch
        // in onWebsocketMessage while being logged as unknown.
        try {
            JSONObject wsMsgJson = new JSONObject(jsonMsg);
            String id = wsMsgJson.getString("id");
            msg.setId(id);

            msg.setFrom(wsMsgJson.optString("from"));
            msg.setTo(wsMsgJson.optString("to"));

            // A forward must carry both "data" and an integer "flow", or the whole message fails
            // parsing and the session enters ERROR.
            if (id.equals("forward")) {
                msg.setData(wsMsgJson.getString("data"));
                forwardFlow = wsMsgJson.getInt("flow");
            } else if (id.equals("rtc_sdp")) {
                // The body is read as a string and parsed again. For candidates the inner "sdp" is
                // a further JSON text holding sdpMid, sdpMLineIndex and candidate.
                String jbodym = wsMsgJson.getString("body");
                JSONObject jbodyJson = new JSONObject(jbodym);
                String type = jbodyJson.getString("type");
                msg.setBody_type(type);
                String sdp = jbodyJson.getString("sdp");
                msg.setSdp(sdp);
                if (type.equals("candidate")) {
                    JSONObject iceJson = new JSONObject(sdp);
                    String mid = iceJson.getString("sdpMid");
                    int index = iceJson.getInt("sdpMLineIndex");
                    String candidate = iceJson.getString("candidate");
                    msg.setIceSdp(candidate);
                    msg.setIceSdpMid(mid);
                    msg.setIceSdpMLineIndex(index);
                }
            } else if (id.equals("start_game") || id.equals("takePlayGame") || id.equals("taken_away") || id.equals("reconPlayGame") || id.equals("server_err")
                    || id.equals("set_rate_level") || id.equals("scHangUp") || id.equals("set_hang_up_timer") || id.equals("changed_handle")
                    || id.equals("set_handle_enable") || id.equals("restart_game") || id.equals("change_handle") || id.equals("runas")
                    || id.equals("manual_save") || id.equals("rotation")) { // 判断ID类型
                // These reply ids all share one body layout: an integer "code" and a "msg" string,
                // both required.
                String body = wsMsgJson.getString("body"); // 获取body内容 字符串内部为json
                JSONObject bodyJson = new JSONObject(body);
                int code = bodyJson.getInt("code");
                String msgTxt = bodyJson.getString("msg");

                msg.setCode(code);
                msg.setMessage(msgTxt);
            } else if (id.equals("stop_session")) {
                // stop_session keeps the raw body text with no further parsing; it is only logged
                // and mapped to ERR_FORCE_STOP later.
                String body = wsMsgJson.getString("body");
                msg.setBody(body);
            } else if (id.equals("server_warning")) {
                // The body is kept both whole, as the event text, and parsed, for its required
                // code.
                String jbodym = wsMsgJson.getString("body");
                JSONObject jbodyJson = new JSONObject(jbodym);
                int code = jbodyJson.getInt("code");
                msg.setBody(jbodym);
                msg.setCode(code);
            } else if (id.equals("monitor")) {
                // A missing "monitor" field reads as 0.
                int MonitorNum = wsMsgJson.optInt("monitor");
                msg.setMonitorNum(MonitorNum);
                // A count of 1 or more marks a reply to the "get" request, and no body is read.
                // Otherwise it is a reply to "set" and the body's code is read. For example
                // {"monitor":2} gives count 2, while {"monitor":0,"body":"{\"code\":200}"} gives
                // code 200, which later becomes event 54109.
                if(MonitorNum < 1) {
                    String jbodym = wsMsgJson.getString("body");
                    JSONObject jbodyJson = new JSONObject(jbodym);
                    int code = jbodyJson.getInt("code");
                    msg.setBody(jbodym);
                    msg.setCode(code);
                }
            } else {
                LogUtil.w("onWebsocketMessage: unknow msg:" + wsMsgJson.toString());
            }
        } catch (JSONException e) {
            // Parse failures go through reportError, so one malformed frame puts the session into
            // ERROR and later frames are ignored until reconnect.
            reportError("WebSocket message JSON parsing error: " + e.toString());
        }
    }


    /**
     * Nothing is processed in CLOSING, CLOSED or ERROR.
     */
    @Override
    public void onWebsocketMessage(final String msg) {
        if (state == SignalingState.CLOSING || state == SignalingState.CLOSED || state == SignalingState.ERROR) {
            LogUtil.d("onWebsocketMessage unnormal state" + state);
            return;
        }

        // The full text is logged as received, before any parsing.
        LogUtil.d("onWebsocketMessage=" + msg);

        WebSocketMessage wsMsg = new WebSocketMessage();
        processWebsocketMessage(msg, wsMsg);

        LogUtil.d("onWebsocketMessage gl_key:" + wsMsg.getFrom());
        LogUtil.d("onWebsocketMessage JyConfig.getInstance().gl_key:" + JyConfig.getInstance().gl_key);

        // Messages from a sender other than gl_key are dropped. An empty or absent "from" passes.
        // For example, with gl_key "A", a frame from "B" is discarded, while an ack without "from"
        // is handled.
        if(wsMsg.getFrom() != null && !wsMsg.getFrom().equals("") && !wsMsg.getFrom().equals(JyConfig.getInstance().gl_key)){
            LogUtil.e("消息串了！！");
            return;
        }
        // Ids with no case below are ignored without further action.
        switch (wsMsg.getId()) {
            case "sign_in_ack":
            case "register_ack":
                // Both sign-in protocols end here. SIGNIN unlocks every gated send and the ping.
                this.state = SignalingState.SIGNIN;
                LogUtil.d("onWebsocketMessage sign_in_ack: " + this.state);
                if(pingTimer!=null)
                    pingTimer.cancel();
                pingTimer = new Timer();
                pingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (JyConfig.getInstance().ProtocolVersion.equals("V1"))
                            pingToMS_V1();
                        else
                            pingToMS();
                    }
                }, 30000, 30000);
                if (events != null)
                    events.onSignInToMS();
                break;
            case "ping_ack":
                LogUtil.d("ping_ack");
                break;
            case "rtc_sdp_ack":
                LogUtil.d("onWebsocketMessage: rtc_sdp_ack");
                break;
            // Only a success code reaches the listener, through onTakenOver; a failure is only
            // logged.
            case "taken_away": // 会话被接管
                int code_taken_away = wsMsg.getCode();
                String msg_taken_away = wsMsg.getMessage();
                if (code_taken_away == GsCode.OK) {
                    LogUtil.d("会话已被接管");
                    events.onTakenOver();
                } else {
                    LogUtil.e("[in]:  会话接管失败 code=" + code_taken_away+ "msg="+msg_taken_away);
                }
                break;
            case "takePlayGame": // 接管会话
                int code_takePlayGame = wsMsg.getCode();
                String msg_takePlayGame = wsMsg.getMessage();
                // Success starts the game through onGameStart just as a fresh start does.
                if (code_takePlayGame == GsCode.OK) {
                    LogUtil.d("接管会话");
                    if (events != null) {
                        events.onGameStart();
                    }
                } else {
                    LogUtil.e("[in]:  游戏会话失败 code=" + code_takePlayGame+ "msg="+msg_takePlayGame);
                    if (events != null) {
                        events.onGsEventCode(code_takePlayGame, msg_takePlayGame);
                    }
                }
                break;
            case "changed_handle": // 操控权限改变
                int code_takeHandle = wsMsg.getCode();
                String msg_takeHandle = wsMsg.getMessage();
                if (code_takeHandle == GsCode.OK) {
                    LogUtil.d("操控权限改变");
                    // Success is reported as the fixed event 54003, not through a dedicated
                    // callback; a failure is only logged.
                    events.onGsEventCode(54003, "操控权限被调整");
                } else {
                    LogUtil.e("[in]:  操控权限改变失败 code=" + code_takeHandle + "msg=" + msg_takeHandle);
                }
                break;
            case "reconPlayGame": // 重连游戏
                int code_reconPlayGame = wsMsg.getCode();
                String msg_reconPlayGame = wsMsg.getMessage();
                // Success counts as a game start; a failure passes the server's code and text to
                // onGsEventCode.
                if (code_reconPlayGame == GsCode.OK) {
                    LogUtil.d("重连游戏");
                    events.onGameStart();
                } else {
                    LogUtil.e("[in]:  重连游戏失败 code=" + code_reconPlayGame + "msg=" + msg);
                    events.onGsEventCode(code_reconPlayGame, msg_reconPlayGame);
                }
                break;
            case "rtc_sdp":
                String type = wsMsg.getBody_type();
                String sdp = wsMsg.getSdp();

                // Other body types are ignored. "offer" goes through fromCanonicalForm, which
                // yields OFFER for that text.
                if (type.equals("answer")) {
                    final SessionDescription sdpRemote = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                    if (events != null) {
                        events.onRemoteDescription(sdpRemote);
                    }
                } else if (type.equals("offer")) {
                    final SessionDescription sdpRemote = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);
                    if (events != null) {
                        events.onRemoteDescription(sdpRemote);
                    }
                } else if (type.equals("candidate")) {
                    String iceMid = wsMsg.getIceSdpMid();
                    int iceLineIndex = wsMsg.getIceSdpMLineIndex();
                    String candiate = wsMsg.getIceSdp();
                    // The mid, line index and candidate text were extracted during parsing from
                    // the nested JSON in body.sdp.
                    IceCandidate candidate = new IceCandidate(iceMid, iceLineIndex, candiate);
                    if (events != null) {
                        events.onRemoteIceCandidate(candidate);
                    }
                }
                break;
            case "start_game": // 启动游戏结果
                LogUtil.d("游戏已启动");
                int code_start_game = wsMsg.getCode();
                String msg_msg_start_game = wsMsg.getMessage();
                if (code_start_game == GsCode.OK) {
                    if (events != null)
                        events.onGameStart();
                } else {
                    if (events != null) {
                        // ERR_IN_GAME (502) counts as success only in reconnect mode: the game is
                        // already running, so onGameStart fires. For example, code 502 in
                        // reconnect mode starts the game, while code 502 in any other mode goes to
                        // onGsEventCode(502, msg).
                        if(code_start_game == GsCode.ERR_IN_GAME) {
                            if(JyConfig.getInstance().startGameMode == JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT) {
                                events.onGameStart();
                                // This break leaves the whole switch, which skips the failure log
                                // and event below.
                                break;
                            }
                        }
                        LogUtil.e("[in]:  启动游戏失败 code=" + code_start_game + "msg=" + msg_msg_start_game);
                        events.onGsEventCode(code_start_game, msg_msg_start_game);
                    }
                }
                break;
            case "pause_game": // 暂停游戏
                LogUtil.d("game pause");
                // pause_game and stop_game read no code; the parser has no branch for them, so
                // only the id matters.
                if (events != null) {
                    events.onGamePause();
                }
                break;
            case "stop_game": // 停止游戏
                LogUtil.d("game stop");
                if (events != null) {
                    events.onGameStop();
                }
                break;
            case "server_err":
                int code_server_error = wsMsg.getCode();
                String msg_server_error = wsMsg.getMessage();
                // ERR_GAME_EXIT (511) and ERR_GAME_CONFIG_MODIFIED (512) are passed on with fixed
                // local text. Every other code passes the server's own message through.
                if(code_server_error == GsCode.ERR_GAME_EXIT) {
                    LogUtil.d("server_err: 游戏退出");
                    if (events != null) {
                        events.onGsEventCode(GsCode.ERR_GAME_EXIT, "游戏退出");
                    }
                }
                else if(code_server_error == GsCode.ERR_GAME_CONFIG_MODIFIED) {
                    LogUtil.d("server_err: 游戏配置已修改");
                    if (events != null) {
                        events.onGsEventCode(GsCode.ERR_GAME_CONFIG_MODIFIED, "游戏配置已修改");
                    }
                }else {
                    if (events != null) {
                        events.onGsEventCode(code_server_error, msg_server_error);
                    }
                }
                break;
            case "set_rate_level":
                int code_rate_level = wsMsg.getCode();
                String msg_rate_level = wsMsg.getMessage();
                // The server's code is not passed on; it is reduced to the local
                // EVENT_LEVEL_MODIFIED_SUCC (1500) or EVENT_LEVEL_MODIFIED_FAIL (1501).
                if(code_rate_level == GsCode.OK) {
                    LogUtil.d("游戏视频质量修改成功");
                    if (events != null) {
                            events.onGsEventCode(GsCode.EVENT_LEVEL_MODIFIED_SUCC, "游戏视频质量修改成功");
                    }
                }else {
                    LogUtil.d("游戏视频质量修改失败");
                    if (events != null) {
                        events.onGsEventCode(GsCode.EVENT_LEVEL_MODIFIED_FAIL, "游戏视频质量修改失败");
                    }
                }
                break;
            case "stop_session": // 强制退出
                LogUtil.e("onWebsocketMessage: stop_session msg:" + wsMsg.getBody());
                // The server's body is only logged; the listener always receives ERR_FORCE_STOP
                // (513) with fixed text.
                if (events != null) {
                    events.onGsEventCode(GsCode.ERR_FORCE_STOP, "BS下发通知GS退出");
                }
                break;
            case "server_warning":
                int code_server_warning = wsMsg.getCode();
                String body_server_warning = wsMsg.getBody();
                LogUtil.e("onWebsocketMessage: stop_session msg:" + body_server_warning);
                // Both the code and the entire body text go to the listener.
                if (events != null) {
                    events.onGsEventCode(code_server_warning, body_server_warning);
                }
                break;
            case "scHangUp":
                int code_hang_up = wsMsg.getCode();
                String msg_hang_up = wsMsg.getMessage();
                // The reply cases from here on use fixed event pairs. Success numbers begin with 5
                // and failure numbers with 4, and they share their last digits. Failure text
                // carries the server's code and message.
                if(code_hang_up == GsCode.OK) {
                    LogUtil.d("挂机成功");
                    events.onGsEventCode(54103, "挂机成功");
                }else {
                    LogUtil.e("[in]:  挂机失败 code=" + code_hang_up + "msg=" + msg);
                    events.onGsEventCode(44103, "挂机失败：code=" + code_hang_up +" body="+ msg_hang_up );
                }
                break;
            case "set_hang_up_timer":
                int code_ihang_up_time = wsMsg.getCode();
                String msg_ihang_up_time = wsMsg.getMessage();
                // Reply to setHangUpTime.
                if(code_ihang_up_time == GsCode.OK) {
                    LogUtil.d("设置挂机时间成功");
                    events.onGsEventCode(54102, "设置挂机时间成功");
                }else {
                    LogUtil.e("[in]:  设置挂机时间失败 code=" + code_ihang_up_time + "msg=" + msg);
                    events.onGsEventCode(44102, "设置挂机时间失败：code=" + code_ihang_up_time +" body="+ msg_ihang_up_time);
                }
                break;
            case "set_handle_enable":
                int code_set_handle_enable = wsMsg.getCode();
                String msg_set_handle_enable = wsMsg.getMessage();
                // Reply to roomHandle.
                if(code_set_handle_enable == GsCode.OK) {
                    LogUtil.d("操控权限调整成功");
                    events.onGsEventCode(54104, "操控权限调整成功");
                }else {
                    LogUtil.e("[in]:  操控权限调整失败 code=" + code_set_handle_enable + "msg=" + msg);
                    events.onGsEventCode(44104, "操控权限调整失败：code=" + code_set_handle_enable +" body="+ msg_set_handle_enable);
                }
                break;
            case "change_handle":
                int code_change_handle = wsMsg.getCode();
                String msg_change_handle = wsMsg.getMessage();
                // Reply to sendChangleHandle.
                if(code_change_handle == GsCode.OK) {
                    LogUtil.d("设置联机操控设备成功");
                    events.onGsEventCode(54105, "操控权限调整成功");
                }else {
                    LogUtil.e("[in]:  设置联机操控设备失败 code=" + code_change_handle + "msg=" + msg);
                    events.onGsEventCode(44105, "操控权限调整失败：code=" + code_change_handle +" body="+ msg_change_handle);
                }
                break;
            case "restart_game":
                int code_restart_game = wsMsg.getCode();
                String msg_restart_game = wsMsg.getMessage();
                // Reply to sendRestartGame. The failure text takes the body field, which the
                // generic reply branch of the parser does not set.
                if(code_restart_game == GsCode.OK) {
                    LogUtil.d("重启游戏成功");
                    events.onGsEventCode(54106, "重启游戏成功成功");
                }else {
                    LogUtil.e("[in]:  重启游戏失败 code=" + code_restart_game + "msg=" + msg);
                    events.onGsEventCode(44106, "重启游戏失败 code=" + code_restart_game + "msg=" + wsMsg.getBody());
                }
                break;
            case "runas":
                int code_runas = wsMsg.getCode();
                String msg_runas = wsMsg.getMessage();
                // Reply to sendRunas.
                if(code_runas == GsCode.OK) {
                    LogUtil.d("runas成功");
                    events.onGsEventCode(54107, "启动进程成功");
                }else {
                    LogUtil.e("[in]:  runas code=" + code_runas + "msg=" + msg);
                    events.onGsEventCode(44107, "启动进程失败 code=" + code_runas + "msg=" + wsMsg.getBody());
                }
                break;
            case "monitor":
                // The parsed count decides which request this answers. The count itself is not
                // passed to the listener, only event 54108.
                if(wsMsg.getMonitorNum() > 0){
                    events.onGsEventCode(54108, "获取显示器数量成功");
                }
                else {
                    if(wsMsg.getCode() == GsCode.OK) {
                        events.onGsEventCode(54109, "切换显示器成功");
                    }else{
                        events.onGsEventCode(44109, "切换显示器失败");
                    }
                }
                break;
            case "manual_save":
                int code_manual_save = wsMsg.getCode();
                String msg_manual_save = wsMsg.getMessage();
                // Every failure goes out as 44110; the code only selects the text: 510 not
                // started, 515 illegal user, 315 save error, 316 not supported, anything else
                // "other".
                if(code_manual_save == GsCode.OK) {
                    LogUtil.d("manual_save成功");
                    events.onGsEventCode(54110, "手动存档成功");
                }else {
                    if(code_manual_save == GsCode.ERR_GAME_NOT_START) {
                        LogUtil.e("[in]: 手动存档失败，游戏未启动  code=" + code_manual_save + "msg=" + msg);
                        events.onGsEventCode(44110, "手动存档失败，游戏未启动 code=" + code_manual_save + "msg=" + wsMsg.getBody());
                    }
                    else if(code_manual_save == GsCode.ERR_ILLEGAL_USER) {
                        LogUtil.e("[in]:  手动存档失败，用户非法 code=" + code_manual_save + "msg=" + msg);
                        events.onGsEventCode(44110, "手动存档失败，用户非法 code=" + code_manual_save + "msg=" + wsMsg.getBody());
                    }
                    else if(code_manual_save == GsCode.ERR_SAVE_GAME_ERROR) {
                        LogUtil.e("[in]:  手动存档失败，提交存档失败 code=" + code_manual_save + "msg=" + msg);
                        events.onGsEventCode(44110, "手动存档失败，提交存档失败 code=" + code_manual_save + "msg=" + wsMsg.getBody());
                    }
                    else if(code_manual_save == GsCode.ERR_GAME_CANT_SAVE) {
                        LogUtil.e("[in]:  手动存档失败，提交存档失败 code=" + code_manual_save + "msg=" + msg);
                        events.onGsEventCode(44110, "手动存档失败，游戏不支持存档 code=" + code_manual_save + "msg=" + wsMsg.getBody());
                    }else{
                        LogUtil.e("[in]:  手动存档失败，other code=" + code_manual_save + "msg=" + msg);
                        events.onGsEventCode(44110, "手动存档失败，other code=" + code_manual_save + "msg=" + wsMsg.getBody());
                    }
                }
                break;
            case "rotation":
                int rotation_code = wsMsg.getCode();
                // The code comes from the reply body. 0 maps to 94000 and 1 to 94001; any other
                // value produces no event.
                if(rotation_code == 0)
                    events.onGsEventCode(94000, "");
                else if(rotation_code == 1)
                    events.onGsEventCode(94001, "");
                break;
            case "forward": {
                String forward_msg = wsMsg.getData();
                // TextUtils.isEmpty covers both null and "", so an empty payload reaches no
                // listener, though its flow number was already stored during parsing.
                if (!TextUtils.isEmpty(forward_msg)) {
                    events.onForwardMsgFromGs(forward_msg);
                }
                break;
            }
        }
    }

    /**
     * State is left unchanged here. After closeInternal has cleared events, a close caused locally
     * produces no callback.
     */
    @Override
    public void onWebSocketClose() {
        if (events != null) {
            events.onChannelClose();
        }
    }

    /**
     * Errors after close has started are dropped. Any other error ends in ERROR, and connectToMS
     * can then reconnect.
     */
    @Override
    public void onWebSocketError(String errorMsg) {
        if (state == SignalingState.CLOSING || state == SignalingState.CLOSED) {
            return;
        }
        reportError("WebSocket error: " + errorMsg);
    }

    /**
     * Logs at once and queues the state change. Only the first error notifies the listener; later
     * ones are silent until connectToMSInternal resets state to NEW. Sends refused for wrong state
     * use this path too, so they also end normal message handling.
     */
    private void reportError(final String errorMsg) {
        LogUtil.d("reportError :" + errorMsg);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.ERROR) {
                    state = SignalingState.ERROR;
                    if (events != null) {
                        events.onChannelError(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Returns the digest as lowercase hex, always 32 characters for MD5's 16 bytes. If MD5 is
     * unavailable the process exits with status -1.
     */
    public static String getMD5Str(String msg) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(msg.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255 before conversion, and single
            // hex digits get a leading zero. For example, byte -1 becomes 255 and then "ff", while
            // byte 10 becomes "a" and then "0a".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        // 摘要用作登录签名，不写入日志
        LogUtil.i("getMD5Str done");
        return md5StrBuff.toString();
    }
    //改变操控权限
    public void sendChangleHandle(String roomKey, String targetJson) {
        // targetJson must be JSON array text. Anything else throws JSONException inside the task,
        // and the catch reports it and puts the session into ERROR. The reply "change_handle" maps
        // to 54105 or 44105.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("sendChangleHandle in non SIGNIN state." + state);
                    return;
                }
                LogUtil.i("change_handle: ");
                try {
                    JSONObject json = new JSONObject();
                    JSONArray target = new JSONArray(targetJson);
                    json.put("id", "change_handle");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("room_key", roomKey);
                    json.put("target", target);
                    LogUtil.d("change_handle:" + json.toString());
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    reportError("sendPlayStart_V1 json error");
                }
            }
        });
    }

    //重启游戏
    public void sendRestartGame(String saveTime) {
        // The save_time key is left out entirely when saveTime is null or empty, not sent as an
        // empty value.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("sendRestartGame in non SIGNIN state." + state);
                    return;
                }
                LogUtil.i("sendRestartGame: ");
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", "restart_game");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("sc_id", JyConfig.getInstance().sc_id);
                    // TextUtils.isEmpty treats null and "" alike.
                    if (!TextUtils.isEmpty(saveTime)) {
                        json.put("save_time", saveTime);
                    }
                    wsClient.async_send(json.toString());
                    LogUtil.d("sendRestartGame...");
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportError("sendRestartGame json error: " + e.toString());
                }
            }
        });
    }

    //启动进程
    public void sendRunas(String runPath, String runArgs) {
        // The path and arguments are sent exactly as given. The reply "runas" maps to 54107 or
        // 44107.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("sendRestartGame in non SIGNIN state." + state);
                    return;
                }
                LogUtil.i("sendRunas: ");
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", "runas");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("sc_id", JyConfig.getInstance().sc_id);
                    json.put("run_path", runPath);
                    json.put("run_args", runArgs);
                    LogUtil.d("sendRunas...");
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportError("sendRunas json error: " + e.toString());
                }
            }
        });
    }

    //获取显示器数量
    public void getMonitorNumber() {
        // The reply arrives under id "monitor" with a count of 1 or more, which becomes event
        // 54108.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("getMonitorNumber in non SIGNIN state." + state);
                    return;
                }
                LogUtil.i("getMonitorNumber: ");
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", "monitor");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("sc_id", JyConfig.getInstance().sc_id);
                    json.put("opt", "get");
                    LogUtil.d("getMonitorNumber...");
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportError("getMonitorNumber json error: " + e.toString());
                }
            }
        });
    }

    //切换显示器
    public void changeMonitor(int monitorId) {
        // Shares the "monitor" id with getMonitorNumber, told apart by opt "set". The reply, with
        // a count below 1, carries the code that picks 54109 or 44109.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("changeMonitor in non SIGNIN state." + state);
                    return;
                }
                LogUtil.i("changeMonitor: ");
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", "monitor");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("sc_id", JyConfig.getInstance().sc_id);
                    json.put("opt", "set");
                    json.put("monitorID", monitorId);
                    LogUtil.d("changeMonitor...");
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportError("changeMonitor json error: " + e.toString());
                }
            }
        });
    }

    //手动存档
    public void saveGame(String saveConfig) {
        // The reply "manual_save" is mapped, by its code, to 54110 or to one of the 44110 failure
        // texts.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (state != SignalingState.SIGNIN) {
                    reportError("changeMonitor in non SIGNIN state." + state);
                    return;
                }
                LogUtil.i("saveGame: ");
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", "manual_save");
                    json.put("from", JyConfig.getInstance().sn);
                    json.put("to", JyConfig.getInstance().gl_key);
                    json.put("sc_id", JyConfig.getInstance().sc_id);
                    json.put("save_config", saveConfig);
                    LogUtil.d("saveGame...");
                    wsClient.async_send(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportError("saveGame json error: " + e.toString());
                }
            }
        });
    }

//----------------------------------------------------------------------------------------

    public class GsCode {
        /*参数错误*/
        public static final int ERR_PARA =                    501;
        /*游戏正在运行中*/
        public static final int ERR_IN_GAME =                 502;
        /*初始化失败*/
        public static final int ERR_INI_FAIL =                503;
        /*启动游戏失败*/
        public static final int ERR_START_GAME_FAIL =         504;
        /*编码内存申请失败*/
        public static final int ERR_MEM_FAIL =                505;
        /*注入未生效*/
        public static final int ERR_INJECT =                  506;
        /*游戏启动超时*/
        public static final int ERR_START_GAME_TIMEOUT =      507;
        /*启动游戏 游戏配置错误*/
        public static final int ERR_GAME_CONFIG =             508;
        /*前台窗口名称与游戏不符合*/
        public static final int ERR_WIN_NAME =                509;
        /*未启动游戏*/
        public static final int ERR_GAME_NOT_START =          510;
        /*游戏退出*/
        public static final int ERR_GAME_EXIT =               511;
        /*游戏配置已修改*/
        public static final int ERR_GAME_CONFIG_MODIFIED =    512;
        /*BS强制GS退出*/
        public static final int ERR_FORCE_STOP =              513;
        /*用户非法*/
        public static final int ERR_ILLEGAL_USER =            515;

        /*通用*/
        public static final int OTHER =                          9500;
        /*成功*/
        public static final int OK =                             200;

        /*事件*/
        public static final int WRN_WIN_SIZE_CHANGED =            301;  /*游戏窗口大小发生改变*/
        public static final int WRN_GAME_GET_SAVE_FAIL =          302;  /*游戏存档获取失败*/
        public static final int WRN_GAME_POST_SAVE_FAIL =        303;  /*游戏存档提交失败*/
        public static final int WRN_GAME_SAVE_NOT_CHANGED =       304;  /*游戏存档数据未发生改变*/
        /**
         * ERR_SAVE_GAME_ERROR and ERR_GAME_CANT_SAVE, together with ERR_GAME_NOT_START and
         * ERR_ILLEGAL_USER, select the failure text in the manual_save case.
         */
        public static final int ERR_SAVE_GAME_ERROR =            315;  /*存档错误*/
        public static final int ERR_GAME_CANT_SAVE =            316;  /*游戏不支持存档*/
        /**
         * These two are produced locally by the set_rate_level case rather than received from the
         * server.
         */
        public static final int EVENT_LEVEL_MODIFIED_SUCC =    1500;  /*游戏视频质量修改成功*/
        public static final int EVENT_LEVEL_MODIFIED_FAIL =    1501;  /*游戏视频质量修改失败*/

    }
}
