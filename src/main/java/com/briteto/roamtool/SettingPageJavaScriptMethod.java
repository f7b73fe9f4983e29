/*
 * Exposes native callbacks to a settings web page: page script calls the @JavascriptInterface
 * methods, which log the call and forward it to the UserOperatingListener given at construction.
 * GetGameConfig answers synchronously on the calling thread. Every other bridge method posts its
 * work to the main thread through MainHandler and returns true at once, before the listener has
 * run. ResetConfig goes the other way and runs a script function inside a given ChromeWebView.
 */
package com.briteto.roamtool;

import android.webkit.JavascriptInterface;

import com.common.ad.utils.LogUtils;
import com.miretix.chrome.ChromeWebView;
import com.miretix.util.MainHandler;
import com.briteto.rt_android_open.JavaScriptMethod;

import org.json.JSONObject;

public class SettingPageJavaScriptMethod extends JavaScriptMethod {
    UserOperatingListener listener;

    public SettingPageJavaScriptMethod(UserOperatingListener listener) {
        this.listener = listener;
    }

    /**
     * 下发配置信息
     */
    @JavascriptInterface
    public String GetGameConfig() {
        // Returns an empty string when no listener is set, so the page never receives null.
        String config = "";
        if (listener != null) {
            config = listener.getData();
        }
        LogUtils.i("=================H5callNative GetGameConfig==============" + config);

        return config;
    }

    /**
     * 保存配置信息
     */
    @JavascriptInterface
    public boolean SetGameConfig(final String data) {
        LogUtils.i("H5callNative SetGameConfig:" + data);
        MainHandler.getInstance().post(() -> {
            if(listener !=null){
                listener.setData(data);
            }
        });
        return true;
    }

    /**
     * 设置挂机
     */
    @JavascriptInterface
    public boolean HandleUP(final String data) {
        LogUtils.i("H5callNative HandleUP:" + data);
        MainHandler.getInstance().post(() -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt yields 0 when hang_up_timer is absent or not a number; malformed JSON
                // throws inside the try and is dropped, so the listener is not called.
                int val = jsonObject.optInt("hang_up_timer");
                if(listener !=null){
                    listener.handleUP(val);
                }
            } catch (Exception e) {
            }

        });
        return true;
    }

    /**
     * 关闭游戏
     */
    @JavascriptInterface
    public boolean QuitGame(final String data) {
        LogUtils.i("H5callNative QuitGame:" + data);
        MainHandler.getInstance().post(() -> {
            if (listener != null) {
                listener.QuitGame();
            }
        });
        return true;
    }

    /**
     * 小窗口
     */
    @JavascriptInterface
    public boolean BackApp(final String data) {
        LogUtils.i("H5callNative BackApp:" + data);
        MainHandler.getInstance().post(() -> {
            if (listener != null) {
                listener.miniActivity(data);
            }
        });
        return true;
    }

    /**
     * 退出
     */
    @JavascriptInterface
    public boolean QuitSettingPage() {
        LogUtils.i("H5callNative QuitSettingPage:");
        MainHandler.getInstance().post(() -> {
            if (listener != null) {
                listener.dismiss();
            }
        });
        return true;
    }

    /**
     * 重置配置
     */

    public static boolean ResetConfig(ChromeWebView cw ) {
        // A null view does nothing, yet true is still returned, so the result does not show
        // whether the script ran.
        if (cw != null) {
            MainHandler.getInstance().post(() -> cw.loadUrlOrHtml("javascript:window.interactObj.ResetConfig.connect()"));
        }
        return true;
    }


    public interface UserOperatingListener {
        String getData();

        void setData(String data);

        void miniActivity(String data);

        void dismiss();
        void handleUP(int hangUpTimer);

        void QuitGame();

    }
}
