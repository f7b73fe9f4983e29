/*
 * Produces a per-install serial number: created once as a random UUID with its dashes removed,
 * stored through SharePreUtil, then returned unchanged on later calls.
 */
package com.briteto.common.util;

import android.app.Application;

import com.briteto.jyengine.utils.SharePreUtil;

import java.util.UUID;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 本机的序列号（首次生成后保存在 "jingyun" 配置中，之后不变）
     */
    public static synchronized String generateSN(Application application) {
        SharePreUtil sp = SharePreUtil.getInstance(application);
        String sn = sp.getUUID();
        // The method lock stops two concurrent first calls from saving different values.
        if (sn.isEmpty()) {
            sn = UUID.randomUUID().toString().replace("-", "");
            sp.setUUID(sn);
        }
        return sn;
    }
}
