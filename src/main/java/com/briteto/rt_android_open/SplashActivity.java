/*
 * Acts as a pass-through launcher that forwards to MainActivity and finishes itself straight away.
 * A front-brought launch finishes with no forwarding at all. If MainActivity is not yet tracked by
 * RtActivityManager, it is started with the showSplash extra and any incoming data URI. If it is
 * already tracked, it is restarted only when the launch carries data.
 */
package com.briteto.rt_android_open;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.miretix.util.LogUtil;
import com.briteto.rt_android_open.utils.RtActivityManager;

public class SplashActivity extends AppCompatActivity {


    /**
     * Set in onStop, so a later onResume runs the forwarding again.
     */
    private boolean mForceGoMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate");
        LogUtil.d("SplashActivity onCreate -------------------- ");

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        goToMainActivity(null);


    }


    private Intent getMainIntent() {
        Intent intent = new Intent(this, MainActivity.class);

        Intent second = getIntent();
        if (second != null) {
            Uri data = second.getData();
            if (data != null) {
                intent.setData(data);
            }
        }
        return intent;
    }


    private void goToMainActivity(FrameLayout splashFly) {
        LogUtil.d("goToMainActivity");

        if (!RtActivityManager.get().isContainActivity(MainActivity.class)) {
            Intent intent = getMainIntent();
            intent.putExtra("showSplash", true);
            startActivity(intent);
            LogUtil.d("showSplash");
        } else if (getIntent().getData() != null) {
            startActivity(getMainIntent());
        }
        finish();

        // A zero transition hides the splash from view while it closes.
        overridePendingTransition(0, 0);


    }


    @Override
    protected void onResume() {
        if (mForceGoMain) {
            goToMainActivity(null);
        }
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
