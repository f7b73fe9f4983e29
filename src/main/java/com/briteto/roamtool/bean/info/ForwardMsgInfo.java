package com.briteto.roamtool.bean.info;

/**
 * <p>
 * 消息转发信息类
 */
public class ForwardMsgInfo {

}
