/*
 * Carries what a client needs to join a game room: room and room-user ids, the host device id, the
 * game name, a play config string, a filter list and a nested video decode strategy. Every
 * accessor reads or writes its field directly, except the decode format getter, which falls back
 * to H264.
 */
package com.briteto.rt_android_open.entity.rt;

import com.briteto.rtwhalecloud.utils.BaseUtil;

import java.util.List;

/**
 * 求加入房间信息
 */
public class JoinGameRoomBean {

    private String play_config;
    private int master_device_id;
    private int room_id;
    private int room_user_id;
    private String game_name;
    private DecodeStrategyBean decode_strategy;
    /**
     * The element type is left open as a wildcard, so whoever reads this list must cast what it
     * holds.
     */
    private List<?> filter_command;

    public String getPlay_config() {
        return play_config;
    }

    public void setPlay_config(String play_config) {
        this.play_config = play_config;
    }

    public int getMaster_device_id() {
        return master_device_id;
    }

    public void setMaster_device_id(int master_device_id) {
        this.master_device_id = master_device_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getRoom_user_id() {
        return room_user_id;
    }

    public void setRoom_user_id(int room_user_id) {
        this.room_user_id = room_user_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public DecodeStrategyBean getDecode_strategy() {
        return decode_strategy;
    }

    public void setDecode_strategy(DecodeStrategyBean decode_strategy) {
        this.decode_strategy = decode_strategy;
    }

    public List<?> getFilter_command() {
        return filter_command;
    }

    public void setFilter_command(List<?> filter_command) {
        this.filter_command = filter_command;
    }

    /**
     * Nested decode settings: a numeric decode type and a format name.
     */
    public static class DecodeStrategyBean {

        private int decode_type;
        private String decode_format;

        public int getDecode_type() {
            return decode_type;
        }

        public void setDecode_type(int decode_type) {
            this.decode_type = decode_type;
        }

        public String getDecode_format() {
            // Whenever BaseUtil.isEmpty reports the stored format empty, the getter answers H264
            // instead, while the field itself keeps whatever was set.
            if(BaseUtil.isEmpty(decode_format)){
                return "H264";
            }
            return decode_format;
        }

        public void setDecode_format(String decode_format) {
            this.decode_format = decode_format;
        }
    }
}
