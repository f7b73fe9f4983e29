/*
 * Server side of the broadcast exchange: with() stores the application context and returns a
 * shared instance, registerServerMsgReceiver hands incoming msg extras to the listener still
 * encrypted, and sendMsg2Client relays an encrypted envelope to its recipient. Relaying decrypts
 * the envelope, sets its sender to "server", builds the broadcast action from its to field, and
 * encrypts it again; the inner content stays encrypted throughout. with() must come first, because
 * the other methods use its static context.
 */
package com.miretix.ipc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import org.json.JSONException;

public class ServerUtil {

    private static ServerUtil instance;
    private static Context context;
    private BroadcastReceiver serverReceiver;

    private ServerUtil() {
    }

    public static ServerUtil with(Context context) {
        ServerUtil.context = context.getApplicationContext();
        if (instance == null) {
            synchronized (ServerUtil.class) {
                if (instance == null) {
                    instance = new ServerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 注册服务端监听器
     */
    public ServerUtil registerServerMsgReceiver(final OnServiceListener listener) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("");
        serverReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("msg");
                // 此处解析到的数据为密文报文
                if (msg != null) {
                    // The text is passed on undecrypted; DataUtil.parse can unwrap it.
                    listener.onReceiverMsg2Service(1, msg);
                } else {
                    // Reached when a sender's toJson failed and the intent came without a msg
                    // extra.
                    listener.onReceiverMsg2Service(0, "msg is null");
                }
            }
        };
        context.registerReceiver(serverReceiver, intentFilter, "com.briteto.permission.SERVER", null);
        return instance;
    }

    /**
     * 向客户端发送消息
     *
     * @param content 密文报文：{@link MessageBodyBean}
     */
    public void sendMsg2Client(String content) {
        // Empty or null input is dropped silently; an envelope that fails to decrypt or parse only
        // prints a stack trace, so no broadcast goes out.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String s = CipherUtil.decryptData2DES(content);
        try {
            MessageBodyBean data = JsonUtil.parseJson(s);
            data.setFrom("server");
            Intent intent = new Intent(String.format("", data.getTo()));
            intent.putExtra("msg", CipherUtil.encryptData2DES(data.toJson()));
            // Only receivers holding the client permission get this broadcast.
            context.sendBroadcast(intent, "com.briteto.permission.CLIENT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unregisterServerMsgReceiver() {
        // Removes the receiver stored by the latest registerServerMsgReceiver call.
        context.unregisterReceiver(serverReceiver);
    }
}
