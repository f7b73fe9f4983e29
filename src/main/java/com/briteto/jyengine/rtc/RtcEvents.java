package com.briteto.jyengine.rtc;

import java.util.Map;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

public interface RtcEvents {

  /**
   * Callback fired once local SDP is created and set.
   */
  void onLocalDescription(final SessionDescription sdp);

  /**
   * Callback fired once local Ice candidate is generated.
   */
  void onIceCandidate(final IceCandidate candidate);

  /**
   * Callback fired once local ICE candidates are removed.
   */
  void onIceCandidatesRemoved(final IceCandidate[] candidates);

  /**
   * Callback fired when the ICE connection state changes.
   */
  void onIceConnectionChange(final PeerConnection.IceConnectionState newState);

  /**
   * Callback fired once peer connection is error happening.
   */
  void onPeerConnectionError(final String description);

  /**
   * Delivers QoS values as a map of string names to string values.
   */
  void onRtcQos(final Map<String, String> statusMap);

  void onDataChannelMsg(byte[] data);

  /**
   * The parameter is a VideoTrack, not a stream object.
   */
  void onAddStream(VideoTrack mediaStream);
}
