/*
 * Settings payload made of an init flag, a connection type and a list of entries, each with a key,
 * a string value and a change flag. Only setters exist, so it is built field by field and read
 * back only through serialization.
 */
package com.briteto.rtwhalecloud.bean.info;

import java.util.List;

/**
 * ChangeSettingSign：视频流设置（key 1 分辨率、2 帧率、4 编码）
 */
public class SettingInfo extends ForwardMsgInfo {
    private int init;
    private int connect_type;
    private List<SettingBean> setting;

    public void setInit(int init) {
        this.init = init;
    }

    public void setConnect_type(int connect_type) {
        this.connect_type = connect_type;
    }

    public void setSetting(List<SettingBean> setting) {
        this.setting = setting;
    }

    public static class SettingBean {
        private int key;
        private String value;
        private int change;

        public void setKey(int key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setChange(int change) {
            this.change = change;
        }
    }
}
