/*
 * Runs a receive-only WebRTC session for a remote video stream and a control data channel.
 * setRtcRenderView must be called first: it picks a render surface, creates the EGL base and app
 * context, then queues the setup steps on a worker: peer connection with TURN servers from the
 * session, an unordered data channel, receive constraints and an offer. The local SDP and local
 * ICE candidates go to the listener for signalling. The remote answer comes back through
 * setRemoteDescription, and remote candidates are held until that answer is applied. Once video is
 * showing, a timer polls stats into a reused QosDetailBean with per-interval rates, and a
 * countdown started with the offer closes the client unless ICE connects first.
 */
package com.briteto.rtwhalecloud.service;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.rtwhalecloud.bean.QosDetailBean;
import com.briteto.rtwhalecloud.bean.info.TurnsInfo;
import com.briteto.rtwhalecloud.input.InputHandler;
import com.briteto.rtwhalecloud.utils.CountdownUtil;
import com.briteto.rtwhalecloud.utils.LogUtil;
import com.miretix.util.MainHandler;
import com.briteto.rtwhalecloud.utils.RtThreadManager;
import com.briteto.common.util.TimerUtil;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.webrtc.RendererCommon;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoTrack;

public class RtRtcClient implements InputHandler.DataChannel {
    /**
     * Re-entry guard for close(); it is set only while teardown runs and cleared at its end.
     */
    boolean isClosing = false;
    /**
     * Latches the first CONNECTED or COMPLETED ICE state so onGameStart fires once per connection;
     * only close() resets it.
     */
    boolean isConnected = false;
    private Context appContext;
    private EglBase mEglBase;
    private PeerConnectionFactory mFactory;
    private PeerConnection mPeerConnection;
    private DataChannel local_dc;
    /**
     * Holds the first offer created; SDPObserver ignores any later one, and it is the SDP later
     * handed to the listener.
     */
    private SessionDescription localSdp;
    /**
     * Holds remote candidates that arrive before the remote description is applied;
     * drainCandidates sets it to null, after which addRemoteIceCandidate adds candidates directly.
     */
    private LinkedList<IceCandidate> queuedRemoteCandidates;
    private MediaConstraints sdpMediaConstraints;
    private final SDPObserver sdpObserver;
    /**
     * Separate pool for outgoing data channel sends, so control messages do not wait behind setup
     * or stats tasks on the shared executor.
     */
    private final ThreadPoolExecutor sendDataexecutor;
    private ThreadPoolExecutor executor;
    /**
     * Set to null at the start of close(), so every callback site checks it before use.
     */
    private OnRtcClientListener rtcListener;
    /**
     * Reused across polls: a stat missing from one report keeps the value written by an earlier
     * poll.
     */
    private QosDetailBean qosDetailBean = new QosDetailBean();
    private final CountdownUtil timeoutCountdown;
    private final TimerUtil getQosTimer;
    private VideoTrack mVideoTrack;
    /**
     * Snapshot of the previous poll's counters; the current poll subtracts these to turn
     * cumulative totals into per-second rates.
     */
    private float bytesReceivedLast = 0;
    private float totalFramesDurationLast = 0;
    private long framesReceivedLast = 0;
    private long framesDroppedLast = 0;
    private long framesDecodedLast = 0;
    private double packetsLostLast = 0;
    private double packetsReceivedLast = 0;


