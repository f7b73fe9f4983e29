/*
 * Runs the launch screen: it reads the stored "adConfig" number, runs at most one splash or
 * interstitial ad manager for it, then opens MainActivity. It closes at once when the task is only
 * brought to the front, and goes straight on when there is no network. Each ad listener sets the
 * content view only when its manager asks for a container. Every route out goes through
 * goToMainActivity, which passes on the launch URI. Because onStop sets mForceGoMain, the next
 * onResume leaves this screen, so returning from an ad page or from the background never stops
 * here.
 */
package com.briteto.roamtool.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.common.ad.baiduMob.BdMobSplashManager;
import com.common.ad.bloomad.BloomSplashManager;
import com.common.ad.pangolin.PgLSplashManager;
import com.common.ad.smaato.SmaatoInterstitialManager;
import com.common.ad.utils.LogUtils;
import com.miretix.util.MainHandler;
import com.miretix.util.NetWorkUtil;
import com.miretix.util.SPUtil;
import com.briteto.roamtool.R;
import com.briteto.roamtool.manager.RtActivityManager;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in onStop and read in onResume; once true, the next resume leaves the splash for the
     * main page.
     */
    private boolean mForceGoMain;
    /**
     * Kept so onDestroy can release it; only the adConfig 1 branch assigns it.
     */
    BdMobSplashManager mobSplashManager;

    /**
     * Stays 0 until the ad listener's onResponse sets 1; the 5-second timeout reads it to decide
     * whether to leave.
     */
    int showSmaato;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int flags = intent.getFlags();
        // A relaunch that only brings an existing task forward shows that task's stack, so no
        // splash or ad is needed.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Without a network no ad can load, so no container is passed and the main page opens at
        // once.
        if(!NetWorkUtil.isNetAvailable(this)){
            goToMainActivity(null);
            return;
        }
        // Defaults to 0 when unset, which falls to the final else. Values: 1 uses
        // BdMobSplashManager, 2 or 4 PgLSplashManager, 3 SmaatoInterstitialManager with a timeout,
        // 5 BloomSplashManager; any other value goes straight on.
        int adSwitch = (int) SPUtil.getSP(this, "adConfig", 0);

        if (adSwitch == 1) {
            LogUtils.d("展示白青藤广告====");

            mobSplashManager = new BdMobSplashManager(this, new BdMobSplashManager.AdSplashListener() {

                @Override
                public Intent getMainPageIntent() {
                    Intent mainIntent = getMainIntent();
                  return mainIntent;
                }

                @Override
                public FrameLayout getSplashContainer() {
                    // The layout is set only when the manager asks for a container, so the screen
                    // stays blank until then.
                    setContentView(R.layout.activity_bd_splash);
                    return findViewById(R.id.splash_container);
                }


            });
        }else if(adSwitch == 2 || adSwitch == 4){
            LogUtils.d("展示穿山甲广告====");
            new PgLSplashManager(this,new PgLSplashManager.AdSplashListener(){
                // Shared by onShowAd and getSplashContainer, so setContentView runs at most once
                // for this listener.
                FrameLayout mSplashContainer;

                @Override
                public void onShowAd(View view) {
                    if(mSplashContainer == null){
                        setContentView(R.layout.activity_splash);
                        mSplashContainer = findViewById(R.id.splash_container);
                    }
                    // Clears any earlier ad view, so only the latest one is shown.
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                }

                @Override
                public void goMainPage() {
                    goToMainActivity(mSplashContainer);
                }

                @Override
                public View getSplashContainer() {
                  if(mSplashContainer==null){
                      setContentView(R.layout.activity_splash);
                      mSplashContainer = findViewById(R.id.splash_container);
                  }
                    return mSplashContainer;
                }
            });

        }else if (adSwitch == 3) {

            LogUtils.d("展示SMATO广告====");
            showSmaato=0;
            SmaatoInterstitialManager.get(this, new SmaatoInterstitialManager.AdListener() {
                @Override
                public void onResponse() {
                    // Marks that an ad arrived; the timeout then does nothing and only onCloseAd
                    // leaves.
                    showSmaato = 1;
                }

                @Override
                public void onCloseAd() {
                    goToMainActivity(null);
                }
            });

            // Fall through to the main page if no ad has arrived after 5 seconds
            Runnable mRunnable = ()->{
                if(showSmaato==0) {
                    goToMainActivity(null);
                }
            };
            // After 5000 ms with showSmaato still 0, the runnable opens the main page.
            MainHandler.getInstance().postDelayed(mRunnable,5000);
        }else if(adSwitch == 5){
            LogUtils.d("展示BLOOM广告====");

            new BloomSplashManager(this, new BloomSplashManager.AdSplashListener() {
                FrameLayout mSplashContainer ;
                @Override
                public void onShowAd() {

                }

                @Override
                public void goMainPage() {
                    // Looked up by id when called; null if no layout was set, which
                    // goToMainActivity accepts.
                    FrameLayout mSplashContainer = findViewById(R.id.splash_container);
                    goToMainActivity(mSplashContainer);
                }

                @Override
                public ViewGroup getSplashContainer() {
                    if(mSplashContainer == null){
                        setContentView(R.layout.activity_splash);
                        mSplashContainer = findViewById(R.id.splash_container);
                    }

                    return mSplashContainer;
                }
            });

        }else{
            goToMainActivity(null);
        }

    }

    /**
     * Copies the launch URI, if any, onto an explicit MainActivity intent, so a link that opened
     * the app reaches the main page.
     */
    private Intent getMainIntent() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        Intent originIntent = getIntent();
        if(originIntent!=null){
            Uri data = originIntent.getData();
            if(data != null){
                mainIntent.setData(data);//给MainActivity传递scheme数据
            }
        }
        return mainIntent;
    }

    private void goToMainActivity(FrameLayout container){
        LogUtils.d("goToMainActivity");

        // Removes ad views first. If RtActivityManager has no MainActivity, one starts with
        // showSplash=true; if it has one and this launch carried a URI, MainActivity starts again
        // with it; otherwise this only finishes and shows the existing stack.
        if(container!=null) container.removeAllViews();
        if(!RtActivityManager.get().isContainActivity(MainActivity.class)){
            Intent mainIntent = getMainIntent();
            mainIntent.putExtra("showSplash",true);
            startActivity(mainIntent);
            LogUtils.d("showSplash");
        }else if(getIntent().getData()!=null){
            startActivity(getMainIntent());
        }
        this.finish();
        // Called after finish with 0,0, so the splash closes without a transition animation.
        overridePendingTransition(0,0);
    }



    @Override
    protected void onResume() {

        // Checked before super.onResume, so the splash is left as soon as it comes back.
        if(mForceGoMain){
            goToMainActivity(null);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop counts, whether for an ad page or the home button.
        mForceGoMain = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the adConfig 1 branch keeps a manager, so only it is released here.
        if(mobSplashManager!= null) mobSplashManager.destroy();

    }
}
