/*
 * Wraps one WebRTC peer connection that offers to receive remote audio and video and exchanges
 * control bytes over an unordered, non-retransmitting data channel. The constructor must run its
 * steps in order: shared EGL and application objects are read from the global config, then the
 * factory and connection are built with TURN servers from that config, then the data channel is
 * opened before any offer so the offer includes it. Signaling goes createOffer, then SdpHandler
 * sets the local description and reports it, then setRemoteDescription. Its success flushes remote
 * ICE candidates queued until then, on a single-thread executor that also runs candidate adds.
 * Connection, stream, data-channel and stats events go to the RtcEvents listener while one is set,
 * and close() disposes everything in dependency order.
 */
package com.briteto.jyengine.rtc;

import android.app.Application;

import com.briteto.common.util.LogUtil;
import com.briteto.common.util.TimerUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.bs.httpEntity.TurnEntity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoTrack;

public class RtcClient {

    public static final String TAG = "RTCClient";
    public static final PeerConnection.IceServer FALLBACK_STUN_SERVER = PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer();
    public MediaConstraints sdpMediaConstraints;
    public PeerConnectionFactory mFactory;
    /**
     * Listener for all outgoing events; it may be cleared by removeCallback, so every use checks
     * it for null first.
     */
    public RtcEvents m_events;
    /**
     * Holds the first created local description only; SdpHandler ignores any later creation while
     * this is non-null.
     */
    public SessionDescription localSdp = null;
    public final SdpHandler sdpObserver = new SdpHandler();
    /**
     * Channel created in initDataChannel and nulled by close; senders and the repeat timer test it
     * for null and OPEN before sending.
     */
    public DataChannel local_dc = null;
    public MediaConstraints audioConstraints;//音频属性
    public EglBase mEglBase;
    public Application mApplication;
    public PeerConnection mPeerConnection;
    public VideoTrack mVideoTrack;

    /**
     * Re-sends the follow-up command prepared by sendDataChannel(byte[]); count and array come
     * from TimerUtil and are set through setArray before start.
     */
    public TimerUtil repeatTimer = new TimerUtil(){
        @Override
        public void runnable() {
            LogUtil.d("repeatTimer");
            // When count has reached 3 the timer is stopped and count reset to 0, yet this tick
            // still increments and sends below, so the next run begins from 1.
            if(count >= 3){
                repeatTimer.stop();
                count = 0;
            }
            count++;

            try{
                // Send failures are swallowed so a closed or failing channel cannot break the
                // timer callback.
                if(local_dc != null && local_dc.state().equals(DataChannel.State.OPEN)) {
                    LogUtil.i("repeatTimer OpSendData: " + Arrays.toString(array));
                    ByteBuffer buffer = ByteBuffer.wrap(array);
                    DataChannel.Buffer buf = new DataChannel.Buffer(buffer, true);
                    local_dc.send(buf);
                }
            }catch (Exception e){
            }
        }
    };
    /**
     * One worker thread orders candidate adds and SDP-success handling, so queuedRemoteCandidates
     * is only read and replaced on that thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Non-null means the remote description has not been applied yet and incoming candidates must
     * wait here; drainCandidates sets it to null for good.
     */
    public LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<>();

    /**
     * The order matters: initPeerConnection needs the EGL context and application from initPara,
     * initDataChannel needs the connection, and createOffer needs the constraints made last.
     */
    public RtcClient(RtcEvents events){
        m_events = events;
        initPara();
        initPeerConnection();
        initDataChannel();
        createMediaConstraintsInternal();
    }

    /**
     * After this, callbacks still arriving from the connection or channel are dropped instead of
     * delivered.
     */
    public void removeCallback() {
        m_events = null;
    }

    /**
     * Both values come from the shared JyConfig instance, so they must be set there before a
     * client is constructed.
     */
    public void initPara(){
        mEglBase = JyConfig.getInstance().mEglBase;
        mApplication = JyConfig.getInstance().mApplication;
        LogUtil.d("mApplication: " + mApplication);
    }

