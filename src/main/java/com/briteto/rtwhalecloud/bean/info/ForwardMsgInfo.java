/*
 * Empty common supertype that ApplyConversationInfo and TurnsInfo extend, and RoomInfo extends
 * through TurnsInfo.
 */
package com.briteto.rtwhalecloud.bean.info;

public class ForwardMsgInfo {
}
