/*
 * Event for a queue command, with constants for start, stop and refreshing the queue view, plus
 * the queue and game fields.
 */
package com.miretix.eventbus;

/**
 * 排队命令事件
 */
public class QueCmd {
    public static final int QUE_START = 1;
    public static final int QUE_STOP = 2;
    public static final int REFRESH_QUE_INTERFACE = 3;

    public int id;
    public int play_queue_id;
    public int queue_grade;
    public int queue_postion;
    public String game_key;
    public String gameIcon;
}
