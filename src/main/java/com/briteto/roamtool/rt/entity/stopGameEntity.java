/*
 * Only the status code of the stop-game reply is read.
 */
package com.briteto.roamtool.rt.entity;

/**
 * 停止游戏（jyapi/stopGame）返回
 */
public class stopGameEntity {
    public int status;
}
