/*
 * Callbacks the game session uses to report progress, GS feedback, forwarded messages, QoS
 * statistics, events and errors.
 */
package com.briteto.jyengine;

import java.util.Map;

/**
 * 游戏过程回调
 */
public interface OnGameListener {
    void onGameFeedBack(JyFeedBackEvent event);

    void onForwardMsgFromGs(String msg);

    void onGameStarting();

    void onGameBegin();

    void onGameStop();

    void onGameQos(Map<String, String> qos);

    void onError(int code, String msg);

    void onEvent(int code, String msg);
}
