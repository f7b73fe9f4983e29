/*
 * Gson-shaped message envelope whose field names are the JSON keys. Routing fields (source tag,
 * target device, target tag, type) wrap a DataBean that carries an id, a key, a content type and a
 * string-to-string info map. The few setters let the target device, id, key and sender tag be
 * changed on a parsed message before it is serialized again.
 */
package com.briteto.rtwhalecloud.bean;

import com.google.gson.annotations.SerializedName;
import com.briteto.rtwhalecloud.utils.JsonUtil;

import java.util.HashMap;

/**
 * 与 ForwardMsgBean 相同的转发消息，info 为键值对（用于解析收到的消息和发送简单 info）
 */
public class ForwardMsg2ParseBean {
    private DataBean data;
    private String from_tag;
    private String to_device_id;
    private String to_tag;
    private String type;

    public ForwardMsg2ParseBean(DataBean data, String from_tag, String to_device_id, String to_tag, String type) {
        this.data = data;
        this.from_tag = from_tag;
        this.to_device_id = to_device_id;
        this.to_tag = to_tag;
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setTo_device_id(String to_device_id) {
        this.to_device_id = to_device_id;
    }

    public static class DataBean {
        /**
         * The JSON key contains hyphens, which cannot appear in a Java field name, so the mapping
         * is declared explicitly.
         */
        @SerializedName("FORM-UA-TAG")
        private String FORMUATAG;
        private String con_type;
        private String id;
        private HashMap<String, String> info;
        private String key;

        public DataBean(String formUaTag, String con_type, String id, HashMap<String, String> info, String key) {
            FORMUATAG = formUaTag;
            this.con_type = con_type;
            this.id = id;
            this.info = info;
            this.key = key;
        }

        public void setFORMUATAG(String FORMUATAG) {
            this.FORMUATAG = FORMUATAG;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public HashMap<String, String> getInfo() {
            return info;
        }
    }

    @Override
    public String toString() {
        // String concatenation and logging yield the JSON text from JsonUtil rather than the
        // default object form.
        return JsonUtil.toJson(this);
    }
}
