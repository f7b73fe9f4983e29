/*
 * Carries a message to be forwarded to another device: routing fields (source tag, target device
 * id, target tag and message type) wrap a DataBean payload holding a UA tag, connection type, id,
 * key and a ForwardMsgInfo body. The constructor fills the routing fields and payload, while other
 * and from_user_info stay null until their setters run. toString renders the whole object, nested
 * payload included, as JSON through JsonUtil, so logging or string concatenation yields JSON text
 * rather than an object reference.
 */
package com.briteto.rtwhalecloud.bean;

import com.google.gson.annotations.SerializedName;
import com.briteto.rtwhalecloud.bean.info.ForwardMsgInfo;
import com.briteto.rtwhalecloud.utils.JsonUtil;

public class ForwardMsgBean {

    private DataBean data;
    private String from_tag;
    /**
     * The target device id is a String here, unlike FromUserInfo.device_id and the device ids in
     * the other beans, which are ints, so callers must convert when copying between them.
     */
    private String to_device_id;
    private String to_tag;
    private String type;
    private String other;
    private FromUserInfo from_user_info;

    /**
     * There is no no-argument constructor, so every instance starts from these five values; none
     * of them is checked, so any may be null.
     */
    public ForwardMsgBean(DataBean data, String from_tag, String to_device_id, String to_tag, String type) {
        this.data = data;
        this.from_tag = from_tag;
        this.to_device_id = to_device_id;
        this.to_tag = to_tag;
        this.type = type;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public FromUserInfo getFrom_user_info() {
        return from_user_info;
    }

    public void setFrom_user_info(FromUserInfo from_user_info) {
        this.from_user_info = from_user_info;
    }

    /**
     * Sender details attached after construction; it has the same fields as the sender records in
     * the other beans but is a separate type.
     */
    public static class FromUserInfo {
        private int sn_user_id;
        private int device_id;
        private String nickname;
        private String device_name;
        private String user_key;

        public int getSn_user_id() {
            return sn_user_id;
        }

        public void setSn_user_id(int sn_user_id) {
            this.sn_user_id = sn_user_id;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getUser_key() {
            return user_key;
        }

        public void setUser_key(String user_key) {
            this.user_key = user_key;
        }
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getFrom_tag() {
        return from_tag;
    }

    public void setFrom_tag(String from_tag) {
        this.from_tag = from_tag;
    }

    public String getTo_device_id() {
        return to_device_id;
    }

    public void setTo_device_id(String to_device_id) {
        this.to_device_id = to_device_id;
    }

    public String getTo_tag() {
        return to_tag;
    }

    public void setTo_tag(String to_tag) {
        this.to_tag = to_tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class DataBean {

        /**
         * Gson's SerializedName makes Gson read and write this field under the key FORM-UA-TAG,
         * which cannot be a Java identifier because of its hyphens.
         */
        @SerializedName("FORM-UA-TAG")
        private String FORMUATAG;
        private String con_type;
        private String id;
        private ForwardMsgInfo info;
        private String key;

        /**
         * None of the five arguments is checked, and info is kept as the same reference the caller
         * passed, so later changes to that object show up in this payload.
         */
        public DataBean(String formUaTag, String con_type, String id, ForwardMsgInfo info, String key) {
            FORMUATAG = formUaTag;
            this.con_type = con_type;
            this.id = id;
            this.info = info;
            this.key = key;
        }

        public String getFORMUATAG() {
            return FORMUATAG;
        }

        public void setFORMUATAG(String FORMUATAG) {
            this.FORMUATAG = FORMUATAG;
        }

        public String getCon_type() {
            return con_type;
        }

        public void setCon_type(String con_type) {
            this.con_type = con_type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public ForwardMsgInfo getInfo() {
            return info;
        }

        public void setInfo(ForwardMsgInfo info) {
            this.info = info;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Fields such as other and from_user_info are still null here unless set; whether null fields
     * appear in the output depends on JsonUtil.
     */
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
