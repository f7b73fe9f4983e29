/*
 * Builds and sends the app's HTTP calls through the shared OkhttpRequest client, using one lazily
 * created ApiRequest instance. initOkHttp must run first: it stores the context that setUserAgeent
 * needs for the default web user agent, then registers device and version fields as public
 * parameters. Each request method fills an OkhttpParam with an endpoint from ApiInterface or
 * RtApiInterface plus fields such as Env.getUserToken(), then posts it with the caller's callback.
 * report and conversationCollect also read the current RtSession from RtWhaleCloud, and
 * conversationCollect remembers the last reported conversation id so that link details go out only
 * once per session.
 */
package com.briteto.rt_android_open.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.miretix.okhttplib.OkhttpCallback;
import com.miretix.okhttplib.OkhttpCallbackStatus;
import com.miretix.okhttplib.OkhttpParam;
import com.miretix.okhttplib.OkhttpRequest;
import com.miretix.util.FormatUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.PhoneUtil;
import com.miretix.util.ScreenUtil;
import com.briteto.rt_android_open.Env;
import com.briteto.rt_android_open.entity.ResponseResultBean;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.rtwhalecloud.bean.QosDetailBean;
import com.briteto.rtwhalecloud.env.RtSession;

import java.util.Locale;

import okhttp3.Call;

public class ApiRequest {

    private static ApiRequest instance;
    /**
     * Static, so the context survives across getInstance calls. It is set only by initOkHttp and
     * read by setUserAgeent, so it must be assigned before that call.
     */
    private static Context mContext;

