/*
 * Encrypts and decrypts strings with AES in CBC mode, using key and IV strings from the caller and
 * passing the ciphertext as Android Base64 text. encrypt returns null for a null key or for a key
 * that is not 16 characters long, and it lets cipher errors propagate; decrypt logs any error and
 * returns null instead.
 */
package com.briteto.rt_android_open.cloudgame;

import android.util.Base64;

import com.miretix.util.LogUtil;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static AESUtils instance;

    private AESUtils() {

    }
    public static AESUtils getInstance() {
        if (instance == null) {
            instance = new AESUtils();
        }
        return instance;
    }

    public static String encrypt(String content, String key, String ivStr) throws Exception {
        if (key == null) {
            return null;
        }

        // 判断Key是否为16位
        if (key.length() != 16) {
            return null;
        }

        // PKCS5 padding rounds the UTF-8 input up to a whole 16-byte block, so a 5-byte "hello"
        // becomes 16 bytes of ciphertext, which is 24 Base64 characters plus the trailing newline
        // that Base64.DEFAULT appends.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        // AES in CBC mode needs a 16-byte IV, so init throws if ivStr does not encode to exactly
        // 16 bytes.
        AlgorithmParameterSpec iv = new IvParameterSpec(ivStr.getBytes());

        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);

        byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
        // 此处使用BASE64做转码功能
        String result = Base64.encodeToString(encrypted, Base64.DEFAULT);

        return result;

    }


    public static String decrypt(String enString, String key, String ivStr) throws Exception {
        String originalString ;
        try {
            byte[] content = Base64.decode(enString, Base64.DEFAULT);
            // With NoPadding, doFinal throws unless the decoded bytes form a whole number of
            // 16-byte blocks; that exception lands in the catch below and the method returns null.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),
                    new IvParameterSpec(ivStr.getBytes()));
            byte[] original = cipher.doFinal(content);
            LogUtil.d("original: " + original.length);

            originalString = new String(original, "utf-8");

        } catch (Exception ex) {
            LogUtil.d("err: "+ex.getMessage());
            originalString = null;
        }

        return originalString;
    }

}
