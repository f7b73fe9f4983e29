/*
 * Static helper around the WeChat SDK for login authorization and web-page sharing. init must run
 * first: it stores the context, creates the API object shared with WXEntryActivity and registers
 * the app id. Each request first checks that the WeChat client is present, then reports progress
 * to a single listener as WX_STATE codes. The auth code arrives later, when the entry activity
 * calls setWeChatCode. Every request path calls the listener, so it must be set before any
 * request.
 */
package com.pelneria.ghostmeebu.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.miretix.util.AppUtil;
import com.miretix.util.BitmapUtil;
import com.miretix.util.CodeUtil;

import java.io.IOException;
import java.util.List;

public class WeChatUtil {

    private static Context context;
    /**
     * Protected so that WXEntryActivity in the same package can hand intents to it; null until
     * init runs.
     */
    protected static IWXAPI wxApi;
    private static String wxAppId = "YOUR_WECHAT_APP_ID";

    /**
     * Codes passed to onWeChatStatus. A successful login reports 3, then 4, then 5 once the code
     * comes back.
     */
    public static final int WX_STATE_AUTH_ERROR      = 1;
    public static final int WX_STATE_NOT_INSTALL     = 2;
    public static final int WX_STATE_REQUEST_AUTH    = 3;
    public static final int WX_STATE_ENTER_AUTH_ACT = 4;
    public static final int WX_STATE_AUTH_SUCCESS    = 5;

    private static OnWeChatListener listener;


    public interface OnWeChatListener{
        void onWeChatStatus(int status);
        void onWeChatCode(String code);
    }

    public static void init(Context context){
        WeChatUtil.context = context;
        registerToWeChat();
    }

    public static void setOnWeChatListener(OnWeChatListener listener){
        WeChatUtil.listener = listener;
    }

    private static void registerToWeChat(){
         wxApi = WXAPIFactory.createWXAPI(context,wxAppId,true);

        // The receiver below captures this result. If the first registration succeeded, the
        // refresh broadcast is ignored; otherwise each broadcast retries the registration.
        boolean registerApp = wxApi.registerApp(wxAppId);

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (registerApp){
                    return;
                }
                wxApi.registerApp(wxAppId);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }

    public static boolean  isWXAppInstalled(){
        // The SDK check runs first. The installed packages are scanned only when it fails, using
        // the current activity as context or, if there is none, the application.
        if (!wxApi.isWXAppInstalled()){
            ContextWrapper activity = AppUtil.getActivity();
            if (!isWechatAvailable(activity == null ? AppUtil.getCurApplication() : activity)){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for a null context or a null package list, and true as soon as an installed
     * package name equals the client's package.
     */
    public static boolean isWechatAvailable(Context context) {
        if (context != null) {
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void gotoWeChatAuth(){
        if (!isWXAppInstalled()){
            listener.onWeChatStatus(WX_STATE_NOT_INSTALL);
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Sent before the request, so the listener sees 3 followed by either 1, when sendReq
        // returns false, or 4, when the SDK accepts it.
        listener.onWeChatStatus(WX_STATE_REQUEST_AUTH);
        if (!wxApi.sendReq(req)){
            listener.onWeChatStatus(WX_STATE_AUTH_ERROR);
        }else{
            listener.onWeChatStatus(WX_STATE_ENTER_AUTH_ACT);
        }
    }

    /**
     * Called by WXEntryActivity only after a successful auth response, so status 5 always comes
     * before the code.
     */
    public static void setWeChatCode(String code){
        listener.onWeChatStatus(WX_STATE_AUTH_SUCCESS);
        listener.onWeChatCode(code);
    }


    public static void shareUrl( String WebUrl ,String title, String description, String imgUrl, boolean friend) throws IOException {

        if (!isWXAppInstalled()){
            listener.onWeChatStatus(WX_STATE_NOT_INSTALL);
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl =WebUrl;

        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = description;

        Bitmap bmp = BitmapUtil.compressBitmap(BitmapUtil.getBitmapByNet(imgUrl), 32);

        try {
            // If the bitmap cannot be turned into bytes, the error is only printed and the message
            // is sent without thumbData.
            mediaMessage.thumbData = CodeUtil.bmp2Byte(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SendMessageToWX.Req sendMessageToWX = new SendMessageToWX.Req();
        // The page URL also serves as the transaction id for this request.
        sendMessageToWX.transaction = WebUrl;
        sendMessageToWX.message = mediaMessage;

        //微信好友 为WXSceneSession  微信朋友圈为 WXSceneTimeline
        if (friend) {
            sendMessageToWX.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            sendMessageToWX.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(sendMessageToWX);
    }
}
