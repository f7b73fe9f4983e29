/*
 * Names the numeric status codes the server returns and turns some of them into user feedback.
 * registerResponseStatusHint shows a toast on the current activity for four codes, writes a
 * message to standard error for two others, and in every case then prints the status to standard
 * error; any other code gets only that final line.
 */
package com.briteto.roamtool.api;

import android.app.Activity;

import com.miretix.util.AppUtil;
import com.miretix.util.ToastUtil;

public class ResponseCode {
    /*** 正常****/
    public static final int SUCCESS = 200;
    /*** 请先登录****/
    public static final int NOT_LOGIN = 100;
    /*** 排队中****/
    public static final int QUEUING = 201;
    /*** 参数错误****/
    public static final int PARAM_ERROR = 403;
    /*** 游戏端口建立失败****/
    public static final int CREATE_GAME_FAIL = 402;
    /*** 缺少参数****/
    public static final int PARAM_MISSING = 405;
    /*** 渠道不存在****/
    public static final int CHANNEL_NO_EXIST = 400;
    /*** 未开通****/
    public static final int CHANNEL_FORBID = 401;
    /*** 您已在游戏中****/
    public static final int PLAYING_GAME = 417;
    /*** 请保存录像状态****/
    public static final int SAVE_RECORDING = 418;
    public static final int ERROR_STATUS = 415;
    public static final int GAME_ERROR = 416;
    public static final int COLLECT_FAIL = 409;
    /*** 分配服务器失败****/
    public static final int ALLOT_SERVER_FAIL = 412;
    /*** 签名错误****/
    public static final int SIGN_ERROR = 413;
    public static final int NOT_AD = 414;
    /*** 房间已存在，请退出重新进入****/
    public static final int ROOM_EXIST = 420;
    /** 服务器错误，请稍后重试 *****/
    public static final int SERVER_ERROR = 421;
    /*** 冲突游戏，请先退出冲突游戏****/
    public static final int GAME_CONFLICT = 419;
    /*** over of the queue****/
    public static final int QUEUE_ERROR = 423;
    /*** SMS inquiry fail >1****/
    public static final int RESEND_CODE_ERROR = 425;
    /*** phone number error****/
    public static final int PHONE_NUM_ERROR = 424;
    /*** RETRY OTHER LOGIN WAY****/
    public static final int RETRY_OTHER_LOGIN_WAY = 426;
    public static final int CONVERSATION_ERROR = 422;

    /**
     * Has no return value and no effect beyond messages; for example status 417 shows a toast and
     * then prints "status = 417", while 201 prints only that line.
     */
    public static final void registerResponseStatusHint(int status) {
        // The activity is looked up on every call, even for codes that never show a toast.
        Activity activity = AppUtil.getActivity();
        switch (status) {
            case NOT_LOGIN:
                ToastUtil.Toast(activity, "请先登录");
                break;
            // Parameter errors and server allocation failures are printed rather than shown, so
            // the user sees nothing for them.
            case PARAM_ERROR:
                System.err.println("参数错误");
                break;
            case PLAYING_GAME:
                ToastUtil.Toast(activity, "您已在游戏中");
                break;
            case SIGN_ERROR:
                ToastUtil.Toast(activity, "签名错误,请联系客服");
                break;
            case ALLOT_SERVER_FAIL:
                System.err.println("分配服务器失败");
                break;
            case SERVER_ERROR:
                ToastUtil.Toast(activity, "服务器维护中,请稍后尝试");
                break;
        }
        // Runs after the switch for every status, including the ones that showed a toast.
        System.err.println("status = " + status);
    }

}
