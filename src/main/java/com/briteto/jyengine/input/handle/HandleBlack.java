/*
 * Bean for one blacklist entry; GameHandleManage.isInBlackList uses only key_word, as a substring
 * of the device name, and skips entries whose key_word is null.
 */
package com.briteto.jyengine.input.handle;

public class HandleBlack {
    public String device_name;

    public HandleBlack() {

    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getKey_word() {
        return key_word;
    }

    public void setKey_word(String key_word) {
        this.key_word = key_word;
    }

    public String key_word;
}
