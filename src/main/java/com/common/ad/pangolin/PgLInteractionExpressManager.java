/*
 * Loads a template interstitial ad and shows it on request through a singleton. The constructor
 * creates the loader with PgLAdInitManager and starts a load. Each successful load keeps the first
 * returned ad in the static mTTAd and attaches the interaction and download listeners. showAd
 * attaches the default dislike callback and shows the ad if the activity is still alive. It then
 * calls render and always starts a new load. The listener's onCloseAd fires on dismissal, on
 * render failure, when no ad is loaded, or when the activity is finishing.
 */
package com.common.ad.pangolin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.common.ad.pangolin.dialog.DislikeDialog;

import java.util.List;

public class PgLInteractionExpressManager {

    private static final String CODE_ID = "YOUR_INTERACTION_CODE_ID";

    /**
     * This accepted express size goes into every AdSlot built by loadExpressAd.
     */
    private static final int EXPRESS_VIEW_WIDTH = 450;

    private static final int EXPRESS_VIEW_HEIGHT = 300;


    private static TTAdNative mTTAdNative;

    /**
     * Holds the most recently loaded ad. Each successful load replaces it, and destroyAd clears
     * it.
     */
    private static TTNativeExpressAd mTTAd;

    /**
     * Makes the download-in-progress message log once. Nothing in this class resets it.
     */
    private boolean mHasShowDownloadActive = false;


    private volatile static PgLInteractionExpressManager instance;

    /**
     * Replaced on every showAd call, so close events go to the latest caller.
     */
    ExpressAdEventListener listener;

    /**
     * Returns the shared instance. Creating it also starts a first ad load.
     */
    public static PgLInteractionExpressManager get(Context context){
        if (instance == null){
            synchronized (PgLInteractionExpressManager.class){
                instance = new PgLInteractionExpressManager(context);
            }
        }
        return instance;
    }

    private PgLInteractionExpressManager(Context mContext) {
        initTTSDKConfig(mContext);
        loadExpressAd();
    }

    private void initTTSDKConfig(Context mContext) {
        mTTAdNative = PgLAdInitManager.get().createAdNative(mContext);
        PgLAdInitManager.get().requestPermissionIfNecessary(mContext);
    }

    /**
     * Set when a load succeeds. The render callbacks subtract it to log elapsed milliseconds. For
     * example, a load at 1000 and a render success at 1350 logs 350.
     */
    private long startTime = 0;

    public void loadExpressAd(){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CODE_ID)
                .setAdCount(1)
                .setExpressViewAcceptedSize(EXPRESS_VIEW_WIDTH, EXPRESS_VIEW_HEIGHT)
                .build();

        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("PgLSplashManager", "load error : " + i + ",message : " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // If the list is null or empty, mTTAd keeps whatever ad it held before.
                if (list == null || list.size() == 0) {
                    return;
                }
                // The slot asks for one ad, so only the first entry is used.
                mTTAd = list.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                Log.i("PgLSplashManager","插屏 load success !");
            }

        });
    }

    public void showAd(Activity mActivity,ExpressAdEventListener nListener){
        this.listener = nListener;
        if (mTTAd != null){
            // Always passes false, so the SDK's own dislike callback is used rather than
            // DislikeDialog.
            bindDislike(mActivity, mTTAd, false);
            if (null == mActivity || mActivity.isFinishing()) {
                // If the activity is null or finishing, the caller gets onCloseAd instead of a
                // display. render below still runs.
                closeAdCallBack();
            } else {
                mTTAd.showInteractionExpressAd(mActivity);
            }
            //调用render开始渲染广告
            mTTAd.render();
        }else{
            // With no ad loaded, the caller is told the ad closed so its flow can continue.
            closeAdCallBack();
            Log.i("PgLSplashManager","请先加载广告");
        }
        // Always preloads a new ad, whether or not one was shown. When that ad arrives it
        // overwrites mTTAd, which is why onAdDismiss compares references.
        loadExpressAd();
    }

    private void closeAdCallBack() {
        if (listener != null) {
            listener.onCloseAd();
        }
    }

    /**
     * Releases the ad through the SDK and clears the field, so a later showAd without a new load
     * takes the no-ad branch.
     */
    public void destroyAd() {
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
    }

    /**
     * Sets the display callbacks for this ad object. For interaction type 4 only, it also sets
     * download callbacks.
     */
    private void bindAdListener(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.i("PgLSplashManager", "广告关闭");
                // If mTTAd still holds this ad, destroyAd releases it and clears the field. If a
                // newer ad has replaced it, only this one is destroyed so the preloaded ad
                // survives.
                if (mTTAd == ad) {
                    destroyAd();
                } else {
                    ad.destroy();
                }
                closeAdCallBack();
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.i("PgLSplashManager", "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("PgLSplashManager", "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Elapsed time since this ad loaded. A failed render is reported to the caller as
                // a close.
                long renderFailTime = System.currentTimeMillis() - startTime;
                Log.e("PgLSplashManager", "render fail:" + renderFailTime);
                Log.i("PgLSplashManager", msg + " code:" + code);
                closeAdCallBack();
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                long renderSucTime = System.currentTimeMillis() - startTime;
                Log.e("PgLSplashManager", "render suc:" + renderSucTime);
                Log.i("PgLSplashManager", "渲染成功");
            }
        });
        // 仅下载类广告需要监听下载状态
        if (ad.getInteractionType() != 4) {
            return;
        }
        // This point is reached only for interaction type 4, because of the check above.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i("PgLSplashManager", "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active-download event logs, since the flag is never cleared here.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.i("PgLSplashManager", "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i("PgLSplashManager", "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i("PgLSplashManager", "下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i("PgLSplashManager", "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i("PgLSplashManager", "安装完成，点击图片打开");
            }
        });
    }

    /**
     * customStyle true sets a DislikeDialog built from the ad's dislike info. false sets the SDK's
     * dislike callback on the given activity.
     */
    private void bindDislike(Activity mActivity, TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // A custom dialog needs at least one filter word. Without one the ad gets no dislike
            // handler at all.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(mActivity, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Log.i("PgLSplashManager","点击 " + filterWord.getName());
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    Log.i("PgLSplashManager","点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }

        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.i("PgLSplashManager","\t\t\t\t\t\t\t感谢您的反馈!\t\t\t\t\t\t\n" +
                        "我们将为您带来更优质的广告体验");
                // enforce is true when the SDK itself closed the ad view after the selection.
                if (enforce) {
                    Log.i("PgLSplashManager","InteractionExpressActivity 模版插屏，穿山甲sdk强制将view关闭了 ");
                }
            }

            @Override
            public void onCancel() {
                Log.i("PgLSplashManager","点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Callers get onCloseAd whenever no interstitial will stay on screen, so they can continue
     * their own flow.
     */
    public interface ExpressAdEventListener {

        void onCloseAd();
    }
}
