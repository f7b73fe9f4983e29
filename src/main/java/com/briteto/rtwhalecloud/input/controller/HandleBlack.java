/*
 * One runtime blacklist entry holding a device name and a keyword. ControllerManager reads only
 * the keyword and skips entries whose keyword is null.
 */
package com.briteto.rtwhalecloud.input.controller;

public class HandleBlack{

    private String device_name;
    private String key_word;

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
}
