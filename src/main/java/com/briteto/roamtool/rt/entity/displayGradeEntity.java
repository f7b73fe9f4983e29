/*
 * Reply carrying a status and the quality config string for setServiceLevel.
 */
package com.briteto.roamtool.rt.entity;

/**
 * 画质等级（jyapi/displayGrade）返回
 */
public class displayGradeEntity {
    public int status;
    public Data data;

    public static class Data {
        //交给 WhaleCloud.setServiceLevel 的画质配置
        public String level_config;
    }
}
