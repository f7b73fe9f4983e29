/*
 * Billing reply: status, plus remaining seconds and a low-balance reminder flag.
 */
package com.briteto.roamtool.rt.entity;

/**
 * 计费心跳（userGame/cost）返回
 */
public class costEntity {
    public int status;
    public Data data;

    public static class Data {
        //剩余时间（秒）
        public int remain_times;
        //1：剩余时间不足，提醒充值
        public int remind;
    }
}
