/*
 * Data holder for an SDK loading reply made of two blacklists and an int need_upload_decoder
 * value. The handle list holds HandleBlack items from the input handle package, and the decoder
 * list holds decoderBlackListEntity entries. Setters store the list reference they are given, so
 * both lists stay null until set and later changes by the caller show through the getters.
 */
package com.briteto.jyengine.bs.httpEntity;

import com.briteto.jyengine.input.handle.HandleBlack;

import java.util.ArrayList;

public class sdkLoadingEntity {
    public ArrayList<HandleBlack> handle_black_list;

    public ArrayList<decoderBlackListEntity> decoder_black_list;
    public int need_upload_decoder;

    public ArrayList<HandleBlack> getHandle_black_list() {
        return handle_black_list;
    }

    public void setHandle_black_list(ArrayList<HandleBlack> handle_black_list) {
        this.handle_black_list = handle_black_list;
    }

    public ArrayList<decoderBlackListEntity> getDecoder_black_list() {
        return decoder_black_list;
    }

    public void setDecoder_black_list(ArrayList<decoderBlackListEntity> decoder_black_list) {
        this.decoder_black_list = decoder_black_list;
    }

    public int getNeed_upload_decoder() {
        return need_upload_decoder;
    }

    public void setNeed_upload_decoder(int need_upload_decoder) {
        this.need_upload_decoder = need_upload_decoder;
    }
}
