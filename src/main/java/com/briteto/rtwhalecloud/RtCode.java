package com.briteto.rtwhalecloud;

/**
 * RT 连接事件码定义
 */
public class RtCode {
    /**
     * 宽连接已连接
     */
    final public static int EVENT_MS_CONNECTED          = 0x00000001;

}
