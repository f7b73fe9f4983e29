/*
 * Queue reply: status and the current queue position, held as text.
 */
package com.briteto.roamtool.rt.entity;

/**
 * 排队（jyapi/playQueue）返回
 */
public class playQueueEntity {
    public int status;
    public Data data;

    public static class Data {
        //当前排队位置（从0开始）
        public String queue_pos;
    }
}
