/*
 * Converts a byte array to lowercase hex text, two characters per byte.
 */
package com.miretix.util;

/**
 * 数值工具
 */
public class MathUtil {

    /**
     * byte数组转小写16进制字符串（每字节2位）
     */
    public static String bytesToHexFun1(byte[] bytes) {
        char[] hex = "0123456789abcdef".toCharArray();
        char[] buf = new char[bytes.length * 2];
        int i = 0;
        for (byte b : bytes) {
            // The shift and mask pick the high nibble even for negative bytes: the byte 0xA5 gives
            // 'a' then '5'.
            buf[i++] = hex[(b >>> 4) & 0xf];
            buf[i++] = hex[b & 0xf];
        }
        return new String(buf);
    }
}