    /**
     * PeerConnectionFactory.initialize must run before the factory builder, and the codec
     * factories chosen here decide which video paths the connection can use.
     */
    public void initPeerConnection(){
        // 初始化
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(mApplication)
                .createInitializationOptions());

        // Only the native WebRTC log level changes; LogUtil output is unaffected.
        if(JyConfig.getInstance().RtcDebug){
            Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);
        }else{
            Logging.enableLogToDebugOutput(Logging.Severity.LS_NONE);
        }


        VideoEncoderFactory encoderFactory = null;
        VideoDecoderFactory decoderFactory = null;
        // With hardware acceleration on, the encoder shares the EGL context, keeps the Intel VP8
        // encoder off and enables H.264 High Profile; otherwise pure software codecs are used.
        if (JyConfig.getInstance().isDecoderHwAcc()) {
            encoderFactory = new DefaultVideoEncoderFactory(mEglBase.getEglBaseContext(), false, true);//support HW cpu
            VideoCodecInfo[] supportedCodecInfo = encoderFactory.getSupportedCodecs();
            for (int i = 0, len = supportedCodecInfo.length; i < len; i++) {
                LogUtil.d("name = " + supportedCodecInfo[i].name);
            }

            // Legacy rendering and the two device model/manufacturer pairs listed below get a
            // decoder factory with no EGL context; every other device decodes with the shared
            // context.
            if(JyConfig.getInstance().isRenderLegacy()){
                decoderFactory = new DefaultVideoDecoderFactory((EglBase.Context) null);
            }else {
                if( ("OPPO R7s".equalsIgnoreCase(JyConfig.getInstance().model) &&
                        "OPPO".equalsIgnoreCase(JyConfig.getInstance().manufacturer)) ||
                        ("m2 note".equalsIgnoreCase(JyConfig.getInstance().model) &&
                                "Meizu".equalsIgnoreCase(JyConfig.getInstance().manufacturer))){
                    decoderFactory = new DefaultVideoDecoderFactory((EglBase.Context) null);
                }else {
                    decoderFactory = new DefaultVideoDecoderFactory(mEglBase.getEglBaseContext());
                }
            }

        } else {
            encoderFactory = new SoftwareVideoEncoderFactory();
            decoderFactory = new SoftwareVideoDecoderFactory();
        }
        // One factory serves the connection created at the end of this method; close disposes it
        // after the connection.
        mFactory = PeerConnectionFactory.builder().setVideoDecoderFactory(decoderFactory)
                .setVideoEncoderFactory(encoderFactory).createPeerConnectionFactory();
        // Each TURN entry from the config becomes one ICE server with its own credentials; with an
        // empty list the connection only gathers host candidates.
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        for(int i=0;i <JyConfig.getInstance().turns.size();i++){
            TurnEntity entity = JyConfig.getInstance().turns.get(i);
            PeerConnection.IceServer tmpServer = PeerConnection.IceServer
                    .builder(entity.getTurn_url())
                    .setUsername(entity.getTurn_user())
                    .setPassword(entity.getTurn_password())
                    .createIceServer();
            iceServers.add(tmpServer);
        }

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates allowed, all media bundled on one transport with RTCP muxed, and
        // gathering keeps running so new network paths still produce candidates after the first
        // round.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;

        MediaConstraints constraints = new MediaConstraints();
        // The observer passed here is the only route by which ICE and stream events reach
        // m_events.
        this.mPeerConnection = mFactory.createPeerConnection(rtcConfig, new PeerConnectionObserver());
    }

    public void initDataChannel(){
        // Unordered with maxRetransmits 0 makes delivery best-effort: a lost message is never
        // resent, which is why important commands are repeated by the timer.
        DataChannel.Init dcInit = new DataChannel.Init();
        dcInit.ordered = false;
        // Not pre-negotiated and id -1 let the stack announce the channel in-band and pick the
        // stream id; -1 for the retransmit time leaves that limit unset.
        dcInit.negotiated = false;
        dcInit.maxRetransmits = 0;
        dcInit.maxRetransmitTimeMs = -1;
        dcInit.id = -1;
        // Created before createOffer so the offer carries the data channel section.
        local_dc = mPeerConnection.createDataChannel("GeekPlayXop", dcInit);
        DataChannelObserver localObserver = new DataChannelObserver();
        local_dc.registerObserver(localObserver);
    }

    public void createMediaConstraintsInternal() {

        // Create SDP constraints.
        sdpMediaConstraints = new MediaConstraints();
        // Without these receive flags the offer would include no audio or video sections, since
        // this client adds no local tracks.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        //为true才可接收远程视频  老旧
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

    }

    /**
     * Returns false only when the channel is missing or not open; otherwise true, even if the send
     * itself threw.
     */
    public boolean sendDataChannel(byte[] array) {
        try{
            // This check comes before any change to the array, so a refused send leaves the
            // caller's bytes untouched.
            if(local_dc == null || !local_dc.state().equals(DataChannel.State.OPEN)) {
                return false;
            }
            LogUtil.i("OpSendData: " + Arrays.toString(array));
            ByteBuffer buffer = ByteBuffer.wrap(array);
            DataChannel.Buffer buf = new DataChannel.Buffer(buffer, true);
            local_dc.send(buf);
        }catch (Exception e){
        }

        // The array needs at least three bytes or this read throws. Byte 2 is rewritten in place
        // in the caller's array, e.g. 3 becomes 8, 2 becomes 7, 1 becomes 6; the first send above
        // carried the original value, the timer sends the rewritten one.
        LogUtil.i("OpSendData array[2]: " + array[2]);
        if(array[2] == 3){
            array[2] = 8;
        }else if (array[2] == 2){
            array[2] = 7;
        }else if (array[2] == 1){
            array[2] = 6;
        }else{
            // Any other command value is sent just once, with no follow-up.
            return true;
        }
        // resend the follow-up command a few times, every 16 ms
        repeatTimer.setArray(array);
        repeatTimer.start(16.0F, 16.0F);
        return true;
    }

    /*
    dispose function
     */
    public void close() {
        // Teardown runs channel, then connection, then factory, since each depends on the one
        // after it; each field is nulled so a second close skips it.
        if (local_dc != null) {
            local_dc.dispose();
            local_dc = null;
        }
        if(mPeerConnection != null){
            mPeerConnection.dispose();
            mPeerConnection = null;
        }

        LogUtil.d("Closing audio source.");
        LogUtil.d("Closing video source.");
        // The sink is detached only outside legacy rendering, matching where it is attached for
        // the non-legacy path.
        if(mVideoTrack != null){
            if(!JyConfig.getInstance().isRenderLegacy())
                mVideoTrack.removeSink(JyConfig.getInstance().mRemoteRenderer);
        }

        LogUtil.d("Closing peer connection mFactory.");
        if (mFactory != null) {
            mFactory.dispose();
            mFactory = null;
        }
        // The EglBase released here is the instance shared through JyConfig, so others holding it
        // lose it too; a failed release is logged and ignored.
        try{
            if(mEglBase != null)
                mEglBase.release();
        }catch (Exception e){
            LogUtil.w("mEglBase release crash catch");
        }
        // The internal tracer is global to the WebRTC library, not to this client.
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();
    }

    /**
     * Sent as a text (non-binary) message encoded with the platform default charset; it is dropped
     * without notice when the channel is missing or not open.
     */
    public void sendDataChannel(String string) {
        if(local_dc == null)
            return;
        if(local_dc.state().equals(DataChannel.State.OPEN)) {
            LogUtil.d("sendToPeer_dc string: ");
            ByteBuffer buffer = ByteBuffer.wrap(string.getBytes());
            DataChannel.Buffer buf = new DataChannel.Buffer(buffer, false);
            local_dc.send(buf);
        }
    }

    /**
     * Success continues in SdpHandler.onCreateSuccess; a failure is only logged.
     */
    public void createOffer() {
        mPeerConnection.createOffer(sdpObserver, sdpMediaConstraints);
    }

    public PeerConnection getPeerConnection() {
        return mPeerConnection;
    }

    /**
     * Completion arrives in SdpHandler.onSetSuccess, which then flushes the queued remote
     * candidates.
     */
    public void setRemoteDescription(SessionDescription remoteSdp) {
        if(mPeerConnection != null)
            mPeerConnection.setRemoteDescription(sdpObserver, remoteSdp);
    }

    /*
    静态方法，修改SDP偏好
     */
    public static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        // Note: this method doesn't handle situations where audio and video are "bundled" in a single m= line.
        final String[] lines = sdpDescription.split("\r\n");
        // The search stops at the first m= line of the requested kind, so only that section is
        // reordered.
        final int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            LogUtil.w("No mediaDescription line, so can't prefer " + codec);
            return sdpDescription;
        }
        // A list with all the payload types with name |codec|. The payload types are integers in the
        // range 96-127, but they are stored as strings here.
        final List<String> codecPayloadTypes = new ArrayList<>();
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        final String pattern = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        // The codec name goes into the regex unescaped, and the optional trailing CR lets lines
        // match even when the SDP used bare LF. For "a=rtpmap:98 H264/90000" with codec H264,
        // group 1 is "98".
        final Pattern p = Pattern.compile(pattern);
        for (final String line : lines) {
            final Matcher m = p.matcher(line);
            if (m.matches()) {
                codecPayloadTypes.add(m.group(1));
            }
        }
        // Nothing found means nothing to reorder, so the input is returned unchanged.
        if (codecPayloadTypes.isEmpty()) {
            LogUtil.w("No payload types with name " + codec);
            return sdpDescription;
        }
        // A malformed m= line yields null, and the original SDP is kept rather than a partial
        // edit.
        final String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdpDescription;
        }
        LogUtil.w("Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        // Lines are rejoined with CRLF including a trailing one, which SDP requires after the last
        // line.
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);
    }

    /**
     * Returns the index of the first line that begins with "m=audio " or "m=video " (space
     * included), or -1 when none does.
     */
    public static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        final String mediaDescription = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the first three fields (media, port, protocol) and puts the preferred types ahead of
     * the rest. For "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" and ["98"] the result is "m=video 9
     * UDP/TLS/RTP/SAVPF 98 96 97".
     */
    public static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        // The format of the media description line should be: m=<media> <port> <proto> <fmt> ...
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        // A line with no payload type after the three header fields gives null.
        if (origLineParts.size() <= 3) {
            LogUtil.e("Wrong SDP media description format: " + mLine);
            return null;
        }
        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes =
                new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // Removes every occurrence of each preferred type so none appears twice in the rebuilt
        // line.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        // Reconstruct the line with |preferredPayloadTypes| moved to the beginning of the payload
        // types.
        final List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    /**
     * An empty sequence gives "" even when delimiterAtEnd is true; ["a","b"] with "-" and true
     * gives "a-b-".
     */
    public static String joinString(Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }


    /**
     * Collects a flat map of QoS values from one asynchronous stats report and hands it to
     * onRtcQos; nothing is returned here.
     */
    public void getStats() {
        if (mPeerConnection == null) {
            return;
        }
        mPeerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport report) {

                Map<String, RTCStats> states = report.getStatsMap();
                Map<String, String> stats = new HashMap<String, String>();

                String pairid = null;
                String localid = null;
                String remoteid = null;

                // First pass: the selected candidate pair is taken from the first audio transport
                // entry that reports one.
                for (Map.Entry<String, RTCStats> entry : states.entrySet()) {
                    if(!entry.getKey().contains("RTCTransport_audio"))
                        continue;
                    Map<String, Object> statsMember = entry.getValue().getMembers();
                    Map<String, String> tmpStats = new HashMap<>();
                    for (Map.Entry<String, Object> member : statsMember.entrySet())
                        tmpStats.put(member.getKey(), member.getValue() + "");
                    pairid = tmpStats.get("selectedCandidatePairId");
                    if(pairid != null)
                        break;
                }
                // The fallback is a substring shared by candidate-pair ids, so in that case any
                // pair entry matches below and the last one visited supplies Rtt.
                if(pairid == null) {
                    LogUtil.w("not found selectedCandidatePairId");
                    pairid = "RTCIceCandidatePair";
                }

                // Second pass: every entry is converted to strings and matched by substring on its
                // id; when several entries match, a later one overwrites the earlier values in
                // stats.
                for (Map.Entry<String, RTCStats> myentry : states.entrySet()) {
                    Map<String, Object> statsMember = myentry.getValue().getMembers();
                    Map<String, String> tmpStats = new HashMap<>();
                    for (Map.Entry<String, Object> member : statsMember.entrySet())
                        tmpStats.put(member.getKey(), member.getValue() + "");

                    if(myentry.getKey().contains("RTCDataChannel")){
                        stats.put("DcState", tmpStats.get("state"));
                        stats.put("DcMsgSent", tmpStats.get("messagesSent"));
                        stats.put("DcByteSent", tmpStats.get("bytesSent"));
                    }

                    if(myentry.getKey().contains(pairid)){
                        // currentRoundTripTime is in seconds and reported in whole milliseconds:
                        // "0.034" gives 34. A missing or unparsable value reports 0.
                        String cround = tmpStats.get("currentRoundTripTime");
                        int rending = 0;
                        if(cround != null)
                            try{
                                rending = (int) (Float.parseFloat(cround) * 1000);
                            }catch (NumberFormatException e){}
                        stats.put("Rtt",  rending + "");
                        // The candidate ids are fixed by the first matching pair entry; their
                        // fallback prefix matches any candidate entry.
                        if(localid == null){
                            localid = tmpStats.get("localCandidateId");
                            if(localid == null)
                                localid = "RTCIceCandidate_";
                        }
                        if(remoteid == null){
                            remoteid = tmpStats.get("remoteCandidateId");
                            if(remoteid == null)
                                remoteid = "RTCIceCandidate_";
                        }
                    }
                    // Local and remote candidates are told apart by their isRemote flag, compared
                    // as text.
                    if(localid != null && myentry.getKey().contains(localid)
                            && tmpStats.get("isRemote").contains("false")){
                        stats.put("LocalAddress", tmpStats.get("ip") + ":" + tmpStats.get("port"));
                        stats.put("LocalCandidateType", tmpStats.get("candidateType"));
                        stats.put("networkType", tmpStats.get("networkType"));
                    }

                    if(remoteid != null && myentry.getKey().contains(remoteid)
                            && tmpStats.get("isRemote").contains("true")){
                        stats.put("RemoteAddress", tmpStats.get("ip") + ":" + tmpStats.get("port"));
                        stats.put("RemoteCandidateType", tmpStats.get("candidateType"));
                    }

                    // Values are copied as strings; a missing member is stored as null.
                    if(myentry.getKey().contains("RTCCodec_video_Inbound")){
                        stats.put("CodecName", tmpStats.get("mimeType"));
                    }

                    if(myentry.getKey().contains("RTCInboundRTPVideoStream") &&
                            tmpStats.get("isRemote").contains("false")){
                        stats.put("packetsLost", tmpStats.get("packetsLost"));
                        stats.put("packetsReceived", tmpStats.get("packetsReceived"));
                        stats.put("fractionLost", tmpStats.get("fractionLost"));
                        stats.put("pliCount", tmpStats.get("pliCount"));
                        stats.put("nackCount", tmpStats.get("nackCount"));
                        stats.put("bytesReceived", tmpStats.get("bytesReceived"));
                        stats.put("codecImplementationName", tmpStats.get("codecImplementationName"));
                        stats.put("DecodeMs", tmpStats.get("DecodeMs"));
                        stats.put("CurrentDelayMs", tmpStats.get("CurrentDelayMs"));
                        stats.put("TargetDelayMs", tmpStats.get("TargetDelayMs"));
                        stats.put("JitterBufferMs", tmpStats.get("JitterBufferMs"));
                        stats.put("RenderDelayMs", tmpStats.get("RenderDelayMs"));
                        stats.put("first_frame_received_to_decoded_ms", tmpStats.get("first_frame_received_to_decoded_ms"));
                        String codecId = tmpStats.get("codecId");
                        // Only a codec id containing the 125 inbound marker is labeled H265; every
                        // other known codec id is labeled H264.
                        if(codecId != null){
                            if(codecId.contains("RTCCodec_video_Inbound_125"))
                                stats.put("codec", "H265");
                            else
                                stats.put("codec", "H264");
                        }
                    }

                    if(myentry.getKey().contains("RTCMediaStreamTrack_receiver") &&
                            tmpStats.get("kind").contains("video")){
                        stats.put("FrameWidthReceived", tmpStats.get("frameWidth"));
                        stats.put("FrameHeightReceived", tmpStats.get("frameHeight"));
                        stats.put("framesReceived", tmpStats.get("framesReceived"));
                        stats.put("framesDropped", tmpStats.get("framesDropped"));
                        stats.put("framesDecoded", tmpStats.get("framesDecoded"));
                        stats.put("totalFramesDuration", tmpStats.get("totalFramesDuration"));
                    }

                }
                // Delivered on the thread that runs the stats callback, not the caller's thread.
                if(m_events != null)
                    m_events.onRtcQos(stats);
            }
        });
    }
    /*
    PeerConnectionObserver
     */
    public class PeerConnectionObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            LogUtil.d("onSignalingChange: " + signalingState);
        }
        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {
            LogUtil.d("onIceConnectionChange: " + iceConnectionState);
            // ICE state is forwarded as-is; this client takes no action of its own on failure or
            // disconnection.
            if(m_events != null)
                m_events.onIceConnectionChange(iceConnectionState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            LogUtil.d("onIceConnectionReceivingChange: " + b);
        }


        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            LogUtil.d("onIceGatheringChange: " + iceGatheringState);
        }

        @Override
        public void onIceCandidate(final IceCandidate iceCandidate) {
            LogUtil.d("onIceCandidate: " + iceCandidate);
            if(m_events != null)
                m_events.onIceCandidate(iceCandidate);
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] iceCandidates) {
            if(m_events != null)
                m_events.onIceCandidatesRemoved(iceCandidates);
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            LogUtil.d("onAddStream: " + mediaStream);
            // Every audio track is enabled so remote audio plays without further calls.
            for (AudioTrack a:mediaStream.audioTracks) {
                a.setEnabled(true);
            }
            // A video track is taken only when the stream has exactly one; it is kept in
            // mVideoTrack so close can detach the renderer from it.
            if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() ==1) {
                mVideoTrack = mediaStream.videoTracks.get(0);
                mVideoTrack.setEnabled(true);
                if(m_events != null)
                    m_events.onAddStream(mVideoTrack);
            }
            if(mediaStream.audioTracks.size() ==1){
                LogUtil.d("onAddStream: AudioTrack");
                mediaStream.audioTracks.get(0).setEnabled(true);
            }

        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            LogUtil.d("onRemoveStream: " + mediaStream);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            LogUtil.d("onDataChannel: " + dataChannel);
        }

        @Override
        public void onRenegotiationNeeded() {
            LogUtil.d("onRenegotiationNeeded");
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams){
            LogUtil.d("onAddTrack");
        }
    }

    /**
     * Runs only from the executor after the remote description is set; afterwards the queue is
     * null and addRemoteIceCandidate applies candidates directly.
     */
    private void drainCandidates() {
        LogUtil.d("drainCandidates: ");
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                LogUtil.d("Add " + queuedRemoteCandidates.size() + " remote candidates");
                this.mPeerConnection.addIceCandidate(candidate);
            }
            // Setting the queue to null, not clearing it, is what switches later candidates to
            // direct adds.
            queuedRemoteCandidates = null;
        }
    }

    /**
     * Queued on the executor so the choice between queueing and adding cannot interleave with
     * drainCandidates.
     */
    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPeerConnection != null) {
                    // Candidates arriving before the remote description are held, since the
                    // connection cannot apply them yet.
                    if (queuedRemoteCandidates != null) {
                        queuedRemoteCandidates.add(candidate);
                    } else {
                        mPeerConnection.addIceCandidate(candidate);
                    }
                }
            }
        });
    }

    /*
    自定义接口类， 用于回调
     */
    public class SdpHandler implements SdpObserver {

        @Override
        public void onCreateSuccess(final SessionDescription sessionDescription) {
            // Only the first created description is used; a duplicate callback is ignored and
            // logged.
            if (localSdp != null) {
                LogUtil.w("Multiple SDP create.");
                return;
            }
            localSdp = sessionDescription;
            // The same observer receives this set's result, which goes through onSetSuccess below.
            mPeerConnection.setLocalDescription(sdpObserver, sessionDescription);
        }

        @Override
        public void onSetSuccess() {
            // Moved onto the executor so this handling is ordered with candidate adds.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("[SdpObserver]onSetSuccess: ");
                    if (mPeerConnection == null) {
                        return;
                    }
                    // With no remote description yet, this success must be the local offer, which
                    // is handed to the listener for sending; otherwise the remote answer was
                    // applied.
                    if (mPeerConnection.getRemoteDescription() == null) {
                        LogUtil.d("Local SDP set succesfully");
                        if(m_events != null)
                            m_events.onLocalDescription(localSdp);
                    } else {
                        LogUtil.d("Remote SDP set succesfully");
                        drainCandidates();
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String s) {
            LogUtil.w("[SdpObserver]onCreateFailure: ");
        }

        @Override
        public void onSetFailure(String s) {
            LogUtil.w("[SdpObserver]onSetFailure: " + s);
        }
    }

    /**
     * Watches the local channel; incoming messages are handed to the listener as raw bytes.
     */
    public class DataChannelObserver implements DataChannel.Observer {

        @Override
        public void onBufferedAmountChange(long l) {
            LogUtil.d("[localDC]onBufferedAmountChange:" + l);
        }

        @Override
        public void onStateChange() {
            if (local_dc == null)
                return;
            LogUtil.d("[localDC]onStateChange: " + local_dc.label() + ": " + local_dc.state());
            // Neither OPEN nor CONNECTING triggers any action; the state is only logged above.
            if (local_dc.state().equals(DataChannel.State.OPEN)) {
            } else if (local_dc.state().equals(DataChannel.State.CONNECTING)) {
            }
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            LogUtil.d("Incomming file on DataChannel");
            ByteBuffer data = buffer.data;
            // Copies as many bytes as the buffer's capacity, so text and binary messages both
            // reach the listener as a byte array.
            final byte[] bytes = new byte[data.capacity()];
            data.get(bytes);
            if (!buffer.binary ) {
                LogUtil.d("[localDC]Text file is : " + new String(bytes));
            }else {
                LogUtil.d("[localDC]Received binary file ! :)");
            }

            // The text or binary flag is not passed on; the listener receives bytes only.
            if(m_events != null)
                m_events.onDataChannelMsg(bytes);
        }


    }


}
