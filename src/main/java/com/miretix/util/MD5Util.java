/*
 * Computes MD5 digests of strings and files as 32-character hex text in three ways that differ in
 * case and in failure behaviour. getMd5 returns lowercase text and an empty string on any
 * exception, including a null input. getMD5 returns uppercase text through byteToHexString and
 * null on failure. getFileMD5 returns lowercase text through BigInteger, gives null for a path
 * that is not a file and passes exceptions on to the caller.
 */
package com.miretix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 算法工具类
 */
public class MD5Util {
    public static String getMd5(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String result = "";
        try {
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            byte[] btInput = str.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int length = md.length;
            char resultCharArray[] = new char[length * 2];
            int k = 0;
            for (byte mdByte : md) {
                // The byte is sign-extended to int before the shift, so the mask keeps only the
                // high nibble: 0xAB (-85) gives 0xA, then 0xB, producing "AB".
                resultCharArray[k++] = hexDigits[mdByte >>> 4 & 0xF];
                resultCharArray[k++] = hexDigits[mdByte & 0xF];
            }
            result = new String(resultCharArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toLowerCase();// 小写
    }

    /**
     * 计算文件的 MD5
     *
     * @param file 文件
     * @return md5
     */
    public static String getMD5(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buff = new byte[2048];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buff)) != -1) {
                digest.update(buff, 0, len);
            }
            byte[] bytes = digest.digest();
            // Produces uppercase hex, unlike the other two methods.
            return byteToHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether reading succeeded or not, and after an exception the
            // method falls through to null.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String byteToHexString(byte[] tmp) {
        // Assumes a 16-byte array, the MD5 digest length, and a shorter array would throw
        // ArrayIndexOutOfBoundsException.
        char str[] = new char[16 * 2];
        int k = 0;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        for (int i = 0; i < 16; i++) {
            byte byte0 = tmp[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0x0f];
            str[k++] = hexDigits[byte0 & 0x0f];
        }
        return new String(str);
    }

    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        digest = MessageDigest.getInstance("MD5");
        in = new FileInputStream(file);
        while ((len = in.read(buffer, 0, 1024)) != -1) {
            digest.update(buffer, 0, len);
        }
        in.close();
        // Signum 1 makes the digest read as a positive number, and %032x adds back the leading
        // zeros BigInteger drops, for example when the first byte is 0x00.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    static char[] hexDigits = new char[]{'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',};
}
