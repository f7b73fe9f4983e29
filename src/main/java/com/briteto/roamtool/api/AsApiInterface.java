/*
 * Holds the backend endpoint URLs as string constants, each formed by appending a path to AS_HOST,
 * so changing the host moves every endpoint at once. Most paths sit under jyapi/, and the rest sit
 * under api/, users/ and userGame/.
 */
package com.briteto.roamtool.api;

public class AsApiInterface {
    /**
     * Must keep its trailing slash, since each path is appended directly.
     */
    public static final String AS_HOST="https://rt.service.example/";
    public static final String MY_QUEUE=AS_HOST+"jyapi/myqueue";
    public static final String getToken=AS_HOST+"jyapi/getToken";
    public static final String playGame=AS_HOST+"jyapi/playGame";
    public static final String reconPlayGame=AS_HOST+"jyapi/reconPlayGame";
    public static final String displayGrade=AS_HOST+"jyapi/displayGrade";
    public static final String playQueue=AS_HOST+"jyapi/playQueue";
    public static final String takePlayGame=AS_HOST+"jyapi/takePlayGame";
    public static final String stopGame=AS_HOST+"jyapi/stopGame";
    public static final String cost=AS_HOST+"userGame/cost";
    public static final String scHangUp=AS_HOST+"jyapi/scHangUp";
    public static final String cancelQueue=AS_HOST+"jyapi/cancelQueue";
    public static final String AD_AWARD=AS_HOST+"api/ads/award";
    public static final String AD_CONFIG=AS_HOST+"api/adConfig";
    public static final String USER_INFO=AS_HOST+"users/userInfo";
    public static final String SHARE_DATA=AS_HOST+"api/shareData";
}
