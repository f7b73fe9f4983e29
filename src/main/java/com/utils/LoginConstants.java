package com.utils;

/**
 * 第三方应用包名常量抽离
 */
public class LoginConstants {

    //微信包名
    public static final String PKG_WECHAT = "com.tencent.mm";
    //QQ包名
    public static final String PKG_QQ = "com.tencent.mobileqq";
    //QQ空间包名
    public static final String PKG_QZONE = "com.qzone";
    //支付宝包名
    public static final String PKG_ALIPAYS = "com.eg.android.AlipayGphone";
    //新浪微博包名
    public static final String PKG_SINA = "com.sina.weibo";

}
