/*
 * Groups two callback interfaces: one for RTC client events such as the first rendered frame,
 * data-channel traffic, game start and stop and stream status, and one for signaling acks. The
 * signaling interface is a separate type from RtSignalingClient.OnSignalingClientListener. It has
 * fewer methods and spells OnMsLoginSuccess with a capital O, so an object implementing one does
 * not satisfy the other.
 */
package com.briteto.rtwhalecloud.service;

public interface ServiceListener {
    interface OnRtcClientListener {
        void onFirstFrameRendered(int pictureWidth, int pictureHeight, int rotationDegree);

        void onGetSupportSetting(String msg);

        void onRemoteShutdownService(String msg);

        void onControlInfoSignAck(String msg);

        void onDataChannelState(String msg);

        void onDataChannelMsg(int type, byte[] bytes, byte console_type, byte status, float xAngle, float yAngle);

        void onPhysicsMouseChanged(boolean open, int mousePort);

        void onReportError(String excemggsg);

        void onStopGame();

        void onGameStart();

        void onRtcConnectTimeout();

        void onVideoStreamStatus(int status);

    }

    interface OnSignalingClientListener {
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

        void OnMsLoginSuccess();

        void onRoomDestroy(int room_id, String user_key,String nick_name);

        void onMsg2H5(String msg);

    }
}
