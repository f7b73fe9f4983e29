/*
 * Coordinates one cloud-play session by sending signaling messages through the message server and
 * linking them to a WebRTC peer connection and to local input handling. Outgoing actions each
 * build a forwarded message whose target device depends on whether the conversation type is
 * "device" or "room", and then pass it to the signaling client. Two inner callback classes take
 * events from the signaling and RTC clients and pass them to the optional listeners. The shared
 * fields conversationType and conversationId must be set before startGame, because the local SDP
 * offer and ICE candidates are sent with whatever values they hold when those callbacks fire. The
 * isStopGame flag, set on exit and cleared when ICE connects, controls which stream-status codes
 * reach the RTC listener.
 */
package com.briteto.roamtool.rt2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.miretix.util.BaseUtil;
import com.miretix.util.InputDevicesUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ThreadManager;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.jyengine.eventbus.MouseEvent;
import com.briteto.roamtool.CacheManager;
import com.briteto.roamtool.RtConstants;
import com.briteto.roamtool.api.ApiRequest;
import com.briteto.roamtool.bean.ForwardMsg2ParseBean;
import com.briteto.roamtool.bean.ForwardMsgBean;
import com.briteto.roamtool.bean.QosDetailBean;
import com.briteto.roamtool.bean.info.ApplyConversationInfo;
import com.briteto.roamtool.bean.info.RoomInfo;
import com.briteto.roamtool.bean.info.SettingInfo;
import com.briteto.roamtool.handler.ControllerProtocol;
import com.briteto.roamtool.input.InputHandler;
import com.briteto.roamtool.input.tController;
import com.briteto.roamtool.input.tMouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * Process-wide singleton; the signaling client, RTC client and controller protocol are created
 * once in the constructor and are never replaced, so every session reuses them.
 */
public class RtWhaleCloud {
    /**
     * Set directly by connect2MS and disconnect2Ms, so it shows the last call made, not a
     * confirmed login.
     */
    private boolean msConnected = false;
    private String roomId, conversationId, conversationType;

    public boolean isHasPhysicsMouse() {
        return isHasPhysicsMouse;
    }

    private boolean isHasPhysicsMouse;
    /**
     * True from stopGame until ICE next reaches CONNECTED or COMPLETED; while true, the CLOSED,
     * FAILED and DISCONNECTED stream-status callbacks are suppressed.
     */
    private boolean isStopGame;
    private final ThreadPoolExecutor executorSession;//线程池
    private static RtWhaleCloud instance;
    private final RtSignalingClient rtSignalingClient;
    private final RtRtcClient rtRtcClient;
    private final ControllerProtocol controllerProtocol;
    private OnRtClientListener.OnSignalingClientListener wsListener;
    private OnRtClientListener.OnRtcClientListener rtcListener;
    private InputHandler inputHandler;
    private InputDevicesUtil inputDevicesUtil;

    /**
     * Lazily creates both the input handler and the device utility on first call; until this runs,
     * every input-forwarding method here returns false or does nothing, and getInputDeviceType
     * cannot be used.
     */
    public InputDevicesUtil getInputDevicesUtil(Context context) {
        if(inputHandler == null){
            inputHandler = new InputHandler(rtRtcClient, context);
        }
        if (inputDevicesUtil == null) {
            inputDevicesUtil = InputDevicesUtil.getService(context);
        }
        return  inputDevicesUtil;
    }

    public boolean isStopGame() {
        return isStopGame;
    }

    /**
     * Each client gets an inner callback instance, so events from both clients come back into this
     * object's shared state.
     */
    private RtWhaleCloud() {
        executorSession = ThreadManager.getPool();
        rtSignalingClient = new RtSignalingClient(new RtSignalingClientCallback());
        rtRtcClient = new RtRtcClient(new RtcClientCallback());
        controllerProtocol = new ControllerProtocol(rtRtcClient);
    }

    /**
     * Width and height are narrowed to short before being stored, so values above 32767 wrap.
     */
    public void setGameRect(JySurfaceView sfv, int width, int height) {
        controllerProtocol.setActionArea(sfv, (short) width, (short) height);
    }

