/*
 * Starts the Baidu mobile ads SDK with a fixed app name and app id, and can also grant the SDK its
 * device-data permissions.
 */
package com.common.ad.baiduMob;

import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

public class BdMobAdInitManager {
    /**
     * * step1. 初始化百青藤SDK（建议在自定义的Application中执行）
     * * 安全提示：APPSID请以后台申请的为准，请勿对外泄漏
     **/
    public static void init(Context applicationContext,boolean isRequest) {
        BDAdConfig config = new BDAdConfig.Builder()
                .setAppName("示例应用") // 应用名
                .setAppsid( "YOUR_APPSID")  // 后台申请的APPSID
                .build(applicationContext);
        config.init();
        // Passing false leaves the permission grants for a separate requestPermission call, made
        // once the user has agreed to the privacy terms.
        if(isRequest) requestPermission();
    }
    public static void requestPermission(){
        /**
         * step2. 用户同意APP隐私协议后，设置用于请求广告的Android系统权限 (“敏感权限”)
         * **/
        //1.权限：读取设备deviceID的授权
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        // 2.权限：获取地理位置的授权
        MobadsPermissionSettings.setPermissionLocation(true);
        // 3.权限：读取外部存储的授权
        MobadsPermissionSettings.setPermissionStorage(true);
        // 4.权限：获取应用安装列表的授权
        MobadsPermissionSettings.setPermissionAppList(true);
    }


}
