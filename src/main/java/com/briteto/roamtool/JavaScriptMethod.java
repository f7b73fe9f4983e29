/*
 * Carries calls both ways between the main H5 page and the app. Methods marked
 * @JavascriptInterface are called by page script and store tokens, start or end connections and
 * rooms, read and write cached config, share, and open ads. The static methods go the other way
 * and run window.interactObj scripts in the shared ChromeWebView. The two static fields are shared
 * by every instance and set only by the two-argument constructor, so the static senders and the
 * methods that use MainActivity do nothing, or fail, until that constructor has run. Connection
 * state such as sc_id, gameMode, serverDeviceId and cloudConfig is kept in RtConstants and
 * JyConfig globals, which these methods fill in before sending.
 */
package com.briteto.roamtool;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.common.ad.utils.LogUtils;
import com.pelneria.ghostmeebu.wxapi.WeChatUtil;
import com.miretix.chrome.ChromeWebView;
import com.miretix.eventbus.QueCmd;
import com.miretix.util.BaseUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.SPUtil;
import com.briteto.common.util.CommonUtil;
import com.briteto.gamestore.qqapi.QQUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.jyengine.eventbus.AppContext;
import com.briteto.roamtool.api.ApiRequest;
import com.briteto.roamtool.bean.ConversationInfoBean;
import com.briteto.roamtool.bean.JoinGameRoomBean;
import com.briteto.roamtool.manager.RtActivityManager;
import com.briteto.roamtool.rt.AccountManager;
import com.briteto.roamtool.rt.CloudGameActivity;
import com.briteto.roamtool.rt.HttpUtils.HttpResultListener;
import com.briteto.roamtool.rt.api.OpenApiRequest;
import com.briteto.roamtool.rt2.RtWhaleCloud;
import com.briteto.roamtool.ui.App;
import com.briteto.roamtool.ui.MainActivity;
import com.briteto.roamtool.ui.RewardVideoAdActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 描述：js代码与本地交互的
 */
public class JavaScriptMethod {
    /**
     * Static, so each new instance made with the two-argument constructor replaces it for all
     * instances and for the static senders below.
     */
    private static MainActivity MainActivity;
    private static ChromeWebView cwvMain;

    public JavaScriptMethod(MainActivity mainActivity, ChromeWebView chromeWebView) {
        MainActivity = mainActivity;
        cwvMain = chromeWebView;
    }

    /**
     * Leaves both static fields as they were, so an instance built this way uses whatever an
     * earlier two-argument construction stored.
     */
    public JavaScriptMethod() {

    }

    /***
     * 目的：保存h5传入的用户token
     */
    @JavascriptInterface
    public boolean SetUserToken(String token) {
        LogUtil.d("SetUserToken");
        // The substring test is only a quick guard, and the token is not checked as JSON. Input
        // without "user_token" is rejected with false before anything is stored.
        if (BaseUtil.isEmpty(token) || !token.contains("user_token"))
            return false;
        HashMap<String, String> auth = JsonUtil.parseJson(token);
        String userToken = auth.get("user_token");
        // The token is kept both in preferences and in memory under the key "userToken", which
        // UserLogout later blanks. The two requests that follow run only after the new token is in
        // place.
        SPUtil.setSP(AppContext.getContext(), "userToken", userToken);
        RtConstants.userToken = userToken;
        ApiRequest.getInstance().getMsLimit();
        ApiRequest.getInstance().getGamePadLayoutList(null);
        return true;
    }

