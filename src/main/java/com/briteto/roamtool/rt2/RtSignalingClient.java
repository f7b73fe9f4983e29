/*
 * Keeps one WebSocket session to the ms signaling server: connect2MS opens it, onWebsocketOpen
 * sends the sign_in request, and a 200 sign_in_ack marks the client logged in and starts the ping
 * heartbeat. Outbound traffic (forwarded H5 text, the local SDP offer and ICE candidates) goes
 * through OkWebSocket, which hands every send and connect to a shared thread pool. Inbound JSON is
 * routed by type and data.key to OnSignalingClientListener, with failed acks turned into numeric
 * error codes. Errors and failed logins start reConnectMsTimer, whose tick tears the session down
 * with disconnect2Ms and builds a new socket.
 */
package com.briteto.roamtool.rt2;

import android.text.TextUtils;
import android.util.Log;

import com.common.ad.utils.LogUtils;
import com.miretix.util.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ThreadManager;
import com.miretix.util.TimerUtil;
import com.briteto.jyengine.ms.OkWebSocketChannel;
import com.briteto.roamtool.RtConstants;
import com.briteto.roamtool.bean.ForwardMsgBean;
import com.briteto.roamtool.bean.info.CandidateInfo;
import com.briteto.roamtool.bean.info.OfferInfo;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * 信令流程.
 */
public class RtSignalingClient {

    /**
     * Shared pool from ThreadManager; OkWebSocket hands every connect and send to it, so the
     * calling thread does not run the network work itself.
     */
    private    final ThreadPoolExecutor executor;
    /**
     * Receives every callback and every reportError text; it is used without a null check, so the
     * constructor argument must not be null.
     */
    private      OnSignalingClientListener wsListener;
    /**
     * Set only by a 200 sign_in_ack; together with isLoggingInMs it makes connect2MS do nothing
     * while a session is logged in or being set up. disconnect2Ms clears both flags.
     */
    private boolean isLoginMs;
    /** 用于标识是否处于登录状态 */
    private boolean isLoggingInMs;
    /**
     * Each tick sends a ping while the socket is CONNECTED and starts reConnectMsTimer when the
     * state is ERROR; any other state, or a null state, does nothing.
     */
    private TimerUtil heartBeatTimer;// 心跳定时器
    /**
     * Started on a failed sign_in_ack, on a socket error while not CONNECTED, and from the
     * heartbeat; stopped by onWebsocketOpen and disconnect2Ms.
     */
    private TimerUtil reConnectMsTimer;// ms重连定时器
    /**
     * Current socket, replaced on each connect or reconnect and set to null by disconnect2Ms;
     * every send method does nothing while it is null.
     */
    private OkWebSocket wsClient;

    /**
     * Both timers are created here but not started: the heartbeat waits for a successful login and
     * the reconnect timer for an error.
     */
    public RtSignalingClient(OnSignalingClientListener wsListener) {
        this.wsListener = wsListener;
        executor = ThreadManager.getPool();
        initTimer();
    }


    /**
     * 连接信令服务
     */
    void connect2MS() {
        // Without the ms address in RtConstants.msLimitBean there is nothing to connect to, so the
        // call returns without any report.
        if (RtConstants.msLimitBean == null || RtConstants.msLimitBean.getMs() == null) {
            return;
        }
        LogUtil.d("connect2MS:" + RtConstants.msLimitBean.getMs().getUrl());
        // isLoggingInMs is set before the pooled connect runs, so a second call arriving before
        // sign_in_ack does not open a second socket.
        if (!isLoginMs && !isLoggingInMs) {
            isLoggingInMs = true;
            wsClient = new OkWebSocket(new OkWebSocketChannelListener());
            wsClient.connect(RtConstants.msLimitBean.getMs().getUrl());
        }
    }

