/*
 * Holds the endpoint URLs that ApiRequest uses for device setup, connection, logging and quality
 * reporting. Each is built by appending a path to HOST, which holds the same string as
 * ApiInterface.AS_HOST.
 */
package com.briteto.rt_android_open.api;

public class RtApiInterface {

    public static final String HOST = "https://rt.service.example/";

    public static final String initApi = HOST + "init";
    public static final String initLoading = HOST + "api/init";
    public static final String clearDevice = HOST + "api/device/clear";
    public static final String applyConversation = HOST + "api/device/applyConnection";//申请连接

    public static final String getMsLimit = HOST + "api/device/getMsLimit";//限制
    public static final String report = HOST + "api/user/logger";//上传日志

    public static final String getTurns = HOST + "api/device/getTurns";
    /**
     * 连接信息统计
     */
    public static final String conversationInfoCollect = HOST + "api/uaServiceInfo";

    /**
     * 连接质量统计
     */
    public static final String conversationQualityCollect = HOST + "api/uaQuality";
}
