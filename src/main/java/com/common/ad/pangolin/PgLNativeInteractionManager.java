/*
 * Loads a native interstitial ad (native ad type 2) once, when the singleton is created. The
 * constructor creates the loader through PgLAdInitManager and requests permissions first. When
 * loading succeeds, it takes the first ad, attaches an empty express render listener and calls
 * render. No field keeps the ad after that.
 */
package com.common.ad.pangolin;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.List;

public class PgLNativeInteractionManager {

    private static final String CODE_ID = "YOUR_INTERACTION_CODE_ID";

    private static TTAdNative mTTAdNative;

    private volatile static PgLNativeInteractionManager instance;

    /**
     * Returns the shared instance, creating it and starting its one load on first use.
     */
    public static PgLNativeInteractionManager get(Context context){
        if (instance == null){
            synchronized (PgLNativeInteractionManager.class){
                instance = new PgLNativeInteractionManager(context);
            }
        }
        return instance;
    }

    public PgLNativeInteractionManager(Context mContext) {
        initTTSDKConfig(mContext);
        loadInteractionAd();
    }

    private void initTTSDKConfig(Context mContext) {
        mTTAdNative = PgLAdInitManager.get().createAdNative(mContext);
        PgLAdInitManager.get().requestPermissionIfNecessary(mContext);
    }

    /**
     * Builds the slot with both an image size (1080x1920) and an express size (450x300) for the
     * native interstitial request.
     */
    private void loadInteractionAd(){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CODE_ID)
                .setImageAcceptedSize(1080, 1920)
                .supportRenderControl()
                .setExpressViewAcceptedSize(450, 300)
                .setNativeAdType(2) //请求原生插屏广告
                .build();

        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("PgLSplashManager","1 load error : " + i + ", " + s);

            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // Returns early if the first entry of the list is null.
                if (list.get(0) == null) {
                    return;
                }
                Log.i("PgLSplashManager","2 onNativeAdLoad onNativeAdLoad : " );
                TTNativeAd ad = list.get(0);
                // The render-success callback is attached but does nothing.
                ad.setExpressRenderListener(new TTNativeAd.ExpressRenderListener() {
                    @Override
                    public void onRenderSuccess(View view, float v, float v1, boolean b) {

                    }
                });
                //调用render开始渲染广告
                ad.render();
            }
        });

    }
}