    public Rect getGameRect() {
        return controllerProtocol.getActionArea();
    }

    /**
     * Double-checked creation: the class lock is taken only while no instance exists yet, and the
     * second check stops two racing first callers from both constructing one.
     */
    public static RtWhaleCloud getInstance() {
        if (instance == null) {
            synchronized (RtWhaleCloud.class) {
                if (instance == null) {
                    instance = new RtWhaleCloud();
                }
            }
        }
        return instance;
    }

    /**
     * True only when conversationType is exactly "device"; a null or "room" type gives false.
     */
    public boolean isRemoteConnect() {
        return "device".equals(conversationType);
    }

    public String getConversationId() {
        return conversationId;
    }

    private void showMouseEvent(MouseEvent message) {
        LogUtil.d("(x,y) = (" + message.x + "," + message.y + ")");
        LogUtil.d("(x_rel,y_rel) = (" + message.x_rel + "," + message.y_rel + ")");
        LogUtil.d("button = " + message.x_rel);
        LogUtil.d("scroll = " + (int) message.scroll);
    }

    public boolean sendGamepadStatus(tController tController) {
        return false;
    }

    public boolean sendKeyBoardStatus(KeyEvent keyCode) {
        return false;
    }

    public boolean sendKeyBoardStatus(ArrayList<KeyEvent> keyCode) {
        return false;
    }

    public void sendMouseOrder(boolean isRelative, MouseEvent tMouseEvent) {

    }

    /**
     * Device index -1 is passed through to the input handler for the "add gamepad" order; nothing
     * is sent if getInputDevicesUtil has not run yet.
     */
    public void sendAllInsertGamePad() {
        if (inputHandler != null) {
            inputHandler.sendAddGamePadOrder(-1, (byte) 0);
        }
    }

    public void sendGamePadCommand(tController cGamePadEvent) {
        if (inputHandler != null) {
            inputHandler.sendController(cGamePadEvent);
        }
    }

    public void setOnSignalingClientListener(OnRtClientListener.OnSignalingClientListener listener) {
        wsListener = listener;
    }

    /**
     * Marks the server as connected right after the call returns, without waiting for
     * onMsLoginSuccess.
     */
    public void connect2MS() {
        rtSignalingClient.connect2MS();
        msConnected = true;
    }

    public void disconnect2Ms() {
        rtSignalingClient.disconnect2Ms();
        msConnected = false;
    }

    public void sendForwardMsg2Ms(String msg) {
        rtSignalingClient.sendForwardMsg2Ms(msg);
    }

