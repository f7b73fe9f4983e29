/*
 * Plain data holder for the payload that PlayGameResp carries in its data field. Each value sits
 * in a public snake_case field that can be read or written directly or through the matching getter
 * and setter, and both routes touch the same field. Grouped settings live in nested types: a
 * static FilterCommand for list entries, and non-static inner classes for display, decode
 * strategy, message server and turn server settings. No method checks or converts any value, so
 * every field keeps its Java default (0 or null) until it is set.
 */
package com.briteto.jyengine.bs.httpEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayGameEntity {
    public int enable_restart;
    /**
     * Declared as List while turns is declared as ArrayList, so any List implementation can be
     * stored here.
     */
    public List<FilterCommand> filter_command;
    public String gl_ip;

    /**
     * DisplayEntity, DecodeStrategyEntity, MsgServerEntity and TurnServerEntity are inner classes,
     * so creating one with new needs an enclosing instance, as in outer.new DisplayEntity().
     */
    public DisplayEntity display;

    public String ip;
    public String location;
    public DecodeStrategyEntity decode_strategy;

    /**
     * Holds TurnEntity entries; a single TurnServerEntity is kept separately in turn_server, and
     * nothing in this class keeps the two in step.
     */
    public ArrayList<TurnEntity> turns;
    public String play_config;
    public int room_id;
    public int sn_user_id;
    public String force_res;
    public int force_soft_dec;
    public String game_name;
    public String en_game_name;
    public String game_type;
    public int sc_id;
    public String gl_key;
    public int game_id;
    public int play_type;
    public int bs_sc_id;
    public String channel_id;
    public String bs_host;
    /**
     * Separate from MsgServerEntity.token; setting one never changes the other.
     */
    public String token;
    public MsgServerEntity message_server;
    public TurnServerEntity turn_server;
    /**
     * Reached only through the public field; the class declares no getter or setter for it.
     */
    public String user_key;

    public int getEnable_restart() {
        return enable_restart;
    }

    public void setEnable_restart(int enable_restart) {
        this.enable_restart = enable_restart;
    }

    /**
     * Static nested, so an instance can be created without an enclosing PlayGameEntity. It is also
     * the only type in this file that implements Serializable; PlayGameEntity and its inner
     * classes do not.
     */
    public static class FilterCommand implements Serializable {
        public String ret_data;
        /**
         * Stored as given; nothing here orders filter_command by this value.
         */
        public int sort;

        public String getRet_data() {
            return ret_data;
        }

        public void setRet_data(String ret_data) {
            this.ret_data = ret_data;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    public List<FilterCommand> getFilter_command() {
        return filter_command;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getFilter_command().
     */
    public void setFilter_command(List<FilterCommand> filter_command) {
        this.filter_command = filter_command;
    }

    public String getGl_ip() {
        return gl_ip;
    }

    public void setGl_ip(String gl_ip) {
        this.gl_ip = gl_ip;
    }

    public DisplayEntity getDisplay() {
        return display;
    }

    public void setDisplay(DisplayEntity display) {
        this.display = display;
    }

    public class DisplayEntity {
        /**
         * All five display values are Strings. Numeric use needs parsing by the caller, and
         * Integer.parseInt throws NumberFormatException on null or non-numeric text.
         */
        public String max_bit_rate;
        public String pixel;
        public String min_bit_rate;
        public String fps;
        public String grade;

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getPixel() {
            return pixel;
        }

        public void setPixel(String pixel) {
            this.pixel = pixel;
        }

        public String getFps() {
            return fps;
        }

        public void setFps(String fps) {
            this.fps = fps;
        }

        public String getMin_bit_rate() {
            return min_bit_rate;
        }

        public void setMin_bit_rate(String min_bit_rate) {
            this.min_bit_rate = min_bit_rate;
        }

        public String getMax_bit_rate() {
            return max_bit_rate;
        }

        public void setMax_bit_rate(String max_bit_rate) {
            this.max_bit_rate = max_bit_rate;
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public DecodeStrategyEntity getDecode_strategy() {
        return decode_strategy;
    }

    public void setDecode_strategy(DecodeStrategyEntity decode_strategy) {
        this.decode_strategy = decode_strategy;
    }

    public class DecodeStrategyEntity {
        /**
         * The type is an int that stays 0 until set, while the format is a String that stays null;
         * no code here links one to the other.
         */
        public int decode_type;
        public String decode_format;

        public int getDecode_type() {
            return decode_type;
        }

        public void setDecode_type(int decode_type) {
            this.decode_type = decode_type;
        }

        public String getDecode_format() {
            return decode_format;
        }

        public void setDecode_format(String decode_format) {
            this.decode_format = decode_format;
        }
    }

    public ArrayList<TurnEntity> getTurns() {
        return turns;
    }

    /**
     * Stores the given ArrayList reference as-is, so caller changes to it afterwards are visible
     * through getTurns().
     */
    public void setTurns(ArrayList<TurnEntity> turns) {
        this.turns = turns;
    }

    public String getPlay_config() {
        return play_config;
    }

    public void setPlay_config(String play_config) {
        this.play_config = play_config;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getSn_user_id() {
        return sn_user_id;
    }

    public void setSn_user_id(int sn_user_id) {
        this.sn_user_id = sn_user_id;
    }

    public String getForce_res() {
        return force_res;
    }

    public void setForce_res(String force_res) {
        this.force_res = force_res;
    }

    public int getForce_soft_dec() {
        return force_soft_dec;
    }

    public void setForce_soft_dec(int force_soft_dec) {
        this.force_soft_dec = force_soft_dec;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getEn_game_name() {
        return en_game_name;
    }

    public void setEn_game_name(String en_game_name) {
        this.en_game_name = en_game_name;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public int getSc_id() {
        return sc_id;
    }

    public void setSc_id(int sc_id) {
        this.sc_id = sc_id;
    }

    public String getGl_key() {
        return gl_key;
    }

    public void setGl_key(String gl_key) {
        this.gl_key = gl_key;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getPlay_type() {
        return play_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public int getBs_sc_id() {
        return bs_sc_id;
    }

    public void setBs_sc_id(int bs_sc_id) {
        this.bs_sc_id = bs_sc_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getBs_host() {
        return bs_host;
    }

    public void setBs_host(String bs_host) {
        this.bs_host = bs_host;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public MsgServerEntity getMessage_server() {
        return message_server;
    }

    public void setMessage_server(MsgServerEntity message_server) {
        this.message_server = message_server;
    }

    public TurnServerEntity getTurn_server() {
        return turn_server;
    }

    public void setTurn_server(TurnServerEntity turn_server) {
        this.turn_server = turn_server;
    }

    /**
     * Inner class holding a url and a token, both Strings that are null until set.
     */
    public class MsgServerEntity {
        public String url;
        public String token;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Holds one url, user and password triple with the same shape as a TurnEntity but different
     * field names, so values must be copied field by field to move between them.
     */
    public class TurnServerEntity{
        public String url;
        public String user;
        public String password;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

}
