/*
 * Keeps one WebSocket link to the ms signaling server open, signs in with the user token once it
 * opens, and routes every JSON reply to the listener as typed callbacks and RtCallback event
 * codes. The server URL comes from the shared RtWhaleCloud context. The heartbeat timer pings
 * every period while connected, and the reconnect timer tears the link down and builds a new one.
 * Replies that carry a status go through one switch on type. Replies without a status fall into a
 * second dispatch keyed on data.key. Offers and local ICE candidates go out in ForwardMsgBean
 * envelopes, and both connect and send run on the shared thread pool.
 */
package com.briteto.rtwhalecloud.service;

import android.text.TextUtils;

import com.briteto.jyengine.ms.OkWebSocketChannel;
import com.briteto.rtwhalecloud.RtCallback;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.rtwhalecloud.bean.ForwardMsg2ParseBean;
import com.briteto.rtwhalecloud.bean.ForwardMsgBean;
import com.briteto.rtwhalecloud.bean.info.CandidateInfo;
import com.briteto.rtwhalecloud.bean.info.OfferInfo;
import com.briteto.rtwhalecloud.env.RtSession;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.briteto.rtwhalecloud.utils.JsonUtil;
import com.briteto.rtwhalecloud.utils.LogUtil;
import com.briteto.rtwhalecloud.utils.RtThreadManager;
import com.briteto.common.util.TimerUtil;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class RtSignalingClient {
    /**
     * Current socket; each reconnect replaces it and disconnect2Ms sets it to null, and the send
     * methods do nothing while it is null.
     */
    private OkWebSocket wsClient;
    /**
     * May be null; every callback below is guarded by a null check.
     */
    private OnSignalingClientListener wsListener;

    /**
     * Shared pool from RtThreadManager; OkWebSocket runs connect and every send on it so callers
     * never block on the network.
     */
    private final ThreadPoolExecutor executor;   //线程池
    /**
     * Set true only by a sign_in_ack with status 200; together with isLoggingInMs it stops
     * connect2MS from opening a second socket.
     */
    private  boolean isLoginMs;
    /**
     * Set by connect2MS and cleared only by a successful sign-in or disconnect2Ms, so a socket
     * error alone leaves connect2MS a no-op.
     */
    private  boolean isLoggingInMs;//正在登录ms
    /**
     * Started after login; each run pings when CONNECTED and hands over to the reconnect timer
     * when the state is ERROR.
     */
    private TimerUtil heartBeatTimer;
    private TimerUtil reConnectMsTimer;//重新连接

    /**
     * initTimer must run before connect2MS because the socket callbacks call
     * reConnectMsTimer.stop() and start() without null checks.
     */
    public RtSignalingClient(OnSignalingClientListener listener) {
        this.wsListener = listener;
        executor = RtThreadManager.getPool();
        initTimer();
        connect2MS();
    }

    /**
     * Does nothing when msLimitBean or its ms entry is null, or when a login is finished or
     * already in progress.
     */
    void connect2MS() {
        if (RtWhaleCloud.getInstance().getContext().msLimitBean != null && RtWhaleCloud.getInstance().getContext().msLimitBean.getMs() != null) {
            LogUtil.d("connect2MS:" + RtWhaleCloud.getInstance().getContext().msLimitBean.getMs().getUrl());
            if (!isLoginMs && !isLoggingInMs) {
                isLoggingInMs = true;
                // Each socket gets its own listener instance; connect only queues the real connect
                // on the executor and returns at once.
                wsClient = new OkWebSocket(new OkWebSocketChannelListener());
                wsClient.connect(RtWhaleCloud.getInstance().getContext().msLimitBean.getMs().getUrl());
            }
        }
    }

     private void initTimer() {
         // Heartbeat body: any state other than CONNECTED or ERROR, or a null state, does nothing
         // on that run.
         heartBeatTimer=new TimerUtil(){

             @Override
             public void runnable() {
                 try {
                     if (wsClient!=null){

                         OkWebSocketChannel.WebSocketConnectionState state = wsClient.getState();
                         if (state != null) {
                             LogUtil.d( "initTimer wsClient.getState:"+state.name());

                             if (state== OkWebSocketChannel.WebSocketConnectionState.CONNECTED){
                                 try {
                                     JSONObject object = new JSONObject();
                                     // The server answers this ping with ping_ack, which is routed
                                     // to onHeartBeatAck.
                                     object.put("type", "ping");
                                     object.put("from_tag", "UA");
                                     wsClient.async_send(object.toString());
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                     // A build failure stops the heartbeat; only the next
                                     // successful sign_in_ack starts it again.
                                     if (heartBeatTimer != null) {
                                         heartBeatTimer.stop();
                                     }
                                     reportError("ping2MS error: "+ e.toString());
                                 }

                             }else if(state==OkWebSocketChannel.WebSocketConnectionState.ERROR){

                                 if (reConnectMsTimer!=null){
                                     // Uses the same 10000 ms values as the reconnect after a
                                     // failed sign-in.
                                     reConnectMsTimer.start(10*1000,10*1000);
                                 }

                             }

                         }

                     }

                 }catch (Exception e){
                     // Any other failure here, such as one from getState, also schedules a
                     // reconnect.
                     LogUtil.e("RtSignalingClient initTimer e=" +e.getMessage());
                     if (reConnectMsTimer!=null){
                         reConnectMsTimer.start(10*1000,10*1000);
                     }
                 }
             }
         };


         // Reconnect body: disconnect2Ms stops this timer and the heartbeat, clears both login
         // flags, then a new socket is opened; the heartbeat restarts only after the next
         // successful sign-in.
         reConnectMsTimer=new TimerUtil(){
             @Override
             public void runnable() {
                 disconnect2Ms();

                 try {
                     // Blocks the timer thread for 3 s between close and reopen; an interrupt is
                     // logged and the reconnect goes on.
                     Thread.sleep(3000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }

                 //再连接
                 wsClient = new OkWebSocket(new OkWebSocketChannelListener());
                 // Opens the socket directly rather than through connect2MS, so the login flags
                 // stay false until sign_in_ack sets isLoginMs.
                 wsClient.connect(RtWhaleCloud.getInstance().getContext().msLimitBean.getMs().getUrl());
             }
         };
    }


     /** 断开ms连接，停止心跳与重连计时器 **/
    public void disconnect2Ms() {
        // Flags are reset first so connect2MS can start again; the listener gets "ms连接断开" even
        // when no socket existed.
        isLoggingInMs=false;
        isLoginMs=false;

        if (wsClient != null) {
            wsClient.disconnect(true);
            wsClient = null;
        }

        if (heartBeatTimer != null) {
            heartBeatTimer.stop();
        }

        if (reConnectMsTimer != null) {
            reConnectMsTimer.stop();
        }
        reportError("ms连接断开");
    }


    /**
     * Socket callbacks: open triggers sign-in, messages are parsed and dispatched, and errors
     * schedule a reconnect.
     */
    class OkWebSocketChannelListener implements OkWebSocketChannel.WebSocketEvent{

        @Override
        public void onWebsocketOpen() {
            LogUtil.d("onWebsocketOpen");
            // Stops any pending reconnect so it does not tear down the socket that has just
            // opened, then sends sign_in.
            reConnectMsTimer.stop();
            login2MS();
        }

        @Override
        public void onWebsocketMessage(String text) {
            LogUtil.d("onWebsocketMessage|"+text);
            JSONObject object;
            JSONObject jObject;
            String type;
            try {
                // Text that is not JSON, or lacks a data object or a type string, is dropped
                // silently.
                object = new JSONObject(text);
                jObject = object.getJSONObject("data");
                type = object.getString("type");
            } catch (JSONException e) {
                return;
            }
            try {
                // A missing status throws and sends the message to the keyed dispatch in the catch
                // block below. A non-200 status drops the message unless it is sign_in_ack. For
                // example, ping_ack with "500" is ignored, while sign_in_ack with "401" reaches
                // the reconnect branch.
                String status=object.getString("status");
                if(!"200".equals(status)&&!"sign_in_ack".equals(type)){
                    return;
                }
                // Types other than these three, when a status is present, get no action.
                switch (type) {

                    case "sign_in_ack": {// 数据推送总渠道应答
                        if ("200".equals(status)) {
                            LogUtil.d("ms登录成功");
                            reportError("ms登录成功");
                            isLoginMs=true;
                            isLoggingInMs=false;

                            if (wsListener != null) {
                              // Order: INIT_MS_CONNECTED event, then onMsLoginSuccess, then the
                              // heartbeat is started.
                              wsListener.onEvent(RtCallback.INIT_MS_CONNECTED,RtCallback.getRtMsg(RtCallback.INIT_MS_CONNECTED),null);
                                wsListener.onMsLoginSuccess();
                            }
                            // 开启心跳
                            heartBeatTimer.start(10000, 30000);
                        } else {
                            // A failed sign-in schedules a reconnect, and the new socket sends
                            // sign_in again when it opens.
                            reConnectMsTimer.start(10000, 10000);
                        }
                        break;
                    }
                    case "msg_spread_ack": { //推送消息应答
                        // If data has no key, the exception leads to the catch block, whose own
                        // key lookup fails too, so the ack is dropped.
                        String key = jObject.getString("key");
                        if ("SendTurnSign".equals(key)) {
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_SEND_TURN_SUCC,RtCallback.getRtMsg(RtCallback.ES_SEND_TURN_SUCC),null);
                                wsListener.onSendTurnsAck();
                            }
                        } else {
                            if (wsListener != null) {
                                wsListener.onOtherAck(jObject.toString());
                            }
                        }
                        break;
                    }
                    case "ping_ack": {//发送心跳应答
                        if (wsListener != null) {
                            wsListener.onHeartBeatAck();
                        }
                        break;
                    }
                }

            } catch (JSONException e) {
                // Keyed dispatch, reached when status is missing (or an ack lacks its key); the
                // handler is chosen by data.key rather than by type.
                LogUtil.d("data json====" + jObject);
                // msg_to_h5: an as_room_destroy key first fires the destroy callbacks, using
                // optInt and optString defaults of 0 and "" for absent fields. Every msg_to_h5,
                // destroy included, is then forwarded raw through onMsg2H5.
                if("msg_to_h5".equals(type)){
                    try {

                        if (BaseUtil.equals(jObject.getString("key"),"as_room_destroy")){
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_ROOM_DESTROY,"as_room_destroy",null);
                                wsListener.onRoomDestroy(jObject.optInt("room_id"),jObject.optString("user_key"),jObject.optString("nickname"));
                            }
                        }

                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }

                    if (wsListener != null) {
                        wsListener.onMsg2H5(jObject.toString());
                    }
                    return;
                }
                String key;
                try {
                    // A message with no data.key is dropped here.
                    key = jObject.getString("key");
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    return;
                }

                String errcode = null;
                // errcode is data.info.retcode, else data.info.status. When neither exists, the
                // five verify and start acks are dropped and the other keys go on with errcode
                // null. For example, OutRoomSign with no info still fires ES_OUT_ROOM.
                try {
                    errcode = jObject.getJSONObject("info").getString("retcode");
                } catch (JSONException jsonException) {
                    try {
                        errcode = jObject.getJSONObject("info").getString("status");
                    } catch (JSONException jsonException1) {
                        if (BaseUtil.equals("ApplyVerifySignAck",key)||BaseUtil.equals("ManualVerifySignAck",key)||BaseUtil.equals("AddRoomInfoVerifyAck",key)||BaseUtil.equals("StartRtcSignAck",key)||BaseUtil.equals("PasswordVerifySignAck",key)){
                            return;
                        }
                    }
                }
                // Keys not listed below are ignored.
                switch (key) {
                    case "ApplyVerifySignAck": //开始应用签名应答  回复验证码
                        if (BaseUtil.equals(errcode,"200")) {
                            if (wsListener != null) {
                                // On success the whole message JSON string is both the event
                                // payload and the callback argument.
                                wsListener.onEvent(RtCallback.ES_APPLY_CONVERSATION_ACK_SUCC,"ApplyVerifySignAck",object.toString());
                                wsListener.onApplyVerifySignAck(object.toString());
                            }
                        } else {
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_APPLY_ACK_FAIL,"ApplyVerifySignAck fail|"+errcode,null);
                            }
                        }

                        break;
                    case "ManualVerifySignAck": //手动验证应答
                        if (BaseUtil.equals(errcode,"200")) {
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_MANUAL_VERIFY_SUCC,"ManualVerifySignAck succ|",null);
                                wsListener.onManualVerifySignAck(object.toString());
                            }
                        }else if(BaseUtil.equals(errcode,"500")){
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_MANUAL_VERIFY_REFUSE,"ManualVerifySignAck refuse|"+errcode,null);
                            }
                        }else {
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_MANUAL_VERIFY_ERROR,"ManualVerifySignAck error|"+errcode,null);
                            }
                        }
                        break;
                    case "AddRoomInfoVerifyAck": //加入房间校验应答
                        if (BaseUtil.equals(errcode,"200")) {
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_JOIN_ROOM_SUCC,"AddRoomInfoVerifyAck ",object.toString());
                            }
                        } else {
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_JOIN_ROOM_FAIL,"AddRoomInfoVerifyAck error|"+errcode,null);
                            }
                        }

                        break;
                    case "PasswordVerifySignAck": //密码验证应答
                        if (BaseUtil.equals(errcode,"200")) {/*密码验证成功*/
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_PSW_VERIFY_SUCC,"PasswordVerifySignAck succ|",null);
                            }
                        }else if(BaseUtil.equals(errcode,"202")){
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_PSW_VERIFY_FAIL,"PasswordVerifySignAck 202",null);
                            }
                        } else {
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_PSW_VERIFY_FAIL,"PasswordVerifySignAck err|"+errcode,null);
                            }
                        }
                        break;
                    case "StartRtcSignAck": //手动开始应答
                        // Success fires nothing; only a failure is reported.
                        if (!BaseUtil.equals(errcode,"200")) {
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_START_RTC_FAIL,"StartRtcSignAck err|"+errcode,null);
                            }
                        }
                        break;
                    case "SessionOutSign":// 后台会话超时下分
                    case "CloseRemoteConnectSign":// 后台长时间不操作
                        if (wsListener != null) {
                            // Both keys map to CONNECT_SERVICE_DOWN; with no info the explain text
                            // ends in "null" through string concatenation.
                            wsListener.onEvent(RtCallback.CONNECT_SERVICE_DOWN,"ManualVerifySignAck error|"+errcode,null);
                        }

                        break;
                    case "OutRoomSign":// 会话中或者未会话时长时间无操作退房
                        if (wsListener != null) {
                            wsListener.onEvent(RtCallback.ES_OUT_ROOM,"OutRoomSign",null);
                        }
                        break;
                    case "CloseRoomSign":// 房间被关闭
                        if (wsListener != null) {
                            wsListener.onEvent(RtCallback.ES_CLOSE_ROOM,"CloseRoomSign",null);
                        }
                        break;
                    case "ChangeSettingSignAck":// 修改视频流应答
                        // Only a failure is reported; success is silent.
                        if (!BaseUtil.equals(errcode,"200")) {
                            if (wsListener != null) {
                                wsListener.onEvent(RtCallback.ES_SETTING_FAIL,"ChangeSettingSignAck err|"+errcode,null);
                            }
                        }
                        break;
                    case "GetChangeSettingSignAck":// 视频流信息应答----通知前端可选视频流配置
                        if (wsListener != null) {
                            wsListener.onEvent(RtCallback.ES_SETTING_GET,"GetChangeSettingSignAck",null);
                            // The full message JSON is passed on so the caller can read the
                            // offered stream settings.
                            wsListener.onGetSupportSetting(object.toString());
                        }
                        break;
                    case "GameProcessExistsAck":// 游戏进程应答
                        if (wsListener != null) {
                            // Reports the same CONNECT_SERVICE_DOWN code and text as the
                            // session-out keys.
                            wsListener.onEvent(RtCallback.CONNECT_SERVICE_DOWN,"ManualVerifySignAck error|"+errcode,null);
                        }

                        break;
                    case "ControlInfoSignAck":
                        // Re-parses the raw text to read data.info as a string map. Field values
                        // {"type":"2","gp_enable":"1","km_enable":"0"} give
                        // onControlInfoSignAck(2, true, false). A missing field makes
                        // Integer.valueOf or equals throw out of this handler.
                        HashMap<String,String> infoParse = JsonUtil.parseJson(text,ForwardMsg2ParseBean.class).getData().getInfo();
                        String type1 = infoParse.get("type");
                        String gp_enable=infoParse.get("gp_enable");
                        String km_enable=infoParse.get("km_enable");
                        if (wsListener != null) {
                            wsListener.onControlInfoSignAck(Integer.valueOf(type1),gp_enable.equals("1"),km_enable.equals("1"));
                        }

                        break;

                    case "rtp-sdp":
                        JSONObject info;
                        String infoType;
                        try {
                            info = jObject.getJSONObject("info");
                            // info.type chooses the branch: "answer" is the remote SDP and "sdp"
                            // is a remote ICE candidate; other values and JSON errors are ignored.
                            infoType = info.getString("type");
                            LogUtil.d( "rtp-sdp:"+String.format("infoType = %s", infoType));
                            if ("answer".equals(infoType)) {/*----------设置远程描述 接收 answer---------*/
                                // The SDP text is nested twice, at info.sdp.sdp.
                                String sdpMessage = info.getJSONObject("sdp").getString("sdp");
                                SessionDescription sessionDescription = new SessionDescription(
                                        SessionDescription.Type.ANSWER, sdpMessage);

                                if (wsListener != null)
                                    wsListener.onRemoteDescription(sessionDescription);
                            } else if ("sdp".equals(infoType)) {/*----------添加目标 candidate s 信息---------*/
                                info = info.getJSONObject("sdp");
                                String Candidate = info.getString("candidate");
                                String sdpMid = info.getString("sdpMid");
                                int sdpMLineIndex = info.getInt("sdpMLineIndex");

                                // An empty or null sdpMid and candidate string are passed to
                                // IceCandidate as "".
                                if (TextUtils.isEmpty(sdpMid)) {
                                    sdpMid = "";
                                }
                                IceCandidate ice = new IceCandidate(sdpMid,
                                        sdpMLineIndex, TextUtils.isEmpty(Candidate) ? "" : Candidate);

                                if (wsListener != null)
                                    wsListener.onRemoteIceCandidate(ice);
                            }
                        } catch (JSONException e1) {
                        }
                        break;
                }
            }

        }

        @Override
        public void onWebSocketClose() {
            LogUtil.d("onWebSocketClose");
            reportError("onWebSocketClose");

        }

        @Override
        public void onWebSocketError(String description) {
            // Reports the loss, sends INIT_MS_DISCONNECTED with the description as payload, then
            // schedules a reconnect only if a socket exists and is not CONNECTED.
            LogUtil.e("onWebSocketError 连接中断,网络异常:" + description);
            reportError("连接中断,网络异常");
            if (wsListener != null)
                wsListener.onEvent(RtCallback.INIT_MS_DISCONNECTED,RtCallback.getRtMsg(RtCallback.INIT_MS_DISCONNECTED),description);
            //重连
            if (wsClient!=null&& wsClient.getState() != OkWebSocketChannel.WebSocketConnectionState.CONNECTED) {
                reConnectMsTimer.start(5000, 10000);
            }
        }
    }

    /**
     * Called from onWebsocketOpen; the sign_in reply comes back as sign_in_ack. "login2MS" is
     * reported once the send is queued, so a failure inside the pooled send is not seen here.
     */
    private void login2MS() {
        if (wsClient != null) {
            LogUtil.d( "login2MS");
            try {
                JSONObject object = new JSONObject();
                object.put("user_token", RtWhaleCloud.getInstance().getContext().userToken);
                object.put("type", "sign_in");
                object.put("from_tag", "UA");
                wsClient.async_send(object.toString());

                reportError("login2MS");
            } catch (JSONException e) {
                e.printStackTrace();
                reportError("login2MS json error: "+ e.toString());
            }catch (Exception e){
                reportError("login2MS error: "+ e.toString());
            }

        }
    }

    /**
     * Logs at error level and forwards every status string to the listener, including success
     * notes such as "ms登录成功".
     */
    private void reportError(String error) {
        LogUtil.e("reportError:"+error);
        if (wsListener != null)
            wsListener.onReportError(error);
    }


    /**
     * Sends a prebuilt string only while CONNECTED and reports any other state; a null socket or
     * null state drops the message silently.
     */
    public void sendForwardMsg2Ms(String msg) {
        if (wsClient != null&& wsClient.getState() != null) {
            LogUtil.d( "sendForwardMsg2Ms wsClient.getState:"+wsClient.getState().name());
            if (wsClient.getState() == OkWebSocketChannel.WebSocketConnectionState.CONNECTED) {
                LogUtil.d( "sendForwardMsg2Ms :"+msg);
                wsClient.async_send(msg);
            }else {
                reportError(String.format("ms已断开 state = %s", wsClient.getState().name()));
            }
        }
    }

    /**
     * Unlike sendForwardMsg2Ms, this does not check the connection state. The envelope uses
     * serverDeviceId when targetUserType is "device" and roomDeviceId otherwise, and inner type
     * "rtp-sdp" matches the inbound branch above.
     */
    public void sendOfferSdp(String targetUserType,String targetUserKey,SessionDescription sdp) {

        RtSession mRtSession= RtWhaleCloud.getInstance().getContext().session;
        if (wsClient != null) {
            OfferInfo.SdpBean sdpBean =new OfferInfo.SdpBean(sdp.description,"offer");
            OfferInfo offerInfo=new OfferInfo(sdpBean,"offer");
            ForwardMsgBean forwardMsgBean;
            forwardMsgBean=new ForwardMsgBean(new ForwardMsgBean.DataBean("CLI",targetUserType,targetUserKey,offerInfo,"rtp-sdp"),"UA","device".equals(targetUserType)? mRtSession.serverDeviceId:mRtSession.roomDeviceId,"UA","msg_spread");
            LogUtil.d( "sendToPeer_offer: "+ forwardMsgBean.toString());
            wsClient.async_send(forwardMsgBean.toString());
        }

    }

    /**
     * Same envelope as sendOfferSdp; the info type "sdp" matches the inbound candidate branch.
     */
    public void sendLocalIceCandidate(String targetUserType,String targetUserKey, IceCandidate candidate) {
        RtSession mRtSession=RtWhaleCloud.getInstance().getContext().session;
        if (wsClient != null) {
            CandidateInfo.SdpBean sdpBean=new CandidateInfo.SdpBean(candidate.sdp,candidate.sdpMLineIndex,candidate.sdpMid);
            CandidateInfo candidateInfo=new CandidateInfo(sdpBean,"sdp");

            ForwardMsgBean forwardMsgBean=new ForwardMsgBean(new ForwardMsgBean.DataBean("CLI",targetUserType,targetUserKey,candidateInfo,"rtp-sdp"),"UA","device".equals(targetUserType)? mRtSession.serverDeviceId:mRtSession.roomDeviceId,"UA","msg_spread");
            LogUtil.d( "sendToPeer_candidate: "+ forwardMsgBean.toString());
            wsClient.async_send(forwardMsgBean.toString());
        }

    }


    /**
     * Moves connect and async_send onto the shared executor; async_send returns true at once,
     * whatever the later send does.
     */
    private class OkWebSocket extends OkWebSocketChannel {

        public OkWebSocket(WebSocketEvent webSocketClientEvents) {
            super(webSocketClientEvents);
        }

        @Override
        public boolean async_send(String msg) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    OkWebSocket.super.async_send(msg);
                }
            });
            return true;
        }

        @Override
        public void connect(String url) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    OkWebSocket.super.connect(url);

                }
            });
        }


    }

    /**
     * Events are delivered from the socket callbacks above.
     */
    public interface OnSignalingClientListener {

        void onSendTurnsAck();

        void onApplyVerifySignAck(String msg);

        void onPswVerifySuccessAck(String msg);

        void onManualVerifySignAck(String msg);

        void onAddRoomInfoVerifyAck(String msg);

        void onReportError(String errorDescription);

        void onConnectRemoteError(int code, String errtype, String msg);

        void onOtherAck(String msg);

        void onCloseRoomSign(String msg);

        void onOutRoomSign(String msg);

        void onMsLoginSuccess();

        /**
         * Called with 0 and "" when room_id, user_key or nickname are absent.
         */
        void onRoomDestroy(int roomId, String userKey,String nickName);

        void onMsg2H5(String msg);

        void onRemoteDescription(SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        void onRemoteShutdownService(String msg);

        /**
         * Arguments come from info.type as an int, and from gp_enable and km_enable each compared
         * with "1".
         */
        void onControlInfoSignAck(int showGo, boolean physicsMouse, boolean mouse);

        void onGetSupportSetting(String msg);
        void onHeartBeatAck();
        /**
         * Receives an RtCallback code, a short explain text, and a payload that is null, the whole
         * message JSON string, or the socket error description.
         */
        void onEvent(int code,String explain ,Object message);
        void onReconnected();
        void onDisconnected();

    }


}
