/*
 * Holds the layouts returned from the cloud, each with an id, name, system flag and content
 * string; list has no initializer, so getList returns null until the list is filled.
 */
package com.briteto.rt_android_open.entity;

import java.util.List;

/**
 * 云端保存的布局列表
 */
public class CustomCloudLayoutBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private int isSystem;
        private String content;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIsSystem() {
            return isSystem;
        }

        public String getContent() {
            return content;
        }
    }
}
