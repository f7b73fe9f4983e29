/*
 * Shows a rewarded video from one of three ad managers chosen by the adConfig preference (5, 3, or
 * anything else), with a loading dialog until the ad reports a response. A reward calls
 * JavaScriptMethod.adViewCompleted, and closing the ad finishes the activity. A 5-second timeout
 * finishes it if no response has arrived by then. On Android 8.0 with a translucent or floating
 * window, orientation requests are dropped and the stored orientation is reset through reflection.
 */
package com.briteto.roamtool.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.common.ad.bloomad.BloomAdRewardVideoManager;
import com.common.ad.pangolin.PgLRewardVideoManager;
import com.common.ad.smaato.SmaatoAdRewardVideoManager;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.SPUtil;
import com.briteto.rt_android_open.JavaScriptMethod;
import com.briteto.rt_android_open.dialog.LoadingDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 激励视频广告页
 */
public class RewardVideoAdActivity extends AppCompatActivity {

    /**
     * 广告加载超时时间（毫秒）
     */
    private static final int WAIT_TIME = 5000;
    /**
     * Set by any manager's onResponse; the timeout closes the page only while this is still false.
     */
    boolean isResponse;

    LoadingDialog loadGameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isResponse = false;
        // The reset must happen before super.onCreate, which is where Android 8.0 checks
        // translucent activities for a fixed orientation.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            //fix sdk 8.0 "Only fullscreen activities can request orientation" bug
            // 解决8.0版本 "Only fullscreen opaque activities can request orientation" bug
            boolean result = fixOrientation();
            LogUtil.i("onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);

        loadGameDialog = LoadingDialog.build(this);
        loadGameDialog.setHint("请稍候...");
        // Shown only while the activity is alive and the dialog is not already up.
        if (!isFinishing() && !loadGameDialog.isShowing()) {
            loadGameDialog.show();
        }
        // Read with default 0, so an unset preference takes the final branch with
        // PgLRewardVideoManager; 5 selects BloomAd and 3 selects Smaato.
        int type = (int) SPUtil.getSP(this, "adConfig", 0);
        if (type == 5) {
            BloomAdRewardVideoManager.get(this).showAd(this, new BloomAdRewardVideoManager.FullAdStateListener() {
                @Override
                public void onCloseAd(int code) {
                    LogUtil.d("onCloseAd");
                    finish();
                }

                @Override
                public void onReward() {
                    LogUtil.d("onReward");
                    JavaScriptMethod.adViewCompleted();
                }

                @Override
                public void onResponse() {
                    LogUtil.d("onResponse");
                    // Marks the ad as answered so the timeout leaves the page open; the dialog is
                    // cancelled only while the activity is not finishing.
                    isResponse = true;
                    if (!isFinishing())
                        loadGameDialog.cancel();
                }
            });
        } else if (type == 3) {
            LogUtil.d("reward : AD_TYPE_3_SMATO");
            SmaatoAdRewardVideoManager.get(this).showAd(this, new SmaatoAdRewardVideoManager.FullAdStateListener() {
                @Override
                public void onCloseAd(int code) {
                    LogUtil.d("onCloseAd");
                    finish();
                }

                @Override
                public void onReward() {
                    LogUtil.d("onReward");
                    JavaScriptMethod.adViewCompleted();
                }

                @Override
                public void onResponse() {
                    LogUtil.d("onResponse");
                    isResponse = true;
                    if (!isFinishing())
                        loadGameDialog.cancel();
                }
            });
        } else {
            PgLRewardVideoManager.get(this).showAd(this, new PgLRewardVideoManager.FullAdStateListener() {
                @Override
                public void onCloseAd(int code) {
                    finish();
                }

                @Override
                public void onReward() {
                    JavaScriptMethod.adViewCompleted();
                }

                @Override
                public void onResponse() {
                    isResponse = true;
                    if (!isFinishing())
                        loadGameDialog.cancel();
                }
            });
        }
        //设置广告超时逻辑，超过一定时间仍未获取到广告，则直接关闭页面
        MainHandler.getInstance().postDelayed(() -> {
            // Runs once after WAIT_TIME of 5000 ms. If no manager has called onResponse by then,
            // the dialog is closed and the page finishes.
            if (!isResponse) {
                if (!isFinishing())
                    loadGameDialog.cancel();
                finish();
            }
        }, WAIT_TIME);
    }

    @Override
    public void finish() {
        // Cancels the loading dialog on every exit path, including the ad close and the timeout;
        // the cancel is skipped once finishing, because an earlier call already ran it.
        if (!isFinishing())
            loadGameDialog.cancel();
        super.finish();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //拦截8.0版本调用setRequestedOrientation()屏幕方向设置异常
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            // Any orientation request in this state is dropped, so the orientation stays
            // unspecified.
            LogUtil.i("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }

    }

    /**
     * Reads the internal Window styleable array and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating on this activity's attributes. Any reflection failure
     * is printed and returns false, so the workaround is then skipped.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 通过反射将屏幕方向重置为未指定，规避8.0版本的方向设置异常
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so the activity no longer counts
            // as fixed-orientation. The method returns true when the field was written and false
            // when reflection failed.
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
