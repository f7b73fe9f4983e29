/*
 * Response wrapper that adds a PlayGameEntity data field to what baseEntity declares.
 */
package com.briteto.jyengine.bs.httpEntity;

public class PlayGameResp extends baseEntity {
    public PlayGameEntity data;
  public PlayGameEntity getData() {
    return data;
  }

  public void setData(PlayGameEntity data) {
    this.data = data;
  }
}