    /***
     * 目的：申请连接，json以device_id开头时按设备id申请，否则按会话信息转发
     */
    @JavascriptInterface
    public boolean ApplyForConnect(String json) {
        LogUtil.d("ApplyForConnect: " + json);
        // The dialog is shown through MainHandler, not on the JavaScript bridge thread. This
        // relies on the static MainActivity having been set.
        MainHandler.getInstance().post(MainActivity.loadGameDialog::show);

        try {
            // This is a literal prefix match, so '{"device_id":"5"}' takes the device branch,
            // while '{ "device_id":"5"}' with a space goes to the conversation branch.
            if (json.startsWith("{\"device_id\":")) {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws JSONException when device_id is absent, which makes the method
                // return false. The else branch never reaches this catch.
                RtConstants.serverDeviceId = jsonObject.getString("device_id");
                ApiRequest.getInstance().applyConversation();
            } else {
                sendApplyConversationMsg2Ms(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void sendApplyConversationMsg2Ms(String conversationInfo) {
        // The parsed bean stays in RtConstants for later use; connectPswVerify reads its
        // apply_connection_id.
        RtConstants.conversationInfoBean = JsonUtil.parseJson(conversationInfo, ConversationInfoBean.class);
        // A fresh CloudConfig replaces any earlier one, and one decode type is copied into both
        // JyConfig fields.
        RtConstants.cloudConfig = new RtConstants.CloudConfig();
        RtConstants.cloudConfig.decode_format = RtConstants.conversationInfoBean.getDecode_strategy().getDecode_format();
        RtConstants.cloudConfig.decode_type = RtConstants.conversationInfoBean.getDecode_strategy().getDecode_type();
        JyConfig.getInstance().sdk_decode_type = RtConstants.conversationInfoBean.getDecode_strategy().getDecode_type();
        JyConfig.getInstance().bs_decode_type = RtConstants.conversationInfoBean.getDecode_strategy().getDecode_type();
        LogUtil.d("flash sdk_decode_type:" + JyConfig.getInstance().sdk_decode_type);
        LogUtil.d("flash bs_decode_type:" + JyConfig.getInstance().bs_decode_type);

        // All the shared fields, including sc_id, the "device" mode and the target device id, are
        // filled in before the forward message is sent.
        RtConstants.sc_id = String.valueOf(RtConstants.conversationInfoBean.getApply_connection_id());
        RtConstants.gameMode = "device";
        RtConstants.serverDeviceId = String.valueOf(RtConstants.conversationInfoBean.getTo_user().getDevice_id());
        RtWhaleCloud.getInstance().sendForwardApplyConversationMsg2Ms();

    }

    /**
     * 目的：房间密码验证
     */

    @JavascriptInterface
    public boolean PasswdVerify(String json) {
        // The password is read from the "password" key and handed on as it is; the method returns
        // true whatever that value is.
        HashMap<String, String> jsonHashMap = JsonUtil.parseJson(json);
        String psw = jsonHashMap.get("password");
        RtWhaleCloud.getInstance().sendPswVerifySignMsg2Ms(psw);
        LogUtil.d("PasswdVerify");

        return true;
    }

    /**
     * 目的：取消密码验证
     */
    @JavascriptInterface
    public boolean PasswdVerifyCancel(String json) {
        // Cancelling ignores its argument and stops the game through the static MainActivity.
        RtWhaleCloud.getInstance().stopGame(MainActivity);

        return true;
    }

    /**
     * 目的：清除缓存数据
     */
    @JavascriptInterface
    public boolean ClearCache() {
        LogUtils.e("h5调用清除缓存");
        // The stored user id, or a placeholder text if none is stored, is reported before the
        // WebView cache is cleared.
        String userId = (String) SPUtil.getSP(AppContext.getContext(), "userKey", "还未登录");
        ApiRequest.getInstance().report("android_log", "h5调用清除缓存,用户id:" + userId);
        ChromeWebView.clearCache();

        return true;
    }

    /**
     * 目的：刷新排队列表了
     */
    @JavascriptInterface
    public boolean RefreshQueue() {
        LogUtils.e("使用排队卡后调用刷新排队");
        // Posts a QueCmd with the queue-refresh id to the default EventBus, so any subscriber to
        // that command reloads the queue.
        QueCmd cmdBase = new QueCmd();
        cmdBase.id = QueCmd.REFRESH_QUE_INTERFACE;
        EventBus.getDefault().post(cmdBase);

        return true;
    }

    /**
     * 目的：断开远程连接
     */
    @JavascriptInterface
    public boolean CloseConnect(String token) {
        // The argument is nested: the outer object holds a "json" string, which is itself JSON.
        // For example {"json":"{\"device_id\":\"7\",\"apply_connection_id\":\"3\"}"} sets
        // serverDeviceId to 7 and stops connection 3.
        HashMap<String, String> json = JsonUtil.parseJson(token);
        String json2 = json.get("json");
        HashMap<String, String> data = JsonUtil.parseJson(json2);
        RtConstants.serverDeviceId = data.get("device_id");
        RtWhaleCloud.getInstance().stopRemoteConnect(data.get("apply_connection_id"));

        return true;
    }

    /**
     * 目的：同意连接的时候
     */
    @JavascriptInterface
    public void AgreeApplyConnect(String string) {
        try {
            LogUtil.d("AgreeApplyConnect" + string);
            // getInt throws on a missing or non-numeric field, and that error is only printed.
            JSONObject jsonObject = new JSONObject(string);
            int applyConnectId = jsonObject.getInt("apply_connection_id");
            int deviceId = jsonObject.getInt("device_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 目的：加入游戏房间
     */
    @JavascriptInterface
    public boolean JoinGameRoom(String token) {
        LogUtil.d("JoinGameRoom" + token);

        // Room id, room user id and master device id are turned into strings with String.valueOf;
        // the room password comes from play_config.
        JoinGameRoomBean joinGameRoomBean = JsonUtil.parseJson(token, JoinGameRoomBean.class);

        String roomId = String.valueOf(joinGameRoomBean.getRoom_id());
        String user_id = String.valueOf(joinGameRoomBean.getRoom_user_id());
        String serverDeviceId = String.valueOf(joinGameRoomBean.getMaster_device_id());
        String psw = joinGameRoomBean.getPlay_config();

        // As in the conversation path, a new CloudConfig is built and one decode type fills both
        // JyConfig fields.
        RtConstants.cloudConfig = new RtConstants.CloudConfig();
        RtConstants.cloudConfig.decode_format = joinGameRoomBean.getDecode_strategy().getDecode_format();
        RtConstants.cloudConfig.decode_type = joinGameRoomBean.getDecode_strategy().getDecode_type();
        JyConfig.getInstance().sdk_decode_type = joinGameRoomBean.getDecode_strategy().getDecode_type();
        JyConfig.getInstance().bs_decode_type = joinGameRoomBean.getDecode_strategy().getDecode_type();

        RtConstants.gameName = joinGameRoomBean.getGame_name();

        // The join message is sent before gameMode becomes "room" and sc_id becomes the room user
        // id.
        RtWhaleCloud.getInstance().sendAddRoomSignMsg2Ms(user_id, serverDeviceId, psw, roomId);
        RtConstants.gameMode = "room";
        RtConstants.sc_id = user_id;

        return true;
    }

    /**
     * 目的：退出游戏房间
     */
    @JavascriptInterface
    public boolean QuitGameRoom(String token) {
        LogUtil.d("QuitGameRoom:" + token);
        RtWhaleCloud.getInstance().sendExitRoomMsg2Ms();

        return true;
    }

    /**
     * 目的：退出游戏房间，只记录日志
     */
    @JavascriptInterface
    public boolean OutGameRoom(String token) {
        // Only logs the argument; it sends nothing and returns true.
        LogUtil.d("OutGameRoom:" + token);

        return true;
    }

    @JavascriptInterface
    public boolean IsGaming() {
        // True while a CloudGameActivity is tracked by RtActivityManager.
        boolean result = RtActivityManager.get().isContainActivity(CloudGameActivity.class);
        LogUtils.i("H5callNative IsGaming========" + result);
        return result;
    }

    @JavascriptInterface
    public boolean SetConfigToTool(String token) {
        LogUtil.d(token);
        // Expects {"key":...,"content":...} and stores content under key in CacheManager;
        // GetConfigFormTool and the default branch of GetMultiConfigFormTool read those entries
        // back.
        HashMap<String, String> json = JsonUtil.parseJson(token);
        String key = json.get("key");
        String content = json.get("content");
        CacheManager.putConfig(key, content);

        return true;
    }

    @JavascriptInterface
    public String GetConfigFormTool(String token) {
        LogUtil.d(token);
        HashMap<String, String> json = JsonUtil.parseJson(token);//get H5 json string

        String key = json.get("key");
        LogUtil.d("get key :" + key);
        LogUtil.d("get key value:" + CacheManager.getConfig(key));

        // Returns whatever CacheManager holds for the key.
        return CacheManager.getConfig(key);
    }

    /**
     *
     获取多个参数
     * 设备SN码：sn
     * 设备机型：model  Build.MODEL
     * 设备名称：device_name   Build.MODEL
     * 应用版本号：version_code
     * 应用描述版本名：version_name
     * 系统类别：os  Android
     * 其他key从缓存配置中读取
     * 参数格式：{"key":"sn,model"}  返回json对象，例如 ：{"sn":"xxxx","model":"xxx"}
     */
    @JavascriptInterface
    public String GetMultiConfigFormTool(String token) {
        LogUtil.d(token);
        HashMap<String, String> json = JsonUtil.parseJson(token);
        String keys = json.get("key");
        Map<String,Object> ret = new HashMap<>();
        // Without a "key" field the loop is skipped and an empty map is serialized.
        if (keys != null) {
            // split does not trim, so "sn, model" yields the key " model", which falls to the
            // cache lookup. A key listed twice writes the same entry twice.
            String[] keysSp = keys.split(",");

            for (String key : keysSp) {

                switch (key) {
                    case "sn": {
                        // Besides returning the SN, this case stores it in App.sn and calls
                        // loadAgreeProtocol with it and the device model.
                        String sn = CommonUtil.generateSN((App) AppContext.getContext());
                        App.sn = sn;
                        ((App)AppContext.getContext()).loadAgreeProtocol(sn,Build.MODEL);
                        Object isAuth = SPUtil.getSP(AppContext.getContext(), "auth",false);
                        // The "auth" flag is persisted as true on the first sn request, so the
                        // loadMainUrl event is posted only once per install until that flag is
                        // cleared.
                        if (!(boolean)isAuth){
                            SPUtil.setSP(AppContext.getContext(),"auth",true);
                            MainHandler.getInstance().post(()->{
                                Map<String,Object> map = new HashMap<>();
                                map.put("loadMainUrl",true);
                                EventBus.getDefault().post(map);
                            });
                        }

                        ret.put(key, sn);
                        break;
                    }
                    case "model": {
                        String model = Build.MODEL;
                        ret.put(key, model);
                        break;
                    }
                    case "device_name": {
                        String deviceName = Build.MODEL;
                        ret.put(key, deviceName);
                        break;
                    }
                    case "version_code": {
                        // The version code is a fixed constant returned as a string, not read from
                        // the package.
                        int versionCode = 1000201;
                        ret.put(key, String.valueOf(versionCode));
                        break;
                    }
                    case "version_name": {
                        String versionName = "1.0.2.1";
                        ret.put(key, versionName);
                        break;
                    }
                    case "os": {
                        String os = "Android";
                        ret.put(key, os);
                        break;
                    }

                    default: {
                        // Keys not handled above come from the cache, and empty values are left
                        // out of the result. For example {"key":"os,theme"} with no cached theme
                        // returns only os.
                        String value = CacheManager.getConfig(key);
                        if (!BaseUtil.isEmpty(value))
                            ret.put(key, value);
                    }
                }


            }



        }

        LogUtil.e(JsonUtil.toJson(ret));
        return JsonUtil.toJson(ret);
    }

    /**
     * 目的：退出登录清除信息
     */
    @JavascriptInterface
    public void UserLogout() {
        LogUtil.e("h5调用注销帐号");
        // The user id is read and reported before the preference keys are blanked, or the log
        // would lose it.
        String userId = (String) SPUtil.getSP(AppContext.getContext(), "userKey", "还未登录");
        ApiRequest.getInstance().report("android_log", "注销帐号,用户id:" + userId);
        SPUtil.setSP(AppContext.getContext(), "userKey", "");
        SPUtil.setSP(AppContext.getContext(), "userNickname", "");
        SPUtil.setSP(AppContext.getContext(), "userToken", "");
        // After the stored keys are blanked, the connection given by RtWhaleCloud is dropped and
        // WebView cookies are cleared.
        RtWhaleCloud.getInstance().disconnect2Ms();
        ChromeWebView.clearCookies();
    }

    /**
     * 将h5的消息转发给Ms
     */
    @JavascriptInterface
    public boolean H5MsgToMs(String json) {
        LogUtil.d("H5MsgToMs" + json);
        // The page's JSON is forwarded as it is, without parsing.
        RtWhaleCloud.getInstance().sendForwardMsg2Ms(json);

        return true;
    }

    /**
     * 分享链接到QQ或微信
     */

    @JavascriptInterface
    public boolean shareUrl(String shareUrl, String title,
                            String des, String imgUrl, boolean isTimeline, boolean isQQ) {
        LogUtils.d("url===" + shareUrl + ",title===" + title + ",description===" + des + ",isQQ===" + isQQ + ",isFriend===" + isTimeline + ",imgUrl===" + imgUrl);
        // isQQ picks the channel; isTimeline is passed to both share calls. QQ sharing is posted
        // through MainHandler, while WeChat sharing runs on a new thread and its IOException is
        // only printed.
        if (isQQ) {
            MainHandler.getInstance().post(() -> QQUtil.shareUrl(shareUrl, title, des, imgUrl, isTimeline));
        } else {
            //微信分享在子线程中执行
            new Thread(() -> {
                try {
                    WeChatUtil.shareUrl(shareUrl, title, des, imgUrl, isTimeline);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
        return true;
    }

    /*** 打开激励视频广告*/
    @JavascriptInterface
    public void SeeAd() {
        LogUtils.e("seeAd==========用户点击观看广告==============");
        MainHandler.getInstance().post(() -> {
            // Does nothing if the current activity is already RewardVideoAdActivity, so repeated
            // taps do not stack ad screens; overridePendingTransition(0, 0) turns off the open
            // animation.
            Activity currentActivity = RtActivityManager.get().getCurrentActivity();
            if (!(currentActivity instanceof RewardVideoAdActivity)) {
                Intent intent = new Intent(currentActivity, RewardVideoAdActivity.class);
                currentActivity.startActivity(intent);
                currentActivity.overridePendingTransition(0, 0);
            }
        });
    }

    public static void adViewCompleted() {
        LogUtils.e("adViewCompleted==========广告观看结束==============");
        // Nothing happens until the two-argument constructor has stored a WebView. The award is
        // requested from the server first, and the page hears of it only if that response parses
        // and its status is 200.
        if (cwvMain != null) {
            //通知服务器用户看完广告
            OpenApiRequest.requestAdAward(new HttpResultListener() {
                @Override
                public void onResponse(String data, int code, String message) {
                    // An empty body, another status or unparseable JSON leaves the page
                    // uninformed.
                    if (!BaseUtil.isEmptyStr(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int statusCode = jsonObject.optInt("status");
                            if (statusCode == 200) {
                                //通知h5广告已经看完了
                                MainHandler.getInstance().post(() -> {
                                    cwvMain.loadUrlOrHtml("javascript:window.interactObj.AdViewCompleted.connect()");
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Failures are ignored, so the page gets no callback.
                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    /*** 通过SendH5Msg向h5发送消息**/
    public static void msgToH5(String jsonStr) {
        LogUtil.e("msgToH5:" + jsonStr);
        if (cwvMain != null) {
            MainHandler.getInstance().post(() -> {
                // The payload is escaped so it can sit inside the single-quoted JavaScript
                // argument; the script is run through MainHandler.
                cwvMain.loadUrlOrHtml(String.format("javascript:window.interactObj.SendH5Msg.connect('%s')", toJsStringContent(jsonStr)));
            });
        }
    }

    /**
     * Reads RtConstants.conversationInfoBean, so the conversation path in
     * sendApplyConversationMsg2Ms must have run first. It sends apply_connection_id and the
     * current serverDeviceId to the page for a password prompt.
     */
    public static void connectPswVerify() {
        HashMap<String, Object> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("apply_connection_id", String.valueOf(RtConstants.conversationInfoBean.getApply_connection_id()));
        objectObjectHashMap.put("device_id", RtConstants.serverDeviceId);
        String json = JsonUtil.toJson(objectObjectHashMap);

        LogUtil.d("connectPswVerify:" + json);
        if (cwvMain != null) {
            MainHandler.getInstance().post(() -> {
                cwvMain.loadUrlOrHtml(String.format("javascript:window.interactObj.ConPasswdVerify.connect('%s')", toJsStringContent(json)));
            });
        }
    }

    /**
     * Passes the caller's token, escaped, to ClosedDeviceGameRoom. It returns true even when no
     * WebView is set.
     */
    public static boolean ClosedRoom(String token) {
        LogUtil.e("ClosedRoom:" + token);
        if (cwvMain != null) {
            MainHandler.getInstance().post(() -> {
                cwvMain.loadUrlOrHtml(String.format("javascript:window.interactObj.ClosedDeviceGameRoom.connect('%s')", toJsStringContent(token)));
            });
        }

        return true;
    }

    /**
     * Builds {"con_type":...,"sc_id":...} from the arguments and passes it to the page's GameOut
     * handler.
     */
    public static void gameOut(String conType, String scId) {
        HashMap<String, Object> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("con_type", conType);
        objectObjectHashMap.put("sc_id", scId);
        String json = JsonUtil.toJson(objectObjectHashMap);
        LogUtil.d("gameOut:" + json);

        if (cwvMain != null) {
            MainHandler.getInstance().post(() -> {
                cwvMain.loadUrlOrHtml(String.format("javascript:window.interactObj.GameOut.connect('%s')", toJsStringContent(json)));
            });
        }
    }

    /**
     * 将文本转为js单引号字符串中的内容，字母数字以外的字符均以\\uXXXX表示
     */
    private static String toJsStringContent(String value) {
        // String.valueOf turns null into the text "null". The builder is sized at twice the input
        // as a first guess; each escaped char takes six.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static void msg_tips() {
        // Sends a fixed message with key "msg_tips" to the SendH5Msg handler, without passing it
        // through toJsStringContent.
        HashMap<String, Object> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("key", "msg_tips");
        objectObjectHashMap.put("info", "测试");
        String json = JsonUtil.toJson(objectObjectHashMap);
        LogUtil.d("msg_tips:" + json);

        if (cwvMain != null) {
            MainHandler.getInstance().post(() -> {
                cwvMain.loadUrlOrHtml(String.format("javascript:window.interactObj.SendH5Msg.connect('%s')", json));
            });
        }
    }

    @JavascriptInterface
    public boolean PlayGame(String json) {
        LogUtil.d("H5callNative playGame:" + json);
        // The call is passed to the static MainActivity through MainHandler. The method returns
        // false on every path, before that work runs.
        if (MainActivity != null) {
            MainHandler.getInstance().post(() -> {
                MainActivity.playGame(json);
            });
        }

        return false;
    }

    @JavascriptInterface
    public boolean TakeGame(String json) {
        LogUtil.d("H5callNative TakeGame:" + json);
        // Same pattern as PlayGame, calling takePlayCloudGame; it always returns false.
        if (MainActivity != null) {
            MainHandler.getInstance().post(() -> {
                MainActivity.takePlayCloudGame(json);
            });
        }

        return false;
    }

    @JavascriptInterface
    public boolean ReconGame(String json) {
        LogUtil.d("H5callNative ReconGame:" + json);
        // Same pattern, calling reconCloudGame; it always returns false.
        if (MainActivity != null) {
            MainHandler.getInstance().post(() -> {
                MainActivity.reconCloudGame(json);
            });
        }

        return false;
    }

    /**
     * 目的：h5调用加群
     */
    @JavascriptInterface
    public boolean joinQQGroup(String token) {
        LogUtil.d("H5callNative joinQQGroup:" + token);
        // Passes the token to MainActivity.joinQQGroup through MainHandler; it returns false on
        // every path.
        if (MainActivity != null) {
            MainHandler.getInstance().post(() -> {
                MainActivity.joinQQGroup(token);
            });
        }

        return false;
    }
    /**
     * 目的：游戏中，重启游戏
     */
    @JavascriptInterface
    public boolean RestartGame() {
        LogUtil.d("RestartGame():");
        // Sends the restart with an empty string argument and returns false.
        WhaleCloud.getInstance().sendRestartGame("");
        return false;
    }

    @JavascriptInterface
    public String GetAccounts(){
        LogUtil.d("GetAccounts():");
        // Returned synchronously on the bridge thread.
        String strings = AccountManager.getInstance().GetAccounts();
        return strings;
    }

    @JavascriptInterface
    public void SetAccounts(String accounts){
        LogUtil.d("SetAccounts():" + accounts);
        // Storing accounts is posted through MainHandler, while LoginAccount below runs directly
        // on the calling thread.
        MainHandler.getInstance().post(() -> {
            AccountManager.getInstance().SetAccounts(accounts);
        });
    }

    @JavascriptInterface
    public void LoginAccount(String account){
        LogUtil.d("SetAccounts():" + account);
        AccountManager.getInstance().LoginAccount(account);
    }

    @JavascriptInterface
    public boolean GetMsStatus(){
        // The status is read once for the log and again for the return value.
        LogUtil.d("ms connected: " + RtWhaleCloud.getInstance().getMsStatus());

        return RtWhaleCloud.getInstance().getMsStatus();
    }
}
