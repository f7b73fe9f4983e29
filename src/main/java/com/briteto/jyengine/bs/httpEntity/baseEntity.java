/*
 * Common status code and message fields shared by BS replies.
 */
package com.briteto.jyengine.bs.httpEntity;

/**
 * BS 应答的公共部分
 */
public class baseEntity {
    public int status;
    public String msg;
}
