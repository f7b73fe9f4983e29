/*
 * Declares the listener interfaces a host implements to receive signalling-session and stream
 * events, together with the integer event codes those callbacks carry. The codes are grouped by
 * range: 2xxxx for the MS connection, 3xxxx for request, verification, turn and room steps with
 * 31xxx for their failures, 4xxxx for the video stream channel with 41xxx for its failures, and
 * 5xxxx for server settings. getRtMsg turns a code into its Chinese description through the MSG
 * table.
 */
package com.briteto.rtwhalecloud;

import com.briteto.rtwhalecloud.bean.QosDetailBean;

import java.util.HashMap;
import java.util.Map;

public interface RtCallback {

    /**
     * Signalling-side callbacks; OnEvent passes an event code, its text and an optional payload
     * object.
     */
    interface MsListener {
        /**
         * 事件回调Callback
         * @param code 事件码
         * @param msg  事件信息
         */
        void OnEvent(int code, String msg, Object obj);

        void onMsg2H5(String msg);

        // 已发送turns
        void onSendTurnsAck();

        // 远程服务操作权限
        void onControlInfoSignAck(int sign, boolean isAccept, boolean isReject);
    }

    /**
     * Stream-side callbacks delivering operator feedback events, QoS detail and an OnEvent with
     * the same shape as MsListener's.
     */
    interface StreamListener {
        void onGameFeedBack(RtFeedBackEvent gameFeedBack);

        void onQosDetailInfo(QosDetailBean qosJson);

        void OnEvent(int code, String msg, Object obj);
    }

    //事件码对应的信息
    static String getRtMsg(int code) {
        // A static interface method, so it is called as RtCallback.getRtMsg; the code is autoboxed
        // and HashMap.get returns null for any code without an entry.
        return  MSG.get(code);
    }

    /**
     * Not put into MSG, so getRtMsg(10000) returns null.
     */
    public static final int
            RT_DATA_ERROR = 10000;

    // code declare ，初始化
    public static final int
            INIT_MS_CONNECTED = 20001,
            INIT_MS_DISCONNECTED = 20002,
            INIT_MS_RECONNECTED = 20003,
            INIT_MS_ERROR = 20004;

    // code declare ，宽连接
    public static final int
            ES_APPLY_CONVERSATION = 30000,
            ES_APPLY_CONVERSATION_ACK_SUCC = 30001,
            ES_APPLY_ACK_FAIL = 31001,        //申请连接失败


            ES_PSW_VERIFY = 30002,               //请求密码验证
            ES_PSW_VERIFY_SUCC = 30003,          //密码验证成功

            ES_MANUAL_VERIFY = 30004,           //请求人工验证
            ES_MANUAL_VERIFY_SUCC = 30005,      //接受请求
            ES_PSW_VERIFY_FAIL = 31002,          //密码验证失败
            ES_MANUAL_VERIFY_REFUSE = 31003,     //拒绝
            ES_MANUAL_VERIFY_ERROR =31004,      //人工验证失败

            //turn
            ES_SEND_TURN_SUCC =30011,
            ES_SEND_TURN_FAIL =31011,


            ES_JOIN_ROOM = 30006,               //请求加入房间
            ES_JOIN_ROOM_SUCC = 30007,          //加入房间成功
            ES_JOIN_ROOM_FAIL = 31005,          //加入房间失败

            ES_START_RTC_FAIL = 31006,         //RTC失败

            ES_CLOSE_ROOM = 30008,          //关闭房间
            ES_OUT_ROOM = 30009,          //退出房间
            ES_ROOM_DESTROY = 30010;          //房间销毁


    /**
     * CONNECT_STOP and CONNECT_ERR_OTHER have no entry in MSG, so their lookup yields null.
     */
    public static final int
            CONNECT_ERR_DUPLICATE = 41001,  //重复连接，或者上次请求未退出，请先停止上次会话
            CONNECT_SEND_OFFER = 40001,
            CONNECT_RCV_ANSWER = 40002,
            CONNECT_SUCCESS = 40003,
            CONNECT_FRAME_FIRST = 40004,//首帧渲染
            CONNECT_OP_OPEN = 40005,//操控数据通道建立
            CONNECT_HANDLE_ADD = 40006,
            CONNECT_HANDLE_REMOVE = 40007,
            CONNECT_CLOSED = 41002,
            CONNECT_SERVICE_DOWN = 41006,
            CONNECT_STOP = 41007,
            CONNECT_UNKNOW = 41005,
            CONNECT_ERR_OTHER = 41008;

    /**
     * Only ES_SETTING_GET has a description; getRtMsg(51001) returns null.
     */
    public static final int ES_SETTING_FAIL = 51001, ES_SETTING_GET = 50002;


    /**
     * The anonymous HashMap subclass fills the table in its instance initializer once, when the
     * interface is initialised; the field reference is implicitly final, and a reused code value
     * would make a later put overwrite the earlier text.
     */
    static Map<Integer, String> MSG  = new HashMap<Integer, String>(){{
                put(INIT_MS_CONNECTED,"MS已登录");
                put(INIT_MS_DISCONNECTED,"MS连接断开");
                put(INIT_MS_RECONNECTED,"MS重连");
                put(INIT_MS_ERROR,"MS连接错误");

                put(ES_APPLY_CONVERSATION,"请求连接");
                put(ES_APPLY_CONVERSATION_ACK_SUCC,"请求连接成功");
                put(ES_APPLY_ACK_FAIL,"请求连接失败");

                put(ES_PSW_VERIFY,"请求连接密码验证");
                put(ES_PSW_VERIFY_SUCC,"密码验证成功");
                put(ES_PSW_VERIFY_FAIL,"密码验证失败");

                put(ES_MANUAL_VERIFY,"请求连接人工验证");
                put(ES_MANUAL_VERIFY_SUCC,"请求连接人工验证已接受");
                put(ES_MANUAL_VERIFY_REFUSE,"请求连接人工验证被拒绝");
                put(ES_MANUAL_VERIFY_ERROR,"请求连接人工验证失败");


                //turn
                put(ES_SEND_TURN_SUCC, "turn 发送成功");
                put(ES_SEND_TURN_FAIL, "turn 发送失败");

                put(ES_JOIN_ROOM,"请求加入房间");
                put(ES_JOIN_ROOM_SUCC,"加入房间成功");
                put(ES_JOIN_ROOM_FAIL,"加入房间失败");

                // ES_CLOSE_ROOM, ES_OUT_ROOM and ES_ROOM_DESTROY are not put, so lookups for 30008
                // to 30010 return null.
                put(ES_START_RTC_FAIL,"RTC失败");



                put( CONNECT_ERR_DUPLICATE, "重复连接，或者上次请求未退出，请先停止上次会话");
                put( CONNECT_SEND_OFFER, "offer 发送");
                put( CONNECT_RCV_ANSWER, "接收到answer");
                put( CONNECT_SUCCESS, "视频流通道建联成功");
                put( CONNECT_CLOSED, "视频流通道关闭");
                put( CONNECT_UNKNOW, "视频流通道出现未知错误");

                put( CONNECT_FRAME_FIRST, "首帧渲染");
                put( CONNECT_OP_OPEN, "操控数据通道建立");

                put( CONNECT_HANDLE_ADD, "手柄插入");
                put( CONNECT_HANDLE_REMOVE, "手柄拔出");
                put( CONNECT_SERVICE_DOWN, "远端服务停止");
                put(ES_SETTING_GET, "获取到服务端配置支持项");
            }};
}
