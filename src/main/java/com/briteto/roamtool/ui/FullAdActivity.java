/*
 * Shows one full-screen ad on a short-lived screen and then closes that screen. onCreate reads an
 * ad type from stored preferences and asks the matching ad manager to show its ad. Each manager
 * gets a listener whose onResponse marks the ad as answered and whose close callback calls
 * closeAd. A five-second delayed check closes the screen if no manager has answered by then, which
 * includes a stored type that matches none of the five branches. On API 26, when the window is
 * translucent or floating, the requested orientation is cleared before the base onCreate runs, and
 * later orientation requests are ignored.
 */
package com.briteto.roamtool.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.common.ad.baiduMob.BdMobAdInteractionExpressManager;
import com.common.ad.bloomad.BloomAdRewardVideoManager;
import com.common.ad.pangolin.PgLFullScreenManager;
import com.common.ad.pangolin.PgLInteractionExpressManager;
import com.common.ad.pangolin.PgLRewardVideoManager;
import com.common.ad.smaato.SmaatoInterstitialManager;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.SPUtil;
import com.briteto.rt_android_open.utils.RtActivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 开启全屏广告的中间Activity
 */
public class FullAdActivity extends AppCompatActivity {
    /**
     * Milliseconds the screen waits for an ad manager's onResponse before closing itself.
     */
    private static final int WAIT_TIME = 5 * 1000;
    /**
     * Set to false at creation and to true by whichever ad listener reports a response; only the
     * delayed check at the end of onCreate reads it.
     */
    boolean isResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isResponse = false;
        // On API 26 the platform rejects a fixed orientation for translucent or floating
        // activities, so the orientation in this activity's info is cleared first; this has to
        // happen before super.onCreate, where that check is made.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            boolean result = fixOrientation();
            LogUtil.i("onCreate fixOrientation when Oreo, result = " + result);
        }
        LogUtil.d("onCreate");
        super.onCreate(savedInstanceState);

        // Stored ad type, which defaults to 0 when unset; 0 or any value outside 1 to 5 starts no
        // ad, so the screen just closes after WAIT_TIME.
        int adType = (int) SPUtil.getSP(FullAdActivity.this, "adConfig", 0);
        if (adType == 1) {
            LogUtil.d("adConfig====" + "展示白青藤插屏广告" + "====");
            // This manager is created from a posted task, so it starts only after onCreate
            // returns; its onResponse and onCloseAd feed the same flag and close path as the other
            // branches.
            MainHandler.getInstance().post(() -> BdMobAdInteractionExpressManager.get(FullAdActivity.this, new BdMobAdInteractionExpressManager.ExpressAdEventListener() {
                @Override
                public void onCloseAd() {
                    FullAdActivity.this.closeAd();
                }

                @Override
                public void onResponse() {
                    isResponse = true;
                }
            }));
        }
        else if (adType == 2) {
            LogUtil.d("adConfig====" + "配置了穿山甲广告" + "====");
            PgLFullScreenManager.get(FullAdActivity.this).showAd(FullAdActivity.this, new PgLFullScreenManager.FullAdStateListener() {
                @Override
                public void onCloseAd(int type) {
                    // A close type of 1 ends the screen at once; any other type first shows a
                    // second interstitial and closes only when that one finishes. Example: type 0
                    // leads to the second ad, then closeAd from its callback.
                    if (type == 1) closeAd();
                    else MainHandler.getInstance().post(()->PgLInteractionExpressManager.get(getApplicationContext()).showAd(FullAdActivity.this, () -> closeAd()));
                }

                @Override
                public void onResponse() {
                    isResponse = true;
                }
            });
        }
        else if (adType == 3) {
            LogUtil.d("RtConstants.AD_TYPE_3_SMATO");
            SmaatoInterstitialManager.get(FullAdActivity.this, new SmaatoInterstitialManager.AdListener() {
                @Override
                public void onResponse() {
                    isResponse = true;
                }

                @Override
                public void onCloseAd() {
                    closeAd();
                }
            });
        }
        else if (adType == 4) {
            LogUtil.d("RtConstants.AD_TYPE_4_CSJ_REWARD");
            // Reward-video branch: onReward only logs, and closing the video ends the screen
            // whatever close type is passed.
            PgLRewardVideoManager.get(FullAdActivity.this).showAd(FullAdActivity.this, new PgLRewardVideoManager.FullAdStateListener() {
                @Override
                public void onCloseAd(int type) {
                    LogUtil.d("调用奖励接口 onCloseAd");
                    closeAd();
                }

                @Override
                public void onReward() {
                    LogUtil.d("调用奖励接口 onReward");
                }

                @Override
                public void onResponse() {
                    isResponse = true;
                    LogUtil.d("调用奖励接口 onResponse");
                }
            });
        }
        else if (adType == 5) {
            LogUtil.d("RtConstants.AD_TYPE_5_BLOOM");
            // Same handling as the reward branch above: the reward is logged and any close ends
            // the screen.
            BloomAdRewardVideoManager.get(FullAdActivity.this).showAd(FullAdActivity.this, new BloomAdRewardVideoManager.FullAdStateListener() {
                @Override
                public void onCloseAd(int type) {
                    LogUtil.d("onCloseAd");
                    closeAd();
                }

                @Override
                public void onReward() {
                    LogUtil.d("onReward");
                }

                @Override
                public void onResponse() {
                    LogUtil.d("onResponse");
                    isResponse = true;
                }
            });
        }

        // Timeout: if no listener has set isResponse within five seconds, the screen closes even
        // if an ad is still loading; once a response has arrived, only the ad's own close callback
        // ends the screen.
        MainHandler.getInstance().postDelayed(() -> {
            if (!isResponse) closeAd();
        }, WAIT_TIME);
    }

    /**
     * 获取parent下的子view  递归调用
     */
    private void getChildView(ViewGroup viewGroup){
        // Walks the tree depth first, so each nested ViewGroup is fully logged before its later
        // siblings, and only leaf views get their id and visibility logged at error level.
        // Example: a root holding a FrameLayout with two TextViews logs the root, then the
        // FrameLayout, then both TextViews.
        int childCount = viewGroup.getChildCount();
        LogUtil.i("viewGroup===" + viewGroup);
        LogUtil.i("childCount====" + childCount + "," + "Visibility===" + viewGroup.getVisibility());

        LogUtil.i("===================" + "viewGroup" + "===========================");
        for (int i = 0; i < childCount; i++){
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup){
                getChildView((ViewGroup) view);
            }else {
                LogUtil.e("view===" + view);

                LogUtil.e("id====" +view.getId() + "," + "Visibility===" + view.getVisibility());
                LogUtil.e("===================" + "view" + "===========================");
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores every orientation request under the same API 26 translucent-or-floating
        // condition used in onCreate, and that includes the portrait request made by closeAd.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            LogUtil.i("avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the hidden Window attribute set and the hidden static
            // ActivityInfo.isTranslucentOrFloating through reflection; any failure on the way is
            // printed and the method reports false, which turns off both API 26 special cases.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private boolean fixOrientation(){
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED, so the activity no longer asks for a fixed
            // orientation; the method returns false if the field cannot be reached.
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) { e.printStackTrace(); }
        return false;
    }

    final void closeAd() {
        LogUtil.d("closeAd()");
        // Matches the game screen's orientation: when an H5GamesActivity is tracked and reports
        // portrait, portrait is requested here before finishing; otherwise the orientation is left
        // as it is.
        Activity activity = RtActivityManager.get().getAppointActivity(H5GamesActivity.class);
        if (activity != null) {
            boolean isPortrait = ((H5GamesActivity) activity).isPortrait();
            LogUtil.i("isPortrait===========" + isPortrait);
            if (isPortrait) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Reports RESULT_OK to the caller whether the ad was shown, closed or timed out, then
        // finishes without a transition animation.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(0,0);
    }
}
