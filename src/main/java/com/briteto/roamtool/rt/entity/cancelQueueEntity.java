/*
 * Only the status code of the cancel-queue reply is read.
 */
package com.briteto.roamtool.rt.entity;

/**
 * 取消排队（jyapi/cancelQueue）返回
 */
public class cancelQueueEntity {
    public int status;
}
