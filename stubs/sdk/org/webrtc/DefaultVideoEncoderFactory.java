// Stand-in for org.webrtc (libwebrtc's Android API), which no registry serves: no media stack, no remote peer.
package org.webrtc;

/** Software codecs plus the hardware ones (MediaCodec H.264 / H.265). */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[]{new VideoCodecInfo("VP8"), new VideoCodecInfo("VP9"),
                new VideoCodecInfo("H264"), new VideoCodecInfo("H265")};
    }
}
