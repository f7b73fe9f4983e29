/*
 * Bridges an H5 game page and native code: the page calls GetShareData and SetDirection through
 * the JavaScript interface, and both answer through the UserOperatingListener passed to the
 * constructor. ResetConfig goes the other way and runs a script in a given ChromeWebView.
 */
package com.briteto.roamtool;

import android.webkit.JavascriptInterface;

import com.common.ad.utils.LogUtils;
import com.miretix.chrome.ChromeWebView;
import com.miretix.util.MainHandler;
import com.briteto.rt_android_open.JavaScriptMethod;

import org.json.JSONObject;

public class H5GamesPageJavaScriptMethod extends JavaScriptMethod{

    /**
     * May be null; each bridge method then skips the callback, so GetShareData returns an empty
     * string.
     */
    UserOperatingListener listener;

    public H5GamesPageJavaScriptMethod(UserOperatingListener listener) {
        this.listener = listener;
    }

    /**
     * 目的：通知h5重置配置
     *
     */
    public static boolean ResetConfig(ChromeWebView mWebView)
    {
        // A null view is skipped, but the method still returns true.
        if (mWebView != null) {
            MainHandler.getInstance().post(() -> mWebView.loadUrlOrHtml("javascript:window.interactObj.ResetConfig.connect()"));
        }

        return true;
    }

    @JavascriptInterface
    public String GetShareData() {
        String data = "";
        if (listener!=null){
            data = listener.getShareDataStr();
        }
        LogUtils.i("=================H5callNative GetShareData==============" + data);

        return data;
    }


    @JavascriptInterface
    public void SetDirection(String request) {
        LogUtils.i("=================H5callNative SetDirection==============" + request);
        MainHandler.getInstance().post(() -> {
            if (listener!=null){
                try {
                    JSONObject requestJson = new JSONObject(request);
                    // optInt gives 0 when direction is missing, so only an explicit 2 passes
                    // false; for example {"direction":1} and {} both pass true.
                    int direction = requestJson.optInt("direction");
                    listener.setDirection(direction != 2);
                }catch (Exception e){
                    LogUtils.e("解析h5横竖屏发生异常====" + e.getMessage());
                }
            }
        });
    }

    public interface UserOperatingListener {
        /***
         * 目的：获取到分享数据
         */
        public String getShareDataStr();

        /***
         * 目的：设置页面方向的
         * @param orientation h5传入的direction不为2时为true
         */
        public void setDirection(boolean orientation);

    }
}
