/*
 * Defines the numeric status codes the server returns and maps a few of them to user hints.
 * registerResponseStatusHint looks up the current activity through AppUtil and shows a toast for
 * the login, already-in-game, signature and maintenance codes. It writes parameter and
 * server-allocation failures to standard error, gives no hint for the other codes, and always
 * prints the status afterwards.
 */
package com.briteto.rt_android_open.api;

import android.app.Activity;

import com.miretix.util.AppUtil;
import com.miretix.util.ToastUtil;

public class ResponseCode {

    /**
     * 正常响应 code = 200
     */
    public static final int SUCCESS = 200;
    /**
     * 未登录
     */
    public static final int NOT_LOGIN = 100;
    /**
     * 渠道不存在
     */
    public static final int CHANNEL_NO_EXIST = 400;
    /**
     * 渠道已封停
     */
    public static final int CHANNEL_FORBID = 401;
    /**
     * 创建游戏失败
     */
    public static final int CREATE_GAME_FAIL = 402;
    /**
     * 参数错误
     */
    public static final int PARAM_ERROR = 403;

    /**
     * 参数缺失
     */
    public static final int PARAM_MISSING = 405;
    /**
     * 收藏失败
     */
    public static final int COLLECT_FAIL = 409;
    /**
     * 分配服务器失败
     */
    public static final int ALLOT_SERVER_FAIL = 412;
    /**
     * 签名错误
     */
    public static final int SIGN_ERROR = 413;
    /**
     * 没有广告信息
     */
    public static final int NOT_AD = 414;
    /**
     * 错误状态
     */
    public static final int ERROR_STATUS = 415;
    /**
     * 游戏错误
     */
    public static final int GAME_ERROR = 416;


    /**
     * 已存在游戏
     */
    public static final int PLAYING_GAME = 417;

    /**
     * 是否要保存游戏录像
     */
    public static final int SAVE_RECORDING = 418;

    /**
     * 游戏冲突
     */
    public static final int GAME_CONFLICT = 419;
    /**
     * 房间已存在
     */
    public static final int ROOM_EXIST = 420;
    /**
     * 服务器维护中
     */
    public static final int SERVER_ERROR = 421;

    /**
     * 获取连接信息失败
     */
    public static final int CONVERSATION_ERROR = 422;

    /**
     * 排队错误
     */
    public static final int QUEUE_ERROR = 423;

    /**
     * 手机号错误
     */
    public static final int PHONE_NUM_ERROR = 424;

    /**
     * 获取验证码失败
     */
    public static final int RESEND_CODE_ERROR = 425;

    public static final int RETRY_OTHER_LOGIN_WAY = 426;

    /**
     * 正在排队 code = 201
     */
    public static final int QUEUING = 201;


    /**
     * 注册状态码提示
     */
    public static final void registerResponseStatusHint(int status) {
        // The activity is fetched on every call, so the toast attaches to whichever activity
        // AppUtil returns at that moment.
        Activity activity = AppUtil.getActivity();
        switch (status) {
            case PARAM_ERROR:
                System.err.println("参数错误");
                break;

            case NOT_LOGIN:
                ToastUtil.Toast(activity, "请先登录");
                break;

            case PLAYING_GAME:
                ToastUtil.Toast(activity, "您已在游戏中");
                break;

            case ALLOT_SERVER_FAIL:
                System.err.println("分配服务器失败");
                break;

            case SIGN_ERROR:
                ToastUtil.Toast(activity, "签名错误,请联系客服");
                break;

            case SERVER_ERROR:
                ToastUtil.Toast(activity, "服务器维护中,请稍后尝试");
                break;
            // Codes such as SUCCESS, QUEUING and CREATE_GAME_FAIL fall through to here and produce
            // no hint.
            default:
                break;
        }
        // This runs after the switch for every code, including ones with no hint; for example, 200
        // prints "status = 200".
        System.err.println("status = " + status);
    }

}
