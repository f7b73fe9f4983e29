/*
 * Data holder for a play queue reply: an id and a queue position, both ints that stay 0 until set.
 * Nothing here checks their range.
 */
package com.briteto.jyengine.bs.httpEntity;

public class PlayQueueEntity {
    public int play_queue_id;
    public int queue_pos;

    public int getPlay_queue_id() {
        return play_queue_id;
    }

    public void setPlay_queue_id(int play_queue_id) {
        this.play_queue_id = play_queue_id;
    }

    public int getQueue_pos() {
        return queue_pos;
    }

    public void setQueue_pos(int queue_pos) {
        this.queue_pos = queue_pos;
    }
}
