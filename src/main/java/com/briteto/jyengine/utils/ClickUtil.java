/*
 * Detects repeated clicks: build shares one instance for the current tag and replaces it when the
 * tag changes, so switching tags forgets the last click time.
 */
package com.briteto.jyengine.utils;

/**
 * 双击工具类，可定义多个tag
 */
public class ClickUtil {
    
    public long lastClickTime;
    
    public static int tag;
    
    public static ClickUtil instance = null;
    
    public static ClickUtil build(int tagParam) {
        if (instance == null || tag != tagParam) {
            instance = new ClickUtil();
            tag = tagParam;
        }
        return instance;
    }
    
    
    /**
     * 判断双击
     * @param minTime(ms)  两次点击的最小间隔时间
     */
    public boolean isFastClick(int minTime) {
        long time = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call returns false, and a rejected click leaves
        // lastClickTime unchanged.
        if (time - lastClickTime < minTime) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
