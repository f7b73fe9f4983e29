/*
 * Callback pair that reports an operation's success, or its failure with an integer code and an
 * error message.
 */
package com.briteto.cloudgame.listener;

public interface OnStopQueueListener {

    void onSuccess();

    void onFail(int code, String errorMsg);
}