    private ApiRequest() {
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static ApiRequest getInstance() {
        if (instance == null) {
            synchronized (ApiRequest.class) {
                if (instance == null) {
                    instance = new ApiRequest();
                }
            }
        }
        return instance;
    }

    public void initOkHttp(Context context){
        mContext = context;
        // Order matters here: mContext is assigned on the line above, and setUserAgeent passes it
        // to WebSettings.getDefaultUserAgent.
        setUserAgeent();
        setPublicParam();
    }

    private void setUserAgeent(){

        String virtual = String.format(Locale.getDefault(), " Language/%s JingYun/Android/%s %s %s",
                Env.getLanguage(), String.valueOf(1000301), "1.0.3.1", "MainPage");
        String userAgent = WebSettings.getDefaultUserAgent(mContext) + virtual;
        OkhttpRequest.setUserAgent(userAgent);
    }

    public void setPublicParam(){

        // The numeric code and name string here repeat the literals in setUserAgeent and report,
        // so a version change must update all three places.
        OkhttpParam.addPublicParam("os", "Android");
        OkhttpParam.addPublicParam("version_code", String.valueOf(1000301));
        OkhttpParam.addPublicParam("version_name", "1.0.3.1");
        OkhttpParam.addPublicParam("model", android.os.Build.MODEL);
        OkhttpParam.addPublicParam("manufacturer", Build.MANUFACTURER);
        OkhttpParam.addPublicParam("pixel","0x0");
        OkhttpParam.addPublicParam("language", Env.getLanguage());
        OkhttpParam.addPublicParam("sn", Env.getSN());
        OkhttpParam.addPublicParam("app_market", Env.app_market);
        OkhttpParam.addPublicParam("device_name", android.os.Build.MODEL);

    }

    public void registerJsonPreParse() {
        try {
            // Registers ResponseResultBean with the JSON keys status, msg and data. If the library
            // throws JsonStateException, the trace is printed and the method returns normally, so
            // callers get no sign that registration failed.
            OkhttpRequest.ok().setJsonPreParse(ResponseResultBean.class,"status", "msg", "data");
        } catch (OkhttpRequest.JsonStateException e) {
            e.printStackTrace();
        }
    }


    public void getGamePadLayoutList(final OkhttpCallbackStatus.Callback callback){
        OkhttpParam okhttpParam = new OkhttpParam(ApiInterface.getGamePadLayoutList);
        okhttpParam.addParams("user_token", Env.getUserToken());
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    public void delGamePadLayout(int layoutId, final OkhttpCallbackStatus.Callback callback){
        OkhttpParam okhttpParam = new OkhttpParam(ApiInterface.delGamePadLayout);
        okhttpParam.addParams("user_token", Env.getUserToken());
        okhttpParam.addParams("id",  layoutId);
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    public void addGamePadLayout(String name,String content, final OkhttpCallbackStatus.Callback callback){
        OkhttpParam okhttpParam = new OkhttpParam(ApiInterface.addGamePadLayout);
        okhttpParam.addParams("user_token", Env.getUserToken());
        okhttpParam.addParams("name",  name);
        okhttpParam.addParams("content",  content);
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    public void updateGamePadLayout(int layoutId, String name, String content, final OkhttpCallbackStatus.Callback callback){
        OkhttpParam okhttpParam = new OkhttpParam(ApiInterface.updateGamePadLayout);
        okhttpParam.addParams("user_token", Env.getUserToken());
        okhttpParam.addParams("id",  layoutId);
        okhttpParam.addParams("name",  name);
        okhttpParam.addParams("content",  content);
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    public void getAppUpdateInfo(final OkhttpCallbackStatus.Callback callback) {
        // Unlike the other calls, this endpoint is a full literal rather than a constant from
        // ApiInterface or RtApiInterface.
        OkhttpParam okhttpParam = new OkhttpParam("https://api.vendor.example/app-manager/Software/version/get_version/ghost/app");
        okhttpParam.addParams("user_token", Env.getUserToken());
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    public void initLoading(Activity activity, final OkhttpCallbackStatus.Callback callback) {
        OkhttpParam okhttpParam = new OkhttpParam(RtApiInterface.initLoading);
        okhttpParam.addParams("manufacturer", Build.MANUFACTURER);
        // The value is sent as height then width, so a portrait screen of 1080 by 2400 pixels is
        // reported as 2400x1080.
        okhttpParam.addParams("pixel", String.format(Locale.getDefault(),"%dx%d",ScreenUtil.getHeightPixel(activity),ScreenUtil.getWidthPixel(activity)));
        okhttpParam.addParams("system", "android");
        okhttpParam.addParams("system_code", Build.VERSION.RELEASE);
        okhttpParam.addParams("cpu", PhoneUtil.getCpuName());
        okhttpParam.addParams("cpu_num", PhoneUtil.getCpuCount());
        // Adding 0.5 before the int cast rounds a positive total to the nearest GB: 5.6 becomes 6
        // and 5.4 becomes 5.
        int m = (int) (PhoneUtil.getTotalMemory(activity,FormatUtil.FileUnit.GB) + 0.5);
        okhttpParam.addParams("memory", m);
        // The cast truncates the refresh rate, so 59.94 Hz is sent as 59.
        okhttpParam.addParams("fps", (int) ScreenUtil.getDisplayRefreshRate(activity));
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    public void getMsLimit(final OkhttpCallbackStatus.Callback callback) {
        OkhttpParam okhttpParam = new OkhttpParam(RtApiInterface.getMsLimit);
        okhttpParam.addParams("user_token", Env.getUserToken());
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    public void applyConversation(String deviceSc, final OkhttpCallbackStatus.Callback callback) {
        OkhttpParam okhttpParam = new OkhttpParam(RtApiInterface.applyConversation);
        okhttpParam.addParams("to_device_id", deviceSc);
        okhttpParam.addParams("user_token", Env.getUserToken());
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    public void getTurns(final OkhttpCallbackStatus.Callback callback) {
        OkhttpParam okhttpParam = new OkhttpParam(RtApiInterface.getTurns);
        okhttpParam.addParams("user_token", Env.getUserToken());
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    public void report(String type, String content, final OkhttpCallbackStatus.Callback callback) {

        RtSession session = RtWhaleCloud.getInstance().getContext().session;
        // Without a session there is no conversation or room id to attach. The method therefore
        // logs and returns without posting and without calling the callback.
        if (session == null) {
            LogUtil.e("session null:");
            return;
        }
        OkhttpParam okhttpParam = new OkhttpParam(RtApiInterface.report);
        // The type is tagged with the numeric version code, so a type of crash is sent as
        // crash[1000301].
        okhttpParam.addParams("type", String.format(Locale.getDefault(),"%s[%s]", type, String.valueOf(1000301)));
        okhttpParam.addParams("content", content);
        okhttpParam.addParams("sc_id", RtWhaleCloud.getInstance().getContext().session.conversationId);
        okhttpParam.addParams("room_id", session.roomDeviceId);//设备
        okhttpParam.addParams("user_token", Env.getUserToken());
        OkhttpRequest.ok().postStatus(okhttpParam, callback);
    }

    /**
     * Holds the last conversation id whose link info conversationCollect posted. It starts empty,
     * so the first real session id differs from it. It is read and written only inside the
     * synchronized conversationCollect.
     */
    private String sc_id = "";

    /**
     * Expects an active session, because session fields are read directly. Quality figures are
     * posted on every call, while link info is posted only the first time a given conversation id
     * is seen.
     */
    public synchronized void conversationCollect(QosDetailBean bean) {
        RtSession session = RtWhaleCloud.getInstance().getContext().session;
        OkhttpParam okhttpParam = new OkhttpParam(RtApiInterface.conversationQualityCollect);
        okhttpParam.addParams("user_token", Env.getUserToken());
        okhttpParam.addParams("con_type", session.conversationType);//连接类型
        okhttpParam.addParams("sc_id", session.conversationId);//sc会话ID
        // Each metric goes through Float.valueOf(...).intValue(), which drops the fraction, so a
        // delay of 42.8 is sent as 42.
        okhttpParam.addParams("RTT", Float.valueOf(bean.getNetworkDelay()).intValue());//网络时延
        okhttpParam.addParams("Packetlost", Float.valueOf(bean.getPacketsLostRate()).intValue());//丢包率
        okhttpParam.addParams("jitterBufferMs", Float.valueOf(bean.getJitterBufferMs()).intValue());//抖动缓存时延
        okhttpParam.addParams("ReceiveFPS", Float.valueOf(bean.getFrameRateReceived()).intValue());//Receive FPS
        okhttpParam.addParams("DecodeFPS", Float.valueOf(bean.getFrameRateOutput()).intValue());//解码FPS
        okhttpParam.addParams("OutputFPS", Float.valueOf(bean.getFrameRateOutput()).intValue());//渲染FPS
        okhttpParam.addParams("decodeMs", Float.valueOf(bean.getDecodeMs()).intValue());//解码时延
        okhttpParam.addParams("OutputHeight", Float.valueOf(bean.getFrameHeight()).intValue());//分辨率（高度）
        okhttpParam.addParams("NacksSent", Float.valueOf(bean.getNacksSent()).intValue());//NACK包数量
        okhttpParam.addParams("Pli", Float.valueOf(bean.getPliCount()).intValue());//PLI包数量
        // The callbacks are empty, so the result and any failure of the quality upload are
        // discarded.
        OkhttpRequest.ok().postStatus(okhttpParam, new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int code, String msg, String data) {

            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });

        // 连接信息每个会话只上报一次
        if (session.conversationId.equals(sc_id)) {
            // With ids A, A, B over three calls, link info is posted on the first and third calls
            // only; the quality post above still runs each time.
            return;
        }
        // The id is recorded before the request is sent, so a failed info post is not repeated for
        // the same conversation.
        sc_id = session.conversationId;
        OkhttpParam okhttpParam1 = new OkhttpParam(RtApiInterface.conversationInfoCollect);
        okhttpParam1.addParams("user_token", Env.getUserToken());
        okhttpParam1.addParams("con_type", session.conversationType);
        okhttpParam1.addParams("sc_id", session.conversationId);//sc会话ID
        okhttpParam1.addParams("connect_time", "0");//连接时长
        okhttpParam1.addParams("local", String.format("%s %s",bean.getLocalAddress(),bean.getLocalCandidateType()));//链路信息
        okhttpParam1.addParams("remote", String.format("%s %s",bean.getRemoteAddress(),bean.getRemoteCandidateType()));//链路信息
        // Only the first entry of the session's turn list is reported.
        okhttpParam1.addParams("turn", session.turnsInfo.getTurns().get(0).getTurn_url());//链路信息
        okhttpParam1.addParams("video_decoder", bean.getDecoder());//解码器
        okhttpParam1.addParams("system_version", Build.VERSION.RELEASE);//操作系统版本
        // This uses post with OkhttpCallback rather than postStatus, and both of its callbacks are
        // empty.
        OkhttpRequest.ok().post(okhttpParam1, new OkhttpCallback.Callback() {
            @Override
            public void onSuccess(String result, String msg) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Single-method callback that hands a result of type T to the caller.
     */
    public interface ApiListener<T>{
        void onSuccess(T bean);
    }

}
