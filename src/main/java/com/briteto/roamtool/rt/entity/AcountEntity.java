/*
 * Plain data holder with three public string fields: account, psw and platform.
 */
package com.briteto.roamtool.rt.entity;

public class AcountEntity {
    public String account;
    public String psw;
    public String platform;
}
