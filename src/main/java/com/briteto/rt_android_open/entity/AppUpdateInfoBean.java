/*
 * Update details exposed through getters only: version code, force-upgrade flag, text, download
 * URL and MD5. Nothing in the class assigns the fields, and toJson turns the whole object into
 * JSON through JsonUtil.
 */
package com.briteto.rt_android_open.entity;

import com.miretix.util.JsonUtil;

import java.io.Serializable;

/**
 * 应用更新信息
 */
public class AppUpdateInfoBean implements Serializable {
    private int version_code;
    private int is_force_upgrade;
    private String content;
    private String version_url;
    private String md5;

    public int getVersion_code() {
        return version_code;
    }

    public int getIs_force_upgrade() {
        return is_force_upgrade;
    }

    public String getContent() {
        return content;
    }

    public String getVersion_url() {
        return version_url;
    }

    public String getMd5() {
        return md5;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
