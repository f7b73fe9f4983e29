/*
 * Holds the details of one conversation between two device users as a serializable bean: the
 * sending and receiving user, a decoding strategy, a play configuration string, a connection id, a
 * target device id and a filter command list. Nested static classes carry each side's user fields
 * and the decoder settings. All fields are reached through getters and setters, and only the
 * decode format getter adds logic, supplying a default on read.
 */
package com.briteto.rtwhalecloud.bean;

import com.briteto.rtwhalecloud.utils.BaseUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this bean also writes every object it holds, so the nested beans implement
 * Serializable, and any elements put into filter_command must be serializable too or writing fails
 * at runtime.
 */
public class ConversationInfoBean implements Serializable {

    private FromUserBean from_user;
    private ToUserBean to_user;
    private DecodeStrategyBean decode_strategy;
    private String play_config;
    /**
     * Both int ids read as 0 until a setter is called, so 0 cannot be told apart from "never set".
     */
    private int apply_connection_id;
    private int to_device_id;
    /**
     * Through the wildcard type, callers can read elements only as Object and cannot add anything
     * but null.
     */
    private List<?> filter_command;

    public FromUserBean getFrom_user() {
        return from_user;
    }

    public void setFrom_user(FromUserBean from_user) {
        this.from_user = from_user;
    }

    public ToUserBean getTo_user() {
        return to_user;
    }

    public void setTo_user(ToUserBean to_user) {
        this.to_user = to_user;
    }

    public DecodeStrategyBean getDecode_strategy() {
        return decode_strategy;
    }

    public void setDecode_strategy(DecodeStrategyBean decode_strategy) {
        this.decode_strategy = decode_strategy;
    }

    public String getPlay_config() {
        return play_config;
    }

    public void setPlay_config(String play_config) {
        this.play_config = play_config;
    }

    public int getApply_connection_id() {
        return apply_connection_id;
    }

    public void setApply_connection_id(int apply_connection_id) {
        this.apply_connection_id = apply_connection_id;
    }

    public int getTo_device_id() {
        return to_device_id;
    }

    public void setTo_device_id(int to_device_id) {
        this.to_device_id = to_device_id;
    }

    public List<?> getFilter_command() {
        return filter_command;
    }

    public void setFilter_command(List<?> filter_command) {
        this.filter_command = filter_command;
    }

    /**
     * Has the same fields and accessors as ToUserBean, but the two are separate types, so moving a
     * user from one side to the other means copying each field.
     */
    public static class FromUserBean implements Serializable {

        private String nickname;
        private String user_key;
        private int device_id;
        private int sn_user_id;
        private String device_name;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_key() {
            return user_key;
        }

        public void setUser_key(String user_key) {
            this.user_key = user_key;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        public int getSn_user_id() {
            return sn_user_id;
        }

        public void setSn_user_id(int sn_user_id) {
            this.sn_user_id = sn_user_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }
    }

    public static class ToUserBean implements Serializable {

        private int sn_user_id;
        private String device_name;
        private String nickname;
        private String user_key;
        private int device_id;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_key() {
            return user_key;
        }

        public void setUser_key(String user_key) {
            this.user_key = user_key;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        public int getSn_user_id() {
            return sn_user_id;
        }

        public void setSn_user_id(int sn_user_id) {
            this.sn_user_id = sn_user_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }
    }

    public static class DecodeStrategyBean implements Serializable {

        /**
         * Reads as 0 until set.
         */
        private int decode_type;
        private String decode_format;

        public int getDecode_type() {
            return decode_type;
        }

        public void setDecode_type(int decode_type) {
            this.decode_type = decode_type;
        }

        public String getDecode_format() {
            // The default is applied only when reading; the field itself keeps whatever was
            // stored. So if BaseUtil.isEmpty judges a stored value empty, this getter returns
            // "H264" rather than the stored value.
            if (BaseUtil.isEmpty(decode_format))return "H264";//未设置时解码方式默认为H264
            return decode_format;
        }

        /**
         * Stores the value as given with no checks; checking for an empty format is left to the
         * getter.
         */
        public void setDecode_format(String decode_format) {
            this.decode_format = decode_format;
        }
    }
}
