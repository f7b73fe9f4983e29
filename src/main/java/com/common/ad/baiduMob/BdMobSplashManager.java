/*
 * Requests a Baidu splash ad into a container supplied by the caller, then replaces the splash
 * Activity with the main page. That switch happens once the ad is dismissed, fails, or its landing
 * page closes. All three exits share jump, which releases the ad, starts the caller's Intent and
 * finishes the Activity.
 */
package com.common.ad.baiduMob;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.common.ad.utils.LogUtils;

/**
 * @functions: 展示开屏广告页面
 */
public class BdMobSplashManager {
    private static final String AD_PLACE_ID = "YOUR_SPLASH_AD_PLACE_ID";
    private SplashAd splashAd;

    /**
     * Clears the field after destroying it, so a second call does nothing.
     */
    public void destroy() {
        if (this.splashAd != null) {
            this.splashAd.destroy();
            this.splashAd = null;
        }
    }

    /**
     * @param activity 初始化开屏
     */
    public BdMobSplashManager(Activity activity, AdSplashListener adSplashListener) {
        fetchSplashAD(activity, adSplashListener);
    }

    private void fetchSplashAD(Activity activity, AdSplashListener adSplashListener) {
        SplashInteractionListener mSplashAdListener = new SplashInteractionListener() {

            @Override
            public void onLpClosed() {
                LogUtils.i("开屏 lp页面关闭");
                jump();
            }

            private void jump() {
                if (splashAd != null) {
                    splashAd.destroy();
                }
                activity.startActivity(adSplashListener.getMainPageIntent());
                activity.finish();
                // Passing 0, 0 after finish turns off the transition animation, so the main page
                // appears at once.
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onAdDismissed() {
                LogUtils.i("开屏 onAdDismissed");
                jump();
            }

            @Override
            public void onADLoaded() {
                LogUtils.i("开屏 onADLoaded");
            }


            @Override
            public void onAdFailed(String arg0) {
                LogUtils.i("开屏" + arg0);
                jump();
            }

            @Override
            public void onAdPresent() {
                LogUtils.i("onAdPresent");
            }


            @Override
            public void onAdClick() {
                LogUtils.i("onAdClick");
            }
        };
        // Request options reach the SDK as string extras, including the load timeout and how
        // download and click-region info are shown.
        RequestParameters.Builder builder = new RequestParameters.Builder();
        builder.addExtra("timeout", "4200");
        builder.addExtra("displayDownloadInfo", "true");
        builder.addExtra("region_click", "false");
        builder.addExtra("display_region", "true");
        //是否使用对话框展示"第三方联盟"、"打开方式"、"第三方组件"等信息
        builder.addExtra("use_dialog_frame", "true");

        /* step1：创建开屏广告 */

        splashAd = new SplashAd(activity, AD_PLACE_ID, builder.build(), mSplashAdListener);

        /* step2：开始加载开屏广告，在父容器中显示 */
        splashAd.loadAndShow(adSplashListener.getSplashContainer());
    }

    /**
     * getSplashContainer supplies the view the ad is drawn into, and getMainPageIntent supplies
     * the screen opened when the splash ends.
     */
    public interface AdSplashListener {
        FrameLayout getSplashContainer();

        Intent getMainPageIntent();
    }
}