    /**
     * Starts a direct device conversation: the conversation id and type are stored here so that
     * later calls such as startGame, sendGetSupportInfo and stopGame use them.
     */
    public void sendForwardApplyConversationMsg2Ms() {
        conversationId = String.valueOf(RtConstants.conversationInfoBean.getApply_connection_id());
        conversationType = "device";
        String config = RtConstants.conversationInfoBean.getPlay_config();
        ApplyConversationInfo applyConversationInfo = new ApplyConversationInfo(config);
        // The message always goes to the server device id, because this path always uses the
        // "device" conversation type.
        ForwardMsgBean apply = new ForwardMsgBean(new ForwardMsgBean.DataBean("CLI", conversationType, conversationId, applyConversationInfo, "ApplyVerifySign"), "UA", RtConstants.serverDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(apply.toString());
    }

    /**
     * Takes a message received from elsewhere, overwrites its key, tag, id and target device, and
     * sends it again; the JSON must parse to a ForwardMsgBean with non-null data or the setters
     * fail.
     */
    public void sendManualVerifySignMsg2Ms(String json) {
        ForwardMsgBean msgBean = JsonUtil.parseJson(json, ForwardMsgBean.class);
        msgBean.getData().setKey("ManualVerifySign");
        msgBean.getData().setFORMUATAG("CLI");
        msgBean.getData().setId(String.valueOf(RtConstants.conversationInfoBean.getApply_connection_id()));
        msgBean.setTo_device_id(RtConstants.serverDeviceId);
        sendForwardMsg2Ms(msgBean.toString());
    }

    /**
     * Unlike the apply path, this reads the conversation id into a local variable only and leaves
     * the stored conversation fields unchanged.
     */
    public void sendPswVerifySignMsg2Ms(String psw) {
        String conversationId = String.valueOf(RtConstants.conversationInfoBean.getApply_connection_id());
        HashMap<String, String> map = new HashMap<>();
        map.put("password", psw);
        ForwardMsg2ParseBean apply = new ForwardMsg2ParseBean(new ForwardMsg2ParseBean.DataBean("CLI", "device", conversationId, map, "PasswordVerifySign"), "UA", RtConstants.serverDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(apply.toString());
    }

    /**
     * Overwrites the stored conversation type and id, so this call also chooses where later
     * offers, ICE candidates and setting messages go.
     */
    public void sendForwardTurnsMsg2Ms(String conversationType, String conversationId) {
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        // Routing example: with type "room" the message goes to RtConstants.roomDeviceId; with
        // "device" it goes to RtConstants.serverDeviceId.
        ForwardMsgBean sendTurnsSign = new ForwardMsgBean(new ForwardMsgBean.DataBean("CLI", conversationType, conversationId, RtConstants.turnsInfo, "SendTurnSign"), "UA", "device".equals(conversationType) ? RtConstants.serverDeviceId : RtConstants.roomDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(sendTurnsSign.toString());
    }

    /**
     * Stores the room id for the later exit messages and sets the global room device id; the
     * conversationId argument is used only for this message and is not stored in the field.
     */
    public void sendAddRoomSignMsg2Ms(String conversationId, String deviceId, String content, String roomId) {
        this.roomId = roomId;
        RtConstants.roomDeviceId = deviceId;
        RoomInfo info = new RoomInfo(deviceId, content, roomId);
        ForwardMsgBean apply = new ForwardMsgBean(new ForwardMsgBean.DataBean("CLI", "room", conversationId, info, "AddRoomSign"), "UA", RtConstants.roomDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(apply.toString());
    }

    /**
     * Relies on roomId from sendAddRoomSignMsg2Ms and on the conversationId field set elsewhere;
     * either may still be null if those calls have not run.
     */
    public void sendExitRoomMsg2Ms() {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", RtConstants.roomDeviceId);
        map.put("room_id", roomId);
        ForwardMsg2ParseBean apply = new ForwardMsg2ParseBean(new ForwardMsg2ParseBean.DataBean("CLI", "room", conversationId, map, "QuitRoomSign"), "UA", RtConstants.roomDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(apply.toString());
    }

    /**
     * Sends no payload; the reply arrives through onGetSupportSetting and is passed to the RTC
     * listener.
     */
    public void sendGetSupportInfo() {
        ForwardMsgBean applyConnectionMsg = new ForwardMsgBean(new ForwardMsgBean.DataBean("CLI", conversationType, conversationId, null, "GetChangeSettingSign"), "UA", "device".equals(conversationType) ? RtConstants.serverDeviceId : RtConstants.roomDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(applyConnectionMsg.toString());
    }

    public void sendRtcConnectSuccess() {
        ForwardMsgBean applyConnectionMsg = new ForwardMsgBean(new ForwardMsgBean.DataBean("CLI", conversationType, conversationId, null, "ConnectSuccessSign"), "UA", "device".equals(conversationType) ? RtConstants.serverDeviceId : RtConstants.roomDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(applyConnectionMsg.toString());
    }


    /**
     * Needs at least three non-null values: value[0] becomes setting key 1, value[1] key 2 and
     * value[2] key 4. connect_type is 1 for a device conversation and 2 otherwise.
     */
    public void sendSettingInfoMsg2Ms( boolean init,String... value) {
        SettingInfo settingInfo = new SettingInfo();
        settingInfo.setInit(init?1:0);
        settingInfo.setConnect_type("device".equals(conversationType) ? 1 : 2);
        List<SettingInfo.SettingBean> settingBeanList = new ArrayList<>();

        SettingInfo.SettingBean settingBean = new SettingInfo.SettingBean();
        // The change flag is 0 when the value equals "0" and 1 otherwise; the value itself is sent
        // in both cases.
        if (BaseUtil.equals(value[0],"0")){
            settingBean.setKey(1);
            settingBean.setValue(value[0]);
            settingBean.setChange(0);
        }else {
            settingBean.setKey(1);
            settingBean.setValue(value[0]);
            settingBean.setChange(1);
        }

        settingBeanList.add(settingBean);

        SettingInfo.SettingBean settingBean1 = new SettingInfo.SettingBean();
        if (BaseUtil.equals(value[1],"0")){
            settingBean1.setKey(2);
            settingBean1.setValue(value[1]);
            settingBean1.setChange(0);
        }else {
            settingBean1.setKey(2);
            settingBean1.setValue(value[1]);
            settingBean1.setChange(1);
        }

        settingBeanList.add(settingBean1);

        SettingInfo.SettingBean settingBean2 = new SettingInfo.SettingBean();
        // Example: value[2] = "0" gives change 0, while "auto" or a codec name gives change 1.
        int change = BaseUtil.equals(value[2], "0") ? 0 : 1;
        LogUtil.d("value[2]:"+value[2]);
        // "auto" is replaced by the decode format from the cloud config before sending, and the
        // change flag is still 1.
        String code = value[2].equals("auto")?RtConstants.cloudConfig.decode_format:value[2];

        settingBean2.setKey(4);
        settingBean2.setValue(code);
        settingBean2.setChange(change);
        settingBeanList.add(settingBean2);

        settingInfo.setSetting(settingBeanList);
        ForwardMsgBean applyConnectionMsg;
        applyConnectionMsg = new ForwardMsgBean(new ForwardMsgBean.DataBean("CLI", conversationType, conversationId, settingInfo, "ChangeSettingSign"), "UA", "device".equals(conversationType) ? RtConstants.serverDeviceId : RtConstants.roomDeviceId, "UA", "msg_spread");
        sendForwardMsg2Ms(applyConnectionMsg.toString());
    }

    /**
     * The orientation reset is posted to the UI thread, so it may run after the exit messages
     * below have been sent.
     */
    public  void stopGame(Activity act) {
        if(act!=null) {
            act.runOnUiThread(() -> {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            });
        }
        // Set before the exit path runs, so the ICE CLOSED or FAILED state caused by the close
        // below produces no stream-status callback.
        isStopGame = true;
        // A "room" conversation leaves with CloseGameSign; any other type, including null, takes
        // the device SessionOutSign path with the stored conversation id.
        if ("room".equals(conversationType)) {//退出房间
            stopRoomGame();
        } else {
            stopRemoteConnect(conversationId);
        }
    }

    /**
     * Always addresses the server device, whatever the stored conversation type is.
     */
    public void stopRemoteConnect(String conversationId) {
        ApiRequest.getInstance().report("android_log", "退出远程连接");
        ForwardMsgBean apply = new ForwardMsgBean(new ForwardMsgBean.DataBean("CLI", "device", conversationId, null, "SessionOutSign"), "UA", RtConstants.serverDeviceId, "UA", "msg_spread");
        stopRtcConnect(apply.toString());
    }

    private void stopRoomGame() {
        ApiRequest.getInstance().report("android_log","退出房间");
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", RtConstants.roomDeviceId);
        map.put("room_id", roomId);
        ForwardMsg2ParseBean stopGame = new ForwardMsg2ParseBean(new ForwardMsg2ParseBean.DataBean("CLI", "room", conversationId, map, "CloseGameSign"), "UA", RtConstants.roomDeviceId, "UA", "msg_spread");
        stopRtcConnect(stopGame.toString());
    }

    /**
     * Shared teardown for both exit paths; rtcListener.onStopGame fires only after the RTC client
     * has been closed.
     */
    private void stopRtcConnect(String data) {
        // Removes the gamepads (index -1) while the RTC client is still open, before the exit
        // message and the close.
        controllerProtocol.sendDelGamePadOrder(-1);
        rtSignalingClient.sendForwardMsg2Ms(data);
        try {
            // Blocks the calling thread for 500 ms between sending the exit message and closing
            // the RTC client; an interrupt only ends the wait early, and the close still happens.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.d("RtRtcClient stopRtcConnect close");
        rtRtcClient.close();
        if (rtcListener != null) rtcListener.onStopGame();
    }

    /**
     * Must be called before startGame so the RTC client has surfaces to render the remote stream
     * into.
     */
    public void initRtcClient(JySurfaceView view, SurfaceView isv) {
        rtRtcClient.setRtcRenderView(view, isv);
    }

    public void setOnRtcClientListener(OnRtClientListener.OnRtcClientListener listener) {
        rtcListener = listener;
    }

    /**
     * Only creates the offer; the SDP itself goes out later from
     * RtcClientCallback.onLocalDescription, using the conversation fields as they stand at that
     * time.
     */
    public void startGame() {
        rtRtcClient.createOffer();
    }

    /**
     * Reads the device utility field directly, so getInputDevicesUtil must have run first or this
     * call fails on null.
     */
    public int getInputDeviceType(int sources) {
        return inputDevicesUtil.getInputDeviceType(sources);
    }

    /**
     * Returns false when no input handler exists, so the caller keeps its normal handling of the
     * event.
     */
    public boolean handleMotionEvent(MotionEvent event) {
        if(inputHandler!=null){
            return  inputHandler.handleMotionEvent(event);
        }else {
            return false;
        }
    }

    public boolean handleKeyEvent(int keyCode,KeyEvent event,boolean longPress) {

        if(inputHandler!=null){
            return inputHandler.handleKeyEvent(keyCode,event,longPress);
        }else {
            return false;
        }
    }

    public void sendKeyBoardOrderNew(ArrayList<KeyEvent> keyEvents) {
        if(inputHandler!=null){
            inputHandler.sendKeyBoardStatus(keyEvents);
        }
    }

    public void sendMouseStatus(tMouse tMouse) {
        if(inputHandler!=null){
            inputHandler.sendMouseStatus(tMouse);
        }
    }

    /**
     * Builds a diagnostic string: the handler's controller list followed by "||", then one
     * "|D=id,N=name,V=vendor,P=product,K=keyboardType,S=sources" entry for each input device.
     */
    private String getGameControllerIds() {
        StringBuffer buffer = new StringBuffer();
        try {
            if(inputHandler!=null){
                buffer.append(inputHandler.showAllController() + "||");
            }

            // InputDevice.getDevice can return null for an id that disappears between the two
            // calls; the catch below covers the resulting exception.
            for (int deviceId : InputDevice.getDeviceIds()) {
                InputDevice device = InputDevice.getDevice(deviceId);
                buffer.append("|D=" + deviceId + ",N=" +
                        device.getName() + ",V=" + device.getVendorId() + ",P=" + device.getProductId() + ",K=" + device.getKeyboardType() + ",S=" + device.getSources());
            }
            LogUtil.d(buffer.toString());
        } catch (Exception e) {
            // On failure "error" is appended to whatever was already built, so the partial device
            // list is kept.
            buffer.append("error");
        }
        return buffer.toString();
    }

    public boolean getMsStatus() {
        return msConnected;
    }

    /**
     * Mostly forwards signaling events to wsListener; SDP answers, remote ICE candidates and
     * shutdown notices are applied to the RTC client here instead.
     */
    private class RtSignalingClientCallback implements RtSignalingClient.OnSignalingClientListener {
        @Override
        public void onMsLoginSuccess() {
            LogUtil.d("onMsLoginSuccess");
            if (wsListener != null) wsListener.OnMsLoginSuccess();
        }

        @Override
        public void onHeartBeatAck() {
            LogUtil.d("onHeartBeatAck");
        }

        @Override
        public void onOtherAck(String msg) {
            LogUtil.d("onOtherAck:" + msg);
            if (wsListener != null) wsListener.onOtherAck(msg);
        }

        @Override
        public void onMsg2H5(String msg) {
            LogUtil.d("onMsg2H5:" + msg);
            if (wsListener != null) wsListener.onMsg2H5(msg);
        }

        @Override
        public void onApplyVerifySignAck(String msg) {
            LogUtil.d("onApplyVerifySignAck:" + msg);
            if (wsListener != null) wsListener.onApplyVerifySignAck(msg);
        }

        @Override
        public void onManualVerifySignAck(String msg) {
            LogUtil.d("onManualVerifySignAck:" + msg);
            if (wsListener != null) wsListener.onManualVerifySignAck(msg);
        }

        @Override
        public void onPswVerifySuccessAck(String msg) {
            LogUtil.d("onPswVerifySuccessAck:" + msg);
            if (wsListener != null) wsListener.onPswVerifySuccessAck(msg);
        }

        @Override
        public void onSendTurnsAck() {
            LogUtil.d("onSendTurnsAck");
            if (wsListener != null) wsListener.onSendTurnsAck();
        }

        @Override
        public void onControlInfoSignAck(String msg) {
            if (rtcListener != null) rtcListener.onControlInfoSignAck(msg);
        }

        /**
         * Applies the remote answer to the offer sent from onLocalDescription.
         */
        @Override
        public void onRemoteDescription(SessionDescription sdp) {
            LogUtil.d("onRemoteDescription:" + sdp.toString());
            rtRtcClient.setRemoteDescription(sdp);
        }

        @Override
        public void onRemoteIceCandidate(IceCandidate iceCandidate) {
            LogUtil.d("onRemoteIceCandidate:" + iceCandidate.toString());
            rtRtcClient.addRemoteIceCandidate(iceCandidate);
        }

        /**
         * The RTC client is closed only when an RTC listener is registered; with no listener the
         * notice is ignored and the connection stays open.
         */
        @Override
        public void onRemoteShutdownService(String msg) {
            if (rtcListener != null) {
                LogUtil.d("RtRtcClient onRemoteShutdownService close");
                rtRtcClient.close();
                rtcListener.onRemoteShutdownService(msg);
            }
        }

        @Override
        public void onAddRoomInfoVerifyAck(String msg) {
            if (wsListener != null) wsListener.onAddRoomInfoVerifyAck(msg);
        }

        @Override
        public void onCloseRoomSign(String msg) {
            if (wsListener != null) wsListener.onCloseRoomSign(msg);
        }

        @Override
        public void onOutRoomSign(String msg) {
            if (wsListener != null) wsListener.onOutRoomSign(msg);
        }

        @Override
        public void onConnectRemoteError(int code, String msg, String data) {
            if (wsListener != null) wsListener.onConnectRemoteError(code, msg, data);
        }

        @Override
        public void onReportError(String errorInfo) {
            if (wsListener != null) wsListener.onReportError(errorInfo);
        }

        @Override
        public void onGetSupportSetting(String data) {
            if (rtcListener != null) rtcListener.onGetSupportSetting(data);
        }

        @Override
        public void onRoomDestroy(int code, String msg, String data) {
           if (wsListener != null) wsListener.onRoomDestroy(code, msg, data);
        }
    }

    /**
     * Turns RTC client events into signaling messages and listener calls, and parses the
     * data-channel feedback frames from the remote side.
     */
    class RtcClientCallback implements RtRtcClient.OnRtcClientListener {

        /**
         * The SDP is rewritten to prefer the codec stored under "decode_type" and then sent as an
         * OFFER to the current conversation.
         */
        @Override
        public void onLocalDescription(SessionDescription sdp) {
            LogUtil.d("onLocalDescription: ");//发送本端sdp描述信息给offer
            if (rtSignalingClient != null) {
                // The third argument of preferCodec is false here; the codec comes from the cached
                // config, not from the setting message.
                String codec = CacheManager.getConfig("decode_type");
                String sdpDescription = rtRtcClient.preferCodec(sdp.description, codec, false);
                SessionDescription localDesc = new SessionDescription(
                        SessionDescription.Type.OFFER, sdpDescription);
                rtSignalingClient.sendOfferSdp(conversationType, conversationId, localDesc);
            }
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // Each local candidate is sent as it arrives, using the conversation fields current at
            // that moment.
            rtSignalingClient.sendLocalIceCandidate(conversationType, conversationId, iceCandidate);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            // CONNECTED and COMPLETED both count as a started game; isStopGame is cleared so later
            // disconnect states are reported again.
            if (newState == PeerConnection.IceConnectionState.CONNECTED || newState == PeerConnection.IceConnectionState.COMPLETED) {
                LogUtil.d("onIceConnected: 开始游戏");
                isStopGame = false;
                if (rtcListener != null) rtcListener.onVideoStreamStatus(8193);

                // Goes to this class's own onReportError, so the success note and device list
                // reach the RTC listener, not the signaling listener.
                this.onReportError("rtc建联成功 |" + RtWhaleCloud.this.getGameControllerIds());
            } else if (newState == PeerConnection.IceConnectionState.CLOSED) {
                LogUtil.d("onIceConnectionChange: stream close 远端关闭客户端或手机端关闭>视频流连接断开");
                // Each failure state maps to its own status code, and the code is sent only when
                // the game was not stopped on purpose through stopGame.
                if (rtcListener != null && !isStopGame)
                    rtcListener.onVideoStreamStatus(8195);
                this.onReportError("rtc关闭");
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                LogUtil.e("onIceConnectionChange: stream fail 远端关闭客户端>视频流连接断开");
                if (rtcListener != null && !isStopGame)
                    rtcListener.onVideoStreamStatus(8196);
                this.onReportError("rtc异常");
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                LogUtil.e("onIceConnectionChange: stream disconnected");
                if (rtcListener != null && !isStopGame)
                    rtcListener.onVideoStreamStatus(8194);
                this.onReportError("rtc断开");
            } else {
                // All other ICE states, such as NEW or CHECKING, send one shared status code
                // whatever isStopGame is, and no error report is made.
                LogUtil.e("stream black or unkown message: " + newState);
                if (rtcListener != null)
                    rtcListener.onVideoStreamStatus(8197);
            }

        }

        /**
         * Frames must start with 0xA3; the second byte picks the feedback type, and each type
         * checks the minimum length it reads before touching its bytes.
         */
        public void onDataChannelMsg(byte[] feedback) {
            if (feedback == null || feedback.length == 0) {
                LogUtil.d("onDataChannelMsg 解析错误 empty");
                return;
            }

            // Any frame whose first byte is not 0xA3 is only logged and dropped.
            switch (Byte.valueOf(feedback[0])) {
                case (byte) 0xA3:
                    if (feedback.length < 2) {
                        LogUtil.d("onDataChannelMsg 解析错误 len=" + feedback.length);
                        break;
                    }
                    switch (Byte.valueOf(feedback[1])) {
                        case (byte) 0x03:
                            LogUtil.d("DCObserver 反馈：绝对坐标");
                            break;
                        case (byte) 0x05:
                            LogUtil.d("DCObserver 反馈：相对坐标");
                            break;

                        case (byte) 0x06:
                            // The cursor type and two offsets take bytes 2 to 4, so at least 5
                            // bytes are needed; only type 0x02 is passed on to the listener.
                            if (feedback.length < 5) {
                                LogUtil.d("onDataChannelMsg 解析错误 len=" + feedback.length);
                                break;
                            }
                            Rt2FeedBackEvent messageEvent = new Rt2FeedBackEvent();
                            messageEvent.MimeType = feedback[2];
                            messageEvent.x_offset = feedback[3];
                            messageEvent.y_offset = feedback[4];
                            LogUtil.d("DCObserver 反馈：鼠标图标变换 len=" + feedback.length + " mime=" + messageEvent.MimeType + " x_offset:" + messageEvent.x_offset + " y_offset:" + messageEvent.y_offset);
                            // The icon payload is everything after the 5-byte header; a 5-byte
                            // frame gives an empty icon array.
                            if (messageEvent.MimeType == 0x02) { // 0x02: icon
                                messageEvent.eventType = 6;
                                // icon bytes follow the 5-byte header
                                messageEvent.cursorIcon = new byte[feedback.length - 5];
                                messageEvent.x_offset = feedback[3];
                                messageEvent.y_offset = feedback[4];
                                System.arraycopy(feedback, 5, messageEvent.cursorIcon, 0, feedback.length - 5);
                                if (rtcListener != null) rtcListener.onGameFeedBack(messageEvent);
                            }
                            break;
                        case (byte) 0x07:
                            if (feedback.length < 6) {
                                LogUtil.d("onDataChannelMsg 解析错误 len=" + feedback.length);
                                break;
                            }
                            Rt2FeedBackEvent messageEvent2 = new Rt2FeedBackEvent();
                            messageEvent2.eventType = 7;
                            // Big-endian 16-bit value divided by 10000; for example, bytes 0x13
                            // 0x88 give 19*256+136 = 5000, so xScale is 0.5.
                            messageEvent2.xScale = ((feedback[2] & 0xFF) * 256 + (feedback[3] & 0xFF)) / 10000f;
                            messageEvent2.yScale = ((feedback[4] & 0xFF) * 256 + (feedback[5] & 0xFF)) / 10000f;
                            LogUtil.d("DCObserver 反馈：鼠标位置" + messageEvent2.xScale + "," + messageEvent2.yScale);
                            if (rtcListener != null) rtcListener.onGameFeedBack(messageEvent2);
                            break;
                        case (byte) 0x08:
                            Rt2FeedBackEvent messageEvent3 = new Rt2FeedBackEvent();
                            messageEvent3.eventType = 8;
                            if (rtcListener != null) rtcListener.onGameFeedBack(messageEvent3);
                            break;
                        case (byte) 0x0A:
                            // Reads bytes 2 to 8, so frames shorter than 9 bytes are dropped after
                            // logging.
                            if (feedback.length < 9) {
                                LogUtil.d("onDataChannelMsg 解析错误 len=" + feedback.length);
                                break;
                            }
                            Rt2FeedBackEvent messageEvent4 = new Rt2FeedBackEvent();
                            messageEvent4.eventType = 10;
                            messageEvent4.enctype = feedback[2];
                            messageEvent4.avgencms = feedback[3];
                            messageEvent4.encfps = feedback[4];
                            // Size is hundreds times 100 plus the remainder: bytes 19 and 20 give
                            // 19*100+20 = 1920. Bytes are used signed and are not masked here.
                            messageEvent4.enc_width = (short) (feedback[5] * 100 + feedback[6]);
                            messageEvent4.enc_height = (short) (feedback[7] * 100 + feedback[8]);
                            if (rtcListener != null) rtcListener.onGameFeedBack(messageEvent4);
                            break;
                    }
                    break;
                default:
                    LogUtil.d("onDataChannelMsg 解析错误 " + feedback[0]);
                    break;
            }
        }

        @Override
        public void onFirstFrameRendered(int width, int height, int oriention) {
            if (rtcListener != null)
                rtcListener.onFirstFrameRendered(width, height, oriention);
        }

        @Override
        public void onGameStart() {
            LogUtil.d("onGameStart");
            if (rtcListener != null)
                rtcListener.onGameStart();
        }


        @Override
        public void onDataChannelState(String state) {
            LogUtil.d("onDataChannelState");
            if (rtcListener != null)
                rtcListener.onDataChannelState(state);
        }

        @Override
        public void onQosDetailInfo(QosDetailBean msg) {
            if (rtcListener != null)
                rtcListener.onQosDetailInfo(msg);
        }

        /**
         * Reports from the ICE handler above also pass through here, so they reach the listener
         * only when one is registered.
         */
        @Override
        public void onReportError(String errorInfo) {

            if (rtcListener != null)
                rtcListener.onReportError(errorInfo);
        }

        @Override
        public void onRtcConnectTimeout() {
            if (rtcListener != null)
                rtcListener.onRtcConnectTimeout();
        }
    }
}
