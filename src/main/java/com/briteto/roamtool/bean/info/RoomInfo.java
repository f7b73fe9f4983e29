/*
 * Room setup data: a device id, play config and room id set together by the constructor, plus the
 * turns list inherited from TurnsInfo.
 */
package com.briteto.roamtool.bean.info;

/**
 * <p>
 * 建立房间类
 */

public class RoomInfo extends TurnsInfo {

    private String device_id;

    private String play_config;

    private String room_id;

    /**
     * All three values are stored as given, with no checks for null or empty strings.
     */
    public RoomInfo(String device_id, String play_config, String room_id) {
        this.device_id = device_id;
        this.play_config = play_config;
        this.room_id = room_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getPlay_config() {
        return play_config;
    }

    public void setPlay_config(String play_config) {
        this.play_config = play_config;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

}
