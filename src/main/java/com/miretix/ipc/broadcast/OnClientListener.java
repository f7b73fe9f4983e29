/*
 * Callback for client messages: state 1 brings decrypted content, 0 an error text.
 */
package com.miretix.ipc.broadcast;

public interface OnClientListener {
    void onReceiverMsg2Client(int state, String msg);
}
