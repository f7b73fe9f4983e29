/*
 * One decoder blacklist entry made of a decoder name and an int is_like value. Both are only
 * stored, and this code gives the int no meaning.
 */
package com.briteto.jyengine.bs.httpEntity;

public class decoderBlackListEntity {
    public String decoder_name;
    public int is_like;

    public String getDecoder_name() {
        return decoder_name;
    }

    public void setDecoder_name(String decoder_name) {
        this.decoder_name = decoder_name;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }
}
