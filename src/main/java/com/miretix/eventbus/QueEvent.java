/*
 * Event for a queue outcome, with success, stop and failure codes and its queue and game.
 */
package com.miretix.eventbus;

/**
 * 排队结果事件
 */
public class QueEvent {
    public static final int QUE_EVENT_SUCC = 1;
    public static final int QUE_EVENT_STOP = 2;
    public static final int QUE_EVENT_FAIL = 3;

    public int id;
    public int play_queue_id;
    public String game_key;
}
