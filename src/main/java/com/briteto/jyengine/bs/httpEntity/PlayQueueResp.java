/*
 * Response wrapper that adds a PlayQueueEntity data field to what baseEntity declares.
 */
package com.briteto.jyengine.bs.httpEntity;

public class PlayQueueResp extends baseEntity {
    public PlayQueueEntity data;
    public PlayQueueEntity getData() {
        return data;
    }

    public void setData(PlayQueueEntity data) {
        this.data = data;
    }
}
