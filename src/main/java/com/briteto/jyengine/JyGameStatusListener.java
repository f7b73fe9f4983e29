package com.briteto.jyengine;

/**
 * SDK 对外的游戏状态回调
 */
public interface JyGameStatusListener extends OnGameListener {
}
