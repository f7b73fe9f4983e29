/*
 * Provides one process-wide entry point that runs a remote streaming session: the signaling client
 * ms, a WebRTC client rtc for media and a data channel, and an InputHandler that forwards input
 * over it. Callers use loading, which builds ms through initMs, then wait for the MS login event
 * to move state from INIT to READY. Next, startConnect builds rtc and the input handler, and
 * stopConnect sends a sign-out or close message and then tears rtc down. Outgoing control messages
 * are forward-message beans addressed to the device peer or the room peer, chosen by the
 * conversation type kept in the shared rtContext.session. Events come back through two listeners:
 * msListener for signaling progress, and streamListener for connection, feedback and QoS events,
 * which are muted once stopConnect begins.
 */
package com.briteto.rtwhalecloud;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.rtwhalecloud.bean.ConversationInfoBean;
import com.briteto.rtwhalecloud.bean.ForwardMsg2ParseBean;
import com.briteto.rtwhalecloud.bean.ForwardMsgBean;
import com.briteto.rtwhalecloud.bean.InitLoadBean;
import com.briteto.rtwhalecloud.bean.MsLimitBean;
import com.briteto.rtwhalecloud.bean.QosDetailBean;
import com.briteto.rtwhalecloud.bean.info.ApplyConversationInfo;
import com.briteto.rtwhalecloud.bean.info.RoomInfo;
import com.briteto.rtwhalecloud.bean.info.SettingInfo;
import com.briteto.rtwhalecloud.bean.info.TurnsInfo;
import com.briteto.rtwhalecloud.env.RtContext;
import com.briteto.rtwhalecloud.env.RtSession;
import com.briteto.rtwhalecloud.input.InputHandler;
import com.briteto.rtwhalecloud.input.tController;
import com.briteto.rtwhalecloud.input.tMouse;
import com.briteto.rtwhalecloud.service.RtRtcClient;
import com.briteto.rtwhalecloud.service.RtSignalingClient;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.briteto.rtwhalecloud.utils.JsonUtil;
import com.briteto.rtwhalecloud.utils.LogUtil;
import com.briteto.common.util.TimerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * RT SDK  单例类
 * 对外提供统一的、简洁的API
 */
public class RtWhaleCloud {

    /**
     * Created lazily by getInstance and then shared by every caller; all session state below lives
     * on this one object.
     */
    private static RtWhaleCloud instance;
    /**
     * state moves from INIT to READY on the MS login event, from READY to CONNECTING in
     * startConnect, to CONNECTED when ICE connects and to DISCONNECTING when ICE closes or fails.
     * stopRtcConnect moves it back to READY and unload to INIT. startConnect accepts only READY,
     * so after a failure a new connection is refused until stopConnect or unload runs.
     */
    enum RT_STATE {
        INIT,                   //初始状态
        READY,                  //MS登录成功后的准备阶段
        CONNECTING,             //正在连接RTC
        CONNECTED,              //RTC连接已建立
        DISCONNECTING,          //正在断开RTC连接
        ERROR                   //出现错误
    }

