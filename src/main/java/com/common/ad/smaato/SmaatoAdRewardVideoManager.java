/*
 * Loads a Smaato rewarded interstitial and shows it the moment it arrives, turning SDK events into
 * listener calls. showAd stores the activity and listener in static fields and starts the load.
 * Every later callback reads that stored listener, so a second showAd before the first ad ends
 * also redirects the first ad's events. Every end path goes through closeAdCallBack.
 */
package com.common.ad.smaato;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;

public class SmaatoAdRewardVideoManager {

    private static final String TAG = "SmaatoAdReward";

    Context mContext;
    private static Activity activity;

    private static FullAdStateListener listener;
    private static int loadFlag;
    private static volatile SmaatoAdRewardVideoManager instance;
    private static boolean mIsLoaded;

    private static final String REWARD_TEST_ID ="YOUR_REWARD_AD_SPACE_ID";
    private static final String REWARD_WITHOUT_END_TEST_ID ="YOUR_REWARD_WITHOUT_END_AD_SPACE_ID";

    /**
     * Double-checked creation: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads from both constructing one. Only the first caller's
     * context is kept.
     */
    public static SmaatoAdRewardVideoManager get(Context context) {
        if (instance == null) {
            synchronized (SmaatoAdRewardVideoManager.class){
                if (instance == null){
                    instance = new SmaatoAdRewardVideoManager(context);
                }
            }
        }

        return instance;
    }

    public SmaatoAdRewardVideoManager(Context context){
        this.mContext = context;
    }

    /**
     * These fields are static, so this replaces the listener and activity for any load still in
     * flight.
     */
    public void showAd(Activity activity, FullAdStateListener listener) {
        this.listener = listener;
        this.activity = activity;
        loadRewardVideoAd(activity);
    }

    /**
     * 加载奖励视频广告
     */
    public static void loadRewardVideoAd(Activity activity) {
        // Each call starts a separate request with its own event listener.
        RewardedInterstitial.loadAd(REWARD_WITHOUT_END_TEST_ID, new EventListener() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                Log.d(TAG, "RewardVideoAd onAdLoad:");
				// Showing straight from the load callback makes loading and showing one step for
				// callers.
				rewardedInterstitialAd.showAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull RewardedRequestError rewardedRequestError) {
                Log.d(TAG, "onAdFailedToLoad: code="+rewardedRequestError.getRewardedError().toString());
                // Load failure, playback error and TTL expiry all report type 0; only onAdClosed
                // reports 1.
                closeAdCallBack(0);
            }

            @Override
            public void onAdError(@NonNull RewardedInterstitialAd rewardedInterstitialAd, @NonNull RewardedError rewardedError) {
                Log.d(TAG, "onAdError: code="+rewardedError.toString());
                closeAdCallBack(0);
            }

            @Override
            public void onAdClosed(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                Log.d(TAG, "onAdClosed:");
                closeAdCallBack(1);
            }

            @Override
            public void onAdClicked(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                Log.d(TAG, "onAdClicked:");
            }

            @Override
            public void onAdStarted(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                Log.d(TAG, "onAdStarted start show:");
                if (listener != null) {
                    // onResponse fires when playback starts, not when the ad loads.
                    listener.onResponse();
                }
            }

            @Override
            public void onAdReward(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                Log.d(TAG, "onAdReward ");
                if (listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onAdTTLExpired(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                closeAdCallBack(0);
            }
        });
    }


    /**
     * The listener hears onCloseAd(type) first, then destroyAd runs.
     */
    private static void closeAdCallBack(int type) {
        if (listener != null) {
            listener.onCloseAd(type);
        }
        destroyAd();
    }

    public static void destroyAd() {
    }

    /**
     * 获取视频类型
     *
     * @param type 视频类型
     * @return 类型说明
     */
    private static String getAdType(int type) {
        // Values 0, 1 and 2 get fixed descriptions; any other value, e.g. 5, gets the fallback
        // text ending in type=5.
        switch (type) {
            case 0:
                return "普通全屏视频，type=" + type;
            case 1:
                return "Playable全屏视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
        }
        return "未知类型+type=" + type;
    }


    /**
     * onResponse at playback start, onReward when the reward is granted, onCloseAd when the flow
     * ends, with 1 after a normal close and 0 otherwise.
     */
    public interface FullAdStateListener {
        void onResponse();
        void onReward();
        void onCloseAd(int type);
    }

}
