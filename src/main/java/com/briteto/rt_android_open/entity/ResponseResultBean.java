package com.briteto.rt_android_open.entity;

/**
 * 接口通用返回：status / msg / data（data 保持为 json 字符串）
 */
public class ResponseResultBean {
    private int status;
    private String msg;
    private String data;
}
