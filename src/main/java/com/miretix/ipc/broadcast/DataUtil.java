/*
 * Packs plain text into the same double-encrypted JSON envelope the client uses, addressed from
 * "phone" to "game", and unpacks such envelopes back to plain content. parse also stores the
 * sender of the last parsed envelope in the shared instance.
 */
package com.miretix.ipc.broadcast;

import android.text.TextUtils;

import org.json.JSONException;

public class DataUtil {

    /**
     * Starts as "android" and is overwritten by parse; used as the recipient only when packaging
     * gets an empty target.
     */
    private String from;
    private static DataUtil instance;

    private DataUtil() {
        from = "android";
    }

    public static DataUtil getInstance() {
        if (instance == null) {
            synchronized (DataUtil.class) {
                if (instance == null) {
                    instance = new DataUtil();
                }
            }
        }
        return instance;
    }

    public String packaging(String content) throws JSONException {
        return packaging("game", content);
    }

    /**
     * 封装报文
     *
     * @param content 明文报文
     * @return 返回加密后的json字符串
     */
    private String packaging(String to, String content) throws JSONException {
        if (TextUtils.isEmpty(to)) {
            to = from;
        }
        // 封装报文
        MessageBodyBean data = new MessageBodyBean("phone", to, CipherUtil.encryptData2DES(content));
        // 生成json,并返回密文
        return CipherUtil.encryptData2DES(data.toJson());
    }

    public String parse(String data) throws JSONException {
        // If outer decryption fails, the unchanged input reaches the parser and, unless it is
        // itself JSON, raises JSONException.
        MessageBodyBean temp = JsonUtil.parseJson(CipherUtil.decryptData2DES(data));
        // 赋值
        from = temp.getFrom();
        // 解密报文
        return CipherUtil.decryptData2DES(temp.getContent());
    }
}
