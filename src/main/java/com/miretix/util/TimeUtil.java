/*
 * Formats the current time with a caller-given pattern, and turns a count of seconds into a clock
 * string.
 */
package com.miretix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 按格式返回当前时间
     */
    public static String getCurrTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 秒数转 HH:MM:SS
     */
    public static String showTimeMode(long seconds) {
        // Hours do not wrap at 24: 90061 s gives "25:01:01".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }
}
