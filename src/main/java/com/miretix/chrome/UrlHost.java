/*
 * String constants holding URLs, host names and scheme prefixes. As interface fields they are
 * implicitly public, static and final.
 */
package com.miretix.chrome;

public interface UrlHost {

    String OAUTH_AUTHORIZE = "https://graph.qq.com/oauth2.0/authorize";

    String WX_HOST_NAME="wx.tenpay.com";

    String ALIPAY_HOST_NAME="mclient.alipay.com";

    String WX_PAY="weixin://wap/pay?";

    String ALIPAY_START_APP="alipays://platformapi/startApp";

    String REFERER="https://my.portal.example";

    String QR_CONNECT="https://open.weixin.qq.com/connect/qrconnect";

}
