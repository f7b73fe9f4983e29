/*
 * Preloads and shows one rewarded video ad at a time through the ad SDK, keeping all ad state in
 * static fields shared by a lazily created singleton. get must run first, because its constructor
 * creates the SDK loader and starts the first load, and every later load reuses that loader.
 * showAd either plays the ready ad and drops it, or marks a pending request that the load callback
 * fulfils when an ad arrives. Closing an ad reports back and starts the next preload, while load
 * errors retry up to a limit and then report a failed close.
 */
package com.common.ad.pangolin;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.common.ad.utils.LogUtils;

//可以用一个单例来保存管理类实例，只需要创建一次，后续可以直接调用，不需要再新建
public class PgLRewardVideoManager {

    private static final int EXPRESS_VIEW_WIDTH = 1080;
    private static final int EXPRESS_VIEW_HEIGHT = 1920;
    private static final String CODE_ID = "946412297";

    /**
     * Counts consecutive load errors; it is reset to 0 whenever a close is reported or a reward
     * verify callback arrives.
     */
    private static int loadFailNum = 0;
    private static volatile PgLRewardVideoManager instance;
    Context mContext;
    private static Activity activity;

    /**
     * Load state: 0 means no ad, 1 means an ad has loaded, and 2 means a show was requested while
     * no ad was ready, so the next successful load shows it at once.
     */
    private static int loadFlag = 0;//没有加载广告

    /**
     * listener and activity are overwritten by each showAd call and read from the SDK callbacks,
     * so the most recent caller receives all later events.
     */
    private static FullAdStateListener listener;

    /**
     * Lets the download-in-progress hint log once per download, until the SDK reports idle again.
     */
    private  static boolean mHasShowDownloadActive = false;
    private static TTAdNative mTTAdNative;
    private static TTRewardVideoAd ttRewardVideoAd;

    private static boolean mIsLoaded = false;

    //构造函数中初始化，创建SDK实例并加载广告
    public static PgLRewardVideoManager get(Context context) {
        // Double-checked locking on the volatile instance keeps concurrent first calls from
        // building two managers; the context passed on later calls is ignored.
        if (instance == null) {
            synchronized(PgLRewardVideoManager.class) {
                if (instance == null) {
                    instance = new PgLRewardVideoManager(context);
                }
            }
        }
        return instance;
    }


    public PgLRewardVideoManager(Context context) {
        this.mContext = context;
        initTTSDKConfig();
        loadRewardVideoAd();
    }

    private void initTTSDKConfig(){
        // This is the only place mTTAdNative is assigned, so the static loadRewardVideoAd needs a
        // prior get call.
        mTTAdNative = PgLAdInitManager.get().createAdNative(mContext);
        PgLAdInitManager.get().requestPermissionIfNecessary(mContext);
    }

