/*
 * Plain holder for one saved login: platform, account name and password.
 */
package com.briteto.rt_android_open.entity;

/**
 * 登录账号
 */
public class AcountEntity {
    public String platform;
    public String account;
    public String psw;
}