    /**
     * Pools come from RtThreadManager and the listener is stored; both timers are built here but
     * only started later, by createOffer and the render callbacks.
     */
    public RtRtcClient(OnRtcClientListener onRtcClientListener) {
        rtcListener = onRtcClientListener;
        sendDataexecutor = RtThreadManager.getRtSendControlTheadPool();
        executor = RtThreadManager.getPool();
        queuedRemoteCandidates = new LinkedList<>();
        sdpObserver = new RtRtcClient.SDPObserver();
        timeoutCountdown = new CountdownUtil() {
            @Override
            public void onTick(long millisUntilFinished) {
                // onTick receives milliseconds, so dividing by 1000 logs whole seconds left.
                LogUtil.d(String.format(Locale.getDefault(), "RTC超时倒计时%d", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                LogUtil.d("RtRtcClient timeoutCountdown close");
                close();
                // close() clears the field, so the listener given to the constructor is notified
                if (onRtcClientListener != null) {
                    onRtcClientListener.onRtcConnectTimeout();
                }
            }
        };
        getQosTimer = new TimerUtil() {
            @Override
            public void runnable() {
                // The timer callback only queues the poll on the executor, so stats collection and
                // parsing never run on the timer's own thread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        getRtcStatusReport();
                    }
                });
            }
        };

    }

    /**
     * Stops timers first so no stats poll or timeout fires against objects being disposed.
     * Disposes the data channel before the peer connection, and the connection before its factory.
     * Clears both flags at the end so a later setRtcRenderView can build a new session on this
     * instance.
     */
    public void close() {
        // Cleared before the re-entry check, so even a call that returns early stops all further
        // listener callbacks.
        rtcListener = null;
        if (isClosing) {
            LogUtil.d("is closing ,return");
            return;
        }
        isClosing = true;
        timeoutCountdown.stop();
        getQosTimer.stop();
        if (mEglBase != null) {
            try {
                mEglBase.release();
            } catch (Exception ignore) {
            }
        }
        LogUtil.d("Closing video source.");
        if (mVideoTrack != null) {
            // The sink is only attached in non-legacy mode (see onAddStream), so only that mode
            // detaches it.
            if (!JyConfig.getInstance().isRenderLegacy()) {
                mVideoTrack.removeSink(JyConfig.getInstance().mRemoteRenderer);
            }
        }
        localSdp = null;
        if (local_dc != null) {
            local_dc.dispose();
            local_dc = null;
        }
        if (mPeerConnection != null) {
            mPeerConnection.dispose();
            mPeerConnection = null;
        }
        LogUtil.d("Closing audio source.");
        LogUtil.d("Closing peer connection mFactory.");
        if (mFactory != null) {
            mFactory.dispose();
            mFactory = null;
        }
        if (mPeerConnection != null) {
            PeerConnectionFactory.stopInternalTracingCapture();
            PeerConnectionFactory.shutdownInternalTracer();
        }
        isClosing = false;
        isConnected = false;
    }

    /**
     * Both views must be non-null, since each branch touches both of them. The legacy branch shows
     * the plain SurfaceView and stores its holder in JyConfig; the other branch initialises
     * JySurfaceView on the new EGL context. Either way, the first size report also starts the
     * stats timer.
     */
    public void setRtcRenderView(JySurfaceView remoteRenderer, SurfaceView remoteRendererLegacy) {
        LogUtil.d("setRtcRenderView");
        // A new EglBase is created on every call and shared through JyConfig; the encoder and
        // decoder factories in createPeerConnection use its context.
        mEglBase = JyConfig.getInstance().mEglBase = EglBase.create();
        if (JyConfig.getInstance().isRenderLegacy()) {
            remoteRendererLegacy.bringToFront();
            remoteRendererLegacy.setVisibility(View.VISIBLE);
            remoteRenderer.setVisibility(View.GONE);
            JyConfig.getInstance().mRemoteRendererLegacy = remoteRendererLegacy;
            JyConfig.getInstance().mSurfaceHolderLegacy = remoteRendererLegacy.getHolder();
            appContext = remoteRendererLegacy.getContext().getApplicationContext();
            remoteRendererLegacy.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Rect frame = holder.getSurfaceFrame();
                    if (rtcListener != null) {
                        // The legacy path has no decoded-frame event, so the surface size is
                        // reported instead and rotation is always 0.
                        rtcListener.onFirstFrameRendered(frame.width(), frame.height(), 0);
                    }
                    getQosTimer.start(1000, 1000);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    JyConfig.getInstance().mSurfaceHolderLegacy = holder;
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
        } else {
            remoteRenderer.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);
            remoteRendererLegacy.setVisibility(View.GONE);
            remoteRenderer.setVisibility(View.VISIBLE);
            JyConfig.getInstance().mRemoteRenderer = remoteRenderer;
            appContext = remoteRenderer.getContext().getApplicationContext();
            remoteRenderer.init(mEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {

                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    if (rtcListener != null) {
                        rtcListener.onFirstFrameRendered(videoWidth, videoHeight, rotation);
                    }
                    getQosTimer.start(1000, 1000);
                }
            });

        }
        // The order matters: createPeerConnection sets mPeerConnection, which initDataChannel
        // uses; the channel must exist before the offer so the SDP includes it; and the
        // constraints must be set before createOffer reads them.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                createPeerConnection();
                initDataChannel();
                createMediaConstraintsInternal();
                createOffer();
            }
        });

    }

    /**
     * Does nothing without a peer connection. The offer call itself is queued on the executor,
     * while the 60000 ms timeout starts on the main thread. The countdown therefore runs even if
     * offer creation later fails; only an ICE connection stops it.
     */
    public void createOffer() {
        LogUtil.d("createOffer");
        if (mPeerConnection != null) {
            executor.execute(new Runnable() {
                public void run() {
                    mPeerConnection.createOffer(sdpObserver, sdpMediaConstraints);
                }
            });
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    timeoutCountdown.start(60000);
                }
            });
        }
    }

    /**
     * Makes two passes over one stats report. The first finds the audio transport's selected
     * candidate pair id. The second reads inbound video, that pair's RTT, receiver track frame
     * counts and the local and remote candidates. Cumulative counters then become rates using the
     * change in totalFramesDuration as the interval, and the result goes to the listener.
     */
    private void getRtcStatusReport() {
        if (mPeerConnection == null) return;
        mPeerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport report) {
                Map<String, RTCStats> reportStatsMap = report.getStatsMap();
                String selectedCandidatePairId = null;
                for (Map.Entry<String, RTCStats> entry : report.getStatsMap().entrySet()) {
                    // Only transport entries are searched; the first whose selectedCandidatePairId
                    // is present wins.
                    if (!entry.getKey().contains("RTCTransport_audio")) {
                        continue;
                    }
                    Map<String, Object> tmp = entry.getValue().getMembers();
                    Map<String, String> statsTmp = new HashMap<>();
                    for (Map.Entry<String, Object> e2 : tmp.entrySet()) {
                        statsTmp.put(e2.getKey(), e2.getValue() + "");
                    }
                    selectedCandidatePairId = statsTmp.get("selectedCandidatePairId");
                    if (selectedCandidatePairId != null) {
                        break;
                    }
                }
                if (selectedCandidatePairId == null) {
                    com.briteto.common.util.LogUtil.w("not found selectedCandidatePairId");
                    // The fallback is the candidate pair id prefix, so the contains() test below
                    // matches every candidate pair and the last one seen sets the RTT.
                    selectedCandidatePairId = "RTCIceCandidatePair";
                }
                String localCandidateId = null;
                String remoteCandidateId = null;
                float bytesReceived = 0;
                float totalFramesDuration = 0;
                long framesReceivedCount = 0;
                long framesDroppedCount = 0;
                long framesDecodedCount = 0;

                for (Map.Entry<String, RTCStats> entry : reportStatsMap.entrySet()) {
                    Map<String, Object> stats = entry.getValue().getMembers();
                    // Only the local inbound video record is read; the isRemote check excludes the
                    // remote-side copy of the stream stats.
                    if (entry.getKey().contains("RTCInboundRTPVideoStream") && String.valueOf(stats.get("isRemote")).contains("false")) {
                        qosDetailBean.setDecoder(String.valueOf(stats.get("codecImplementationName")));
                        qosDetailBean.setDecodeMs(String.valueOf(stats.get("DecodeMs")));
                        qosDetailBean.setJitterBufferMs(String.valueOf(stats.get("JitterBufferMs")));
                        qosDetailBean.setNacksSent(String.valueOf(stats.get("nackCount")));
                        qosDetailBean.setPliCount(String.valueOf(stats.get("pliCount")));
                        // A missing member turns into the text "null" through String.valueOf, and
                        // parsing it throws, which ends this callback before the listener is
                        // notified.
                        double packetsLostTmp = Double.parseDouble(String.valueOf(stats.get("packetsLost")));
                        double packetsReceivedTmp = Double.parseDouble(String.valueOf(stats.get("packetsReceived")));
                        double packetsReceivedSum = packetsLostTmp + packetsReceivedTmp;
                        qosDetailBean.setPacketsLost(new DecimalFormat("0").format(packetsLostTmp));
                        qosDetailBean.setPacketsReceived(new DecimalFormat("0").format(packetsReceivedTmp));
                        if (packetsReceivedSum > 0) {
                            // The ratio is rounded to two decimals before scaling, so it resolves
                            // to whole percents: 25 lost with 75 received gives 0.25, reported as
                            // "25.0", while 1 lost with 299 received rounds to 0.00 and is
                            // reported as "0".
                            float packetsLostRateFloat = BigDecimal.valueOf(packetsLostTmp / packetsReceivedSum).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            qosDetailBean.setPacketsLostRate(packetsLostRateFloat == 0 ? "0" : String.valueOf(packetsLostRateFloat * 100));
                        } else {
                            qosDetailBean.setPacketsLostRate("0");
                        }
                        packetsLostLast = packetsLostTmp;
                        packetsReceivedLast = packetsReceivedTmp;
                        // 接收到的总字节数
                        bytesReceived = Float.parseFloat(String.valueOf(stats.get("bytesReceived")));
                        //丢包率
                        DecimalFormat df = new DecimalFormat("##.##%");
                        String fractionLostStr = String.valueOf(stats.get("fractionLost"));
                        double fractionLostTmp = Double.parseDouble(fractionLostStr);
                        String fractionLost1 = df.format(fractionLostTmp);
                        qosDetailBean.fractionLost = fractionLost1;

                    }
                    //RTT
                    if (entry.getKey().contains(selectedCandidatePairId)) {
                        // The stat is in seconds and is shown in milliseconds with one decimal:
                        // 0.0345 becomes 34.5.
                        String currentRoundTripTime = String.valueOf(stats.get("currentRoundTripTime"));
                        //正则判断是否为数字
                        final Pattern pattern = Pattern.compile("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$"); // 判断是否为小数
                        final Pattern patternInt = Pattern.compile("^-?[1-9]\\d*$"); //判断是否为整数
                        // Anything that is not a plain decimal or integer falls back to "0". That
                        // includes the text "null" from a missing member and exponent forms such
                        // as "1.0E-4".
                        if ("".equals(currentRoundTripTime) || !(pattern.matcher(currentRoundTripTime).find() || patternInt.matcher(currentRoundTripTime).find())) {
                            qosDetailBean.setNetworkDelay("0");
                        } else {
                            float currentRoundTripTimeFloat = BigDecimal.valueOf(Float.parseFloat(currentRoundTripTime) * 1000).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            qosDetailBean.setNetworkDelay(currentRoundTripTimeFloat == 0 ? "0" : String.valueOf(currentRoundTripTimeFloat));
                        }
                        // The candidate ids are taken from the first matching pair only, so with
                        // the prefix fallback the earliest pair in map order decides which
                        // candidates are described.
                        if (localCandidateId == null) {
                            localCandidateId = String.valueOf(stats.get("localCandidateId"));
                            if (localCandidateId == null) {
                                localCandidateId = "RTCIceCandidate_";
                            }
                        }
                        if (remoteCandidateId == null) {
                            remoteCandidateId = String.valueOf(stats.get("remoteCandidateId"));
                            if (remoteCandidateId == null) {
                                remoteCandidateId = "RTCIceCandidate_";
                            }
                        }

                    }
                    //帧相关
                    if (entry.getKey().contains("RTCMediaStreamTrack_receiver") && String.valueOf(stats.get("kind")).contains("video")) {
                        qosDetailBean.setFrameWidth(String.valueOf(stats.get("frameWidth")));
                        qosDetailBean.setFrameHeight(String.valueOf(stats.get("frameHeight")));
                        //总帧数
                        framesReceivedCount = Long.parseLong(String.valueOf(stats.get("framesReceived")));
                        //丢帧数
                        framesDroppedCount = Long.parseLong(String.valueOf(stats.get("framesDropped")));
                        //解码的帧数
                        framesDecodedCount = Long.parseLong(String.valueOf(stats.get("framesDecoded")));
                        //解析总时间
                        totalFramesDuration = Float.parseFloat(String.valueOf(stats.get("totalFramesDuration")));
                    }
                    //网络相关
                    if (localCandidateId == null) {
                        continue;
                    }
                    if (entry.getKey().contains(localCandidateId)) {
                        qosDetailBean.setNetworkType(String.valueOf(stats.get("networkType")));
                        qosDetailBean.setLocalAddress(String.format("%s:%s", stats.get("ip"), stats.get("port")));
                        qosDetailBean.setLocalCandidateType(String.valueOf(stats.get("candidateType")));
                    }
                    if (remoteCandidateId == null) {
                        continue;
                    }
                    if (entry.getKey().contains(remoteCandidateId)) {
                        qosDetailBean.setRemoteAddress(String.format("%s:%s", stats.get("ip"), stats.get("port")));
                        qosDetailBean.setRemoteCandidateType(String.valueOf(stats.get("candidateType")));
                    }
                }
                //计算
                float deltaSecond = totalFramesDuration - totalFramesDurationLast;
                if (deltaSecond > 0) {
                    float speedByte = (bytesReceived - bytesReceivedLast) / deltaSecond;
                    float speedByteMb = speedByte / 1024;
                    // A negative value, for example after counters restart, takes the else branch
                    // and is formatted with no decimals, such as "-3".
                    if (speedByteMb > 0) {
                        float sb = BigDecimal.valueOf(speedByteMb).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        qosDetailBean.setNetworkSpeed(sb == 0 ? "0" : String.valueOf(sb));
                    } else {
                        String td = new DecimalFormat("0").format(speedByteMb);
                        qosDetailBean.setNetworkSpeed(td);
                    }
                    //每秒中的帧率
                    float framesReceived = (framesReceivedCount - framesReceivedLast) / deltaSecond;
                    float framesDropped = (framesDroppedCount - framesDroppedLast) / deltaSecond;
                    float framesDecoded = (framesDecodedCount - framesDecodedLast) / deltaSecond;
                    // Each rate is written only when positive, so a drop to zero leaves the
                    // previously shown rate in the bean.
                    if (framesReceived > 0) {
                        qosDetailBean.setFrameRateReceived(new DecimalFormat("0").format(framesReceived));
                    }
                    if (framesDropped > 0) {
                        qosDetailBean.setFrameRateDropped(new DecimalFormat("0").format(framesDropped));
                    }
                    if (framesDecoded > 0) {
                        qosDetailBean.setFrameRateOutput(new DecimalFormat("0").format(framesDecoded));
                    }
                }
                bytesReceivedLast = bytesReceived;
                totalFramesDurationLast = totalFramesDuration;
                framesReceivedLast = framesReceivedCount;
                framesDroppedLast = framesDroppedCount;
                framesDecodedLast = framesDecodedCount;
                if (rtcListener != null) {
                    rtcListener.onQosDetailInfo(qosDetailBean);
                }
            }
        });
    }

    /**
     * Queued on the executor. The success callback lands in SDPObserver.onSetSuccess, which sees
     * the remote description and drains queued candidates.
     */
    public void setRemoteDescription(final SessionDescription sdp) {
        if (mPeerConnection != null) {
            executor.execute(new Runnable() {
                public void run() {
                    mPeerConnection.setRemoteDescription(sdpObserver, sdp);
                }
            });
        }
    }

    /**
     * Candidates that arrive before a peer connection exists are dropped. Until the remote
     * description is applied, they are only queued; after drainCandidates sets the queue to null,
     * they are added on the executor.
     */
    public void addRemoteIceCandidate(final IceCandidate candidate) {
        if (mPeerConnection != null) {
            if (queuedRemoteCandidates != null) {
                queuedRemoteCandidates.add(candidate);
            } else {
                executor.execute(new Runnable() {
                    public void run() {
                        mPeerConnection.addIceCandidate(candidate);
                    }
                });
            }
        }
    }

    /**
     * The OPEN state is checked before queueing and again on the send thread, because the channel
     * can close or be disposed in between. Data is wrapped as a binary message; send() behaves the
     * same way.
     */
    public void sendDataChannel(byte[] data) {
        if (local_dc != null && local_dc.state().equals(DataChannel.State.OPEN)) {
            sendDataexecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (local_dc != null && local_dc.state().equals(DataChannel.State.OPEN)) {
                        LogUtil.d("OpSendData: " + Arrays.toString(data));
                        ByteBuffer wrap = ByteBuffer.wrap(data);
                        DataChannel.Buffer b = new DataChannel.Buffer(wrap, true);
                        local_dc.send(b);
                    }
                }
            });
        }
    }

    /**
     * Requires appContext and mEglBase, which setRtcRenderView sets. It builds the factory from
     * the EGL-backed encoder and decoder factories, then a connection whose ICE servers are the
     * session's TURN entries.
     */
    void createPeerConnection() {
        LogUtil.d("createPeerConnection");
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(appContext)
                        .createInitializationOptions());

        if (JyConfig.getInstance().RtcDebug) {
            Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);
        } else {
            Logging.enableLogToDebugOutput(Logging.Severity.LS_NONE);
        }
        // The boolean arguments leave the Intel VP8 encoder off and enable H.264 High Profile.
        VideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(mEglBase.getEglBaseContext(), false, true);
        VideoCodecInfo[] supportedCodecs = defaultVideoEncoderFactory.getSupportedCodecs();
        for (int i = 0, supportedCodecsLength = supportedCodecs.length; i < supportedCodecsLength; i++) {
            VideoCodecInfo videoCodecInfo = supportedCodecs[i];
            LogUtil.d("name = " + videoCodecInfo.name);
        }
        DefaultVideoDecoderFactory decoderFactory;
        if (JyConfig.getInstance().isRenderLegacy()) {
            // The legacy branch never initialises the EGL renderer, so decoders get no shared EGL
            // context.
            decoderFactory = new DefaultVideoDecoderFactory((EglBase.Context) null);
        } else {
            decoderFactory = new DefaultVideoDecoderFactory(mEglBase.getEglBaseContext());
        }
        mFactory = PeerConnectionFactory.builder()
                .setVideoDecoderFactory(decoderFactory)
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .createPeerConnectionFactory();

        PeerConnection.RTCConfiguration rtcConfig;
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        //turn
        TurnsInfo turnsInfo;
        turnsInfo = RtWhaleCloud.getInstance().getContext().session.turnsInfo;
        // Each TURN entry becomes its own ICE server with its own credentials; the session's
        // turnsInfo and its list must be non-null.
        for (int ti = 0; ti < turnsInfo.getTurns().size(); ti++) {
            TurnsInfo.TurnsBean turnsBean = turnsInfo.getTurns().get(ti);
            LogUtil.d("turn" + ti + " url:" + turnsBean.getTurn_url() + " user:" + turnsBean.getTurn_user());
            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(turnsBean.getTurn_url())
                    .setUsername(turnsBean.getTurn_user())
                    .setPassword(turnsBean.getTurn_password())
                    .createIceServer();
            iceServers.add(iceServer);
        }

        rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // Uses a single bundled transport with RTCP multiplexed on it, and keeps gathering
        // candidates after the initial set so network changes can produce new ones.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        mPeerConnection = mFactory.createPeerConnection(rtcConfig, new PeerConnectionObserver());

    }

    /**
     * Must run after createPeerConnection and before createOffer. With ordered false and
     * maxRetransmits 0, messages are never resent and may arrive out of order or not at all.
     * Because negotiated is false, the channel is announced in-band rather than set up with a
     * fixed id on both sides.
     */
    void initDataChannel() {
        LogUtil.d("initDataChannel");
        DataChannel.Init init = new DataChannel.Init();
        init.ordered = false;
        init.negotiated = false;
        init.maxRetransmits = 0;
        init.maxRetransmitTimeMs = -1;
        init.id = -1;

        local_dc = mPeerConnection.createDataChannel("GeekPlayXop", init);
        DataChannelObserver observer = new DataChannelObserver();
        local_dc.registerObserver(observer);
    }

    /**
     * Both offer-to-receive flags are set because the client sends no media of its own, and the
     * offer must still request audio and video from the remote side.
     */
    void createMediaConstraintsInternal() {
        LogUtil.d("createMediaConstraintsInternal");
        sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    }

    /**
     * Moves the payload types of the named codec to the front of the first audio or video m-line.
     * Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with "a=rtpmap:98 H264/90000" becomes
     * "m=video 9 UDP/TLS/RTP/SAVPF 98 96 97". The input is returned unchanged when there is no
     * m-line, no match or a malformed m-line.
     */
    public String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            LogUtil.d("No mediaDescription line, so can't prefer " + codec);
            return sdpDescription;
        } else {
            List<String> codecPayloadTypes = new ArrayList();
            // The codec name is inserted into the pattern as is, so regex characters in it take
            // effect. The trailing group requires a clock rate and allows extra parts such as
            // "/48000/2".
            Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
            for (String line : lines) {
                Matcher codecMatcher = codecPattern.matcher(line);
                if (codecMatcher.matches()) {
                    codecPayloadTypes.add(codecMatcher.group(1));
                }
            }
            if (codecPayloadTypes.isEmpty()) {
                LogUtil.d("No payload types with name " + codec);
                return sdpDescription;
            } else {
                String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
                if (newMLine == null) {
                    return sdpDescription;
                } else {
                    LogUtil.d("Change media description from: " + lines[mLineIndex] + " to " + newMLine);
                    lines[mLineIndex] = newMLine;
                    // Lines are rejoined with CRLF plus a trailing CRLF, restoring the terminator
                    // that split() removed from the last line.
                    return joinString(Arrays.asList(lines), "\r\n", true);
                }
            }
        }
    }

    /**
     * Returns the index of the first line starting with "m=audio " or "m=video "; the trailing
     * space keeps other media types from matching. Returns -1 when there is none.
     */
    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        String mediaDescription = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first three tokens (media, port, protocol) are kept as the header, so a line with no
     * payload types returns null. removeAll keeps the remaining types in their original order.
     * Preferred types are placed first, even if they were not in the original line.
     */
    private static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3) {
            LogUtil.d("Wrong SDP media description format: " + mLine);
            return null;
        } else {
            List<String> header = origLineParts.subList(0, 3);
            List<String> unpreferredPayloadTypes = new ArrayList(origLineParts.subList(3, origLineParts.size()));
            unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
            List<String> newLineParts = new ArrayList();
            newLineParts.addAll(header);
            newLineParts.addAll(preferredPayloadTypes);
            newLineParts.addAll(unpreferredPayloadTypes);
            return joinString(newLineParts, " ", false);
        }
    }

    /**
     * An empty input yields ""; otherwise items are joined with the delimiter, with one more
     * appended after the last item when delimiterAtEnd is set.
     */
    private static String joinString(Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        } else {
            StringBuilder buffer = new StringBuilder((CharSequence) iter.next());
            while (iter.hasNext()) {
                buffer.append(delimiter).append((CharSequence) iter.next());
            }
            if (delimiterAtEnd) {
                buffer.append(delimiter);
            }
            return buffer.toString();
        }
    }

    /**
     * The InputHandler.DataChannel entry point, with the same double OPEN check and binary send as
     * sendDataChannel.
     */
    @Override
    public void send(final byte[] data) {
        if (local_dc != null && local_dc.state().equals(DataChannel.State.OPEN)) {
            sendDataexecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (local_dc != null && local_dc.state().equals(DataChannel.State.OPEN)) {
                        LogUtil.d("OpSendData: " + Arrays.toString(data));
                        ByteBuffer wrap = ByteBuffer.wrap(data);
                        DataChannel.Buffer b = new DataChannel.Buffer(wrap, true);
                        local_dc.send(b);
                    }
                }
            });
        }
    }

    /**
     * Turns playout of received audio on or off without touching the tracks; it does nothing
     * before a connection exists.
     */
    public void playAudio(boolean isPlay) {
        if (mPeerConnection != null) {
            LogUtil.d("playAudio: " + isPlay);
            mPeerConnection.setAudioPlayout(isPlay);
        }
    }

    /**
     * Callbacks arrive on WebRTC's own threads, so anything that must run elsewhere is posted:
     * timer control goes to the main thread and candidate forwarding goes to the executor.
     */
    class PeerConnectionObserver implements PeerConnection.Observer {
        /**
         * CONNECTED or COMPLETED stops the countdown on the main thread, where it was started, and
         * fires onGameStart only once thanks to isConnected. FAILED or CLOSED is only reported as
         * an error and does not stop the countdown. Every state, including these, is also
         * forwarded raw.
         */
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            LogUtil.d(newState.name());
            if (newState == PeerConnection.IceConnectionState.CONNECTED || newState == PeerConnection.IceConnectionState.COMPLETED) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        timeoutCountdown.stop();
                    }
                });
                if (rtcListener != null) {
                    rtcListener.onReportError("视频流成功 " + newState.name());
                }
                if (!isConnected) {
                    isConnected = true;
                    if (rtcListener != null) {
                        rtcListener.onGameStart();
                    }
                    LogUtil.d("onGameStart");
                }

            } else if (newState == PeerConnection.IceConnectionState.FAILED || newState == PeerConnection.IceConnectionState.CLOSED) {
                if (rtcListener != null) {
                    rtcListener.onReportError("视频流断开连接 " + newState.name());
                }
            } else {
                LogUtil.d("onIceConnectionChange:" + newState.name());
            }
            if (rtcListener != null) {
                rtcListener.onIceConnectionChange(newState);
            }
        }


        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        }

        public void onSignalingChange(PeerConnection.SignalingState newState) {
        }

        public void onIceCandidate(final IceCandidate iceCandidate) {
            LogUtil.d(iceCandidate.toString());
            // Candidates are forwarded from the executor, so the listener's signalling work does
            // not block WebRTC's thread.
            executor.execute(new Runnable() {
                public void run() {
                    if (rtcListener != null) {
                        rtcListener.onIceCandidate(iceCandidate);
                    }
                }
            });
        }

        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            LogUtil.d(Arrays.toString(iceCandidates));
        }

        /**
         * Enables every audio track. A video track is bound only when the stream has exactly one,
         * and a renderer sink is attached only in non-legacy mode when a renderer is registered;
         * this is the track close() detaches from.
         */
        public void onAddStream(MediaStream mediaStream) {
            LogUtil.d(mediaStream.toString());
            //enable
            for (int i = 0; i < mediaStream.audioTracks.size(); i++) {
                mediaStream.audioTracks.get(i).setEnabled(true);
            }
            if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() == 1) {
                mVideoTrack = mediaStream.videoTracks.get(0);
                mVideoTrack.setEnabled(true);
                if (!JyConfig.getInstance().isRenderLegacy()) {
                    if (JyConfig.getInstance().mRemoteRenderer != null) {
                        mVideoTrack.addSink(JyConfig.getInstance().mRemoteRenderer);
                    }
                }
            }
            if (mediaStream.audioTracks.size() == 1) {
                //enable
                LogUtil.d("onAddStream: AudioTrack");
                mediaStream.audioTracks.get(0).setEnabled(true);
            }
        }

        public void onRemoveStream(MediaStream mediaStream) {
        }

        public void onDataChannel(DataChannel dataChannel) {
        }

        public void onRenegotiationNeeded() {
        }

        public void onAddTrack(RtpReceiver rtpReceiverrtpReceiver, MediaStream[] mediaStreamarg) {

        }
    }

    class DataChannelObserver implements DataChannel.Observer {
        DataChannelObserver() {
        }

        public void onBufferedAmountChange(long l) {
            LogUtil.d("[localDC]onBufferedAmountChange:" + l);
        }

        /**
         * Reports every state change to the listener as the state's name string; it returns early
         * once close() has set local_dc to null.
         */
        public void onStateChange() {
            if (local_dc == null) {
                return;
            }
            LogUtil.d("[localDC]onStateChange: " + local_dc.label() + ": " + local_dc.state());
            LogUtil.d("onDataChannel:" + local_dc.state().toString());
            if (rtcListener != null) {
                rtcListener.onDataChannelState(local_dc.state().toString());
            }
            if (local_dc.state().equals(DataChannel.State.OPEN)) {

            } else if (local_dc.state().equals(DataChannel.State.CONNECTING)) {

            }
        }

        public void onMessage(DataChannel.Buffer buffer) {
            //收包
            ByteBuffer data = buffer.data;
            // The array is sized to the buffer's capacity and filled from its position, so it
            // assumes the message occupies the whole buffer.
            byte[] bytes = new byte[data.capacity()];
            data.get(bytes);
            if (!buffer.binary) {
                new String(bytes);
            }
            // Listener exceptions are caught and logged, so a failing handler does not propagate
            // into the data channel's callback thread.
            try {
                if (rtcListener != null) {
                    rtcListener.onDataChannelMsg(bytes);
                }
            } catch (Exception ignored) {
                LogUtil.e("crash!");

            }
        }
    }

    /**
     * One observer serves both offer creation and both description sets, so onSetSuccess has to
     * work out which set just finished.
     */
    class SDPObserver implements SdpObserver {
        /**
         * Only the first offer is kept; it is applied as the local description through this same
         * observer.
         */
        public void onCreateSuccess(SessionDescription sessionDescription) {
            if (localSdp != null) {
                LogUtil.d("Multiple SDP create.");
            } else {
                LogUtil.d("[SdpObserver]onCreateSuccess: " + sessionDescription.description);
                localSdp = sessionDescription;
                PeerConnection pc = mPeerConnection;
                if (pc != null) {
                    pc.setLocalDescription(sdpObserver, sessionDescription);
                }
            }
        }

        /**
         * Runs on the executor. With no remote description yet, the finished set was the local
         * offer, which is handed to the listener for signalling; otherwise the answer was applied
         * and queued candidates are drained.
         */
        public void onSetSuccess() {
            executor.execute(new Runnable() {
                public void run() {
                    LogUtil.d("[SdpObserver]onSetSuccess: ");
                    PeerConnection pc = mPeerConnection;
                    if (pc == null) {
                        return;
                    }
                    if (pc.getRemoteDescription() == null) {
                        LogUtil.d("Local SDP set succesfully");
                        if (rtcListener != null) {
                            rtcListener.onLocalDescription(localSdp);
                        }
                    } else {
                        LogUtil.d("Remote SDP set succesfully");
                        drainCandidates();
                    }
                }
            });
        }

        /**
         * Adds the queued candidates in arrival order, then sets the queue to null so later
         * candidates bypass it.
         */
        private void drainCandidates() {
            LogUtil.d("drainCandidates: ");
            PeerConnection pc = mPeerConnection;
            if (pc == null) {
                return;
            }
            if (queuedRemoteCandidates != null) {
                for (int i = 0; i < queuedRemoteCandidates.size(); i++) {
                    IceCandidate candidate = queuedRemoteCandidates.get(i);
                    LogUtil.d("Add " + queuedRemoteCandidates.size() + " remote candidates");
                    pc.addIceCandidate(candidate);
                }
                queuedRemoteCandidates = null;
            }
        }

        public void onCreateFailure(final String error) {
            LogUtil.d("[SdpObserver]onCreateFailure: ");
            if (rtcListener != null) {
                rtcListener.onReportError("[SdpObserver]onCreateFailure: " + error);
            }
        }

        public void onSetFailure(final String error) {
            LogUtil.d("[SdpObserver]onSetFailure: " + error);
            if (rtcListener != null) {
                rtcListener.onReportError("[SdpObserver]onSetFailure: " + error);
            }
        }
    }


    /**
     * Receives session events. onRtcConnectTimeout comes after close() has already run.
     * onIceConnectionChange arrives on a WebRTC thread, while onIceCandidate and
     * onLocalDescription come from the executor.
     */
    public interface OnRtcClientListener {
        void onIceConnectionChange(PeerConnection.IceConnectionState state);

        /**
         * Called once per connection, on the first CONNECTED or COMPLETED ICE state.
         */
        void onGameStart();

        void onDataChannelState(String state);

        void onDataChannelMsg(byte[] data);

        void onReportError(String message);

        void onIceCandidate(final IceCandidate candidate);

        void onLocalDescription(SessionDescription localSdp);

        /**
         * Receives the same bean instance on every poll, updated in place.
         */
        void onQosDetailInfo(QosDetailBean bean);

        /**
         * In legacy mode this reports the surface size with rotation 0; otherwise it is called on
         * each video resolution change.
         */
        void onFirstFrameRendered(int width, int height, int rotation);

        void onRtcConnectTimeout();
    }
}
