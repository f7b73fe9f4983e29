/*
 * Runs one WebRTC receive session that shows a remote video stream and carries binary input over a
 * data channel. setRtcRenderView picks a renderer, stores the app context and queues creation of
 * the peer connection, data channel and offer constraints on the worker pool. createOffer then
 * produces an offer that is set locally and passed to the listener, while remote SDP and ICE
 * candidates from the listener are applied back, with candidates held in a queue until the remote
 * description is set. A 60-second countdown closes the session and reports a timeout unless ICE
 * reaches CONNECTED or COMPLETED first. Once a surface or decoded resolution is reported, a
 * one-second timer polls connection stats into a QosDetailBean with per-interval rates.
 */
package com.briteto.roamtool.rt2;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.miretix.util.CountdownUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ThreadManager;
import com.miretix.util.TimerUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.roamtool.RtConstants;
import com.briteto.roamtool.bean.QosDetailBean;
import com.briteto.roamtool.bean.info.TurnsInfo;
import com.briteto.roamtool.input.InputHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
import org.webrtc.RendererCommon;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoTrack;

/**
 * Acts as the InputHandler's outbound channel: send() and sendDataChannel() both push the given
 * bytes as one binary message over local_dc.
 */
public class RtRtcClient implements InputHandler.DataChannel {
    /**
     * Set in onAddStream only when the stream has exactly one video track; close() detaches the
     * renderer sink from it.
     */
    private VideoTrack mVideoTrack;
    private final SDPObserver sdpObserver;
    private EglBase mEglBase;
    private PeerConnectionFactory mFactory;
    private PeerConnection mPeerConnection;
    /**
     * Created by initDataChannel; senders check for OPEN both before queuing and again on the send
     * thread, since the channel can change state in between.
     */
    private DataChannel local_dc;
    /**
     * The first offer created; while non-null, later onCreateSuccess calls are ignored. close()
     * clears it so a new offer can be accepted.
     */
    private SessionDescription localSdp;
    /**
     * Buffers remote candidates while non-null. drainCandidates applies them and sets this to
     * null, after which addRemoteIceCandidate sends candidates straight to the peer connection;
     * only the constructor creates the list.
     */
    private LinkedList<IceCandidate> queuedRemoteCandidates;
    /**
     * Built by createMediaConstraintsInternal during setup and passed to every createOffer call.
     */
    private MediaConstraints sdpMediaConstraints;

    /**
     * Started with 60 seconds by createOffer; stopped by a CONNECTED or COMPLETED ICE state or by
     * close().
     */
    private final CountdownUtil timeoutCountdown;
    /**
     * Makes a nested or repeated call to close() return at once while teardown is running; cleared
     * again at the end of close().
     */
    boolean isClosing = false;
    /**
     * Keeps onGameStart to the first connected ICE state after setup; close() resets it so a later
     * session can report again.
     */
    boolean isConnected = false;

    /**
     * Started at a one-second period by the renderer callbacks; each tick queues a stats poll on
     * the executor.
     */
    private final TimerUtil getQosTimer;
    private QosDetailBean qosDetailBean = new QosDetailBean();
    /**
     * Cumulative counters from the previous stats poll, subtracted from the current ones to get
     * per-interval rates. They start at zero, so the first poll averages over everything received
     * so far.
     */
    private float bytesReceivedLast = 0.0F;
    private float totalFramesDurationLast = 0.0F;
    private long framesReceivedLast = 0L;
    private long framesDroppedLast = 0L;
    private long framesDecodedLast = 0L;
    private double packetsLostLast = 0.0;
    private double packetsReceivedLast = 0.0;

    private Context appContext;
    /**
     * Data-channel sends run on this pool; setup, SDP work, stats and candidate forwarding run on
     * executor.
     */
    private final ThreadPoolExecutor sendDataexecutor;
    private OnRtcClientListener rtcListener;
    private ThreadPoolExecutor executor;

    /**
     * Callbacks come from WebRTC observer threads, the executor pool or the countdown, so
     * implementations should not assume a particular thread.
     */
    interface OnRtcClientListener {
        void onReportError(String message);

        void onIceCandidate(IceCandidate iceCandidate);

        void onLocalDescription(SessionDescription sdp);

        void onIceConnectionChange(PeerConnection.IceConnectionState newState);

