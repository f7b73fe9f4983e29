/*
 * Loads and plays a rewarded video through the Bloom ad SDK and reports the outcome to a caller's
 * listener. showAd stores the listener and Activity in static fields and at once requests the ad
 * under position id rv1. The SDK callbacks then read that static listener, so a newer showAd call
 * replaces the listener that earlier requests report to. Closing reports type 1 and an error
 * reports type 0, both through closeAdCallBack.
 */
package com.common.ad.bloomad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mob.adsdk.AdSdk;

/**
 * @functions: 激励视频广告单例管理类-- Bloom Ad use
 */
public class BloomAdRewardVideoManager {
    private static final String TAG = "BloomRewardVideoManager";

    Context mContext;
    private static volatile BloomAdRewardVideoManager instance;
    private static boolean mIsLoaded;
    private static FullAdStateListener listener;
    private static Activity activity;
    private static int loadFlag;

    /**
     * Double-checked locking builds the one instance, and the context from the first call is kept.
     */
    public static BloomAdRewardVideoManager get(Context context) {
        if (instance == null) {
            synchronized (BloomAdRewardVideoManager.class) {
                if (instance == null) {
                    instance = new BloomAdRewardVideoManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化,在项目启动时
     *
     * @param mContext
     */
    public BloomAdRewardVideoManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @param listener 展示广告
     */

    public void showAd(Activity activity, FullAdStateListener listener) {
        // The static listener must be set before loading, because the callbacks look it up when
        // they fire, not when the load is made.
        BloomAdRewardVideoManager.listener = listener;
        BloomAdRewardVideoManager.activity = activity;
        loadRewardVideoAd(activity);
    }

    /**
     * Each call starts a fresh request. onResponse fires when the ad shows, and onReward fires
     * when the reward is granted.
     */
    public static void loadRewardVideoAd(Activity activity) {
        AdSdk.getInstance().loadRewardVideoAd(activity, "rv1", false,
                new AdSdk.RewardVideoAdListener() {
                    @Override
                    public void onAdLoad(String posId) {
                        Log.d(TAG, "RewardVideoAd onAdLoad:" + posId);
                    }

                    @Override
                    public void onVideoCached(String posId) {
                        // 视频已缓存好，可以展示广告了
                        Log.d(TAG, "RewardVideoAd onVideoCached");
                    }

                    @Override
                    public void onAdShow(String posId) {
                        Log.d(TAG, "RewardVideoAd onAdShow");
                        if (listener != null) listener.onResponse();
                    }

                    @Override
                    public void onReward(String posId) {
                        Log.d(TAG, "RewardVideoAd onReward");
                        if (listener != null) listener.onReward();
                    }

                    @Override
                    public void onAdClick(String posId) {
                        Log.d(TAG, "RewardVideoAd onAdClick");
                    }

                    @Override
                    public void onVideoComplete(String posId) {
                        Log.d(TAG, "RewardVideoAd onVideoComplete");
                    }

                    @Override
                    public void onAdClose(String posId) {
                        Log.d(TAG, "RewardVideoAd onAdClose");
                        closeAdCallBack(1);
                    }

                    @Override
                    public void onError(String posId, int code, String msg) {
                        Log.d(TAG, "RewardVideoAd onError: code=" + code + ", message=" + msg);
                        closeAdCallBack(0);
                    }
                });
    }


    /**
     * For both the close path and the error path, this notifies the listener first and then
     * releases the ad.
     */
    private static void closeAdCallBack(int closeType) {
        if (listener != null) listener.onCloseAd(closeType);
        destroyAd();
    }


    /**
     * Maps the numeric ad type to a label. For example, 1 gives the Playable full-screen label
     * with type=1 appended, and any value outside 0 to 2 gives the unknown-type label.
     */
    private static String getAdType(int adType) {
        String type;
        switch (adType) {
            case 0:
                type = "普通全屏视频，type=" + adType;
                break;
            case 1:
                type = "Playable全屏视频，type=" + adType;
                break;
            case 2:
                type = "纯Playable，type=" + adType;
                break;
            default:
                type = "未知类型" + "+type=" + adType;
                break;
        }
        return type;
    }

    /**
     * 广告状态回调
     */
    public interface FullAdStateListener {
        /**
         * type is 1 after a normal close and 0 after an SDK error.
         */
        void onCloseAd(int type);

        void onReward();

        void onResponse();
    }

    /**
     * 释放RewardVideoAd
     */
    public static void destroyAd() {
    }

}
