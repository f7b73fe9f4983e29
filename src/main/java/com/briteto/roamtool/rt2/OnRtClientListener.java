/*
 * Declares two callback contracts with no behaviour of their own. OnSignalingClientListener covers
 * events from the ms signaling server, such as login, verify acks, room exits, room destruction
 * and connect errors. OnRtcClientListener covers the media session, such as video and data-channel
 * state, cursor mode, first rendered frame, game start and stop, feedback events and QoS details.
 */
package com.briteto.roamtool.rt2;

import com.briteto.roamtool.bean.QosDetailBean;

public interface OnRtClientListener {
    interface OnSignalingClientListener {

        void OnMsLoginSuccess();

        void onApplyVerifySignAck(String retcode);

        void onManualVerifySignAck(String retcode);

        void onPswVerifySuccessAck(String retcode);

        /**
         * ms服务透传过来的信息,h5那边要
         * @param msg2H5
         */
        void onMsg2H5(String msg2H5);

        void onOutRoomSign(String msg);

        void onCloseRoomSign(String message);

        /**
         * 连接远程失败(可能会关闭游戏流程)
         *
         * @param remoteType
         * @param msg
         */
        void onConnectRemoteError(int remoteType, String errCode, String msg);

        void onRoomDestroy(int roomId, String userKey, String nickname);

        void onOtherAck(String msg);

        void onAddRoomInfoVerifyAck(String retcode);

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


    interface OnRtcClientListener {

        void onVideoStreamStatus(int streamType);

        /**
         * data channel 建立成功回调
         */
        void onDataChannelState(String eventName);

        void onPhysicsMouseChanged(boolean isPhysicsMouse, int cursorColor);

        void onStopGame();

        void onGetSupportSetting(String supportSetting);

        void onControlInfoSignAck(String msg);

        void onDataChannelMsg(int channelId, byte[] data, byte data0, byte data1, float x, float y);

        /**
         * rtc连接超时
         */
        void onRtcConnectTimeout();

        /**
         * 流程被顶
         *
         * @param msg
         */
        void onRemoteShutdownService(String msg);

        /**
         * 视频流第一帧已渲染
         */
        void onFirstFrameRendered(int width, int height, int rotation);

        void onGameStart();

        void onGameFeedBack(Rt2FeedBackEvent rt2FeedBackEvent);

        /**
         * Both nested interfaces declare onReportError(String) with the same signature, so a class
         * implementing both satisfies them with a single method.
         */
        void onReportError(String msg);

        /**
         * QoS details arrive as one QosDetailBean object rather than as separate values.
         */
        void onQosDetailInfo(QosDetailBean detailBean);
    }
}
