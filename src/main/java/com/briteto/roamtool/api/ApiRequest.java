/*
 * Wraps the HTTP calls a remote-session client makes to its backend, all issued through one
 * OkhttpRequest client and reached through one lazily created instance. Most calls post the shared
 * user token, parse the JSON reply into a bean and store it in static fields of RtConstants or
 * JyConfig, and several then hand off to RtWhaleCloud to message the media server. Two flags are
 * shared between calls: isClearDevice lets the status hook installed by registerResponseResult
 * accept a response while a clear is pending, and isFinishConversationInfoCollect, reset by
 * getTurns, limits the service-info upload to one success per session. Layout additions and
 * updates refresh the cached layout list after they succeed.
 */
package com.briteto.roamtool.api;

import android.app.Activity;
import android.os.Build;

import com.miretix.okhttplib.OkhttpCallback;
import com.miretix.okhttplib.OkhttpParam;
import com.miretix.okhttplib.OkhttpRequest;
import com.miretix.util.BaseUtil;
import com.miretix.util.FormatUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.PhoneUtil;
import com.miretix.util.ScreenUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.roamtool.CacheManager;
import com.briteto.roamtool.RtConstants;
import com.briteto.roamtool.bean.AppUpdateInfoBean;
import com.briteto.roamtool.bean.ConversationInfoBean;
import com.briteto.roamtool.bean.CustomCloudLayoutBean;
import com.briteto.roamtool.bean.CustomLayoutBean;
import com.briteto.roamtool.bean.InitApiBean;
import com.briteto.roamtool.bean.InitLoadBean;
import com.briteto.roamtool.bean.MsLimitBean;
import com.briteto.roamtool.bean.QosDetailBean;
import com.briteto.roamtool.bean.ResponseResultBean;
import com.briteto.roamtool.bean.info.TurnsInfo;
import com.briteto.roamtool.rt2.RtWhaleCloud;

