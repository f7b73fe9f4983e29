/*
 * Lists the server endpoints as absolute URLs made by appending a path to HOST. Because HOST ends
 * with a slash, each path omits a leading one, so getTurns becomes HOST followed by
 * api/device/getTurns.
 */
package com.briteto.roamtool.api;

public class ApiInterface {

    public static final String HOST = "https://roamtool.example/";
    /**
     * initApi points at the bare init path, while initLoading points at api/init under the same
     * host.
     */
    public static final String initApi = HOST+"init";
    public static final String initLoading = HOST+"api/init";
    public static final String getTurns = HOST+"api/device/getTurns";
    public static final String applyConversation = HOST+"api/device/applyConnection";//申请链接
    public static final String clearDevice = HOST+"api/device/clear";//关闭会话
    public static final String getMsLimit = HOST+"api/device/getMsLimit";

    public static final String conversationInfoCollect = HOST+"api/uaServiceInfo";//会话详情
    public static final String conversationQualityCollect = HOST+"api/uaQuality";//会话质量上报
    public static final String report = HOST+"api/user/logger";//自定义日志

    public static final String getGamePadLayoutList = HOST+"api/handleList";//虚拟手柄列表
    public static final String addGamePadLayout = HOST+"api/handleAdd";//虚拟手柄布局添加
    public static final String updateGamePadLayout = HOST+"api/handleModify";//虚拟手柄布局更新
    public static final String delGamePadLayout = HOST+"api/handleDel";//虚拟手柄布局删除



}
