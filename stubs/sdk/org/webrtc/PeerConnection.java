// Stand-in for org.webrtc (libwebrtc's Android API), which no registry serves: no media stack, no remote peer.
package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A peer connection without network: createOffer gives an SDP from the decoder factory's codecs,
 * setLocalDescription gathers one loopback host candidate, setRemoteDescription(answer) adds the
 * remote stream, reports ICE CHECKING then CONNECTED and opens the data channels. Observers are
 * called on the connection's own signalling thread, as libwebrtc does.
 */
public class PeerConnection {
    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        private IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final String LOCAL_CANDIDATE = "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host";
    private final Observer observer;
    private final VideoCodecInfo[] codecs;
    private final List<DataChannel> dataChannels = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean audioPlayout = true;
    private boolean remoteVideo;

    PeerConnection(RTCConfiguration config, Observer observer, VideoCodecInfo[] codecs) {
        this.observer = observer;
        this.codecs = codecs;
    }

    /**
     * The Init argument is ignored, so ordering, retransmit limits and a negotiated id have no
     * effect, unlike libwebrtc; every channel opens once an answer is set.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel dc = new DataChannel(label);
        dataChannels.add(dc);
        return dc;
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        signalingThread.execute(() -> {
            StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.identityHashCode(this)
                    + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            int mid = 0;
            if (constraints != null && constraints.isTrue("OfferToReceiveAudio")) {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid++)
                        .append("\r\na=recvonly\r\na=rtpmap:111 opus/48000/2\r\n");
            }
            if (constraints != null && constraints.isTrue("OfferToReceiveVideo")) {
                StringBuilder pts = new StringBuilder();
                StringBuilder maps = new StringBuilder();
                // Payload types follow the decoder factory's order from 96, so four codecs give 96
                // to 99; the ICE credentials and DTLS fingerprint of a real offer are left out.
                for (int i = 0; i < codecs.length; i++) {
                    pts.append(' ').append(96 + i);
                    maps.append("a=rtpmap:").append(96 + i).append(' ').append(codecs[i].name).append("/90000\r\n");
                }
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF").append(pts).append("\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid++)
                        .append("\r\na=recvonly\r\n").append(maps);
            }
            if (!dataChannels.isEmpty()) {
                sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid)
                        .append("\r\na=sctp-port:5000\r\n");
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        signalingThread.execute(() -> {
            localDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            // Gathering is immediate and yields only this fixed loopback candidate, whatever ICE
            // servers were configured, where libwebrtc gathers real interfaces asynchronously.
            observer.onIceCandidate(new IceCandidate("0", 0, LOCAL_CANDIDATE));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        signalingThread.execute(() -> {
            // Remote offers are refused, unlike libwebrtc, which accepts them and lets the app
            // answer.
            if (localDescription == null || sdp.type != SessionDescription.Type.ANSWER) {
                sdpObserver.onSetFailure("stand-in only answers its own offers");
                return;
            }
            remoteDescription = sdp;
            observer.onSignalingChange(SignalingState.STABLE);
            MediaStream stream = new MediaStream("remote");
            if (sdp.description.contains("m=audio ")) {
                stream.audioTracks.add(new AudioTrack());
            }
            if (sdp.description.contains("m=video ")) {
                stream.videoTracks.add(new VideoTrack());
                remoteVideo = true;
            }
            if (!stream.audioTracks.isEmpty() || !stream.videoTracks.isEmpty()) {
                observer.onAddStream(stream);
                observer.onAddTrack(new RtpReceiver(), new MediaStream[]{stream});
            }
            sdpObserver.onSetSuccess();
            // ICE always reaches CONNECTED at once, never FAILED, and the stored remote candidates
            // play no part in it.
            setIceState(IceConnectionState.CHECKING);
            setIceState(IceConnectionState.CONNECTED);
            for (DataChannel dc : dataChannels) {
                dc.setState(DataChannel.State.OPEN);
            }
        });
    }

    private void setIceState(IceConnectionState state) {
        iceState = state;
        observer.onIceConnectionChange(state);
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Every candidate is stored and accepted without any check.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (remoteCandidates) {
            remoteCandidates.add(candidate);
        }
        return true;
    }

    /**
     * Only recorded; no audio exists to play.
     */
    public void setAudioPlayout(boolean playout) {
        audioPlayout = playout;
    }

    /** Transport and data-channel figures; nothing about media, since none flows. */
    public void getStats(final RTCStatsCollectorCallback callback) {
        signalingThread.execute(() -> {
            Map<String, RTCStats> map = new TreeMap<>(); // ordered by id, as libwebrtc reports them
            for (int i = 0; i < dataChannels.size(); i++) {
                DataChannel dc = dataChannels.get(i);
                Map<String, Object> m = new HashMap<>();
                m.put("label", dc.label());
                m.put("state", dc.state().name().toLowerCase());
                m.put("messagesSent", (long) dc.sent.size());
                m.put("bytesSent", dc.bytesSent);
                map.put("RTCDataChannel_" + i, new RTCStats(m));
            }
            // Fixed ids, zero counters and zero round-trip time, since nothing is sent or
            // received.
            if (iceState == IceConnectionState.CONNECTED) {
                String pair = "RTCIceCandidatePair_L_R";
                Map<String, Object> t = new HashMap<>();
                t.put("selectedCandidatePairId", pair);
                map.put("RTCTransport_audio_1", new RTCStats(t));
                Map<String, Object> p = new HashMap<>();
                p.put("localCandidateId", "RTCIceCandidate_L");
                p.put("remoteCandidateId", "RTCIceCandidate_R");
                p.put("currentRoundTripTime", 0.0);
                map.put(pair, new RTCStats(p));
                map.put("RTCIceCandidate_L", candidateStats(LOCAL_CANDIDATE, false));
                if (remoteVideo) {   // a video stream is set up, nothing has been received on it
                    Map<String, Object> in = new HashMap<>();
                    in.put("isRemote", false);
                    for (String k : new String[]{"packetsLost", "packetsReceived", "pliCount", "nackCount", "bytesReceived"}) {
                        in.put(k, 0L);
                    }
                    in.put("fractionLost", 0.0);
                    map.put("RTCInboundRTPVideoStream_1", new RTCStats(in));
                    Map<String, Object> track = new HashMap<>();
                    track.put("kind", "video");
                    for (String k : new String[]{"frameWidth", "frameHeight", "framesReceived", "framesDropped", "framesDecoded"}) {
                        track.put(k, 0L);
                    }
                    track.put("totalFramesDuration", 0.0);
                    map.put("RTCMediaStreamTrack_receiver_1", new RTCStats(track));
                }
                synchronized (remoteCandidates) {
                    if (!remoteCandidates.isEmpty()) {
                        map.put("RTCIceCandidate_R", candidateStats(remoteCandidates.get(0).sdp, true));
                    }
                }
            }
            callback.onStatsDelivered(new RTCStatsReport(map));
        });
    }

    private static RTCStats candidateStats(String candidate, boolean remote) {
        // candidate:<foundation> <component> <transport> <priority> <ip> <port> typ <type> ...
        String[] f = candidate.split(" ");
        Map<String, Object> m = new HashMap<>();
        m.put("isRemote", remote);
        m.put("ip", f.length > 4 ? f[4] : "");
        m.put("port", f.length > 5 ? f[5] : "");
        m.put("candidateType", f.length > 7 ? f[7] : "");
        m.put("networkType", "unknown");
        return new RTCStats(m);
    }

    public void dispose() {
        for (DataChannel dc : dataChannels) {
            dc.dispose();
        }
        signalingThread.shutdown();
    }
}
