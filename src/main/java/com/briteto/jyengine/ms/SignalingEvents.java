/*
 * Callbacks raised by the MS signaling channel: connection and sign-in, game start, pause, resume
 * and stop, remote SDP and ICE candidates, channel close or error, GS event codes, forwarded GS
 * messages and takeover.
 */
package com.briteto.jyengine.ms;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * MS 信令通道上的事件
 */
public interface SignalingEvents {
    void onConnectedToMS();

    void onSignInToMS();

    void onGameStart();

    void onGamePause();

    void onGameResume();

    void onGameStop();

    void onRemoteDescription(SessionDescription sdp);

    void onRemoteIceCandidate(IceCandidate candidate);

    void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

    void onChannelClose();

    void onChannelError(String description);

    void onGsEventCode(int code, String msg);

    void onForwardMsgFromGs(String msg);

    void onTakenOver();
}
