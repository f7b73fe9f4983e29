/*
 * Collects the server endpoints as string constants, each formed by appending a path to AS_HOST,
 * along with the response codes for cloud phone callbacks. ApiRequest builds its game pad layout
 * requests from the four handle paths declared here.
 */
package com.briteto.rt_android_open.api;

public class ApiInterface {

    public static final String AS_HOST = "https://rt.service.example/";

    /**
     * 云手机回调结果响应 code
     */
    public static int RESP_NET_FAIL = -1;
    /**
     * RESP_SUCC and RESP_QUE hold the same values as ResponseCode.SUCCESS and
     * ResponseCode.QUEUING.
     */
    public static int RESP_SUCC = 200;
    public static int RESP_QUE = 201;

    /**
     * The queue and session endpoints share the jyapi path prefix, while cost uses userGame
     * instead.
     */
    public static final String getToken = AS_HOST + "jyapi/getToken";

    public static final String MY_QUEUE = AS_HOST + "jyapi/myqueue";
    public static final String playQueue = AS_HOST + "jyapi/playQueue";
    public static final String cancelQueue = AS_HOST + "jyapi/cancelQueue";
    public static final String reconPlayGame = AS_HOST + "jyapi/reconPlayGame";
    public static final String playGame = AS_HOST + "jyapi/playGame";
    public static final String takePlayGame = AS_HOST + "jyapi/takePlayGame";
    public static final String stopGame = AS_HOST + "jyapi/stopGame";
    public static final String cost = AS_HOST + "userGame/cost";
    public static final String displayGrade = AS_HOST + "jyapi/displayGrade";
    public static final String scHangUp = AS_HOST + "jyapi/scHangUp";

    /**
     * ApiRequest posts to these four endpoints with user_token, adding id, name and content as
     * each operation needs.
     */
    public static final String getGamePadLayoutList = AS_HOST + "api/handleList";
    public static final String delGamePadLayout = AS_HOST + "api/handleDel";
    public static final String addGamePadLayout = AS_HOST + "api/handleAdd";
    public static final String updateGamePadLayout = AS_HOST + "api/handleModify";

    public static final String AD_CONFIG = AS_HOST + "api/adConfig";
    public static final String AD_AWARD = AS_HOST + "api/ads/award";
    public static final String SHARE_DATA = AS_HOST + "api/shareData";
    public static final String USER_INFO = AS_HOST + "users/userInfo";


}