        void onDataChannelMsg(byte[] data);

        void onDataChannelState(String msg);

        /**
         * Receives the surface frame size with rotation 0 in legacy mode, or the decoded video
         * resolution otherwise, and may be called again on later resolution changes.
         */
        void onFirstFrameRendered(int width, int height, int rotation);

        void onGameStart();

        void onRtcConnectTimeout();

        void onQosDetailInfo(QosDetailBean qosDetailBean);
    }

    /**
     * Only wires timers and pools; no WebRTC object exists until setRtcRenderView has run its
     * queued setup.
     */
    public RtRtcClient(OnRtcClientListener rtcListener) {
        this.rtcListener = rtcListener;
        sendDataexecutor = ThreadManager.getRtSendControlTheadPool();
        executor = ThreadManager.getPool();
        queuedRemoteCandidates = new LinkedList<>();
        sdpObserver = new SDPObserver();
        // On expiry the session is torn down before the listener hears of the timeout, so the
        // listener sees an already closed client.
        timeoutCountdown = new CountdownUtil() {
            @Override
            public void onFinish() {
                LogUtil.d("RtRtcClient timeoutCountdown close");
                close();
                rtcListener.onRtcConnectTimeout();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Logs whole seconds left: 45500 ms remaining prints 45.
                String format = String.format(Locale.getDefault(), "RTC超时倒计时%d", millisUntilFinished / 1000);
                LogUtil.d(format);
            }
        };
        getQosTimer = new TimerUtil() {
            @Override
            public void runnable() {
                // The stats request is moved off the timer's thread onto the shared pool.
                executor.execute(() -> {
                    getRtcStatusReport();
                });
            }
        };
    }

    /**
     * 关闭rtc
     */
    void close() {
        // isClosing is set before any teardown step, so re-entry during teardown returns
        // immediately.
        if (isClosing) {
            LogUtil.d("is closing ,return");
            return;
        }
        isClosing = true;
        // Timers stop first so no timeout or stats poll runs against objects being disposed below.
        timeoutCountdown.stop();
        getQosTimer.stop();
        // A failing EGL release is swallowed so the rest of teardown still runs.
        if (mEglBase != null) {
            try {
                mEglBase.release();
            } catch (Exception e) {
            }
        }
        LogUtil.d("Closing video source.");
        // The sink is only attached in non-legacy mode, so it is only detached there.
        if (mVideoTrack != null && !JyConfig.getInstance().isRenderLegacy()) {
            mVideoTrack.removeSink(JyConfig.getInstance().mRemoteRenderer);
        }
        localSdp = null;
        // The data channel goes before its peer connection, and the factory that created the
        // connection is disposed last.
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
        // Resetting both flags lets a new setup and a new onGameStart happen after this close.
        isClosing = false;
        isConnected = false;
    }

