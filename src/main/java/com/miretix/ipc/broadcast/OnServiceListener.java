/*
 * Callback for server messages: state 1 brings still-encrypted msg, 0 an error text.
 */
package com.miretix.ipc.broadcast;

public interface OnServiceListener {
    void onReceiverMsg2Service(int state, String msg);
}
