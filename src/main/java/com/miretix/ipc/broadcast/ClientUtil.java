/*
 * Client side of a broadcast message exchange: with() stores the application context and returns
 * one shared instance, registerClientMsgReceiver listens for broadcasts guarded by a client
 * permission, and sendMsg2Server sends broadcasts guarded by a server permission. Outgoing text is
 * encrypted, wrapped in a JSON envelope from "game" to "server", and the envelope is encrypted
 * again; incoming text is undone in reverse order. with() must run before any other call, because
 * the other methods use the static context it sets.
 */
package com.miretix.ipc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONException;

public class ClientUtil {

    private static ClientUtil instance;
    /**
     * Replaced on each with() call; getApplicationContext keeps an Activity from being held here.
     */
    private static Context context;
    /**
     * Holds only the latest registered receiver, the one unregisterClientMsgReceiver removes.
     */
    private BroadcastReceiver clientReceiver;

    private ClientUtil() {
    }

    public static ClientUtil with(Context context) {
        ClientUtil.context = context.getApplicationContext();
        if (instance == null) {
            synchronized (ClientUtil.class) {
                if (instance == null) {
                    instance = new ClientUtil();
                }
            }
        }
        return instance;
    }

    public ClientUtil registerClientMsgReceiver(final OnClientListener listener) {
        return registerClientMsgReceiver("game", listener);
    }

    private ClientUtil registerClientMsgReceiver(String from, final OnClientListener listener) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(String.format("", from));
        clientReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("msg");

                // The outer pass yields the JSON envelope and the inner pass the content field; a
                // failed pass returns its input, so parseJson may then throw.
                String origin = CipherUtil.decryptData2DES(msg);
                try {
                    // 解析json
                    MessageBodyBean data = JsonUtil.parseJson(origin);
                    // 解密报文
                    String content = CipherUtil.decryptData2DES(data.getContent());
                    // State 1 means the envelope parsed; state 0 with the text "JSONException"
                    // reports a parse failure.
                    listener.onReceiverMsg2Client(1, content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onReceiverMsg2Client(0, "JSONException");
                }
            }
        };
        // Only senders holding this permission can deliver to this receiver.
        context.registerReceiver(clientReceiver, intentFilter, "com.briteto.permission.CLIENT", null);
        return instance;
    }

    public void sendMsg2Server(String content) {
        sendMsg2Server("game", content);
    }

    /**
     * 向服务端发送消息
     *
     * @param content 明文报文
     */
    private void sendMsg2Server(String from, String content) {
        Intent intent = new Intent("");
        // 封装报文
        MessageBodyBean data = new MessageBodyBean(from, "server", CipherUtil.encryptData2DES(content));
        // 生成json
        try {
            // 加密报文
            intent.putExtra("msg", CipherUtil.encryptData2DES(data.toJson()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only receivers holding this permission get the broadcast; if toJson failed, the intent
        // still goes out without a msg extra.
        context.sendBroadcast(intent, "com.briteto.permission.SERVER");
    }

    public void unregisterClientMsgReceiver() {
        // Removes the receiver stored by the latest registerClientMsgReceiver call.
        context.unregisterReceiver(clientReceiver);
    }
}
