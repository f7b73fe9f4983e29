package com.miretix.util;

import java.io.UnsupportedEncodingException;

/**
 * 一些与String相关的工具类
 *
 */
public class StringUtil {
    /**
     * 截取str中第一次出现specifiedStr的前面部分(下标从0开始)
     *
     * @param str
     * @param specifiedStr 指定字符串
     * @return
     */
    public static String subStringFront1(String str, String specifiedStr) {
        // Throws StringIndexOutOfBoundsException when specifiedStr is absent (indexOf gives -1).
        // For example, ("a.b.c", ".") gives "a".
        return str.substring(0, str.indexOf(specifiedStr));
    }

    /**
     * 截取str中最后一次出现specifiedStr的前面部分(下标从0开始)
     *
     * @param str
     * @param specifiedStr 指定字符串
     * @return
     */
    public static String subStringFront2(String str, String specifiedStr) {
        // ("a.b.c", ".") gives "a.b". An absent specifiedStr throws.
        return str.substring(0, str.lastIndexOf(specifiedStr));
    }

    /**
     * 截取str中第一次出现specifiedStr的后面部分(下标从0开始)
     *
     * @param str
     * @param specifiedStr 指定字符串
     * @return
     */
    public static String subStringBehind1(String str, String specifiedStr) {
        // The result starts with specifiedStr itself: ("a.b.c", ".") gives ".b.c". An absent
        // specifiedStr throws.
        return str.substring(str.indexOf(specifiedStr));
    }

    /**
     * 截取str中最后一次出现specifiedStr的后面部分(下标从0开始)
     *
     * @param str
     * @param specifiedStr 指定字符串
     * @return
     */
    public static String subStringBehind2(String str, String specifiedStr) {
        // ("a.b.c", ".") gives ".c".
        return str.substring(str.lastIndexOf(specifiedStr));
    }

    /**
     * 将原字符串替换成设置的字符串
     *
     * @param str
     * @param i      指定索引
     * @param setStr
     * @return
     */
    public static String set(String str, int i, String setStr) {
        // Replaces the single character at i, which must be in 0..length-1. For example, ("abc",
        // 1, "XY") gives "aXYc".
        if (i == 0) {
            return setStr + str.substring(i + 1);
        } else if (str.length() - 1 == i) {
            return str.substring(0, i) + setStr;
        } else {
            return str.substring(0, i) + setStr + str.substring(i + 1);
        }
    }

    /**
     * @param content
     * @param code_style "UTF-8"、"GBK"、"GB2312"、"GB18030"、"Big5"、"ASCII"、"ISO8859_1"、"UKJIS"、"EUC_JP"、"Shift_JIS"、"EUC_KR"
     * @return 十六进制字符串
     * @说明:获取编码
     */
    public static String encode(String content, String code_style) {
        try {
            return MathUtil.bytesToHexFun1(content.getBytes(code_style));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An unknown charset name yields an empty string, not an exception.
        return "";
    }

    /**
     * @param encode     编码后的矩阵文字
     * @param code_style "UTF-8"、"GBK"、"GB2312"、"GB18030"、"Big5"、"ASCII"、"ISO8859_1"、"UKJIS"、"EUC_JP"、"Shift_JIS"、"EUC_KR"
     * @return
     * @说明:解码成矩阵文字
     */
    public static String decode(String encode, String code_style) {
        try {
            // Two hex digits make one byte, and an odd final digit is ignored. For example, "4142"
            // in UTF-8 gives "AB". A non-hex pair throws NumberFormatException, which is not
            // caught here.
            byte bs[] = new byte[encode.length() / 2];
            for (int a = 0; a < bs.length; a++) {
                int q = a * 2;
                bs[a] = (byte) Integer.parseInt(encode.substring(q, q + 2), 16);
            }
            return new String(bs, 0, bs.length, code_style);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
