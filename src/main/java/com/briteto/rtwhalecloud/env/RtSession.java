/*
 * Mutable holder of the current session's values: decode settings, ids for the SC, device, room
 * and conversation, turn server data and the preferred codec. All of its fields are public and
 * written directly by callers.
 */
package com.briteto.rtwhalecloud.env;

import com.briteto.rtwhalecloud.bean.ConversationInfoBean;
import com.briteto.rtwhalecloud.bean.info.TurnsInfo;

import java.io.Serializable;

public class RtSession implements Serializable {
    public static final String VIDEO_CODEC_H264 = "H264";
    public static final String VIDEO_CODEC_H265 = "H265";

    public static final String GAME_MODE_DEVICE = RtConstants.TAG_REMOTE_CON;
    public static final String GAME_MODE_ROOM = RtConstants.TAG_ROOM_CON;

    public int decode_type;
    public String decode_format;

    public String conversationType;

    public String sc_id;
    //连接下来后台请求的sc对应的设备id
    public String serverDeviceId;
    public String roomDeviceId;
    //玩法所带房间id
    public String roomId;
    /**
     * Starts empty rather than null; GAME_MODE_DEVICE and GAME_MODE_ROOM are the named values
     * declared for it.
     */
    public String gameMode = "";

    //会话id
    public String conversationId;
    //turn服务器相关信息
    public TurnsInfo turnsInfo;

    //优选编解码参数
    public String preferCodec = VIDEO_CODEC_H264;

    public ConversationInfoBean conversationInfoBean;

}
