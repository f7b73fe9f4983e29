/*
 * Holds a single play_config string for a forwarded message, set through the constructor and
 * readable or replaceable through its accessors.
 */
package com.briteto.roamtool.bean.info;

public class ApplyConversationInfo extends ForwardMsgInfo {

    private String play_config;

    public ApplyConversationInfo(String play_config) {
        this.play_config = play_config;
    }

    public String getPlay_config() {
        return play_config;
    }

    public void setPlay_config(String play_config) {
        this.play_config = play_config;
    }

}