    /**
     * Must run before createOffer: it creates the shared EGL base, shows one of the two views and
     * hides the other, stores the application context that createPeerConnection needs, then queues
     * the WebRTC setup.
     */
    void setRtcRenderView(JySurfaceView remoteRenderer, SurfaceView surfaceViewRender) {
        // The same EglBase is kept here and on JyConfig; close() releases it.
        mEglBase = JyConfig.getInstance().mEglBase = EglBase.create();
        if (JyConfig.getInstance().isRenderLegacy()) {
            surfaceViewRender.bringToFront();
            surfaceViewRender.setVisibility(View.VISIBLE);
            remoteRenderer.setVisibility(View.GONE);
            JyConfig.getInstance().mRemoteRendererLegacy = surfaceViewRender;
            appContext = surfaceViewRender.getContext().getApplicationContext();
            // Legacy path: when the surface exists, its frame size is reported with rotation 0 and
            // the QoS timer starts.
            surfaceViewRender.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    Rect surfaceView = surfaceHolder.getSurfaceFrame();
                    rtcListener.onFirstFrameRendered(surfaceView.width(), surfaceView.height(), 0);
                    getQosTimer.start(1000f, 1000f);
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    // The holder is republished on every surface change for the legacy renderer to
                    // draw into.
                    JyConfig.getInstance().mSurfaceHolderLegacy = surfaceHolder;
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }
            });
        } else {
            remoteRenderer.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);
            surfaceViewRender.setVisibility(View.GONE);
            remoteRenderer.setVisibility(View.VISIBLE);
            JyConfig.getInstance().mRemoteRenderer = remoteRenderer;
            appContext = remoteRenderer.getContext().getApplicationContext();
            // Non-legacy path: the first-frame callback does nothing, and reporting happens on
            // resolution change, which also fires for the first decoded frame and restarts the QoS
            // timer each time.
            remoteRenderer.init(mEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    rtcListener.onFirstFrameRendered(videoWidth, videoHeight, rotation);
                    getQosTimer.start(1000f, 1000f);
                }
            });
        }
        // Order matters: initDataChannel needs mPeerConnection from createPeerConnection, and
        // createOffer needs the constraints built last.
        executor.execute(() -> {
            createPeerConnection();
            initDataChannel();
            createMediaConstraintsInternal();
        });
    }

    /**
     * Does nothing if the queued setup has not yet set mPeerConnection; otherwise the offer is
     * created on the pool and the 60-second countdown is started on the main thread.
     */
    void createOffer() {
        LogUtil.d("createOffer");
        if (mPeerConnection != null) {
            executor.execute(() -> {
                mPeerConnection.createOffer(sdpObserver, sdpMediaConstraints);
            });
            MainHandler.getInstance().post(() -> timeoutCountdown.start(60 * 1000L));
        }
    }

    /**
     * Reads stats asynchronously in two passes: the first finds the selected candidate pair id,
     * the second fills qosDetailBean and computes rates against the previous poll before handing
     * the bean to the listener.
     */
    private void getRtcStatusReport() {
        if (mPeerConnection == null) {
            return;
        }
        mPeerConnection.getStats((report) -> {
            Map<String, RTCStats> statsMap = report.getStatsMap();
            String RTCIceCandidate = null;
            Map<String, Object> members;
            // First pass: an audio transport entry carrying selectedCandidatePairId gives the id
            // of the active pair; values are stringified so the lookup works whatever type the
            // stats hold.
            for (Map.Entry<String, RTCStats> next : report.getStatsMap().entrySet()) {
                String key = next.getKey();
                if (key.contains("RTCTransport_audio")) {
                    members = next.getValue().getMembers();
                    Map<Object, Object> tempMap = new HashMap<>();
                    for (Map.Entry<String, Object> temp : members.entrySet()) {
                        tempMap.put(temp.getKey(), "" + temp.getValue());
                    }
                    RTCIceCandidate = (String) tempMap.get("selectedCandidatePairId");
                    if (RTCIceCandidate != null) {
                        break;
                    }
                }
            }
            // The fallback is a substring that matches any candidate-pair entry, so round-trip
            // time may then come from whichever pair is seen.
            if (RTCIceCandidate == null) {
                RTCIceCandidate = "RTCIceCandidatePair";
                com.briteto.common.util.LogUtil.w("not found selectedCandidatePairId");
            }

            String[] localCandidateId = new String[1];
            String[] remoteCandidateId = new String[1];

            // Stay zero when no matching entries exist in this report, which then becomes the
            // baseline for the next poll.
            float currentBytesReceived = 0;
            float currentTotalFramesDuration = 0;
            long currentFramesReceived = 0;
            long currentFramesDropped = 0;
            long currentFramesDecoded = 0;
            Iterator<Map.Entry<String, RTCStats>> iterator = statsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RTCStats> next = iterator.next();
                members = next.getValue().getMembers();

                // Only the local inbound video entry (isRemote false) supplies decoder, packet and
                // byte figures.
                if (next.getKey().contains("RTCInboundRTPVideoStream")) {
                    //解码器
                    if (String.valueOf(members.get("isRemote")).contains("false")) {
                        qosDetailBean.setDecoder(String.valueOf(members.get("codecImplementationName")));
                        qosDetailBean.setDecodeMs(String.valueOf(members.get("DecodeMs")));
                        qosDetailBean.setJitterBufferMs(String.valueOf(members.get("JitterBufferMs")));
                        qosDetailBean.setNacksSent(String.valueOf(members.get("nackCount")));
                        qosDetailBean.setPliCount(String.valueOf(members.get("pliCount")));
                        // A missing member becomes the text "null", which parseDouble rejects with
                        // an exception, ending this poll before the listener is called.
                        double packetsLosts = Double.parseDouble(String.valueOf(members.get("packetsLost")));
                        double packetsReceiveds = Double.parseDouble(String.valueOf(members.get("packetsReceived")));
                        double totalPackets = packetsReceiveds + packetsLosts;
                        qosDetailBean.setPacketsLost(new DecimalFormat("0").format(packetsLosts));
                        qosDetailBean.setPacketsReceived(new DecimalFormat("0").format(packetsReceiveds));
                        // Loss rate is lost over lost plus received, rounded to two places and
                        // shown as a percentage: 25 lost and 75 received gives 0.25 and the text
                        // "25.0"; a zero total gives "0".
                        if (totalPackets > 0) {
                            BigDecimal bigDecimal = BigDecimal.valueOf(packetsLosts / totalPackets);
                            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);//小数后两位
                            float packetsLostRate = bigDecimal.floatValue();//转换为浮点数
                            qosDetailBean.setPacketsLostRate(packetsLostRate == 0 ? "0" : (packetsLostRate * 100) + "");
                        } else {
                            qosDetailBean.setPacketsLostRate("0");
                        }

                        packetsLostLast = packetsLosts;
                        packetsReceivedLast = packetsReceiveds;
                        currentBytesReceived = Float.parseFloat(String.valueOf(members.get("bytesReceived")));
                        LogUtil.d("fractionLost:" + members.get("fractionLost"));
                        // fractionLost is shown as a percentage with up to two decimals, so 0.125
                        // becomes "12.5%".
                        DecimalFormat percentd = new DecimalFormat("##.##%");
                        Double fractionLost = Double.parseDouble(String.valueOf(members.get("fractionLost")));
                        qosDetailBean.fractionLost = percentd.format(fractionLost);
                        LogUtil.d("fractionLost--:" + fractionLost);
                    }
                }
                // The id is matched as a substring of the stats key, so the selected pair entry
                // and any key containing it qualify.
                if (next.getKey().contains(RTCIceCandidate)) {
                    String RoundTripTime = String.valueOf(members.get("currentRoundTripTime"));
                    // Only decimal text or a non-zero integer passes; anything else, including a
                    // missing value read as "null", sets the delay to "0". Valid seconds are
                    // turned into milliseconds with one decimal: "0.0456" becomes "45.6".
                    String regex = "^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$";
                    Pattern regexDecimals = Pattern.compile(regex);
                    Pattern regexIntegers = Pattern.compile("^-?[1-9]\\d*$");
                    if ("".equals(RoundTripTime) || !(regexDecimals.matcher(RoundTripTime).find() || regexIntegers.matcher(RoundTripTime).find())) {
                        qosDetailBean.setNetworkDelay("0");
                    } else {
                        float RoundTripTImeTmp = Float.parseFloat(RoundTripTime);
                        RoundTripTImeTmp = RoundTripTImeTmp * 1000;
                        BigDecimal bigDecimal = BigDecimal.valueOf(RoundTripTImeTmp);
                        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);//小数后1位
                        RoundTripTImeTmp = bigDecimal.floatValue();//转换为浮点数
                        qosDetailBean.setNetworkDelay(RoundTripTImeTmp == 0 ? "0" : RoundTripTImeTmp + "");
                    }
                    // The first matching pair entry fixes the local and remote candidate ids for
                    // the rest of this pass.
                    if (localCandidateId[0] == null) {
                        String val = String.valueOf(members.get("localCandidateId"));
                        localCandidateId[0] = val == null ? "RTCIceCandidate_" : val;
                    }
                    if (remoteCandidateId[0] == null) {
                        String val = String.valueOf(members.get("remoteCandidateId"));
                        remoteCandidateId[0] = val == null ? "RTCIceCandidate_" : val;
                    }
                }

                // The video receiver track supplies frame size and the cumulative frame counts and
                // duration used for rates.
                if (next.getKey().contains("RTCMediaStreamTrack_receiver")) {
                    if (String.valueOf(members.get("kind")).contains("video")) {
                        qosDetailBean.setFrameWidth(String.valueOf(members.get("frameWidth")));
                        qosDetailBean.setFrameHeight(String.valueOf(members.get("frameHeight")));
                        currentFramesReceived = Long.parseLong(String.valueOf(members.get("framesReceived")));
                        currentFramesDropped = Long.parseLong(String.valueOf(members.get("framesDropped")));
                        currentFramesDecoded = Long.parseLong(String.valueOf(members.get("framesDecoded")));
                        currentTotalFramesDuration = Float.parseFloat(String.valueOf(members.get("totalFramesDuration")));
                    }
                }
                //本地ip
                if (localCandidateId[0] != null && next.getKey().contains(localCandidateId[0])) {
                    // The local candidate entry gives the network type, the local ip:port and the
                    // candidate type.
                    String networkType = String.valueOf(members.get("networkType"));
                    qosDetailBean.setNetworkType(networkType);
                    qosDetailBean.setLocalAddress(String.format("%s:%s", members.get("ip"), members.get("port")));
                    qosDetailBean.setLocalCandidateType(String.valueOf(members.get("candidateType")));
                }
                //远端ip
                if (remoteCandidateId[0] != null && next.getKey().contains(remoteCandidateId[0])) {
                    // The remote candidate entry gives the remote ip:port and its candidate type.
                    qosDetailBean.setRemoteAddress(String.format("%s:%s", members.get("ip"), members.get("port")));
                    qosDetailBean.setRemoteCandidateType(String.valueOf(members.get("candidateType")));
                }
            }
            // Rates are divided by the growth in total frame duration, not by wall time. For
            // example 1048576 new bytes over a 2.0 s rise gives 512 KB/s, and 120 new frames over
            // the same rise give 60 fps.
            float totalFramesDuration = (currentTotalFramesDuration - totalFramesDurationLast);
            // With no rise in frame duration, no rate is computed and the bean keeps its previous
            // rate values.
            if (totalFramesDuration > 0) {
                // KB/s
                float networkSpeed = (currentBytesReceived - bytesReceivedLast) / totalFramesDuration;
                networkSpeed = networkSpeed / 1024;
                if (networkSpeed > 0) {
                    BigDecimal bigDecimal = BigDecimal.valueOf(networkSpeed);
                    bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);//正数舍入
                    networkSpeed = bigDecimal.floatValue();//转换为浮点数
                    qosDetailBean.setNetworkSpeed(networkSpeed == 0 ? "0" : (networkSpeed + ""));
                } else {
                    // Zero or negative speeds are shown as a whole number.
                    qosDetailBean.setNetworkSpeed(new DecimalFormat("0").format(networkSpeed));
                }

                float frameRateReceived = ((currentFramesReceived - framesReceivedLast) / totalFramesDuration);
                float frameRateDropped = ((currentFramesDropped - framesDroppedLast) / totalFramesDuration);
                float frameRateOutput = ((currentFramesDecoded - framesDecodedLast) / totalFramesDuration);
                //帧率 != 0 才更新
                if (frameRateReceived > 0) {
                    qosDetailBean.setFrameRateReceived(new DecimalFormat("0").format(frameRateReceived));
                }
                if (frameRateDropped > 0) {
                    qosDetailBean.setFrameRateDropped(new DecimalFormat("0").format(frameRateDropped));
                }
                if (frameRateOutput > 0) {
                    qosDetailBean.setFrameRateOutput(new DecimalFormat("0").format(frameRateOutput));
                }
            }
            // Baselines move to the current values on every poll, even when no rates were
            // computed.
            bytesReceivedLast = currentBytesReceived;
            totalFramesDurationLast = currentTotalFramesDuration;
            framesReceivedLast = currentFramesReceived;
            framesDroppedLast = currentFramesDropped;
            framesDecodedLast = currentFramesDecoded;
            // The same bean instance is reused and mutated for every poll before being passed on.
            rtcListener.onQosDetailInfo(qosDetailBean);
        });
    }


    /**
     * Applied on the pool; the resulting onSetSuccess sees a remote description and drains the
     * queued candidates.
     */
    void setRemoteDescription(SessionDescription sdp) {
        if (mPeerConnection != null) {
            executor.execute(() -> mPeerConnection.setRemoteDescription(sdpObserver, sdp));
        }
    }

    /**
     * Candidates arriving before the peer connection exists are dropped; those arriving before the
     * remote description is set are queued.
     */
    void addRemoteIceCandidate(IceCandidate iceCandidate) {
        if (mPeerConnection != null) {
            if (queuedRemoteCandidates != null) {
                queuedRemoteCandidates.add(iceCandidate);
            } else {
                executor.execute(() -> mPeerConnection.addIceCandidate(iceCandidate));
            }
        }
    }


    /**
     * Same behaviour as send(): the open check is repeated on the send thread because the channel
     * may close before the task runs.
     */
    public void sendDataChannel(byte[] data) {
        if (local_dc != null && local_dc.state().equals(DataChannel.State.OPEN)) {
            sendDataexecutor.execute(() -> {
                if (local_dc != null && local_dc.state().equals(DataChannel.State.OPEN)) {
                    LogUtil.d("OpSendData: " + Arrays.toString(data));
                    // Each call sends the whole array as one binary message.
                    DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(data), true);
                    local_dc.send(buffer);
                }
            });
        }
    }

    /**
     * Runs on the pool after setRtcRenderView has stored appContext and created mEglBase; builds
     * the factory with codec factories, then the connection using every ICE server from
     * RtConstants.turnsInfo.
     */
    void createPeerConnection() {
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions());
        if (JyConfig.getInstance().RtcDebug) {
            Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);
        } else {
            Logging.enableLogToDebugOutput(Logging.Severity.LS_NONE);
        }

        // Intel VP8 encoding is off and the last flag enables H.264 high profile in the library's
        // default encoder factory.
        VideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(
                mEglBase.getEglBaseContext(),
                false /* enableIntelVp8Encoder */,
                true);

        VideoCodecInfo[] codecInfos = encoderFactory.getSupportedCodecs();
        for (VideoCodecInfo codecInfo : codecInfos) {
            LogUtil.d("name = " + codecInfo.name);
        }
        VideoDecoderFactory decoderFactory;
        // The legacy renderer gets a decoder factory without an EGL context; the other path shares
        // the EGL context with the surface view.
        if (JyConfig.getInstance().isRenderLegacy()) {
            decoderFactory = new DefaultVideoDecoderFactory((EglBase.Context) null);
        } else {
            decoderFactory = new DefaultVideoDecoderFactory(mEglBase.getEglBaseContext());
        }

        mFactory = PeerConnectionFactory.builder()
                .setVideoDecoderFactory(decoderFactory)
                .setVideoEncoderFactory(encoderFactory)
                .createPeerConnectionFactory();
        List<PeerConnection.IceServer> listIce = new ArrayList<>();
        // Each turns entry becomes one IceServer with its URL, user name and password.
        for (int i = 0; i < RtConstants.turnsInfo.getTurns().size(); i++) {
            TurnsInfo.TurnsBean mTurnsBean = (TurnsInfo.TurnsBean) RtConstants.turnsInfo.getTurns().get(i);
            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(mTurnsBean.getTurn_url())
                    .setUsername(mTurnsBean.getTurn_user())
                    .setPassword(mTurnsBean.getTurn_password())
                    .createIceServer();
            listIce.add(iceServer);
        }
        // TCP candidates are allowed, media is bundled on one transport with RTCP multiplexed, and
        // gathering continues, so onIceCandidate can keep firing after the first gathering round.
        PeerConnection.RTCConfiguration mRtcConfiguration = new PeerConnection.RTCConfiguration(listIce);
        mRtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        mRtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        mRtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        mRtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        PeerConnection.Observer pcObserver = new PeerConnectionObserver();
        mPeerConnection = mFactory.createPeerConnection(mRtcConfiguration, pcObserver);
    }

    /**
     * The channel is unordered with zero retransmits, so a lost message is never resent; it is
     * negotiated in-band and id -1 lets the stack pick the stream id.
     */
    void initDataChannel() {
        DataChannel.Init mInit = new DataChannel.Init();
        mInit.ordered = false; // 不保证到达顺序
        mInit.negotiated = false;
        mInit.maxRetransmits = 0; // 消息重传最大次数
        mInit.maxRetransmitTimeMs = -1; // 消息重传的最长时间
        mInit.id = -1;
        local_dc = mPeerConnection.createDataChannel("GeekPlayXop", mInit);
        DataChannel.Observer dcObserver = new DataChannelObserver();
        local_dc.registerObserver(dcObserver);
    }

    /**
     * The offer asks to receive both audio and video.
     */
    void createMediaConstraintsInternal() {
        sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    }

    /**
     * Reorders one media line so the named codec's payload types come first, returning the input
     * unchanged when there is no such media line, no matching rtpmap or a malformed media line.
     */
    String preferCodec(String sdp, String codec, boolean isAudio) {
        final String[] lines = sdp.split("\r\n");
        final int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            LogUtil.d("No mediaDescription line, so can't prefer " + codec);
            return sdp;
        }
        final List<String> codecPayloadTypes = new ArrayList<>();
        // For codec "H264", the line "a=rtpmap:96 H264/90000" yields payload type 96; the codec
        // text is placed into the pattern as written.
        final Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
        for (String line : lines) {
            Matcher codecMatcher = codecPattern.matcher(line);
            if (codecMatcher.matches()) {
                codecPayloadTypes.add(codecMatcher.group(1));
            }
        }
        if (codecPayloadTypes.isEmpty()) {
            LogUtil.d("No payload types with name " + codec);
            return sdp;
        }

        // With preferred types [98], "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" becomes "m=video 9
        // UDP/TLS/RTP/SAVPF 98 96 97".
        final String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdp;
        }
        LogUtil.d("Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        // Lines are rejoined with CRLF and a trailing CRLF.
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);
    }

    /**
     * Returns the index of the first matching m= line, or -1 when there is none.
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

    private static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        // The format of the media description line should be: m=<media> <port> <proto> <fmt> ...
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        // At least four space-separated tokens are needed: media, port, protocol and one payload
        // type.
        if (origLineParts.size() <= 3) {
            LogUtil.d("Wrong SDP media description format: " + mLine);
            return null;
        }
        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes = new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // removeAll drops every copy of a preferred type, so none appears twice in the rebuilt
        // line.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        // Reconstruct the line with `preferredPayloadTypes` moved to the beginning of the payload
        // types.
        final List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    /**
     * Returns "" for an empty sequence; otherwise puts the delimiter between items and, if asked,
     * once more at the end.
     */
    private static String joinString(Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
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
     * Only ICE state, new local candidates and added streams cause any action here.
     */
    class PeerConnectionObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {

        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            LogUtil.d(iceConnectionState.name());
            // A connected state stops the timeout on the main thread, and onGameStart fires only
            // on the first such state.
            if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED
                    || iceConnectionState == PeerConnection.IceConnectionState.COMPLETED) {
                MainHandler.getInstance().post(timeoutCountdown::stop);
                rtcListener.onReportError("视频流成功 " + iceConnectionState.name());
                if (!isConnected) {
                    isConnected = true;
                    rtcListener.onGameStart();
                    LogUtil.d("onGameStart");
                }
            } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED
                    || iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
                rtcListener.onReportError("视频流断开连接 " + iceConnectionState.name());
            } else {
                LogUtil.d("onIceConnectionChange:" + iceConnectionState.name());
            }
            // Every state, including those handled above, is also forwarded to the listener.
            rtcListener.onIceConnectionChange(iceConnectionState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            LogUtil.d(iceCandidate.toString());

            // New local candidates are handed to the listener from the pool, not the observer
            // thread.
            executor.execute(() -> rtcListener.onIceCandidate(iceCandidate));
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            LogUtil.d(Arrays.toString(iceCandidates));
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            LogUtil.d(mediaStream.toString());
            // All audio tracks are enabled; video is attached only when the stream has exactly one
            // video track.
            for (AudioTrack audioTrack : mediaStream.audioTracks) {
                audioTrack.setEnabled(true);
            }
            if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() == 1) {
                mVideoTrack = mediaStream.videoTracks.get(0);
                mVideoTrack.setEnabled(true);
                // The sink is added only in non-legacy mode and only once the renderer has been
                // stored by setRtcRenderView.
                if (!JyConfig.getInstance().isRenderLegacy() && JyConfig.getInstance().mRemoteRenderer != null)
                    mVideoTrack.addSink(JyConfig.getInstance().mRemoteRenderer);
            }
            if (mediaStream.audioTracks.size() == 1) {
                LogUtil.d("onAddStream: AudioTrack");
                AudioTrack remoteAudioTrack = mediaStream.audioTracks.get(0);
                remoteAudioTrack.setEnabled(true);
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {

        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {

        }

        @Override
        public void onRenegotiationNeeded() {

        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

        }
    }

    /**
     * One instance serves offer creation, local description setting and remote description
     * setting.
     */
    class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // Only the first created offer is kept and set locally.
            if (localSdp != null) {
                LogUtil.d("Multiple SDP create.");
                return;
            }
            LogUtil.d("[SdpObserver]onCreateSuccess: " + sessionDescription.description);
            localSdp = sessionDescription;
            if (mPeerConnection != null) {
                mPeerConnection.setLocalDescription(sdpObserver, sessionDescription);
            }
        }

        @Override
        public void onSetSuccess() {
            // Tells local from remote success by whether a remote description is present: absent
            // means the local offer was set and goes to the listener, present means the remote
            // answer was applied and queued candidates are drained.
            executor.execute(() -> {
                LogUtil.d("[SdpObserver]onSetSuccess: ");
                if (mPeerConnection == null) {
                    return;
                }
                if (mPeerConnection.getRemoteDescription() == null) {
                    LogUtil.d("Local SDP set succesfully");
                    rtcListener.onLocalDescription(localSdp);
                } else {
                    LogUtil.d("Remote SDP set succesfully");
                    drainCandidates();
                }
            });
        }

        /**
         * Runs on the pool; afterwards the queue is null, so later candidates go straight to the
         * peer connection.
         */
        private void drainCandidates() {
            LogUtil.d("drainCandidates: ");
            if (queuedRemoteCandidates != null) {
                for (int i = 0; i < queuedRemoteCandidates.size(); i++) {
                    IceCandidate iceCandidate = queuedRemoteCandidates.get(i);
                    LogUtil.d("Add " + queuedRemoteCandidates.size() + " remote candidates");
                    mPeerConnection.addIceCandidate(iceCandidate);
                }
                queuedRemoteCandidates = null;
            }
        }

        @Override
        public void onCreateFailure(String error) {
            LogUtil.d("[SdpObserver]onCreateFailure: ");
            rtcListener.onReportError("[SdpObserver]onCreateFailure: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            LogUtil.d("[SdpObserver]onSetFailure: " + error);
            rtcListener.onReportError("[SdpObserver]onSetFailure: " + error);
        }
    }

    /**
     * Watches the local data channel, forwarding its state changes and incoming messages to the
     * listener.
     */
    class DataChannelObserver implements DataChannel.Observer {
        @Override
        public void onBufferedAmountChange(long l) {
            LogUtil.d("[localDC]onBufferedAmountChange:" + l);
        }

        @Override
        public void onStateChange() {
            // The state is forwarded as its enum name, for example "OPEN".
            if (local_dc == null)
                return;
            LogUtil.d("[localDC]onStateChange: " + local_dc.label() + ": " + local_dc.state());
            LogUtil.d("onDataChannel:" + local_dc.state().toString());
            rtcListener.onDataChannelState(local_dc.state().toString());
            if (local_dc.state().equals(DataChannel.State.OPEN)) {

            } else if (local_dc.state().equals(DataChannel.State.CONNECTING)) {
            }
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            ByteBuffer data = buffer.data;
            // The array is sized from the buffer's capacity, and the whole buffer is read from its
            // current position.
            final byte[] bytes = new byte[data.capacity()];
            data.get(bytes);
            if (!buffer.binary) {
                String strData = new String(bytes);
            }
            // Listener exceptions are caught and logged so they do not escape into the data
            // channel's callback thread.
            try {
                rtcListener.onDataChannelMsg(bytes);
            } catch (Exception e) {
                LogUtil.e("crash!");
            }
        }
    }

    /**
     * InputHandler's entry point; behaves exactly like sendDataChannel, dropping data unless the
     * channel is OPEN when called and when the task runs.
     */
    @Override
    public void send(byte[] data) {
        if (local_dc != null && local_dc.state().equals(DataChannel.State.OPEN)) {
            sendDataexecutor.execute(() -> {
                if (local_dc != null && local_dc.state().equals(DataChannel.State.OPEN)) {
                    LogUtil.d("OpSendData: " + Arrays.toString(data));
                    DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(data), true);
                    local_dc.send(buffer);
                }
            });
        }
    }
}
