/*
 * Loads a Baidu interstitial ad for an Activity and shows it as soon as the SDK reports it ready.
 * The constructor registers an anonymous listener that forwards each SDK event to the same-named
 * method here, except readiness, which goes straight to showAd. The caller's
 * ExpressAdEventListener hears onResponse when the ad is presented. It hears onCloseAd when the ad
 * is dismissed, fails, or is not ready at show time.
 */
package com.common.ad.baiduMob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobads.sdk.api.AdSize;
import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAdListener;
import com.common.ad.utils.LogUtils;

/**
 * @functions: 插屏广告管理类
 */
public class BdMobAdInteractionExpressManager implements InterstitialAdListener {
    private static final String AD_PLACE_ID = "YOUR_INTERSTITIAL_AD_PLACE_ID";

    private String mAdType = "interAd";
    private boolean isAdForVideo = false;

    private InterstitialAd mInterAd;
    private boolean isQianTiePianAd = true;
    ExpressAdEventListener listener;

    /**
     * @param activity 在activity中初始化广告位
     */
    public BdMobAdInteractionExpressManager(Activity activity,ExpressAdEventListener listener) {
        this.listener=listener;
        // 创建广告商内部的广告实例
        mInterAd = new InterstitialAd(activity, AD_PLACE_ID);
        // Readiness is routed to showAd rather than to this class's onAdReady, so along this path
        // onResponse comes from onAdPresent.
        mInterAd.setListener(new InterstitialAdListener() {

            @Override
            public void onAdReady() {
                showAd();
            }

            @Override
            public void onAdPresent() {
                BdMobAdInteractionExpressManager.this.onAdPresent();
            }

            @Override
            public void onAdClick(InterstitialAd interstitialAd) {
                BdMobAdInteractionExpressManager.this.onAdClick(interstitialAd);
            }

            @Override
            public void onAdDismissed() {
                BdMobAdInteractionExpressManager.this.onAdDismissed();
            }

            @Override
            public void onAdFailed(String s) {
                BdMobAdInteractionExpressManager.this.onAdFailed(s);
            }
        });
        // Loading starts inside the constructor, so each instance begins one request right away.
        mInterAd.loadAd();
    }
    /**
     * Nothing is cached here: each call builds a new instance and starts a new load.
     */
    public static BdMobAdInteractionExpressManager get(Activity activity,ExpressAdEventListener listener) {
       return new BdMobAdInteractionExpressManager(activity,listener);
    }
    // 加载插屏广告
    private void loadAd() {
        if (isAdForVideo) {
            mInterAd.loadAdForVideoApp(600, 500);
        } else {
            mInterAd.loadAd();
        }
    }

    public void showAd() {
        LogUtils.i(" 插屏showAd===" + isAdForVideo);
        // If the ad is not ready, the caller is told to close right away, so it can move on
        // instead of waiting.
        if (mInterAd.isAdReady()) {
            mInterAd.showAd();
        } else {
            if(listener!=null) listener.onCloseAd();
        }
    }
    /**
     * Picks the ad variant from isAdForVideo and isQianTiePianAd. mAdType remembers which variant
     * mInterAd was built as, so a new instance is made only when the variant changes.
     */
    private void createInterstitialAd(Context context) {
        LogUtils.i(" 插屏createInterstitialAd===" + isAdForVideo);
        if (isAdForVideo) {
            if (isQianTiePianAd) {
                // 前贴的视频广告
                if (!"qianTiePian".equals(mAdType)) {
                    mInterAd = new InterstitialAd(context, AdSize.InterstitialForVideoBeforePlay, AD_PLACE_ID);
                    mInterAd.setListener(this);
                    mAdType = "qianTiePian";
                }
            } else {
                // 暂停页视频广告
                if (!"zanTingYe".equals(mAdType)) {
                    mInterAd = new InterstitialAd(context, AdSize.InterstitialForVideoPausePlay, AD_PLACE_ID);
                    mInterAd.setListener(this);
                    mAdType = "zanTingYe";
                }
            }
        } else {
            // 普通插屏广告
            LogUtils.i(" 插屏createInterstitialAd===" + mInterAd);
            // The plain interstitial reuses an existing instance and builds one only when none
            // exists.
            if (mInterAd == null) {
                mInterAd = new InterstitialAd(context, AD_PLACE_ID);
                mInterAd.setListener(this);
                mAdType = "interAd";
                mInterAd.loadAd();
            }
            loadAd();
        }
    }
    /**
     * 广告加载成功后回调，随即展示
     */
    public void onAdReady() {
        LogUtils.i("插屏onAdReady===展现插屏广告====");
        if(listener!=null) listener.onResponse();
        showAd();
    }

    /**
     * 当广告被关闭时回调
     */
    public void onAdDismissed() {
        LogUtils.i("插屏onAdDismissed===");
        if(listener!=null) listener.onCloseAd();
    }

    /**
     * 广告请求失败
     */
    public void onAdFailed(String arg0) {
        LogUtils.e("====插屏onAdFailed===" + arg0);
        Log.e("InterAd","====插屏onAdFailed===" + arg0);
        if(listener!=null) listener.onCloseAd();
    }

    /**
     * 当广告展现时回调
     */
    public void onAdPresent() {
        if(listener!=null) listener.onResponse();
        LogUtils.i("插屏onAdPresent===");
    }

    /**
     * 当广告被点击时回调
     *
     * @param ad
     */
    public void onAdClick(InterstitialAd ad) {
        LogUtils.i("插屏onAdClick===");
    }

    /**
     * onResponse signals that the ad is on screen. onCloseAd signals that the caller may continue,
     * whether the ad was closed or failed.
     */
    public interface  ExpressAdEventListener {
        void onResponse();

        void onCloseAd();
    }

}
