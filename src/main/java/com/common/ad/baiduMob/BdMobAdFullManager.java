/*
 * Keeps one shared full-screen video ad for the app, and building the single instance creates the
 * ad and starts loading it. showAd records the caller's listener and plays the ad only when
 * loadFlag is 1 and the ad reports ready; otherwise it sets loadFlag to 2 so that a later SDK
 * callback shows it. Results go back through onCloseAd: 0 after a failed load, 1 when the ad is
 * closed.
 */
package com.common.ad.baiduMob;

import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.common.ad.utils.LogUtils;

/**
 * @functions: 全屏视频广告单例管理类
 */
public class BdMobAdFullManager implements FullScreenVideoAd.FullScreenVideoAdListener {
    private static final String FULL_AD_CODE = "YOUR_FULL_AD_PLACE_ID";
    private Context mContext;
    private static volatile BdMobAdFullManager instance;
    public static final int RESTART_NUM = 1;
    public FullScreenVideoAd mFullScreenVideoAd;
    FullAdStateListener listener;
    int loadFailNum;

    /**
     * Double-checked locking on the volatile instance; only the context from the first call is
     * kept.
     */
    public static BdMobAdFullManager get(Context context) {
        if (instance == null) {
            synchronized (BdMobAdFullManager.class) {
                if (instance == null) {
                    instance = new BdMobAdFullManager(context);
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
    public BdMobAdFullManager(Context mContext) {
        this.mContext = mContext;
        initSDKConfig();
        // 加载广告
        loadFullAd();
    }

    /**
     * 创建广告,最好在项目启动时
     */

    private void initSDKConfig() {
        mFullScreenVideoAd = new FullScreenVideoAd(mContext, FULL_AD_CODE, this, true);
    }

    /**
     * 加载广告,该方法尽量多的调用
     */
    public void loadFullAd() {
        mFullScreenVideoAd.load();
    }

    /**
     * 0 means not cached or failed, 1 means the video is cached, 2 means a show was asked for
     * before it was cached.
     */
    int loadFlag;

    /**
     * 展示广告，未就绪时标记为待展示，缓存完成后再展示
     *
     * @param listener
     */
    public void showAd(FullAdStateListener listener) {
        this.listener = listener;
        if (loadFlag == 1 && mFullScreenVideoAd != null && mFullScreenVideoAd.isReady()) {
            mFullScreenVideoAd.show();
        } else
            loadFlag = 2;
    }

    @Override
    public void onVideoDownloadSuccess() {
        LogUtils.i("onVideoDownloadSuccess,isReady=" + mFullScreenVideoAd.isReady());
        // Setting 1 before the nested showAd lets its check pass instead of marking the show
        // pending again.
        if (loadFlag == 2) {
            loadFlag = 1;
            showAd(listener);
        }
        loadFlag = 1;
    }

    @Override
    public void onVideoDownloadFailed() {
        LogUtils.i("onVideoDownloadFailed");
        loadFailNum++;
        // With RESTART_NUM at 1, the first failure already hits the limit, so the counter resets
        // and the caller gets onCloseAd(0) rather than a reload.
        if (loadFailNum >= RESTART_NUM) {
            loadFailNum = 0;
            loadFlag = 0;
            if (listener != null)
                listener.onCloseAd(0);
        } else {
            loadFullAd();
        }
    }

    @Override
    public void playCompletion() {
        LogUtils.i("playCompletion");
    }

    @Override
    public void onAdSkip(float v) {
        LogUtils.i("onSkip: " + v);
    }

    @Override
    public void onAdLoaded() {
        LogUtils.i("onAdLoaded");
        // Plays at once if the video is already cached; otherwise marks the show pending for
        // onVideoDownloadSuccess.
        showAd(listener);
    }

    @Override
    public void onAdShow() {
        LogUtils.i("onAdShow");
    }

    @Override
    public void onAdClick() {
        LogUtils.i("onAdClick");
    }

    @Override
    public void onAdClose(float v) {
        LogUtils.i("onAdClose" + v);
        if (listener != null)
            listener.onCloseAd(1);
    }

    @Override
    public void onAdFailed(String errorMsg) {
        loadFailNum++;
        LogUtils.i(loadFailNum + ",===全屏onAdFailed====" + errorMsg);
        if (loadFailNum >= RESTART_NUM) {
            loadFailNum = 0;
            loadFlag = 0;
            if (listener != null)
                listener.onCloseAd(0);
        } else {
            loadFullAd();
        }
    }

    public interface FullAdStateListener {
        void onCloseAd(int type);
    }
}