import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class ApiRequest {
    /**
     * Single shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static ApiRequest instance;

    /**
     * True from the start of clearDevice until its request finishes or the status hook consumes
     * it; while true, the hook treats one response as successful whatever its status.
     */
    private boolean isClearDevice;
    /**
     * Reset to false by getTurns and set to true when a uaServiceInfo upload succeeds, so
     * conversationCollect keeps sending the service info until one upload in the current session
     * goes through.
     */
    private boolean isFinishConversationInfoCollect;

    private ApiRequest() {
    }

    public static ApiRequest getInstance() {
        // The outer check avoids locking after the first call; the inner check, made under the
        // class lock, repeats it so a thread that waited on the lock does not create a second
        // object.
        if (instance == null) {
            synchronized (ApiRequest.class) {
                if (instance == null) instance = new ApiRequest();
            }
        }
        return instance;
    }

    /**
     * 注册接口返回对象
     */
    public void registerResponseResult() {
        try {
            // Registers ResponseResultBean, with its data field, as the reply wrapper type and
            // installs this status callback; the cast on the next lines relies on the bean passed
            // in being of that class.
            OkhttpRequest.ok().setJsonParseStateResult(ResponseResultBean.class, "data", new OkhttpCallback.OkhttpStatusResponse() {
                @Override
                public boolean onResponse(String code, String result, Object errorBean) {
                    ResponseResultBean resultBean = (ResponseResultBean) errorBean;
                    int status = resultBean.getStatus();
                    // Non-200 statuses are only logged here, with the message and the raw body;
                    // the pass or fail decision is made below.
                    if (status != 200) {
                        LogUtil.d("registerResponseResult = " + resultBean.getMsg());
                        LogUtil.d("registerResponseResult result:" + result);
                    }
                    // A pending clearDevice makes this one response pass, so for example a status
                    // of 500 still returns true, and the flag is cleared so later responses are
                    // judged by status again.
                    if (isClearDevice) {
                        isClearDevice = false;
                        return true;
                    }
                    // Otherwise only status 200 counts as success.
                    return status == 200;
                }

                @Override
                public void onError(String code, String result) {

                }
            });
        } catch (Exception e) {
            // Registration failures are printed and swallowed, so the caller cannot tell whether
            // the hook was installed.
            e.printStackTrace();
        }
    }

    /**
     * 获取连接入口配置
     */
    public void initApi() {
        String url = "https://rt.service.example/init";
        OkhttpParam okhttpParam = new OkhttpParam(url);
        // Plain GET with no parameters and no user token, unlike the other calls here.
        OkhttpRequest.ok().get(okhttpParam, new OkhttpCallback.Callback() {

            @Override
            public void onSuccess(String code, String s) {
                LogUtil.d("initApi onSuccess s1:" + s);
                // On success the parsed bean replaces RtConstants.initApiBean; on failure the old
                // value is kept and the error is only logged.
                RtConstants.initApiBean = JsonUtil.parseJson(s, InitApiBean.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("initApi onError:" + e.getMessage());
            }
        });
    }

    /**
     * 获取mediaServer的uri
     */
    public void getMsLimit() {
        OkhttpParam okhttpParam = new OkhttpParam("https://rt.service.example/api/device/getMsLimit");
        okhttpParam.addParams("user_token", RtConstants.userToken);
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {

            @Override
            public void onSuccess(String code, String s) {
                LogUtil.d("getMsLimit onSuccess:" + s);
                // The bean is stored before connect2MS is called, so it is in place when the
                // connection starts; a failed request only logs and never connects.
                RtConstants.msLimitBean = JsonUtil.parseJson(s, MsLimitBean.class);
                RtWhaleCloud.getInstance().connect2MS();
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("getMsLimit onError:" + e.getMessage());
            }
        });
    }

    /**
     * 打点上报
     */
    public synchronized void report(final String value, final String content) {
        // Delegates with a null listener, which the three-argument form skips on success.
        report(value, content, null);
    }

    /**
     * 打点上报
     */
    public synchronized void report(final String value, final String content, final ApiListener<String> apiListener) {
        String url = "https://rt.service.example/api/user/logger";
        OkhttpParam okhttpParam = new OkhttpParam(url);
        // The type field joins the caller's value with a fixed code in brackets, so for example a
        // value of "start" becomes "start[1000201]".
        okhttpParam.addParams("type", String.format(Locale.getDefault(), "%s[%s]",value, String.valueOf(1000201)));
        okhttpParam.addParams("content", content);
        okhttpParam.addParams("sc_id", RtWhaleCloud.getInstance().getConversationId());
        // room_id is sent empty for a remote connection and holds RtConstants.roomDeviceId
        // otherwise.
        okhttpParam.addParams("room_id", RtWhaleCloud.getInstance().isRemoteConnect() ? "" : RtConstants.roomDeviceId);
        okhttpParam.addParams("user_token", RtConstants.userToken);
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {

            @Override
            public void onSuccess(String code, String s) {
                // The listener receives the response code rather than the body, and it is never
                // called when the request fails.
                if (apiListener != null) apiListener.onSuccess(code);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("report onError:" + e.getMessage());
            }
        });
    }


    /**
     * 申请连接
     */
    public void applyConversation() {
        String url = "https://rt.service.example/api/device/applyConnection";
        OkhttpParam okhttpParam = new OkhttpParam(url);
        okhttpParam.addParams("to_device_id", RtConstants.serverDeviceId);
        okhttpParam.addParams("user_token", RtConstants.userToken);
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {

            @Override
            public void onSuccess(String code, String s) {
                // The reply is parsed once into RtConstants.conversationInfoBean, and its decode
                // strategy is copied into a fresh CloudConfig and into both JyConfig decode-type
                // fields, so all three carry the same decode_type.
                RtConstants.conversationInfoBean = JsonUtil.parseJson(s, ConversationInfoBean.class);
                RtConstants.cloudConfig = new RtConstants.CloudConfig();
                RtConstants.cloudConfig.decode_format = RtConstants.conversationInfoBean.getDecode_strategy().getDecode_format();
                RtConstants.cloudConfig.decode_type = RtConstants.conversationInfoBean.getDecode_strategy().getDecode_type();
                JyConfig.getInstance().sdk_decode_type = RtConstants.conversationInfoBean.getDecode_strategy().getDecode_type();
                JyConfig.getInstance().bs_decode_type = RtConstants.conversationInfoBean.getDecode_strategy().getDecode_type();
                LogUtil.d("flash sdk_decode_type:" + JyConfig.getInstance().sdk_decode_type);
                LogUtil.d("flash bs_decode_type:" + JyConfig.getInstance().bs_decode_type);
                // The numeric apply_connection_id becomes the string session id, so 58231 becomes
                // "58231".
                RtConstants.sc_id = String.valueOf(RtConstants.conversationInfoBean.getApply_connection_id());
                RtConstants.gameMode = "device";
                // All of the state above is stored before the forward to the media server is sent;
                // a failed request stores nothing and sends nothing.
                RtWhaleCloud.getInstance().sendForwardApplyConversationMsg2Ms();
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("applyConversation onError:" + e.getMessage());
            }
        });
    }

    /**
     * 获取turn 配置信息
     */
    public void getTurns(final String conversationType, final String conversationId) {
        // Starts a new session's bookkeeping, so the next conversationCollect uploads the service
        // info again.
        isFinishConversationInfoCollect = false;
        String url = "https://rt.service.example/api/device/getTurns";
        OkhttpParam okhttpParam = new OkhttpParam(url);
        okhttpParam.addParams("user_token", RtConstants.userToken);
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {

            @Override
            public void onSuccess(String code, String s) {
                LogUtil.d("getTurns onSuccess:" + s);
                // The parsed reply replaces RtConstants.turnsInfo, which conversationCollect later
                // reads for its turn URL.
                RtConstants.turnsInfo = JsonUtil.parseJson(s, TurnsInfo.class);
                // The caller's type and id pass through unchanged to the forward message, which is
                // sent only after turnsInfo has been replaced.
                RtWhaleCloud.getInstance().sendForwardTurnsMsg2Ms(conversationType, conversationId);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("getTurns onError:" + e.getMessage());
            }
        });
    }

    /**
     * 新增游戏手柄布局
     *
     * @param content 具体增加的内容
     */
    public void addGamePadLayout(final String layoutName, String content, final ApiListener<Integer> apiListener) {
        OkhttpParam okhttpParam = new OkhttpParam("https://rt.service.example/api/handleAdd");
        okhttpParam.addParams("user_token", RtConstants.userToken);
        okhttpParam.addParams("name", layoutName);
        okhttpParam.addParams("content", content);
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(String code, String result) {
                LogUtil.d("addGamePadLayout onSuccess:" + code);
                // The reply's id field is read as a string and parsed to an int, so "12" gives 12;
                // a non-numeric id makes parseInt throw before the listener runs.
                String id = (String) JsonUtil.parseJson(result).get("id");
                apiListener.onSuccess(Integer.parseInt(id));
                // Reloads the layout list with no listener so the cache picks up the new layout.
                getGamePadLayoutList(null);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("addGamePadLayout onError:" + e.getMessage());
            }
        });
    }

    /**
     * 删除布局
     */
    public void delGamePadLayout(int id, final ApiListener<String> apiListener) {
        OkhttpParam okhttpParam = new OkhttpParam("https://rt.service.example/api/handleDel");
        okhttpParam.addParams("user_token", RtConstants.userToken);
        okhttpParam.addParams("id", id);
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(String code, String result) {
                LogUtil.d("delGamePadLayout:" + code);
                // The raw body goes to the listener; the cache is not refreshed here, and on
                // failure the listener is not called.
                apiListener.onSuccess(result);
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * 更新游戏手柄布局
     */
    public void updateGamePadLayout(CustomLayoutBean.Program program, final ApiListener<String> apiListener) {
        OkhttpParam okhttpParam = new OkhttpParam("https://rt.service.example/api/handleModify");
        okhttpParam.addParams("user_token", RtConstants.userToken);
        okhttpParam.addParams("id", program.getId());
        okhttpParam.addParams("name", program.getProgramName());
        okhttpParam.addParams("content", program.toJson());
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(String code, String result) {
                LogUtil.d("updateGamePadLayout:" + code);
                // The listener runs before the refresh is requested, so at that moment the cache
                // still holds the old list.
                apiListener.onSuccess(result);
                getGamePadLayoutList(null);
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * 获取游戏手柄布局列表
     */
    public void getGamePadLayoutList(ApiListener<String> apiListener) {
        OkhttpParam okhttpParam = new OkhttpParam("https://rt.service.example/api/handleList");
        okhttpParam.addParams("user_token", RtConstants.userToken);
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(final String code, final String result) {
                CustomCloudLayoutBean layoutBean = JsonUtil.parseJson(result, CustomCloudLayoutBean.class);
                // A null parse or an empty list returns early, leaving the cached layouts as they
                // were and skipping the listener.
                if (layoutBean == null) return;
                List<CustomCloudLayoutBean.ListBean> list = layoutBean.getList();
                if (BaseUtil.isEmpty(list)) return;
                CustomLayoutBean padLayout = new CustomLayoutBean();
                CustomLayoutBean keyLayout = new CustomLayoutBean();
                CustomLayoutBean defaultLayout = new CustomLayoutBean();
                for (CustomCloudLayoutBean.ListBean listBean : list) {
                    // Each item's content is itself a JSON program; the id and system flag come
                    // from the list item, and the remaining fields come from that parsed program.
                    CustomLayoutBean.Program apiProgram = JsonUtil.parseJson(listBean.getContent(), CustomLayoutBean.Program.class);
                    CustomLayoutBean.Program program = new CustomLayoutBean.Program();
                    program.setId(listBean.getId());
                    program.setProgramName(apiProgram.getProgramName());
                    program.setViewDataList(apiProgram.getViewDataList());
                    program.setGameName(apiProgram.getGameName());
                    program.setGamePad(apiProgram.isGamePad());
                    program.setIsSystem(listBean.getIsSystem() == 1);
                    // The system flag wins over the pad flag, so a system layout goes to the
                    // default group even when it is a gamepad layout.
                    if (listBean.getIsSystem() == 1) {
                        defaultLayout.getProgramList().add(program);
                    } else if (apiProgram.isGamePad()) {
                        padLayout.getProgramList().add(program);
                    } else {
                        keyLayout.getProgramList().add(program);
                    }
                    LogUtil.d("program :" + program.toJson());
                }
                // Groups are joined in key, pad, system order, keeping server order within each;
                // for example items [system A, user pad B, user key C] are cached as C, B, A.
                CustomLayoutBean customLayout = new CustomLayoutBean();
                customLayout.getProgramList().addAll(keyLayout.getProgramList());
                customLayout.getProgramList().addAll(padLayout.getProgramList());
                customLayout.getProgramList().addAll(defaultLayout.getProgramList());
                // The combined list is cached before the listener runs.
                CacheManager.putAllLayouts(customLayout);
                if (apiListener != null) apiListener.onSuccess(result);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("getGamePadLayoutList onError= " + e);
            }
        });
    }

    /**
     * 获取app更新信息
     */
    public void getAppUpdateInfo(final ApiListener<AppUpdateInfoBean> apiListener) {
        OkhttpParam okhttpParam = new OkhttpParam("https://update.service.example/app-manager/Software/version/get_version/ghost/app");
        okhttpParam.addParams("user_token", RtConstants.userToken);
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(String code, String result) {
                AppUpdateInfoBean updateInfoBean = JsonUtil.parseJson(result, AppUpdateInfoBean.class);
                // A reply that does not parse leaves the listener uncalled, as does a failed
                // request.
                if (updateInfoBean != null) {
                    apiListener.onSuccess(updateInfoBean);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("getAppUpdateInfo onError:" + e.getMessage());
            }
        });
    }

    /**
     * 清除用户连接
     *
     * @param apiListener 回调
     */
    public void clearDevice(final ApiListener<String> apiListener) {
        // Set before the request is posted, so the status hook sees it when this reply comes back.
        isClearDevice = true;
        OkhttpParam okhttpParam = new OkhttpParam("https://rt.service.example/api/device/clear");
        okhttpParam.addParams("user_token", RtConstants.userToken);
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(String code, String result) {
                isClearDevice = false;
                apiListener.onSuccess(result);
            }

            @Override
            public void onError(Call call, Exception e) {

                isClearDevice = false;
                // Failure is also reported through onSuccess, with an empty string, so callers get
                // one callback either way and tell the cases apart by checking for "".
                apiListener.onSuccess("");
            }
        });
    }

    /**
     * 闪耀预加载参数上报
     */
    public void initLoading(Activity activity) {
        OkhttpParam okhttpParam = new OkhttpParam("https://rt.service.example/api/init");
        okhttpParam.addParams("manufacturer", Build.MANUFACTURER);
        // Height comes first in the pixel string, so a screen 1080 wide and 2400 high gives
        // "2400x1080".
        okhttpParam.addParams("pixel", String.format(Locale.getDefault(), "%dx%d", ScreenUtil.getHeightPixel(activity), ScreenUtil.getWidthPixel(activity)));
        okhttpParam.addParams("system", "android");
        okhttpParam.addParams("system_code", Build.VERSION.RELEASE);
        okhttpParam.addParams("cpu", PhoneUtil.getCpuName());
        okhttpParam.addParams("cpu_num", PhoneUtil.getCpuCount());
        // Adding 0.5 before the int cast rounds to the nearest whole gigabyte: 5.6 becomes 6 and
        // 5.4 becomes 5.
        okhttpParam.addParams("memory", (int) (PhoneUtil.getTotalMemory(activity, FormatUtil.FileUnit.GB) + 0.5));
        // The refresh rate is truncated, so 59.9 is sent as 59.
        okhttpParam.addParams("fps", (int) ScreenUtil.getDisplayRefreshRate(activity));
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(String code, String result) {
                LogUtil.d("initLoading onSuccess:" + code);
                InitLoadBean loadBean = JsonUtil.parseJson(result, InitLoadBean.class);
                if (loadBean == null) return;
                InitLoadBean.RenderStrategyBean strategyBean = loadBean.getRender_strategy();
                // The render type changes only when the reply carries a render strategy; it is
                // written to JyConfig first and copied to RtConstants so both hold the same value.
                if (strategyBean != null) {
                    // A device whose model is Odin always gets render type 2, whatever the server
                    // sends.
                    if (Build.MODEL.equals("Odin")) {
                        JyConfig.getInstance().bs_render_type = 2;
                        RtConstants.bs_render_type = JyConfig.getInstance().bs_render_type;
                    } else {
                        JyConfig.getInstance().bs_render_type = strategyBean.getRender_type();
                        RtConstants.bs_render_type = JyConfig.getInstance().bs_render_type;
                    }
                    LogUtil.d("flash bs_render_type:" + JyConfig.getInstance().bs_render_type);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("initLoading onError:" + e.getMessage());
            }
        });
    }

    /**
     * 采集链路数据
     *
     * @param qosDetailBean qosDetailBean
     */
    public synchronized void conversationCollect(QosDetailBean qosDetailBean) {
        // Each call sends one quality sample; every metric is turned into an int by truncation
        // toward zero, so 35.8 becomes 35 and -0.5 becomes 0.
        OkhttpParam okhttpParam = new OkhttpParam("https://rt.service.example/api/uaQuality");
        okhttpParam.addParams("user_token", RtConstants.userToken);
        // con_type is "device" for a remote connection and "room" otherwise.
        okhttpParam.addParams("con_type", RtWhaleCloud.getInstance().isRemoteConnect() ? "device" : "room");
        okhttpParam.addParams("sc_id", RtWhaleCloud.getInstance().getConversationId());
        okhttpParam.addParams("RTT", Float.valueOf(qosDetailBean.getNetworkDelay()).intValue());
        okhttpParam.addParams("Packetlost", Float.valueOf(qosDetailBean.getPacketsLostRate()).intValue());
        okhttpParam.addParams("jitterBufferMs", Float.valueOf(qosDetailBean.getJitterBufferMs()).intValue());
        okhttpParam.addParams("ReceiveFPS", Float.valueOf(qosDetailBean.getFrameRateReceived()).intValue());
        okhttpParam.addParams("DecodeFPS", Float.valueOf(qosDetailBean.getFrameRateOutput()).intValue());
        okhttpParam.addParams("OutputFPS", Float.valueOf(qosDetailBean.getFrameRateOutput()).intValue());
        okhttpParam.addParams("decodeMs", Float.valueOf(qosDetailBean.getDecodeMs()).intValue());
        okhttpParam.addParams("OutputHeight", Float.valueOf(qosDetailBean.getFrameHeight()).intValue());
        okhttpParam.addParams("NacksSent", Float.valueOf(qosDetailBean.getNacksSent()).intValue());
        okhttpParam.addParams("Pli", Float.valueOf(qosDetailBean.getPliCount()).intValue());
        // The result of the quality upload is ignored either way.
        OkhttpRequest.ok().post(okhttpParam, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(String code, String result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });

        // 链路服务信息每次会话只需成功上报一次
        if (isFinishConversationInfoCollect) return;
        OkhttpParam okhttpParam2 = new OkhttpParam("https://rt.service.example/api/uaServiceInfo");
        okhttpParam2.addParams("user_token", RtConstants.userToken);
        okhttpParam2.addParams("con_type", RtWhaleCloud.getInstance().isRemoteConnect() ? "device" : "room");
        okhttpParam2.addParams("sc_id", RtWhaleCloud.getInstance().getConversationId());
        // connect_time is always sent as "0".
        okhttpParam2.addParams("connect_time", "0");
        // Each address is joined to its candidate type with a single space.
        okhttpParam2.addParams("local", String.format("%s %s", qosDetailBean.getLocalAddress(), qosDetailBean.getLocalCandidateType()));
        okhttpParam2.addParams("remote", String.format("%s %s", qosDetailBean.getRemoteAddress(), qosDetailBean.getRemoteCandidateType()));
        // Expects RtConstants.turnsInfo, filled by getTurns, to hold at least one turn; only the
        // first turn URL is sent.
        okhttpParam2.addParams("turn", RtConstants.turnsInfo.getTurns().get(0).getTurn_url());
        okhttpParam2.addParams("video_decoder", qosDetailBean.getDecoder());
        okhttpParam2.addParams("system_version", Build.VERSION.RELEASE);
        OkhttpRequest.ok().post(okhttpParam2, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(String code, String result) {
                // Only a successful upload sets the flag; until then every call sends the service
                // info again, so several uploads may go out before the first reply arrives.
                isFinishConversationInfoCollect = true;
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Result callback used by this class; it has only a success method, so apart from clearDevice
     * no caller hears of a failed request.
     */
    public interface ApiListener<T> {
        void onSuccess(T info);
    }
}
