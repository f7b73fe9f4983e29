/*
 * Offer payload mirroring the nested JSON layout: the SDP text and its type sit inside SdpBean,
 * with a separate type at the outer level. Values are set only through the constructors.
 */
package com.briteto.rtwhalecloud.bean.info;

/**
 * rtp-sdp 的 offer：{"sdp":{"sdp","type"},"type"}
 */
public class OfferInfo extends ForwardMsgInfo {
    private SdpBean sdp;
    private String type;

    public OfferInfo(SdpBean sdp, String type) {
        this.sdp = sdp;
        this.type = type;
    }

    public static class SdpBean {
        private String sdp;
        private String type;

        public SdpBean(String sdp, String type) {
            this.sdp = sdp;
            this.type = type;
        }
    }
}
