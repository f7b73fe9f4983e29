/*
 * Holds app-wide settings, a firm number, a user token and update info, that ConfigManager stores
 * as JSON; the field defaults form its stored default.
 */
package com.briteto.rt_android_open.persistence;

import com.miretix.util.JsonUtil;
import com.briteto.rt_android_open.entity.AppUpdateInfoBean;

import java.io.Serializable;

public class AppConfig implements Serializable {
    public int firm = 0;
    public String userToken = "";
    public AppUpdateInfoBean appUpdateInfo = new AppUpdateInfoBean();


    public String toJson() {
        return JsonUtil.toJsonByGsonBuilder(this);
    }
}