    // Android 键码 -> Windows 虚拟键码
    public static final Map<Integer, Integer> keycodeMap = new HashMap<Integer, Integer>() {{
        // An instance initializer of an anonymous HashMap subclass fills the map. Keys are Android
        // KeyEvent codes, and get on an unmapped key returns null. Several keys share one target:
        // ENTER, DPAD_CENTER and NUMPAD_ENTER all give 13, and BACK and ESCAPE both give 27.
        put(KeyEvent.KEYCODE_DEL, 8);
        put(KeyEvent.KEYCODE_TAB, 9);
        put(KeyEvent.KEYCODE_ENTER, 13);
        put(KeyEvent.KEYCODE_DPAD_CENTER, 13);
        put(KeyEvent.KEYCODE_SHIFT_LEFT, 160);
        put(KeyEvent.KEYCODE_CTRL_LEFT, 162);
        put(KeyEvent.KEYCODE_ALT_LEFT, 164);
        put(KeyEvent.KEYCODE_SHIFT_RIGHT, 161);
        put(KeyEvent.KEYCODE_CTRL_RIGHT, 163);
        put(KeyEvent.KEYCODE_ALT_RIGHT, 165);
        put(KeyEvent.KEYCODE_BREAK, 19);
        put(KeyEvent.KEYCODE_CAPS_LOCK, 20);
        put(KeyEvent.KEYCODE_BACK, 27);
        put(KeyEvent.KEYCODE_ESCAPE, 27);
        put(KeyEvent.KEYCODE_META_LEFT, 91);
        put(KeyEvent.KEYCODE_SPACE, 32);
        put(KeyEvent.KEYCODE_PAGE_UP, 33);
        put(KeyEvent.KEYCODE_PAGE_DOWN, 34);
        put(KeyEvent.KEYCODE_MOVE_END, 35);
        put(KeyEvent.KEYCODE_MOVE_HOME, 36);
        put(KeyEvent.KEYCODE_DPAD_LEFT, 37);
        put(KeyEvent.KEYCODE_DPAD_UP, 38);
        put(KeyEvent.KEYCODE_DPAD_RIGHT, 39);
        put(KeyEvent.KEYCODE_DPAD_DOWN, 40);
        put(KeyEvent.KEYCODE_INSERT, 45);
        put(KeyEvent.KEYCODE_FORWARD_DEL, 46);
        // Digits and letters map to consecutive values: KEYCODE_0..9 to 48..57 and KEYCODE_A..Z to
        // 65..90, so KEYCODE_C gives 67.
        put(KeyEvent.KEYCODE_0, 48);
        put(KeyEvent.KEYCODE_1, 49);
        put(KeyEvent.KEYCODE_2, 50);
        put(KeyEvent.KEYCODE_3, 51);
        put(KeyEvent.KEYCODE_4, 52);
        put(KeyEvent.KEYCODE_5, 53);
        put(KeyEvent.KEYCODE_6, 54);
        put(KeyEvent.KEYCODE_7, 55);
        put(KeyEvent.KEYCODE_8, 56);
        put(KeyEvent.KEYCODE_9, 57);
        put(KeyEvent.KEYCODE_A, 65);
        put(KeyEvent.KEYCODE_B, 66);
        put(KeyEvent.KEYCODE_C, 67);
        put(KeyEvent.KEYCODE_D, 68);
        put(KeyEvent.KEYCODE_E, 69);
        put(KeyEvent.KEYCODE_F, 70);
        put(KeyEvent.KEYCODE_G, 71);
        put(KeyEvent.KEYCODE_H, 72);
        put(KeyEvent.KEYCODE_I, 73);
        put(KeyEvent.KEYCODE_J, 74);
        put(KeyEvent.KEYCODE_K, 75);
        put(KeyEvent.KEYCODE_L, 76);
        put(KeyEvent.KEYCODE_M, 77);
        put(KeyEvent.KEYCODE_N, 78);
        put(KeyEvent.KEYCODE_O, 79);
        put(KeyEvent.KEYCODE_P, 80);
        put(KeyEvent.KEYCODE_Q, 81);
        put(KeyEvent.KEYCODE_R, 82);
        put(KeyEvent.KEYCODE_S, 83);
        put(KeyEvent.KEYCODE_T, 84);
        put(KeyEvent.KEYCODE_U, 85);
        put(KeyEvent.KEYCODE_V, 86);
        put(KeyEvent.KEYCODE_W, 87);
        put(KeyEvent.KEYCODE_X, 88);
        put(KeyEvent.KEYCODE_Y, 89);
        put(KeyEvent.KEYCODE_Z, 90);
        // Numpad digits run from 96 to 105, while numpad Enter reuses 13 instead of a value of its
        // own.
        put(KeyEvent.KEYCODE_NUMPAD_0, 96);
        put(KeyEvent.KEYCODE_NUMPAD_1, 97);
        put(KeyEvent.KEYCODE_NUMPAD_2, 98);
        put(KeyEvent.KEYCODE_NUMPAD_3, 99);
        put(KeyEvent.KEYCODE_NUMPAD_4, 100);
        put(KeyEvent.KEYCODE_NUMPAD_5, 101);
        put(KeyEvent.KEYCODE_NUMPAD_6, 102);
        put(KeyEvent.KEYCODE_NUMPAD_7, 103);
        put(KeyEvent.KEYCODE_NUMPAD_8, 104);
        put(KeyEvent.KEYCODE_NUMPAD_9, 105);
        put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 106);
        put(KeyEvent.KEYCODE_NUMPAD_ADD, 107);
        put(KeyEvent.KEYCODE_NUMPAD_ENTER, 13);
        put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 109);
        put(KeyEvent.KEYCODE_NUMPAD_DOT, 110);
        put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, 111);
        // F1..F12 map in order to 112..123, so KEYCODE_F5 gives 116.
        put(KeyEvent.KEYCODE_F1, 112);
        put(KeyEvent.KEYCODE_F2, 113);
        put(KeyEvent.KEYCODE_F3, 114);
        put(KeyEvent.KEYCODE_F4, 115);
        put(KeyEvent.KEYCODE_F5, 116);
        put(KeyEvent.KEYCODE_F6, 117);
        put(KeyEvent.KEYCODE_F7, 118);
        put(KeyEvent.KEYCODE_F8, 119);
        put(KeyEvent.KEYCODE_F9, 120);
        put(KeyEvent.KEYCODE_F10, 121);
        put(KeyEvent.KEYCODE_F11, 122);
        put(KeyEvent.KEYCODE_F12, 123);
        put(KeyEvent.KEYCODE_NUM_LOCK, 144);
        put(KeyEvent.KEYCODE_SCROLL_LOCK, 145);
        put(KeyEvent.KEYCODE_MENU, 93);

        // Punctuation keys fall into the 186..192 and 219..222 ranges.
        put(KeyEvent.KEYCODE_SEMICOLON, 186);
        put(KeyEvent.KEYCODE_EQUALS, 187);
        put(KeyEvent.KEYCODE_COMMA, 188);
        put(KeyEvent.KEYCODE_MINUS, 189);
        put(KeyEvent.KEYCODE_PERIOD, 190);
        put(KeyEvent.KEYCODE_SLASH, 191);
        put(KeyEvent.KEYCODE_GRAVE, 192);

        put(KeyEvent.KEYCODE_LEFT_BRACKET, 219);
        put(KeyEvent.KEYCODE_BACKSLASH, 220);
        put(KeyEvent.KEYCODE_RIGHT_BRACKET, 221);
        put(KeyEvent.KEYCODE_APOSTROPHE, 222);

        put(231, 219);// 键码231 与左方括号键同样处理
    }};

    /**
     * Holds the current RtSession plus the token and limits. Every send method reads its
     * addressing data (conversation id and type, device and room ids) from rtContext.session, so
     * the order in which the setters below run decides where messages go.
     */
    RtContext rtContext = new RtContext();
    /**
     * Created in startConnect around the current rtc; stopRtcConnect does not clear it.
     */
    InputHandler inputHandler;
    /**
     * Signaling client created by initMs. It is null until loading runs, and every send is skipped
     * while it is null.
     */
    RtSignalingClient ms;
    RT_STATE state = RT_STATE.INIT;
    /**
     * Media client created in startConnect and closed and nulled in stopRtcConnect; remote SDP and
     * ICE that arrive while it is null are dropped.
     */
    RtRtcClient rtc;
    TimerUtil timerMs;
    /**
     * Receives signaling progress; loading sets it, and it is kept until loading replaces it.
     */
    RtCallback.MsListener msListener;
    /**
     * Receives connection, feedback and QoS events for one connection; startConnect sets it, and
     * stopRtcConnect clears it right after sending CONNECT_STOP.
     */
    RtCallback.StreamListener streamListener;

    private RtWhaleCloud() {
    }

    public static RtWhaleCloud getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (RtWhaleCloud.class) {
                if (instance == null) {
                    instance = new RtWhaleCloud();
                }
            }
        }
        return instance;
    }

    public RtContext getContext() {
        return rtContext;
    }

    public void init(String json) {
        // Only render_strategy is read from the init JSON; a null parse result or a missing
        // render_strategy leaves JyConfig unchanged.
        InitLoadBean initLoadBean = JsonUtil.parseJson(json, InitLoadBean.class);
        if (initLoadBean != null) {
            InitLoadBean.RenderStrategyBean render_strategy = initLoadBean.getRender_strategy();
            if (render_strategy != null) {
                LogUtil.d("modle:" + Build.MODEL);
                // One specific device model string overrides the payload and forces render type 2;
                // every other model takes render_type from the JSON.
                if (Build.MODEL.equals("Odin")) {
                    JyConfig.getInstance().bs_render_type = 2;
                } else {
                    JyConfig.getInstance().bs_render_type = render_strategy.getRender_type();
                }
                LogUtil.d("flash bs_render_type:" + JyConfig.getInstance().bs_render_type);
            }

        }
    }

    public void disconnect2Ms() {

    }

    public void unload() {
        // Disconnects signaling and resets state to INIT, so the next MS login event moves state
        // to READY again instead of being handled as a reconnect.
        if (ms != null) {
            ms.disconnect2Ms();
        }
        isMsReady = false;
        state = RT_STATE.INIT;
    }

    public void showLog(boolean isShow) {
        LogUtil.tag("RtWhaleCloud", isShow);
    }

    public boolean isReady() {
        LogUtil.d("isMsReady:" + isMsReady);
        LogUtil.d("state:" + state);
        // Both conditions are needed: isMsReady tracks the signaling link, and state must be
        // READY, meaning logged in with no RTC connection running or left over after a failure.
        return isMsReady && state == RT_STATE.READY;
    }

    public boolean isMsReady() {
        return isMsReady;
    }

    /**
     * Set true on each MS login event and false on MS disconnect, MS error and unload.
     */
    Boolean isMsReady = false;

    public boolean isHasPhysicsMouse() {
        return isHasPhysicsMouse;
    }

    private boolean isHasPhysicsMouse;

    /*
     * 创建信令客户端并处理MS事件：
     * MS登录成功时 state 由 INIT 变为 READY
     * */
    public void initMs() {
        // Each call replaces ms with a new client. All signaling events arrive through this
        // anonymous listener, which updates state and forwards them to msListener and, for some
        // codes, also to streamListener.
        ms = new RtSignalingClient(new RtSignalingClient.OnSignalingClientListener() {

            @Override
            public void onMsLoginSuccess() {

            }

            @Override
            public void onEvent(int code, String event, Object data) {
                LogUtil.d("ms onEvent |" + code + "|" + RtCallback.MSG.get(code));
                switch (code) {
                    case RtCallback.INIT_MS_CONNECTED:         //登录成功
                        // The first login from INIT makes the SDK ready for startConnect. A login
                        // in any other state counts as a reconnect: it is also reported to
                        // streamListener, and state is not changed.
                        isMsReady = true;
                        if (state == RT_STATE.INIT) {
                            state = RT_STATE.READY;
                        } else {
                            LogUtil.d("OnSignalingClientListener MS重连成功 ");
                            handleStreamCallback(code, event, data);
                        }
                        break;

                    case RtCallback.INIT_MS_DISCONNECTED:
                    case RtCallback.INIT_MS_ERROR:
                        // streamListener is told before the flag is cleared, and both codes still
                        // reach msListener at the end of the switch.
                        handleStreamCallback(code, event, data);
                        isMsReady = false;
                        break;

                    case RtCallback.ES_APPLY_CONVERSATION_ACK_SUCC:           //请求连接响应
                        LogUtil.d("OnSignalingClientListener  请求连接响应");
                        // The ack payload is parsed again as JSON, and the mode entry of its info
                        // map chooses the verification path. With mode 1 a ManualVerifySign is
                        // forwarded and ES_MANUAL_VERIFY reported; with mode 2 ES_PSW_VERIFY is
                        // reported. Both return early, so msListener never gets the ack code
                        // itself. A missing or other mode falls through, and the ack is forwarded
                        // as it is. A non-numeric mode makes parseInt throw.
                        ForwardMsg2ParseBean answerBean = JsonUtil.parseJson(String.valueOf(data), ForwardMsg2ParseBean.class);
                        HashMap<String, String> ackData = answerBean.getData().getInfo();
                        if (ackData != null) {
                            String modeStr = ackData.get("mode");
                            if (modeStr != null) {
                                int mode = Integer.parseInt(modeStr);
                                if (mode == 1) {
                                    RtWhaleCloud.getInstance().sendManualVerifySignMsg2Ms(String.valueOf(data));
                                    LogUtil.d("30004|发起服务端人工验证");
                                    handleMsCallback(RtCallback.ES_MANUAL_VERIFY, "发起服务端人工验证", null);
                                    return;
                                } else if (mode == 2) {
                                    LogUtil.d("30002|请求密码验证");
                                    handleMsCallback(RtCallback.ES_PSW_VERIFY, "请求密码验证", null);
                                    return;
                                }
                            }
                        }
                        break;

                    case RtCallback.ES_JOIN_ROOM_SUCC:           //房间会话建立
                        ForwardMsg2ParseBean conversationBean = JsonUtil.parseJson(String.valueOf(data), ForwardMsg2ParseBean.class);
                        // Joining a room switches the session to type room with the room's id.
                        // Later sends then target roomDeviceId, and stopConnect takes the
                        // stopRoomGame path.
                        rtContext.session.conversationId = conversationBean.getData().getId();
                        rtContext.session.conversationType = "room";
                        break;

                    case RtCallback.ES_START_RTC_FAIL:
                    // These failures go to streamListener and then, like every code that does not
                    // return early, to msListener below.
                    case RtCallback.CONNECT_SERVICE_DOWN:
                        handleStreamCallback(code, event, data);
                        break;

                }

                // Every code except the two early-returning verification modes reaches msListener
                // here.
                handleMsCallback(code, event, data);

            }

            @Override
            public void onReconnected() {
                LogUtil.d("OnSignalingClientListener");
            }

            @Override
            public void onDisconnected() {
                LogUtil.d("OnSignalingClientListener ");
            }

            @Override
            public void onHeartBeatAck() {
                LogUtil.d("OnSignalingClientListener ");
            }

            @Override
            public void onOtherAck(String otherType) {
                LogUtil.d("OnSignalingClientListener " + otherType);
            }

            @Override
            public void onMsg2H5(String msg) {
                LogUtil.d("OnSignalingClientListener onMsg2H5: " + msg);
                // The text is passed unchanged to msListener.onMsg2H5 when a listener is set;
                // otherwise it is only logged.
                if (msListener != null) {
                    msListener.onMsg2H5(msg);
                }
            }

            @Override
            public void onApplyVerifySignAck(String applyAck) {

            }

            @Override
            public void onManualVerifySignAck(String manualVerifyAck) {
                LogUtil.d("OnSignalingClientListener " + manualVerifyAck);
            }

            @Override
            public void onPswVerifySuccessAck(String pswAck) {
                LogUtil.d("OnSignalingClientListener onPswVerifySuccessAck:" + pswAck);
            }

            @Override
            public void onSendTurnsAck() {
                LogUtil.d("OnSignalingClientListener onSendTurnsAck");
                if (msListener != null) {
                    msListener.onSendTurnsAck();
                }
            }

            @Override
            public void onControlInfoSignAck(int m_modifyControl, boolean gp_enable, boolean km_enable) {
                LogUtil.d("OnSignalingClientListener onControlInfoSignAck type:" + m_modifyControl);
                LogUtil.d("OnSignalingClientListener onControlInfoSignAck gp_enable:" + gp_enable);
                LogUtil.d("OnSignalingClientListener onControlInfoSignAck km_enable:" + km_enable);
                if (msListener != null) {
                    msListener.onControlInfoSignAck(m_modifyControl, gp_enable, km_enable);
                }
            }

            @Override
            public void onAddRoomInfoVerifyAck(String addAck) {

            }


            @Override
            public void onRemoteDescription(SessionDescription sessionDescription) {
                LogUtil.d("OnSignalingClientListener onRemoteDescription:" + sessionDescription.toString());
                // The answer is reported to msListener first and then applied to rtc. Without an
                // earlier startConnect, rtc is null and the description is dropped after the
                // report.
                handleMsCallback(RtCallback.CONNECT_RCV_ANSWER, "收到answer", null);
                if (rtc != null)
                    rtc.setRemoteDescription(sessionDescription);
            }

            @Override
            public void onRemoteIceCandidate(IceCandidate iceCandidate) {
                LogUtil.d("OnSignalingClientListener ");
                // Remote candidates are added only while an RTC client exists; any that arrive
                // before startConnect or after stop are discarded.
                if (rtc != null)
                    rtc.addRemoteIceCandidate(iceCandidate);
            }

            @Override
            public void onRemoteShutdownService(String description) {
                LogUtil.d("OnSignalingClientListener ");
            }

            @Override
            public void onCloseRoomSign(String roomId) {
                LogUtil.d("OnSignalingClientListener ");
            }

            @Override
            public void onOutRoomSign(String description) {
                LogUtil.d("OnSignalingClientListener ");
            }

            @Override
            public void onConnectRemoteError(int state, String errorStr, String detailStr) {
                LogUtil.d("OnSignalingClientListener " + state + "|" + errorStr + "|" + detailStr);
            }

            @Override
            public void onReportError(String error) {
                LogUtil.d("OnSignalingClientListener ");
            }

            @Override
            public void onGetSupportSetting(String setting) {
                LogUtil.d("OnSignalingClientListener ");
            }

            @Override
            public void onRoomDestroy(int code, String event, String data) {
                LogUtil.d("RtSignalingClient ");
            }
        });
    }


    /*
     * 向设备申请建立会话
     * */
    public void sendForwardApplyConversationMsg2Ms(String deviceId, String connectInfo) {
        // The deviceId argument is stored first but is overwritten from to_user.device_id once the
        // JSON parses, so it remains only when parsing fails.
        rtContext.session.serverDeviceId = deviceId;
        rtContext.session.conversationInfoBean = JsonUtil.parseJson(connectInfo, ConversationInfoBean.class);
        if (rtContext.session.conversationInfoBean == null) {
            if (msListener != null) {
                // A parse failure is reported to msListener as RT_DATA_ERROR, and nothing is sent.
                msListener.OnEvent(RtCallback.RT_DATA_ERROR, "ApplyConversationMsg2Ms json data error", null);
            }
            return;
        }
        // decode_format becomes preferCodec, which onLocalDescription uses to choose H264 or H265
        // in the SDP. sendSettingInfoMsg2Ms also substitutes it for an "auto" codec value.
        rtContext.session.decode_format = rtContext.session.conversationInfoBean.getDecode_strategy().getDecode_format();
        rtContext.session.decode_type = rtContext.session.conversationInfoBean.getDecode_strategy().getDecode_type();
        rtContext.session.preferCodec = rtContext.session.decode_format;
        rtContext.session.serverDeviceId = String.valueOf(rtContext.session.conversationInfoBean.getTo_user().getDevice_id());
        LogUtil.d("flash sdk_decode_type:" + JyConfig.getInstance().sdk_decode_type);
        LogUtil.d("flash bs_decode_type:" + JyConfig.getInstance().bs_decode_type);
        // apply_connection_id serves as both sc_id and conversationId, and the manual and password
        // verify messages reuse it later as their id.
        rtContext.session.sc_id = String.valueOf(rtContext.session.conversationInfoBean.getApply_connection_id());
        rtContext.session.gameMode = "device";
        rtContext.session.conversationId = String.valueOf(rtContext.session.conversationInfoBean.getApply_connection_id());
        rtContext.session.conversationType = "device";
        String play_config = rtContext.session.conversationInfoBean.getPlay_config();
        ApplyConversationInfo applyConversationInfo = new ApplyConversationInfo(play_config);
        // Built as an ApplyVerifySign message from CLI to the server device; its ack comes back in
        // initMs as ES_APPLY_CONVERSATION_ACK_SUCC.
        ForwardMsgBean forwardMsgBean = new ForwardMsgBean(
                new ForwardMsgBean.DataBean("CLI", "device", rtContext.session.conversationId,
                        applyConversationInfo, "ApplyVerifySign"),
                "UA", rtContext.session.serverDeviceId, "UA", "msg_spread");
        final String msg = forwardMsgBean.toString();
        sendForwardMsg2Ms(msg);
        handleMsCallback(RtCallback.ES_APPLY_CONVERSATION, "请求连接applyConversation", null);
    }

    //收到mode=1信息，改信息格式再发
    public void sendManualVerifySignMsg2Ms(String ma) {
        // Requires an earlier sendForwardApplyConversationMsg2Ms, because conversationInfoBean
        // supplies the id. The received ack is reused as a template: only key, tag, id and target
        // device are rewritten, and the rest of its data, including the info map, is sent back as
        // received.
        ForwardMsg2ParseBean forwardMsgBean = JsonUtil.parseJson(ma, ForwardMsg2ParseBean.class);
        forwardMsgBean.getData().setKey("ManualVerifySign");
        forwardMsgBean.getData().setFORMUATAG("CLI");
        forwardMsgBean.getData().setId(String.valueOf(rtContext.session.conversationInfoBean.getApply_connection_id()));
        forwardMsgBean.setTo_device_id(rtContext.session.serverDeviceId);
        sendForwardMsg2Ms(forwardMsgBean.toString());
    }

    public void sendPswVerifySignMsg2Ms(String ma) {
        // Also requires conversationInfoBean from sendForwardApplyConversationMsg2Ms. The password
        // goes in a one-entry map under the key password, with the apply connection id as the
        // message id.
        String Account = String.valueOf(rtContext.session.conversationInfoBean.getApply_connection_id());
        HashMap<String, String> data = new HashMap<>();
        data.put("password", ma);
        ForwardMsg2ParseBean forwardMsgBean = new ForwardMsg2ParseBean(
                new ForwardMsg2ParseBean.DataBean("CLI", "device", Account, data, "PasswordVerifySign"),
                "UA", rtContext.session.serverDeviceId, "UA", "msg_spread");

        sendForwardMsg2Ms(forwardMsgBean.toString());
    }

    //发送turn服务器信息
    public void sendForwardTurnsMsg2Ms(String type, String conderId, TurnsInfo turnsInfo) {
        ForwardMsgBean forwardMsgBean;
        rtContext.session.turnsInfo = turnsInfo;
        // Only type device is sent to serverDeviceId; any other type, null included, goes to
        // roomDeviceId, which sendAddRoomSignMsg2Ms sets. turnsInfo is also kept on the session.
        if ("device".equals(type))
            forwardMsgBean = new ForwardMsgBean(
                    new ForwardMsgBean.DataBean("CLI", type, conderId, turnsInfo, "SendTurnSign"),
                    "UA", rtContext.session.serverDeviceId, "UA", "msg_spread");
        else
            forwardMsgBean = new ForwardMsgBean(
                    new ForwardMsgBean.DataBean("CLI", type, conderId, turnsInfo, "SendTurnSign"),
                    "UA", rtContext.session.roomDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(forwardMsgBean.toString());
    }


    //记录房间信息并发送加入房间消息
    public void sendAddRoomSignMsg2Ms(String conId, String devId, String roomName, String roomId, String sign, int count) {
        // These stored ids become the targets for later room-type messages, for stopRoomGame and
        // for sendForwardTurnsMsg2Ms.
        rtContext.session.roomId = roomId;
        rtContext.session.roomDeviceId = devId;
        ForwardMsgBean forwardMsgBean = new ForwardMsgBean(
                new ForwardMsgBean.DataBean("CLI", "room", conId, new RoomInfo(rtContext.session.roomDeviceId, roomName, rtContext.session.roomId), "AddRoomSign"),
                "UA", rtContext.session.roomDeviceId, "UA", "msg_spread");
        final String test = forwardMsgBean.toString();
        sendForwardMsg2Ms(test);
    }

    public void sendExitRoomMsg2Ms() {

    }

    private void stopRoomGame() {
        LogUtil.d("stopRoomGame");
        RtSession rtSession = rtContext.session;
        HashMap<String, String> map = new HashMap<>();
        // The close message carries the room's device id and room id in a plain map.
        // stopRtcConnect then sends it and tears down the RTC client.
        map.put("device_id", rtSession.roomDeviceId);
        map.put("room_id", rtSession.roomId);
        ForwardMsg2ParseBean forwardMsgBean = new ForwardMsg2ParseBean(
                new ForwardMsg2ParseBean.DataBean("CLI", "room", rtContext.session.conversationId, map, "CloseGameSign"),
                "UA", rtContext.session.roomDeviceId, "UA", "msg_spread");
        stopRtcConnect(forwardMsgBean.toString());
    }

    public void sendGetSupportInfo() {
        // The target is serverDeviceId for device conversations and roomDeviceId otherwise;
        // sendRtcConnectSuccess and sendSettingInfoMsg2Ms use the same rule.
        ForwardMsgBean forwardMsgBean = new ForwardMsgBean(
                new ForwardMsgBean.DataBean("CLI", rtContext.session.conversationType, rtContext.session.conversationId, null, "GetChangeSettingSign"),
                "UA", "device".equals(rtContext.session.conversationType) ? rtContext.session.serverDeviceId : rtContext.session.roomDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(forwardMsgBean.toString());
    }

    public void sendRtcConnectSuccess() {
        ForwardMsgBean forwardMsgBean = new ForwardMsgBean(
                new ForwardMsgBean.DataBean("CLI", rtContext.session.conversationType, rtContext.session.conversationId, null, "ConnectSuccessSign"),
                "UA", "device".equals(rtContext.session.conversationType) ? rtContext.session.serverDeviceId : rtContext.session.roomDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(forwardMsgBean.toString());
    }

    /**
     * values must hold at least three entries, read in order as settings keys 1, 2 and 4. Each
     * value is sent as given, and its change flag is 0 only when the value equals "0", otherwise
     * 1. For example, ("1080", "0", "auto") gives key 1 with change 1, key 2 with change 0, and
     * key 4 with value decode_format and change 1.
     */
    public void sendSettingInfoMsg2Ms(boolean isInitList, String... values) {
        RtSession rtSession = rtContext.session;
        SettingInfo settingInfo = new SettingInfo();
        settingInfo.setInit(isInitList ? 1 : 0);
        // connect_type 1 marks a device conversation; any other type, room included, sends 2.
        settingInfo.setConnect_type("device".equals(rtSession.conversationType) ? 1 : 2);

        List<SettingInfo.SettingBean> list = new ArrayList<>();

        SettingInfo.SettingBean settingBean1 = new SettingInfo.SettingBean();
        String value1 = "";
        int change1 = 0;
        if (BaseUtil.equals(values[0], "0")) {
            value1 = values[0];
            change1 = 0;
        } else {
            value1 = values[0];
            change1 = 1;
        }
        settingBean1.setKey(1);
        settingBean1.setValue(value1);
        settingBean1.setChange(change1);
        list.add(settingBean1);

        SettingInfo.SettingBean settingBean2 = new SettingInfo.SettingBean();
        String value2 = "";
        int change2 = 0;
        if (BaseUtil.equals(values[1], "0")) {
            value2 = values[1];
            change2 = 0;
        } else {
            value2 = values[1];
            change2 = 1;
        }
        settingBean2.setKey(2);
        settingBean2.setValue(value2);
        settingBean2.setChange(change2);
        list.add(settingBean2);

        SettingInfo.SettingBean settingBean4 = new SettingInfo.SettingBean();
        String value4 = "";
        // change4 is computed from the raw value before "auto" is replaced, so "auto" always
        // counts as a change.
        int change4 = !BaseUtil.equals(values[2], "0") ? 1 : 0;
        LogUtil.d("value[2]:" + values[2]);
        if (values[2].equals("auto")) {
            value4 = rtContext.session.decode_format;
        } else {
            value4 = values[2];
        }
        settingBean4.setKey(4);
        settingBean4.setValue(value4);
        settingBean4.setChange(change4);

        list.add(settingBean4);
        settingInfo.setSetting(list);

        ForwardMsgBean forwardMsgBean = new ForwardMsgBean(
                new ForwardMsgBean.DataBean("CLI", rtSession.conversationType, rtSession.conversationId,
                        settingInfo, "ChangeSettingSign"), "UA",
                "device".equals(rtSession.conversationType) ? rtSession.serverDeviceId : rtSession.roomDeviceId,
                "UA", "msg_spread");
        final String test = forwardMsgBean.toString();
        sendForwardMsg2Ms(test);
    }

    //单用户媒体连接后，主动断开连接sessionOut
    private void stopRemoteConnect(String roomId) {
        LogUtil.d("stopRemoteConnect");
        RtSession rtSession = rtContext.session;
        // SessionOutSign is addressed to the server device and carries the id passed in, which
        // stopConnect supplies as conversationId.
        ForwardMsgBean forwardMsgBean = new ForwardMsgBean(
                new ForwardMsgBean.DataBean("CLI", "device", roomId, null, "SessionOutSign"),
                "UA", rtSession.serverDeviceId, "UA", "msg_spread");
        stopRtcConnect(forwardMsgBean.toString());
    }

    private void stopRtcConnect(String msg) {
        if (ms != null) {
            ms.sendForwardMsg2Ms(msg);
        }
        // The wait blocks whichever thread called stopConnect for up to 500 ms; an interrupt is
        // printed, and teardown continues at once.
        try {
            // 睡眠一下，等信息发送成功后，再清掉 client
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        LogUtil.d("RtRtcClient stopRtcConnect close");
        if (rtc != null) {
            rtc.close();
            rtc = null;
        }
        // CONNECT_STOP goes out before streamListener is nulled, so this connection's listener
        // still receives it. state then returns to READY, so startConnect is accepted again.
        handleStreamCallback(RtCallback.CONNECT_STOP, "rtc stop", null);
        streamListener = null;
        state = RT_STATE.READY;
    }

    public void sendForwardMsg2Ms(String msg) {
        if (ms != null) {
            ms.sendForwardMsg2Ms(msg);
        }
    }

    /**
     * Both dispatchers drop events without notice while their listener is null.
     */
    public void handleMsCallback(int status, String event, Object data) {
        if (msListener != null) {
            msListener.OnEvent(status, event, data);
        }
    }

    public void handleStreamCallback(int status, String event, Object data) {
        if (streamListener != null) {
            LogUtil.d("handleStreamCallback:" + status + "|" + RtCallback.getRtMsg(status));
            streamListener.OnEvent(status, event, data);
        }
    }

    /**
     * First step of a session: stores the listener, limits and token, then builds the signaling
     * client. state becomes READY only when the login event arrives, so startConnect has to wait
     * for that event.
     */
    public void loading(String token, MsLimitBean msLimitBean, RtCallback.MsListener listener) {
        msListener = listener;
        rtContext.msLimitBean = msLimitBean;
        rtContext.userToken = token;
        initMs();
    }

    public void startConnect(Context requireContext, JySurfaceView glSurfaceView, SurfaceView surfaceView, RtCallback.StreamListener listener) {
        // The listener is stored before the state check, so a refused call still reports
        // CONNECT_ERR_DUPLICATE to it. Every state other than READY is refused, including INIT
        // before login.
        streamListener = listener;
        if (RT_STATE.READY != state) {
            handleStreamCallback(RtCallback.CONNECT_ERR_DUPLICATE, RtCallback.MSG.get(RtCallback.CONNECT_ERR_DUPLICATE), null);
            return;
        } else {
            state = RT_STATE.CONNECTING;
            isStopGame = false;
        }
        // The RTC client reports through rtcListener below, inputHandler wraps this rtc, and both
        // surfaces are passed on for rendering.
        rtc = new RtRtcClient(rtcListener);
        inputHandler = new InputHandler(rtc, requireContext);
        rtc.setRtcRenderView(glSurfaceView,surfaceView);
    }


    /**
     * stopConnect sets this flag so that it runs only once and so that stream callbacks are muted
     * during teardown. startConnect clears it, and so does an ICE connect.
     */
    private boolean isStopGame = false;

    public void sendGamepadStatus(tController controller) {
        // Gamepad input also needs a live rtc; the other input methods check only inputHandler,
        // which stopRtcConnect leaves in place.
        if (rtc == null) {
            return;
        }
        if (inputHandler != null) {
            inputHandler.sendController(controller);
        }
    }


    public void sendKeyBoardStatus(ArrayList<KeyEvent> list) {
        if (inputHandler != null) {
            inputHandler.sendKeyBoardStatus(list);
        }
    }
    public void sendAllInsertGamePad() {
        if (inputHandler != null) {
            inputHandler.sendAddGamePadOrder(-1,(byte)0);
        }
    }
    public void sendMouseStatus(tMouse tMouse) {
        if (inputHandler != null) {
            inputHandler.sendMouseStatus(tMouse);
        }
    }

    public boolean handleMotionEvent(MotionEvent event) {
        if (inputHandler != null) {
            // Returns false when no connection was started, so the caller can treat the event as
            // not consumed; handleKeyEvent below works the same way.
            return inputHandler.handleMotionEvent(event);
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event, boolean isShow) {
        if (inputHandler != null) {
            return inputHandler.handleKeyEvent(keyCode, event, isShow);
        }
        return false;
    }

    private RtRtcClient.OnRtcClientListener rtcListener = new RtRtcClient.OnRtcClientListener() {
        @Override
        public void onLocalDescription(SessionDescription answer) {
            LogUtil.d("onLocalDescription: ");
            RtSession session = rtContext.session;
            if (ms != null) {
                String codecStr = "H264";
                // The SDP is rewritten to prefer the session's preferCodec when it is H264 or
                // H265; any other value falls back to H264, so "VP9" gives "H264". The rewritten
                // description is then sent as an OFFER.
                if (rtContext.session.preferCodec.equals("H264")||rtContext.session.preferCodec.equals("H265")) {
                    codecStr = rtContext.session.preferCodec;
                }
                String sdpDescription = rtc.preferCodec(answer.description, codecStr, false);
                final SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.OFFER, sdpDescription);
                ms.sendOfferSdp(session.conversationType, session.conversationId, sessionDescription);
                handleMsCallback(RtCallback.CONNECT_SEND_OFFER, RtCallback.MSG.get(RtCallback.CONNECT_SEND_OFFER), null);
            }
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            RtSession session = rtContext.session;
            if (ms != null) {
                // Each local candidate is sent with the session's conversation type and id, which
                // are read at the moment the candidate is gathered.
                ms.sendLocalIceCandidate(session.conversationType, session.conversationId, candidate);
            }
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            // new 'newState' must be: NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED.
            switch (newState) {

                // A connected or completed ICE state marks the stream live and clears isStopGame.
                case CONNECTED:
                case COMPLETED:
                    LogUtil.d("onIceConnected: 开始游戏");
                    isStopGame = false;
                    state = RT_STATE.CONNECTED;
                    handleStreamCallback(RtCallback.CONNECT_SUCCESS, RtCallback.MSG.get(RtCallback.CONNECT_SUCCESS), null);
                    break;

                case CLOSED:
                case FAILED:
                    LogUtil.d("onIceConnectionChange: stream close 远端关闭客户端或手机端关闭>视频流连接断开");

                    // CONNECT_CLOSED is reported only when the close was not started by
                    // stopConnect. Either way state becomes DISCONNECTING and stays there until
                    // stopConnect resets it to READY or unload resets it to INIT.
                    if (rtcListener != null && !isStopGame) {
                        handleStreamCallback(RtCallback.CONNECT_CLOSED, RtCallback.MSG.get(RtCallback.CONNECT_CLOSED), null);
                    }

                    state = RT_STATE.DISCONNECTING;
                    onReportError("rtc关闭");
                    break;

                case NEW:
                case CHECKING:
                case DISCONNECTED:
                default:
                    // NEW, CHECKING, DISCONNECTED and any state not listed are reported as
                    // CONNECT_UNKNOW, with the state object as data, unless a stop is in progress.
                    LogUtil.e("stream black or unkown message: " + newState);
                    if (rtcListener != null && !isStopGame) {
                        handleStreamCallback(RtCallback.CONNECT_UNKNOW, RtCallback.MSG.get(RtCallback.CONNECT_UNKNOW), newState);
                    }
                    break;
            }
        }

        @Override
        public void onReportError(String error) {
        }

        @Override
        public void onRtcConnectTimeout() {
        }

        @Override
        public void onDataChannelMsg(byte[] buffer) {
            LogUtil.e("onDataChannelMsg");
            // A frame needs at least two bytes: byte 0 must equal 0xA3, and byte 1 selects the
            // feedback type. Anything else is logged and dropped.
            if (buffer == null || buffer.length < 2) {
                LogUtil.d("onDataChannelMsg 解析错误 len=" + (buffer == null ? 0 : buffer.length));
                return;
            }
            if (Byte.valueOf(buffer[0]) != (byte) 0xA3) {
                LogUtil.d("onDataChannelMsg 解析错误 " + buffer[0]);
                return;
            }
            byte type = Byte.valueOf(buffer[1]);
            switch (type) {
                case 0x03:
                    LogUtil.d("DCObserver 反馈：绝对坐标");
                    break;
                case 0x05:
                    LogUtil.d("DCObserver 反馈：相对坐标");
                    break;
                case 0x06: {
                    // Type 0x06 needs bytes 2..4, holding the mime type and the x and y offsets.
                    // Only mime 2 is forwarded, with every byte from index 5 onward as cursorIcon,
                    // which is empty for a five-byte frame. Other mime values are only logged.
                    if (buffer.length < 5) {
                        LogUtil.d("onDataChannelMsg 解析错误 len=" + buffer.length);
                        break;
                    }
                    RtFeedBackEvent fbEvent = new RtFeedBackEvent();
                    fbEvent.MimeType = buffer[2];
                    fbEvent.x_offset = buffer[3];
                    fbEvent.y_offset = buffer[4];
                    LogUtil.d("DCObserver 反馈：鼠标图标变换" + " len=" + buffer.length + " mime=" + fbEvent.MimeType + " x_offset:" + fbEvent.x_offset + " y_offset:" + fbEvent.y_offset);
                    if (fbEvent.MimeType == 2) {
                        fbEvent.eventType = 6;
                        fbEvent.cursorIcon = new byte[buffer.length - 5];
                        fbEvent.x_offset = buffer[3];
                        fbEvent.y_offset = buffer[4];
                        System.arraycopy(buffer, 5, fbEvent.cursorIcon, 0, buffer.length - 5);
                        if (streamListener != null) {
                            streamListener.onGameFeedBack(fbEvent);
                        }
                    }
                }
                break;
                case 0x07: {
                    if (buffer.length < 6) {
                        LogUtil.d("onDataChannelMsg 解析错误 len=" + buffer.length);
                        break;
                    }
                    RtFeedBackEvent fbEvent = new RtFeedBackEvent();
                    fbEvent.eventType = 7;
                    // Each scale is a big-endian unsigned 16-bit value divided by 10000; for
                    // example, bytes 0x13 0x88 give 19*256+136 = 5000, which becomes 0.5.
                    fbEvent.xScale = ((buffer[2] & 0xff) * 256 + (buffer[3] & 0xff)) / 10000.0f;
                    fbEvent.yScale = ((buffer[4] & 0xff) * 256 + (buffer[5] & 0xff)) / 10000.0f;
                    LogUtil.d("DCObserver 反馈：鼠标位置" + fbEvent.xScale + "," + fbEvent.yScale);
                    if (streamListener != null) {
                        streamListener.onGameFeedBack(fbEvent);
                    }
                }
                break;
                case 0x08: {
                    // Type 0x08 has no payload and is forwarded as event type 8.
                    RtFeedBackEvent fbEvent = new RtFeedBackEvent();
                    fbEvent.eventType = 8;
                    if (streamListener != null) {
                        streamListener.onGameFeedBack(fbEvent);
                    }
                }
                break;
                case 10: {
                    // Type 10 needs nine bytes: enctype, avgencms and encfps come from bytes 2..4,
                    // then width and height take two bytes each, combined as hi*100+lo, so 19 and
                    // 20 give 1920. The bytes are not masked with 0xff, so each one is read as
                    // signed.
                    if (buffer.length < 9) {
                        LogUtil.d("onDataChannelMsg 解析错误 len=" + buffer.length);
                        break;
                    }
                    RtFeedBackEvent fbEvent = new RtFeedBackEvent();
                    fbEvent.eventType = 10;
                    fbEvent.enctype = buffer[2];
                    fbEvent.avgencms = buffer[3];
                    fbEvent.encfps = buffer[4];
                    fbEvent.enc_width = (short) (buffer[5] * 100 + buffer[6]);
                    fbEvent.enc_height = (short) (buffer[7] * 100 + buffer[8]);
                    if (streamListener != null) {
                        streamListener.onGameFeedBack(fbEvent);
                    }
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onFirstFrameRendered(int width, int height, int rotation) {
            LogUtil.e("onFirstFrameRendered: ");
            // First-frame events are muted once stopConnect has begun.
            if (rtcListener != null && !isStopGame) {
                handleStreamCallback(RtCallback.CONNECT_FRAME_FIRST, RtCallback.MSG.get(RtCallback.CONNECT_FRAME_FIRST), null);
            }
        }


        @Override
        public void onDataChannelState(String state) {
            LogUtil.d("onDataChannelState:" + state);
            // Any state string that contains OPEN reports CONNECT_OP_OPEN and then sends the
            // gamepad order through InputHandler with -1 and 0.
            if (state.contains("OPEN")) {
                handleStreamCallback(RtCallback.CONNECT_OP_OPEN, "", null);
                LogUtil.d("onDataChannelState open");
                sendAllInsertGamePad();
            }
        }

        @Override
        public void onQosDetailInfo(QosDetailBean qosDetailBean) {
            // QoS data bypasses handleStreamCallback and goes straight to streamListener; it is
            // muted during a stop.
            if (streamListener != null && !isStopGame) {
                streamListener.onQosDetailInfo(qosDetailBean);
            }
        }

        @Override
        public void onGameStart() {
            LogUtil.d("onGameStart 也是 onIceConnected: 开始游戏");
        }

    };

    public void stopConnect() {
        LogUtil.d("stopConnect:" + state);
        // Only the first call after a start does anything; later calls return until startConnect
        // or an ICE connect clears isStopGame.
        if (isStopGame) {
            return;
        }
        isStopGame = true;

        // Room sessions, set up by ES_JOIN_ROOM_SUCC, send CloseGameSign, and every other type
        // sends SessionOutSign with the conversation id. Both paths end in stopRtcConnect.
        if ("room".equals(rtContext.session.conversationType)) {
            stopRoomGame();
        } else {
            stopRemoteConnect(rtContext.session.conversationId);
        }
    }

    public String getConversationId() {
        // Returns "-" in place of the id if reading the session field throws.
        try {
            return rtContext.session.conversationId;
        } catch (Exception e) {
            return "-";
        }
    }

    public void playAudio(boolean isPlay) {
        // Ignored while no RTC client exists.
        if (rtc != null)
            rtc.playAudio(isPlay);
    }

}
