/*
 * Bare status and message holder with public fields and no accessors.
 */
package com.briteto.jyengine.bs.httpEntity;

public class StopQueueResponse {
    public int status;
    public String msg;
}
