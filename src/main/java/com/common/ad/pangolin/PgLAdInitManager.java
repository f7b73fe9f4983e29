/*
 * Static access point that returns the ad SDK's manager from TTAdSdk on each call and holds the
 * retry-limit constant. It keeps no state of its own.
 */
package com.common.ad.pangolin;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲 SDK 管理类：提供 TTAdManager（创建 TTAdNative、申请权限）及加载失败重试次数
 */
public class PgLAdInitManager {

    /**
     * 加载失败后重新加载的次数上限（同 BdMobAdFullManager.RESTART_NUM）
     */
    public static final int RESTART_NUM = 1;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
