/*
 * Loads and shows a full-screen video ad through the TTAdNative SDK, keeping one loaded ad in
 * static state shared by a lazily built singleton. Building the manager creates the SDK handle and
 * starts a load. showAd either plays the loaded ad or marks a show as pending and loads again; the
 * load callback then calls showAd again with the stored activity and listener. Load errors retry
 * until a failure count reaches PgLAdInitManager.RESTART_NUM and then report onCloseAd(0). Closing
 * a shown ad reports onCloseAd(1) and starts the next load.
 */
package com.common.ad.pangolin;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.common.ad.utils.LogUtils;

public class PgLFullScreenManager {


    /**
     * Ad slot id sent with every load request built in loadFullAd.
     */
    private static final String CODE_ID = "YOUR_FULL_SCREEN_CODE_ID";

    /**
     * Width and height passed together to setExpressViewAcceptedSize.
     */
    private static final int EXPRESS_VIEW_WIDTH = 500;

    private static final int EXPRESS_VIEW_HEIGHT = 500;

    /**
     * Assigned only in initTTSDKConfig, so loadFullAd needs get() to have built the instance
     * first, or it dereferences null.
     */
    private static TTAdNative mTTAdNative;

    /**
     * Makes the "downloading" message log once per active download; onIdle clears it so a later
     * download logs again.
     */
    private static boolean mHasShowDownloadActive = false;

    Context mContext;

    private volatile static PgLFullScreenManager instance;

    /**
     * Set true when the video is cached and reset to false whenever a new ad object arrives.
     */
    private static boolean mIsLoaded = false;//是否缓存完毕

    /**
     * State 2 is set by showAd so that the next successful load shows the ad at once.
     */
    private static int loadFlag = 0;//0-初始化  1-加载完成  2-正在加载

    private static Activity activity; //当前Activity用于传递
    /**
     * Counts failures since the last closeAdCallBack, which resets it to zero.
     */
    private static int loadFailNum = 0;//加载失败计数

    private static FullAdStateListener listener; //广告状态回调

    private static TTFullScreenVideoAd mttFullVideoAd;


    /**
     * Double-checked locking on a volatile field; the context matters only on the first call and
     * later contexts are ignored.
     */
    public static PgLFullScreenManager get(Context context) {
        if (instance == null) {
            synchronized (PgLFullScreenManager.class) {
                if (instance == null) {
                    instance = new PgLFullScreenManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts a load right away, so an ad may be ready before the first showAd.
     */
    public PgLFullScreenManager(Context nContext) {
        this.mContext = nContext;
        initTTSDKConfig();
        loadFullAd();
    }

    private void initTTSDKConfig() {
        mTTAdNative = PgLAdInitManager.get().createAdNative(mContext);
        PgLAdInitManager.get().requestPermissionIfNecessary(mContext);
    }

    public static void loadFullAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CODE_ID)
                .setExpressViewAcceptedSize(EXPRESS_VIEW_WIDTH, EXPRESS_VIEW_HEIGHT)
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.i("PgLFullScreenManager load error : " + code + ",message : " + message);
                loadFailNum++;
                // With a limit of N, the first N-1 errors each retry at once; the Nth clears
                // loadFlag to 0 and reports code 0 to the listener.
                if (loadFailNum >= PgLAdInitManager.RESTART_NUM) {
                    loadFlag = 0;
                    closeAdCallBack(0);
                }else {
                    loadFullAd();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogUtils.i("PgLFullScreenManager Callback --> onFullScreenVideoAdLoad");

                // 展示请求在加载完成前到达时，加载完成后再展示
                boolean showPending = loadFlag == 2;
                loadFlag = 1;

                LogUtils.i("PgLFullScreenManager FullVideoAd loaded " + " 广告类型：" + getAdType(ad.getFullVideoAdType()));
                // Replaces any earlier ad. The video is not cached yet, so mIsLoaded drops back to
                // false.
                mttFullVideoAd = ad;
                mIsLoaded = false;

                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // Listener may still be null if the ad was preloaded and no showAd has run
                        // yet.
                        if (listener != null) {
                            listener.onResponse();
                        }
                        LogUtils.i("PgLFullScreenManager Callback --> FullVideoAd show");
                        LogUtils.i("FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.i("PgLFullScreenManager Callback --> FullVideoAd bar click");
                        LogUtils.i("FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        // Reports code 1, clears the ad reference, then requests a new ad so the
                        // next show can be served.
                        closeAdCallBack(1);
                        loadFullAd();
                        LogUtils.i("PgLFullScreenManager Callback --> FullVideoAd close");
                        LogUtils.i("FullVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.i("PgLFullScreenManager Callback --> FullVideoAd complete");
                        LogUtils.i("FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtils.i("PgLFullScreenManager Callback --> FullVideoAd skipped");
                        LogUtils.i("FullVideoAd skipped");
                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.i("PgLFullScreenManager onDownloadActive==" + "totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            LogUtils.i("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.i("PgLFullScreenManager onDownloadPaused===" + "totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        LogUtils.i("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.i("PgLFullScreenManager onDownloadFailed==" + "totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        LogUtils.i("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        LogUtils.i("onDownloadFinished==" + "totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        LogUtils.i("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtils.i("PgLFullScreenManager onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        LogUtils.i("PgLFullScreenManager 安装完成，点击下载区域打开");
                    }
                });

                if (showPending) {
                    // Replays the earlier request with its stored activity and listener; loadFlag
                    // is now 1 and the ad is set, so showAd takes its show branch.
                    PgLFullScreenManager.get(PgLFullScreenManager.instance.mContext)
                            .showAd(activity,listener);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                mIsLoaded = true;
                LogUtils.i("PgLFullScreenManager FullVideoAd video cached");
            }
        });
    }

    /**
     * Resetting the failure count here gives the next load sequence its full number of retries.
     */
    private static void closeAdCallBack(int flag) {
        loadFailNum = 0;
        if (listener != null) listener.onCloseAd(flag);
        destroyAd();
    }

    /**
     * Turns the SDK ad-type code into a log label; 0, 1 and 2 have labels, and any other value is
     * logged as unknown.
     */
    private static String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通全屏视频，type=" + type;
            case 1:
                return "Playable全屏视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    public void showAd(Activity nActivity, FullAdStateListener nListener) {
        // Kept in static fields because the SDK callbacks and a pending show read them later.
        listener = nListener;//必须设置
        activity = nActivity;//必须设置

        if (loadFlag == 1 && mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(nActivity);
            // Clearing the reference means each loaded ad is shown once; a second call goes to the
            // load branch until a new ad arrives.
            mttFullVideoAd = null;
        } else {
            // Marks the show as pending; onFullScreenVideoAdLoad sees state 2 and shows the ad
            // when the load finishes.
            loadFlag = 2;
            loadFullAd();
            LogUtils.i("请先加载广告");
        }

    }



    /**
     * Only drops the reference; the next show then needs a fresh load.
     */
    public static void destroyAd() {
        if (mttFullVideoAd != null) {
            mttFullVideoAd = null;
        }
    }

    /**
     * onResponse fires when the ad is shown; onCloseAd gets 1 after the user closes the ad and 0
     * after load retries run out.
     */
    public interface FullAdStateListener {

        void onResponse();

        void onCloseAd(int code);
    }
}
