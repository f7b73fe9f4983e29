/*
 * Candidate payload: a nested SdpBean holding the candidate line, its m-line index and its mid,
 * plus an outer type string. There are no getters, so the JSON shape comes from the field names
 * and nesting alone.
 */
package com.briteto.rtwhalecloud.bean.info;

/**
 * rtp-sdp 的 candidate：{"sdp":{"candidate","sdpMLineIndex","sdpMid"},"type":"sdp"}
 */
public class CandidateInfo extends ForwardMsgInfo {
    private SdpBean sdp;
    private String type;

    public CandidateInfo(SdpBean sdp, String type) {
        this.sdp = sdp;
        this.type = type;
    }

    public static class SdpBean {
        private String candidate;
        private int sdpMLineIndex;
        private String sdpMid;

        public SdpBean(String candidate, int sdpMLineIndex, String sdpMid) {
            this.candidate = candidate;
            this.sdpMLineIndex = sdpMLineIndex;
            this.sdpMid = sdpMid;
        }
    }
}
