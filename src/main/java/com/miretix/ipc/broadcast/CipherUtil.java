/*
 * Turns strings into Base64 text of their DES encryption and back, with one key rebuilt on each
 * call from a fixed string constant. The messaging classes use both methods twice per message:
 * once on the inner content and once on the whole JSON envelope.
 */
package com.miretix.ipc.broadcast;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CipherUtil {

    /**
     * Key material for both methods; its UTF-8 bytes feed DESKeySpec on every call, so both sides
     * must share the same constant.
     */
    private static final String ENCRYPT_SECRET = "";//密钥加密秘钥

    /**
     * 加密数据，失败时原样返回
     *
     * @param data   明文数据
     */
    public static String encryptData2DES(String data) {
        // Any exception from key setup, cipher lookup or a null input is swallowed, and the input
        // comes back unchanged, so the caller cannot tell success from failure by the result
        // alone.
        try {
            DESKeySpec desKeySpec = new DESKeySpec(ENCRYPT_SECRET.getBytes(StandardCharsets.UTF_8));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT adds line breaks and a trailing newline; decryptData2DES decodes with
            // the same flag.
            data = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * 解密数据，失败时原样返回
     *
     * @param data  密文数据
     */
    public static String decryptData2DES(String data) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(ENCRYPT_SECRET.getBytes(StandardCharsets.UTF_8));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);

            // Malformed Base64 throws IllegalArgumentException, which the catch below also
            // absorbs.
            byte[] decode = Base64.decode(data, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] bytes = cipher.doFinal(decode);
            data = new String(bytes);
        } catch (Exception ignored) {
        }
        return data;
    }
}