    //加载激励视频广告
    public static  void  loadRewardVideoAd(){
        // Requests a portrait ad at 1080 by 1920 with a reward amount of 10.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CODE_ID)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(EXPRESS_VIEW_WIDTH, EXPRESS_VIEW_HEIGHT)
                .setOrientation(TTAdConstant.VERTICAL)
                .setImageAcceptedSize(1080,1920)
                .setRewardName("鲸币") //奖励的名称
                .setRewardAmount(10)  //奖励的数量
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.i("PgLRewardVideoManager load error : " + code + ",message : " + message);
                // Each error reloads immediately until the count reaches
                // PgLAdInitManager.RESTART_NUM; with a limit of 3, errors one and two reload, and
                // the third clears the load state and reports onCloseAd(0), which also resets the
                // count to 0.
                loadFailNum ++;
                if(loadFailNum >= PgLAdInitManager.RESTART_NUM){
                    loadFlag = 0;
                    closeAdCallBack(0);
                }else{
                    loadRewardVideoAd();
                }

                // The toast appears on every error, whether or not it retries, but only once
                // showAd has supplied an activity; code 20001 gets its own message.
                if(activity != null){
                    if(code == 20001){
                        Toast.makeText(activity, "该任务请勿使用模拟器", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(activity, "任务失败，请换个时间或换个设备尝试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRewardVideoCached() {
                mIsLoaded = true;
                LogUtils.i("PgLRewardVideoManager RewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                LogUtils.i("PgLRewardVideoManager Callback --> onFullScreenVideoAdLoad");

                //有等待中的展示请求时，加载完成后直接展示
                boolean showPending = loadFlag == 2;

                // The pending flag is read before loadFlag is overwritten, since setting it to 1
                // would lose the fact that a caller is still waiting.
                loadFlag = 1;
                ttRewardVideoAd = ad;
                mIsLoaded = false;
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                        // onResponse fires when playback actually begins, whether it came from a
                        // direct showAd or a pending request.
                        if(listener != null){
                            listener.onResponse();
                        }

                        LogUtils.i("PgLRewardVideoManager Callback -->onAdShow");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.i("PgLRewardVideoManager Callback --> FullVideoAd bar click");
                        LogUtils.i("FullVideoAd bar click");

                    }

                    @Override
                    public void onAdClose() {

                        // A normal close reports type 1, drops the played ad and preloads the next
                        // one so a later showAd can play at once.
                        closeAdCallBack(1);
                        loadRewardVideoAd();

                        LogUtils.i("PgLRewardVideoManager Callback --> FullVideoAd close");
                        LogUtils.i("FullVideoAd close");
                    }



                    @Override
                    public void onVideoComplete() {
                        LogUtils.i("PgLRewardVideoManager Callback --> FullVideoAd complete");
                        LogUtils.i("FullVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error reports type 0 but, unlike a close, starts no new load;
                        // the next showAd triggers it.
                        closeAdCallBack(0);
                    }


                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        LogUtils.i("PgLRewardVideoManager rewardVerify -->"+rewardVerify + ",rewardAmount===" +
                                rewardAmount+",rewardName====" + rewardName+",code====" + code + ",msg===" +msg);

                        // Any verify callback clears the failure count, whether or not the reward
                        // passed; onReward runs only when rewardVerify is true.
                        loadFailNum = 0;

                        if (rewardVerify) {
                            if(listener != null){
                                listener.onReward();
                            }
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                        LogUtils.i("PgLRewardVideoManager Callback --> FullVideoAd skipped");
                        LogUtils.i("FullVideoAd skipped");
                    }
                });


                // Download events only log and track the hint flag; they do not change load or
                // show state.
                ad.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.i("PgLRewardVideoManager onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            LogUtils.i("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.i("PgLRewardVideoManager onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        LogUtils.i("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.i("PgLRewardVideoManager onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        LogUtils.i("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtils.i("onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        LogUtils.i("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtils.i("PgLRewardVideoManager onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        LogUtils.i("PgLRewardVideoManager 安装完成，点击下载区域打开");
                    }
                });

                // get returns the existing singleton here, and showAd reuses the stored activity
                // and listener; since loadFlag is now 1 and the ad is set, it plays the ad instead
                // of starting another load.
                if(showPending){
                    get(instance.mContext).showAd(activity,listener);
                }

            }

        });
    }


    /**
     * Shared end path for closes and failures: resets the failure count, passes type to the
     * listener (1 for closed, 0 for failed), then releases the ad reference.
     */
    private static void closeAdCallBack(int type){
        loadFailNum = 0;
        if(listener != null){
            listener.onCloseAd(type);
        }
        destroyAd();
    }

    private static String getAdType(int adType) {
        switch (adType) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通全屏视频，type=" + adType;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable全屏视频，type=" + adType;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + adType;
            default:
                return "未知类型+type=" + adType;
        }
    }



    /**
     * 激励视频显示
     * @param act
     * @param backListener
     */
    public void showAd(Activity act, FullAdStateListener backListener){


        listener = backListener;
        activity = act;

        // After a play, ttRewardVideoAd is null while loadFlag stays 1, so this branch also covers
        // an ad already used; it marks the request pending and reloads, and the load callback then
        // shows the new ad.
        if(loadFlag != 1 || ttRewardVideoAd == null){
            loadFlag = 2;//如果没有广告或者广告加载失败

            //重新加载
            loadRewardVideoAd();

            String info = "请先加载广告";
            LogUtils.i(info);
        }else{

            if (ttRewardVideoAd != null) {
                ttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.HOME_GET_BONUS, "home_bonus");
                // Clearing the reference right after showing keeps one loaded ad from being played
                // twice.
                ttRewardVideoAd = null;
            }

        }

    }

    /**
     * 销毁广告
     */
    public static void destroyAd(){
        if(ttRewardVideoAd != null){
            ttRewardVideoAd = null;
        }
    }

    /**
     * Callbacks to the showAd caller: onResponse when the video starts, onReward on a verified
     * reward, and onCloseAd with 1 after a normal close or 0 after the load limit or a playback
     * error.
     */
    public interface FullAdStateListener{

        //响应成功，开始播放
        void onResponse();
        void onReward();
        void onCloseAd(int type);
    }

}