    private void initTimer() {
        heartBeatTimer = new TimerUtil() {//30s
            @Override
            public void runnable() {
                try {
                    // disconnect2Ms sets wsClient to null, so a tick that runs after it does
                    // nothing.
                    if (wsClient != null) {
                        OkWebSocketChannel.WebSocketConnectionState state = wsClient.getState();
                        if (state != null) {
                            LogUtil.d("initTimer wsClient.getState:" + state.name());
                            if (state == OkWebSocketChannel.WebSocketConnectionState.CONNECTED) {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("type", "ping");
                                    json.put("from_tag", "UA");
                                    wsClient.async_send(json.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A ping that cannot be built stops the heartbeat; it starts
                                    // again only with the next successful sign_in_ack.
                                    if (heartBeatTimer != null)
                                        heartBeatTimer.stop();
                                    reportError("ping2MS error: " + e.toString());
                                }

                            } else if (state == OkWebSocketChannel.WebSocketConnectionState.ERROR) {
                                if (reConnectMsTimer != null) {
                                    // The socket reports ERROR, so instead of pinging, the session
                                    // is rebuilt through the reconnect timer.
                                    reConnectMsTimer.start(10 * 1000, 10 * 1000);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any other exception during a tick is handled like an ERROR state and
                    // schedules a reconnect.
                    LogUtils.e("RtSignalingClient initTimer e=" + e.getMessage());
                    if (reConnectMsTimer != null) {
                        reConnectMsTimer.start(10 * 1000, 10 * 1000);
                    }
                }

            }
        };
        reConnectMsTimer = new TimerUtil() {
            @Override
            public void runnable() {
                // disconnect2Ms clears both login flags, closes the old socket, calls stop on both
                // timers (this one included) and reports the disconnect, all before the new socket
                // is built.
                disconnect2Ms();
                try {
                    // Blocks the timer's thread for 3 s between closing the old socket and opening
                    // the new one.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The new socket is opened directly, not through connect2MS, so the login flags
                // stay false until the sign_in sent from onWebsocketOpen gets a 200 ack.
                wsClient = new OkWebSocket(new OkWebSocketChannelListener());
                wsClient.connect(RtConstants.msLimitBean.getMs().getUrl());
            }
        };

    }


    /**
     * Clears the login flags first so that a later connect2MS can open a new session; the closed
     * state is also pushed to the listener through reportError.
     */
    void disconnect2Ms() {
        isLoggingInMs = false;
        isLoginMs = false;
        if (wsClient != null) {
            wsClient.disconnect(true);
            wsClient = null;
        }
        if (heartBeatTimer != null)
            heartBeatTimer.stop();
        if (reConnectMsTimer != null)
            reConnectMsTimer.stop();
        reportError("ms连接断开");
    }

    /**
     * 发送h5消息到ms
     *
     * @param msg
     */
    void sendForwardMsg2Ms(String msg) {
        // Text goes out only when the socket is CONNECTED; a null wsClient or null state drops it
        // silently, and any other state reports the state name instead of sending.
        if (wsClient != null) {
            if (wsClient.getState() != null) {
                LogUtil.d("sendForwardMsg2Ms wsClient.getState:" + wsClient.getState().name());
                if (wsClient.getState() == OkWebSocketChannel.WebSocketConnectionState.CONNECTED) {
                    LogUtil.d("sendForwardMsg2Ms :" + msg);
                    wsClient.async_send(msg);
                } else {
                    reportError(String.format("ms已断开 state = %s", wsClient.getState().name()));
                }
            }
        }
    }




    /**
     * 发送sdp信息
     *
     * @param sdp
     */
    void sendOfferSdp(String deviceType, String Device_id, SessionDescription sdp) {
        // Wraps the local offer as info type offer inside a msg_spread ForwardMsgBean. The target
        // id is RtConstants.serverDeviceId when deviceType equals "device" and
        // RtConstants.roomDeviceId for anything else, null included. The peer's reply is read in
        // the rtp-sdp branch of onWebsocketMessage as info type answer.
        if (wsClient != null) {
            LogUtil.d("sendOfferSdp:" + sdp.type.canonicalForm() + " / " + sdp.type.name() + " / " + sdp.description);
            OfferInfo.SdpBean sdpBean = new OfferInfo.SdpBean(sdp.description, "offer");
            OfferInfo candidateBean = new OfferInfo(sdpBean, "offer");
            String msg = new ForwardMsgBean(
                    new ForwardMsgBean.DataBean(
                            "CLI",
                            deviceType,
                            Device_id,
                            candidateBean,
                            "rtp-sdp"),
                    "UA",
                    ("device".equals(deviceType)) ? RtConstants.serverDeviceId : RtConstants.roomDeviceId,
                    "UA",
                    "msg_spread").toString();
            LogUtil.d("sendToPeer_offer: " + msg);
            wsClient.async_send(msg);
        }
    }

    /**
     * 发送Ice Candidate
     *
     * @param candidate
     */
    void sendLocalIceCandidate(String deviceType, String Device_id, IceCandidate candidate) { // 发送Ice Candidate
        // Uses the same msg_spread envelope and target choice as sendOfferSdp, with info type sdp;
        // this mirrors the inbound rtp-sdp branch, which reads info type sdp as a remote
        // candidate.
        if (wsClient != null) {
            CandidateInfo.SdpBean sdpBean = new CandidateInfo.SdpBean(candidate.sdp, candidate.sdpMLineIndex, candidate.sdpMid);
            CandidateInfo candidateBean = new CandidateInfo(sdpBean, "sdp");
            String msg = new ForwardMsgBean(
                    new ForwardMsgBean.DataBean(
                            "CLI",
                            deviceType,
                            Device_id,
                            candidateBean,
                            "rtp-sdp"),
                    "UA",
                    ("device".equals(deviceType)) ? RtConstants.serverDeviceId : RtConstants.roomDeviceId,
                    "UA",
                    "msg_spread").toString();
            LogUtil.d("sendToPeer_candidate: " + msg);
            wsClient.async_send(msg);
        }
    }

    /**
     * Called from onWebsocketOpen; the reply arrives as sign_in_ack and is handled in
     * onWebsocketMessage.
     */
    private void login2MS() {
        if (wsClient != null) {
            LogUtil.d("login2MS");
            try {
                JSONObject json = new JSONObject();
                json.put("user_token", RtConstants.userToken);
                json.put("type", "sign_in");
                json.put("from_tag", "UA");

                wsClient.async_send(json.toString());
                // The listener's onReportError also receives progress notes such as this one and
                // the login success, not only failures.
                reportError("login2MS");
            } catch (JSONException e) {
                e.printStackTrace();
                reportError("login2MS json error: " + e.toString());
            } catch (Exception e) {
                reportError("login2MS error: " + e.toString());
            }
        }
    }


    /**
     * Logs the text at error level and passes it unchanged to wsListener.onReportError.
     */
    private void reportError(String msg) {
        LogUtil.e("reportError:" + msg);
        wsListener.onReportError(msg);
    }


    class OkWebSocketChannelListener implements OkWebSocketChannel.WebSocketEvent {

        @Override
        public void onWebsocketOpen() {
            LogUtil.d("onWebsocketOpen");
            // A successful open stops any pending reconnect before signing in.
            reConnectMsTimer.stop();
            login2MS();
        }

        @Override
        public void onWebsocketMessage(String msg) {
            LogUtil.d(msg);
            JSONObject jsonObject, dataJson = null;
            String type;
            try {
                jsonObject = new JSONObject(msg);
                // A message without a data object or a type string throws here and is dropped by
                // the outer catch.
                dataJson = jsonObject.getJSONObject("data");
                type = jsonObject.getString("type");
                try {
                    // When status is present, every branch of the switch below returns, so such
                    // replies never reach the business handling; a missing status throws and falls
                    // through to it.
                    String status = jsonObject.getString("status");
                    // Non-200 replies are dropped except sign_in_ack, whose failure starts a
                    // reconnect. Example: ping_ack with status 500 is ignored, while sign_in_ack
                    // with status 401 starts reConnectMsTimer.
                    if (!"200".equals(status) && !"sign_in_ack".equals(type)) {
                        return;
                    }
                    switch (type) {
                        case "sign_in_ack":
                            if ("200".equals(status)) {
                                LogUtil.d("ms登录成功");
                                reportError("ms登录成功");
                                // isLoggingInMs is cleared here, so from now on the guard in
                                // connect2MS rests on isLoginMs alone.
                                isLoginMs = true;
                                isLoggingInMs = false;
                                wsListener.onMsLoginSuccess();
                                heartBeatTimer.start(1000 * 10, 1000 * 30);
                            } else {
                                reConnectMsTimer.start(10 * 1000f, 10 * 1000f);
                            }
                            return;
                        case "ping_ack":
                            wsListener.onHeartBeatAck();
                            return;
                        case "msg_spread_ack":
                            // A msg_spread_ack whose data has no key throws inside this try and
                            // lands in the empty catch. It then continues to the business
                            // handling, where the missing key drops it.
                            if ("SendTurnSign".equals(dataJson.getString("key"))) {
                                wsListener.onSendTurnsAck();
                            } else {
                                wsListener.onOtherAck(dataJson.toString());
                            }
                            return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    // 没有status字段的消息按下面的业务消息处理
                }
            } catch (JSONException e) {
                return;
            }
            Log.i("logs", "data json====" + dataJson);
            // Messages without status: msg_to_h5 is forwarded to the H5 side as a whole, and every
            // other type is routed by data.key.
            if ("msg_to_h5".equals(type)) {
                try {
                    // Room destruction gets its own callback and is then still forwarded through
                    // onMsg2H5; optInt and optString turn missing fields into 0 and the empty
                    // string.
                    if (BaseUtil.equals(dataJson.getString("key"), "as_room_destroy")) {
                        wsListener.onRoomDestroy(dataJson.optInt("room_id"), dataJson.optString("user_key"), dataJson.optString("nickname"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                wsListener.onMsg2H5(dataJson.toString());
            } else {
                String key;
                try {
                    // A business message without data.key cannot be routed and is dropped.
                    key = dataJson.getString("key");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                String retcode = null;
                try {
                    // The result code is read from data.info.retcode, falling back to
                    // data.info.status.
                    retcode = dataJson.getJSONObject("info").getString("retcode");
                } catch (JSONException e) {
                    try {
                        retcode = dataJson.getJSONObject("info").getString("status");
                    } catch (JSONException jsonException) {
                        // When neither code exists, these five acks are dropped because they
                        // branch on it; every other key continues with retcode still null.
                        if(BaseUtil.equals("ApplyVerifySignAck", key)
                                ||BaseUtil.equals("ManualVerifySignAck", key)
                                ||BaseUtil.equals("AddRoomInfoVerifyAck", key)
                                ||BaseUtil.equals("StartRtcSignAck", key)
                                ||BaseUtil.equals("PasswordVerifySignAck", key)){
                            return;
                        }
                    }
                }
                // Error codes passed to onConnectRemoteError: 4097 for ApplyVerify failure or
                // ManualVerify other than 500, 4098 ManualVerify 500, 4099 StartRtc, 4100
                // AddRoomInfo, 4101 ChangeSetting, 4102 password 202, 4103 any other password
                // failure. Both success and error callbacks receive the whole message text; keys
                // not listed are ignored.
                switch (key) {
                    case "ApplyVerifySignAck":
                        if (BaseUtil.equals(retcode, "200")) {
                            wsListener.onApplyVerifySignAck(jsonObject.toString());
                        }else{
                            wsListener.onConnectRemoteError(4097, retcode, jsonObject.toString());
                        }
                        break;
                    case "ManualVerifySignAck":
                        if (BaseUtil.equals(retcode, "200")) {
                            wsListener.onManualVerifySignAck(jsonObject.toString());
                        }else if(BaseUtil.equals(retcode, "500")){
                            wsListener.onConnectRemoteError(4098, retcode, jsonObject.toString());
                        }else{
                            wsListener.onConnectRemoteError(4097, retcode, jsonObject.toString());
                        }
                        break;
                    case "PasswordVerifySignAck":
                        if (BaseUtil.equals(retcode, "200")) {
                            wsListener.onPswVerifySuccessAck(jsonObject.toString());
                        } else if (BaseUtil.equals(retcode, "202")) {
                            // Password retcode 202 is kept apart from other password failures:
                            // 4102 instead of 4103.
                            wsListener.onConnectRemoteError(4102, retcode, jsonObject.toString());
                        } else {
                            wsListener.onConnectRemoteError(4103, retcode, jsonObject.toString());
                        }
                        break;
                    case "CloseRemoteConnectSign":
                    case "GameProcessExistsAck":
                    // Three different keys lead to the same shutdown callback, each with the full
                    // message text.
                    case "SessionOutSign"://流程被其他用户云连接
                        wsListener.onRemoteShutdownService(jsonObject.toString());
                        break;
                    case "AddRoomInfoVerifyAck":
                        if (BaseUtil.equals(retcode, "200")) {
                            wsListener.onAddRoomInfoVerifyAck(jsonObject.toString());
                        }else{
                            wsListener.onConnectRemoteError(4100, retcode, jsonObject.toString());
                        }
                        break;
                    case "OutRoomSign":// 自己退出房间
                        wsListener.onOutRoomSign(jsonObject.toString());
                        break;
                    case "CloseRoomSign"://房主退出房间
                        wsListener.onCloseRoomSign(jsonObject.toString());
                        break;
                    case "GetChangeSettingSignAck":
                        wsListener.onGetSupportSetting(jsonObject.toString());
                        break;
                    case "StartRtcSignAck":
                        // Only failures are reported for StartRtcSignAck and ChangeSettingSignAck;
                        // a 200 ack produces no callback.
                        if(!BaseUtil.equals(retcode, "200")){
                            wsListener.onConnectRemoteError(4099, retcode, jsonObject.toString());
                        }
                        break;
                    case "ChangeSettingSignAck":
                        if(!BaseUtil.equals(retcode, "200")){
                            wsListener.onConnectRemoteError(4101, retcode, jsonObject.toString());
                        }
                        break;
                    case "rtp-sdp": {
                        // A malformed rtp-sdp payload, or an info type other than answer or sdp,
                        // is ignored without any report.
                        try {
                            JSONObject info = dataJson.getJSONObject("info");
                            String infoType = info.getString("type");
                            LogUtil.d("rtp-sdp:" + String.format("infoType = %s", infoType));
                            // An answer becomes an ANSWER SessionDescription handed to
                            // onRemoteDescription.
                            if ("answer".equals(infoType)) {
                                String sdp = info.getJSONObject("sdp").getString("sdp");
                                SessionDescription mSessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                                wsListener.onRemoteDescription(mSessionDescription);

                            } else if ("sdp".equals(infoType)) {
                                JSONObject sdpJson = info.getJSONObject("sdp");
                                String candidate = sdpJson.getString("candidate");
                                String sdpMid = sdpJson.getString("sdpMid");
                                int sdpMLineIndex = sdpJson.getInt("sdpMLineIndex");
                                sdpMid = TextUtils.isEmpty(sdpMid) ? "" : sdpMid;
                                candidate = TextUtils.isEmpty(candidate) ? "" : candidate;
                                IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, candidate);
                                wsListener.onRemoteIceCandidate(iceCandidate);
                            }
                        } catch (JSONException e) {
                        }
                        break;
                    }
                    case "ControlInfoSignAck"://获得控制权
                        wsListener.onControlInfoSignAck(jsonObject.toString());
                        break;
                }
            }
        }

        @Override
        public void onWebSocketClose() {
            // A normal close is only reported; unlike an error it schedules no reconnect.
            LogUtil.d("onWebSocketClose");
            reportError("onWebSocketClose");
        }

        @Override
        public void onWebSocketError(String msg) {
            reportError("连接中断,网络异常");
            LogUtil.e("onWebSocketError 连接中断,网络异常:" + msg);
            if (wsClient != null) {
                // A reconnect is scheduled only if the socket is not CONNECTED, with 5 * 1000
                // instead of 10 * 1000 as the first timer argument; once disconnect2Ms has set
                // wsClient to null, an error does nothing here.
                if (wsClient.getState() != OkWebSocketChannel.WebSocketConnectionState.CONNECTED) {
                    reConnectMsTimer.start(5 * 1000f, 10 * 1000f);
                }
            }
        }

    }


    /**
     * 使OKsocket在后台线程总运行的封装类
     */
    private class OkWebSocket extends OkWebSocketChannel {
        public OkWebSocket(OkWebSocketChannel.WebSocketEvent Listener) {
            super(Listener);
        }
        @Override
        public boolean async_send(String msg) {
            // Hands the send to the shared pool and returns true at once, so the return value says
            // nothing about delivery.
            executor.execute(() -> {
                OkWebSocket.super.async_send(msg);
            });
            return true;
        }
        @Override
        public void connect(String url) {
            // The connect is handed to the shared pool as well, in the same way as async_send.
            executor.execute(() -> {
                OkWebSocket.super.connect(url);
            });
        }
    }

    /**
     * 信令服务简单的回调接口定义
     */
    interface OnSignalingClientListener {
        /**
         * Fired for each sign_in_ack with status 200, just before the heartbeat starts.
         */
        void onMsLoginSuccess();

        /**
         * Fired for each ping_ack that carries status 200.
         */
        void onHeartBeatAck();

        void onApplyVerifySignAck(String retcode);


        void onManualVerifySignAck(String msg);

        void onPswVerifySuccessAck(String retcode);

        /**
         * ms服务透传过来的信息,h5那边要
         *
         * @param msg2H5
         */
        void onMsg2H5(String msg2H5);
        void onOutRoomSign(String msg);

        void onCloseRoomSign(String message);

        /**
         * 游戏流程连接或关闭
         *
         * @param msg
         */
        void onRemoteShutdownService(String msg);

        /**
         * 连接远程失败(可能会关闭游戏流程)
         *
         * @param remoteType
         * @param msg
         */
        void onConnectRemoteError(int remoteType,String errCode, String msg);

        /**
         * Fired for a msg_to_h5 message with key as_room_destroy, before the same data goes to
         * onMsg2H5.
         */
        void onRoomDestroy(int roomId, String userKey, String nickname);
        void onOtherAck(String msg);

        void onGetSupportSetting(String msg);

        void onAddRoomInfoVerifyAck(String retcode);

        void onControlInfoSignAck(String msg);

        /**
         * Fed from rtp-sdp messages with info type answer; onRemoteIceCandidate is fed from those
         * with info type sdp.
         */
        void onRemoteDescription(SessionDescription sdp) ;

        void onRemoteIceCandidate(IceCandidate iceCandidate);

        /**
         * ms send turns ack
         */
        void onSendTurnsAck();


        /**
         * 异常信息
         *
         * @param msg
         */
        void onReportError(String msg);
    }

}
