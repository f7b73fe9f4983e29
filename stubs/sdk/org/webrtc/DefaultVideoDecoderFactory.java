// Stand-in for org.webrtc (libwebrtc's Android API), which no registry serves: no media stack, no remote peer.
package org.webrtc;

/** Software codecs plus the hardware ones (MediaCodec H.264 / H.265); a null context decodes to buffers. */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[]{new VideoCodecInfo("VP8"), new VideoCodecInfo("VP9"),
                new VideoCodecInfo("H264"), new VideoCodecInfo("H265")};
    }
}
