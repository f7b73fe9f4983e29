/*
 * Bridges the page in a ChromeWebView and the native remote-session layer in both directions.
 * Methods marked @JavascriptInterface are called by page script: they read or write the saved
 * RtConfig through ConfigManager, forward requests to RtWhaleCloud or RtManager, and post any UI
 * work to the main thread through MainHandler. The static methods go the other way: each builds a
 * "javascript:window.interactObj..." URL and loads it into the web view. The activity and web view
 * live in static fields that only the two-argument constructor fills, so the push methods skip
 * loading script until such an instance exists.
 */
package com.briteto.rt_android_open;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.miretix.chrome.ChromeWebView;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ToastUtil;
import com.briteto.rt_android_open.entity.rt.JoinGameRoomBean;
import com.briteto.rt_android_open.persistence.ConfigManager;
import com.briteto.rt_android_open.rt.RtManager;
import com.briteto.rtwhalecloud.RtWhaleCloud;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptMethod {
    /**
     * Static and shared by every instance, so the most recently built two-argument instance
     * decides which activity receives callbacks. Because a variable takes precedence over a type
     * of the same name, every MainActivity.x in this class reads this field.
     */
    private static MainActivity MainActivity;
    private static ChromeWebView cwvMain;

    /**
     * Overwrites both static fields, so creating a second bridge retargets all static pushes to
     * the new web view.
     */
    public JavaScriptMethod(MainActivity activity, ChromeWebView cwvMain) {
        MainActivity = activity;
        JavaScriptMethod.cwvMain = cwvMain;
    }

    /**
     * Leaves the static fields as they are; calls through such an instance still use whatever the
     * two-argument constructor stored earlier.
     */
    public JavaScriptMethod() {

    }


    /**
     * Tells the page a device game room closed, passing data through ClosedDeviceGameRoom.connect.
     * It returns true even when no web view is set and nothing is sent.
     */
    public static boolean ClosedRoom(final String data) {
        if (cwvMain != null) {
            MainHandler.getInstance().post(() -> {
                // The payload sits inside a single-quoted JS literal, so it is escaped first to
                // keep quotes or backslashes in data from ending the literal early.
                String sendData = String.format("javascript:window.interactObj.ClosedDeviceGameRoom.connect('%s')", toJsStringContent(data));
                cwvMain.loadUrlOrHtml(sendData);
            });
        }
        return true;
    }

    /**
     * 配置rt相关config等
     *
     * @param config {"key":"","content":"",}
     * @return 是否配置成功
     */
    @JavascriptInterface
    public boolean SetConfigToTool(String config) {
        LogUtil.d(config);
        // Unknown keys change no field, but the config is still saved and true is returned.
        HashMap<String, String> keyValue = JsonUtil.parseJson(config);
        String key = keyValue.get("key");
        String content = keyValue.get("content");
        if (BaseUtil.equals(key, "decode_type")) {
            ConfigManager.getInstance().getRtConfig().decode_format = content;
        } else if (BaseUtil.equals(key, "free_off")) {
            ConfigManager.getInstance().getRtConfig().free_off = content;
        } else if (BaseUtil.equals(key, "free_time")) {
            ConfigManager.getInstance().getRtConfig().free_time = content;
        } else if (BaseUtil.equals(key, "auto_start")) {
            ConfigManager.getInstance().getRtConfig().auto_start = content;
        } else if (BaseUtil.equals(key, "pixel")) {
            ConfigManager.getInstance().getRtConfig().pixel = content;
        } else if (BaseUtil.equals(key, "fps")) {
            ConfigManager.getInstance().getRtConfig().fps = content;
        } else if (BaseUtil.equals(key, "qosNetwork")) {
            // For these switch keys, content must be present because equals is called on it; "on"
            // gives true and any other text gives false.
            ConfigManager.getInstance().getRtConfig().isOsdqosNetwork = content.equals("on");
        } else if (BaseUtil.equals(key, "qosGraphic")) {
            ConfigManager.getInstance().getRtConfig().isOsdqosGraphic = content.equals("on");
        } else if (BaseUtil.equals(key, "viberate")) {
            ConfigManager.getInstance().getRtConfig().viberate = content.equals("on");
        } else if (BaseUtil.equals(key, "right_joystick")) {
            // Only the exact text "joystick" selects joystick mode, and any other value turns it
            // off; GetConfigFormTool reports that state back as "screen".
            ConfigManager.getInstance().getRtConfig().right_joystick = content.equals("joystick");
        } else if (BaseUtil.equals(key, "right_joystick_delicacy")) {
            // Integer.valueOf throws NumberFormatException for non-numeric text, so "5" stores 5
            // while "high" aborts the call before the save.
            ConfigManager.getInstance().getRtConfig().right_joystick_delicacy = Integer.valueOf(content);
        } else if (BaseUtil.equals(key, "opmode")) {
            ConfigManager.getInstance().getRtConfig().opmode=content;
        } else if (BaseUtil.equals(key, "rumble")) {
            // Boolean.parseBoolean accepts "true" in any letter case; every other value, including
            // a missing one, stores false.
            ConfigManager.getInstance().getRtConfig().rumble = Boolean.parseBoolean(content);
        }
        // Saves on every call, even when the key matched nothing, so the stored file always
        // reflects the in-memory config.
        ConfigManager.getInstance().SaveRtConfig();
        return true;
    }

    /**
     * 根据key获取rt相关config等value
     *
     * @param config {"key":""}
     * @return value
     */
    @JavascriptInterface
    public String GetConfigFormTool(String config) {
        LogUtil.d(config);
        HashMap<String, String> keyValue = JsonUtil.parseJson(config);
        String key = keyValue.get("key");
        LogUtil.d("get key :" + key);

        // This default is never returned: every matching branch replaces it, and an unknown or
        // missing key falls through to "auto".
        String value = "0";
        if (BaseUtil.equals(key, "decode_type")) {
            value = ConfigManager.getInstance().getRtConfig().decode_format;
        } else if (BaseUtil.equals(key, "free_off")) {
            value = ConfigManager.getInstance().getRtConfig().free_off;
        } else if (BaseUtil.equals(key, "free_time")) {
            value = ConfigManager.getInstance().getRtConfig().free_time;
        } else if (BaseUtil.equals(key, "auto_start")) {
            value = ConfigManager.getInstance().getRtConfig().auto_start;
        } else if (BaseUtil.equals(key, "pixel")) {
            value = ConfigManager.getInstance().getRtConfig().pixel;
        } else if (BaseUtil.equals(key, "fps")) {
            value = ConfigManager.getInstance().getRtConfig().fps;
        } else if (BaseUtil.equals(key, "qosNetwork")) {
            // Mirrors the setter's convention, turning the stored boolean back into the "on"/"off"
            // text the page sent.
            value = "on";
            if (!ConfigManager.getInstance().getRtConfig().isOsdqosNetwork)
                value = "off";
        } else if (BaseUtil.equals(key, "qosGraphic")) {
            value = "on";
            if (!ConfigManager.getInstance().getRtConfig().isOsdqosGraphic)
                value = "off";
        } else if (BaseUtil.equals(key, "viberate")) {
            value = "on";
            if (!ConfigManager.getInstance().getRtConfig().viberate)
                value = "off";
        } else if (BaseUtil.equals(key, "right_joystick")) {
            value = ConfigManager.getInstance().getRtConfig().right_joystick ? "joystick" : "screen";
        } else if (BaseUtil.equals(key, "right_joystick_delicacy")) {
            value = String.valueOf(ConfigManager.getInstance().getRtConfig().right_joystick_delicacy);
        } else if (BaseUtil.equals(key, "opmode")) {
            value = ConfigManager.getInstance().getRtConfig().opmode;
        } else if (BaseUtil.equals(key, "rumble")) {
                // The result is "true" or "false", the same text Boolean.parseBoolean accepts in
                // the setter.
                value = String.valueOf(ConfigManager.getInstance().getRtConfig().rumble);
        }else {
            value="auto";
        }
        LogUtil.d("key:" + key

                + "value:" + value);
        return value;
    }

    @JavascriptInterface
    public String GetMultiConfigFormTool(String config) {
        LogUtil.d( "GetMultiConfigFormTool ====== " + config);

        HashMap<String, String> keyValue = JsonUtil.parseJson(config);
        String key = keyValue.get("key");
        String[] keyList = null;
        // The key value is a comma-separated list. For example, "os,fps" yields
        // {"os":"Android","fps":<stored fps>}. Names are not trimmed, so "os, fps" looks up "
        // fps", matches no case, and is left out.
        if (key != null) {
            keyList = key.split(",");
        }
        HashMap<String, String> map = new HashMap<>();
        // Without a key the loop is skipped and the JSON of an empty map is returned.
        if (keyList != null) {
            for (String subKey : keyList) {
                switch (subKey) {
                    case "version_name":
                        // Version name and code are fixed literals here, not read from the
                        // package.
                        map.put(subKey, "1.0.3.1");
                        break;
                    case "version_code":
                        map.put(subKey, String.valueOf(1000301));
                        break;
                    case "os":
                        map.put(subKey, "Android");
                        break;
                    case "device_name":
                    // Both names report Build.MODEL, each under the key that was asked for.
                    case "model":
                        map.put(subKey, Build.MODEL);
                        break;
                    case "sn":
                        map.put(subKey, Env.getSN());
                        break;
                    case "decode_type":
                        map.put("decode_type", ConfigManager.getInstance().getRtConfig().decode_format);
                        break;
                    case "auto_start":
                        map.put("auto_start", ConfigManager.getInstance().getRtConfig().auto_start);
                        break;
                    case "fps":
                        map.put("fps", ConfigManager.getInstance().getRtConfig().fps);
                        break;
                    case "pixel":
                        map.put("pixel", ConfigManager.getInstance().getRtConfig().pixel);
                        break;
                    case "free_time":
                        map.put("free_time", ConfigManager.getInstance().getRtConfig().free_time);
                        break;
                    case "free_off":
                        map.put("free_off", ConfigManager.getInstance().getRtConfig().free_off);
                        break;
                }
            }
        }
        LogUtil.e("GetMultiConfigFormTool ----- " + JsonUtil.toJson(map));
        return JsonUtil.toJson(map);
    }

    /**
     * 用户登录成功时获取用户信息
     *
     * @param config {"user_token": ""}
     * @return 是否包含user_token
     */
    @JavascriptInterface
    public boolean SetUserToken(String config) {
        LogUtil.d("SetUserToken");
        // A cheap substring test runs before parsing, so an empty config returns false without
        // touching the JSON parser.
        if (!BaseUtil.isEmpty(config) && config.contains("user_token")) {
            HashMap<String, String> keyValue = JsonUtil.parseJson(config);
            String userToken = keyValue.get("user_token");
            // Logs only whether a token came in, masking its value as "***".
            LogUtil.d("userToken:" + (BaseUtil.isEmpty(userToken) ? "" : "***"));
            if (MainActivity != null) {
                LogUtil.d("userToken MainActivity is null:");
                // onLogin runs on the main thread. true is returned whether or not an activity is
                // set.
                MainHandler.getInstance().post(() -> MainActivity.onLogin(userToken));
            }
            return true;
        }

        return false;
    }

    /**
     * 获取返回的申请连接字段
     */
    @JavascriptInterface
    public boolean ApplyForConnect(String config) {
        LogUtil.d("ApplyForConnect:" + config);
        // When the cloud SDK is not ready, a toast is posted and false returned before any dialog
        // is shown or request sent.
        if (!RtWhaleCloud.getInstance().isReady()) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.Toast(MainActivity, "远程服务还未就绪，请稍后尝试");
                }
            });

            return false;
        }
        // The loading dialog is shown before the request starts; only the JSON failure path below
        // cancels it from here.
        MainHandler.getInstance().post(MainActivity.loadGameDialog::show);
        RtWhaleCloud.getInstance().showLog(true);
        try {
            //config是否以{"device_id":开头
            if (config.startsWith("{\"device_id\":")) {
                LogUtil.d("ApplyForConnect1111:");
                JSONObject keyObj = new JSONObject(config);
                // getString throws JSONException when device_id is absent or not convertible,
                // which lands in the catch and cancels the dialog.
                String deviceId = keyObj.getString("device_id");
                RtManager.getInstance().applyConversation(deviceId);
            } else {
                LogUtil.d("ApplyForConnect2222:");
                // Any other shape is handed over unchanged as the forwarded apply-conversation
                // message.
                RtWhaleCloud.getInstance().sendForwardApplyConversationMsg2Ms("",config);
            }
            return true;
        } catch (JSONException e) {
            LogUtil.d("ApplyForConnect3333:" + e);
            e.printStackTrace();
            MainHandler.getInstance().post(MainActivity.loadGameDialog::cancel);
            return false;
        }

    }

    @JavascriptInterface
    public boolean RefreshQueue() {
        LogUtil.e("使用排队卡后调用刷新排队");
        return true;
    }

    @JavascriptInterface
    public boolean JoinGameRoom(String config) {
        LogUtil.d("JoinGameRoom" + config);
        // Same readiness guard as ApplyForConnect: toast and false when the SDK is not ready.
        if (!RtWhaleCloud.getInstance().isReady()) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.Toast(MainActivity, "远程服务还未就绪，请稍后尝试");
                }
            });
            return false;
        }
        // Fields are read straight from the parsed bean, so config must include a decode_strategy
        // object for the two calls below.
        JoinGameRoomBean joinGameRoomBean = JsonUtil.parseJson(config, JoinGameRoomBean.class);
        String roomId = String.valueOf(joinGameRoomBean.getRoom_id());
        String masterDeviceId = String.valueOf(joinGameRoomBean.getMaster_device_id());
        // The room user id is what is passed in the user_token position of the sign message.
        String user_token = String.valueOf(joinGameRoomBean.getRoom_user_id());
        String gameConfig = joinGameRoomBean.getPlay_config();
        String decodeStrategy = joinGameRoomBean.getDecode_strategy().getDecode_format();
        int decodeStrategyType = joinGameRoomBean.getDecode_strategy().getDecode_type();
        String name = joinGameRoomBean.getGame_name();
        // Argument order is user token, master device, play config, room, decode format, then
        // decode type.
        RtWhaleCloud.getInstance().sendAddRoomSignMsg2Ms(
            user_token, masterDeviceId, gameConfig, roomId, decodeStrategy, decodeStrategyType);

        return true;
    }

    @JavascriptInterface
    public boolean QuitGameRoom(String config) {
        LogUtil.d("QuitGameRoom:" + config);
        return true;
    }

    @JavascriptInterface
    public boolean OutGameRoom(String config) {
        LogUtil.d("OutGameRoom:" + config);
        return true;
    }

    @JavascriptInterface
    public boolean ClearCache() {

        return true;
    }

    @JavascriptInterface
    public boolean CloseConnect(String config) {

        return true;
    }

    @JavascriptInterface
    public void UserLogout() {
        LogUtil.e("h5调用注销帐号");
        // The connection is stopped before the SDK is unloaded, and both happen on the calling
        // thread. Only onLogout is posted to the main thread.
        RtWhaleCloud.getInstance().stopConnect();
        RtWhaleCloud.getInstance().unload();
        if (MainActivity != null) {
            MainHandler.getInstance().post(() -> MainActivity.onLogout());
        }
        // A report is sent even when no activity is set.
        RtManager.getInstance().report("android_log", "h5调用注销帐号" + "|");
    }

    /**
     * 转发H5发过来的消息给MS
     *
     * @param config 原样转发的消息
     * @return 总是true
     */
    @JavascriptInterface
    public boolean H5MsgToMs(String config) {
        LogUtil.d("H5MsgToMs" + config);
        // The page's text is passed through untouched; no parsing or checking happens here.
        RtWhaleCloud.getInstance().sendForwardMsg2Ms(config);
        return true;
    }

    /**
     * 返回内容给H5
     *
     * @param data 传给H5的内容
     */
    public static void msgToH5(final String data) {
        LogUtil.e("msgToH5:" + data);
        // Without a web view the message is logged and dropped.
        if (cwvMain != null) {
            MainHandler.getInstance().post(() -> {
                // Delivered through SendH5Msg.connect with the same escaping as the other pushes.
                String sendData = String.format("javascript:window.interactObj.SendH5Msg.connect('%s')", toJsStringContent(data));
                cwvMain.loadUrlOrHtml(sendData);
            });
        }
    }

    public static void connectPswVerify(String activity_id, String devide_id) {
        // Builds {"apply_connection_id": activity_id, "device_id": devide_id} and pushes it to
        // ConPasswdVerify.connect, asking the page to collect a password.
        HashMap<String, String> param = new HashMap<>();
        param.put("apply_connection_id", activity_id);
        param.put("device_id", devide_id);
        String json = JsonUtil.toJson((Object) param);
        LogUtil.d("connectPswVerify:" + json);
        if (cwvMain != null) {
            MainHandler.getInstance().post(() -> {
                String sendData = String.format("javascript:window.interactObj.ConPasswdVerify.connect('%s')", toJsStringContent(json));
                cwvMain.loadUrlOrHtml(sendData);
            });
        }
    }

    /**
     * 发送密码验证
     *
     * @param config {"password":""}
     * @return 总是true
     */
    @JavascriptInterface
    public boolean PasswdVerify(String config) {
        HashMap<String, String> keyValue = JsonUtil.parseJson(config);
        // A missing password key yields null, which is forwarded as is.
        String password = keyValue.get("password");
        RtWhaleCloud.getInstance().sendPswVerifySignMsg2Ms(password);
        LogUtil.d("PasswdVerify");
        return true;
    }

    @JavascriptInterface
    public void AgreeApplyConnect(final String config) {

    }

    private static String toJsStringContent(String value) {
        // String.valueOf turns a null argument into the four letters "null" instead of throwing.
        String text = String.valueOf(value);
        // Sized for the mostly-alphanumeric case; escaped characters take six chars each and the
        // builder grows as needed.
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

    /**
     * Pushes a fixed {"key":"msg_tips","info":...} message through SendH5Msg.connect. The json is
     * inserted into the literal without passing through toJsStringContent.
     */
    public static void msg_tips() {
        HashMap<String, String> param = new HashMap<>();
        param.put("key", "msg_tips");
        param.put("info", "测试");
        String json = JsonUtil.toJson((Object) param);
        LogUtil.d("msg_tips:" + json);
        if (cwvMain != null) {
            MainHandler.getInstance().post(() -> {
                String sendData = String.format("javascript:window.interactObj.SendH5Msg.connect('%s')", json);
                cwvMain.loadUrlOrHtml(sendData);
            });
        }
    }

    @JavascriptInterface
    public boolean GetMsStatus() {
        // isMsReady is queried twice, so the logged value and the returned value come from
        // separate calls.
        LogUtil.d("ms connected: " + RtWhaleCloud.getInstance().isMsReady());
        return RtWhaleCloud.getInstance().isMsReady();
    }

    /**
     * 看完激励视频广告：通知服务器发放奖励，成功后通知h5（roamtool RewardVideoAdActivity 调用）
     */
    public static void adViewCompleted() {
        // The award request is only made while a web view is set, since success has to be reported
        // to the page.
        if (cwvMain != null) {
            com.briteto.roamtool.rt.api.OpenApiRequest.requestAdAward(new com.briteto.rt_android_open.utils.HttpUtils.HttpResultListener() {
                @Override
                public void onResponse(String data, int code, String message) {
                    if (!BaseUtil.isEmptyStr(data)) {
                        try {
                            // Success is judged by the body's "status" field, not the HTTP code
                            // argument. optInt gives 0 when the field is missing, so the page is
                            // only notified on an explicit 200, and a body that is not JSON is
                            // caught and ignored.
                            if (new JSONObject(data).optInt("status") == 200) {
                                MainHandler.getInstance().post(() -> cwvMain.loadUrlOrHtml("javascript:window.interactObj.AdViewCompleted.connect()"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure the error is only logged; the page gets no callback.
                    LogUtil.e("requestAdAward err:" + e.getMessage());
                }
            });
        }
    }


}
