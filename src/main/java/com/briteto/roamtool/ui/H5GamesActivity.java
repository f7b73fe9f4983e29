/*
 * Hosts an HTML5 game in a ChromeWebView. onCreate may first launch a full-screen ad for result.
 * onLoad then reads the game path, game key and scId from the intent, configures the web view and
 * loads the game. A JavaScript bridge named interactObj lets the page read share data fetched from
 * the server and switch between portrait and landscape. A one-second Timer retries the share data
 * request while it is missing, and every 30 ticks it reports cost for scId, showing a top-up toast
 * when the reply asks for one. Exit runs through exitGame, which is reached from a confirm dialog
 * on Back or from a StopActivityEvent naming this class, and it finishes after the stop request
 * answers either way.
 */
package com.briteto.roamtool.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.common.ad.utils.LogUtils;
import com.google.gson.Gson;
import com.miretix.chrome.ChromeActivity;
import com.miretix.chrome.ChromeWebView;
import com.miretix.chrome.OnChromeListener;
import com.miretix.eventbus.StopActivityEvent;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ScreenUtil;
import com.miretix.util.StatusBarUtil;
import com.miretix.util.ToastUtil;
import com.miretix.widget.RoundProgressBar;
import com.briteto.jyengine.bs.OnApiRequestListener;
import com.briteto.roamtool.H5GamesPageJavaScriptMethod;
import com.briteto.rt_android_open.Env;
import com.briteto.roamtool.R;
import com.briteto.rt_android_open.utils.HttpUtils.HttpResultListener;
import com.briteto.roamtool.rt.api.OpenApiRequest;
import com.briteto.roamtool.rt.entity.costEntity;
import com.briteto.rt_android_open.utils.AppTopUtils;
import com.briteto.roamtool.utils.RxTimerTool;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class H5GamesActivity extends ChromeActivity {

    Dialog mDialog;
    /**
     * Id passed to exitDialog by the Back handler; it is the only id for which a dialog is built.
     */
    public static final int DIALOG_QUIT_OK_CANCEL = 0;

    ChromeWebView cwvMain;
    private FrameLayout flyRpbMain;
    private RoundProgressBar rpbMain;

    String gamePath;
    String gameKey;
    boolean isPortrait;
    /**
     * Session id from the scId extra, defaulting to 0, sent with both the stopGame and the cost
     * requests.
     */
    int scId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ad is started before super.onCreate with request code 10001, which onActivityResult
        // matches; that result is only logged.
        if (getIntent().getBooleanExtra("showAd", false)) {
            startActivityForResult(new Intent(this, FullAdActivity.class), 10001);
            // 禁用界面切换动画
            overridePendingTransition(0, 0);
        }
        super.onCreate(savedInstanceState);
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    @Override
    protected void onLoad() {
        // Reloads gamePath whenever the web view's measured size changes, for example after an
        // orientation switch, and removes itself once the view matches the full screen width and
        // height reported by ScreenUtil.
        cwvMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last seen size; both start at 0, so the first layout pass with a non-zero size
            // triggers a load.
            int width;
            int height;
            @Override
            public void onGlobalLayout() {
                LogUtils.d("onGlobalLayout===1========");
                // 尺寸变化时重新加载游戏页面
                if (width != cwvMain.getWidth() || height != cwvMain.getHeight()) {
                    width = cwvMain.getWidth();
                    height = cwvMain.getHeight();
                    cwvMain.loadUrl(gamePath);
                    LogUtils.d("onGlobalLayout===2========");
                }
                // Once the listener is removed here, later size changes no longer reload the page.
                if (width == ScreenUtil.getWidthPixel(getApplicationContext())
                        && height == ScreenUtil.getHeightPixel(getApplicationContext())) {
                    cwvMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Default orientation until the page calls setDirection through the bridge.
        isPortrait = true;
        Intent intent = getIntent();
        gamePath = intent.getStringExtra("gamePath");
        gameKey = intent.getStringExtra("gameKey");
        scId = intent.getIntExtra("scId", 0);
        // Started before the bridge exists; until it answers, getShareDataStr returns null to the
        // page.
        requestShareData();
        LogUtils.w("gamePath===" + gamePath + ",gameKey===" + gameKey);
        ChromeWebListener();
        // Page scripts reach this bridge as the global object interactObj.
        cwvMain.addJavascriptInterface(new H5GamesPageJavaScriptMethod(new H5GamesPageJavaScriptMethod.UserOperatingListener() {
            @Override
            public String getShareDataStr() {
                return shareDataStr;
            }

            @Override
            public void setDirection(boolean isPortrait) {
                H5GamesActivity.this.isPortrait = isPortrait;
                LogUtils.d("setDirection===" + isPortrait);
                // Polls every 500 ms. If the current orientation already matches the wanted one,
                // the timer is cancelled; otherwise the matching orientation is requested again on
                // the next tick.
                RxTimerTool rxTimerTool = RxTimerTool.getInstance();
                rxTimerTool.interval(500, new RxTimerTool.IRxNext() {
                    @Override
                    public void doNext(long number) {
                        if (isPortrait == AppTopUtils.isScreenPortrait(H5GamesActivity.this)) {
                            rxTimerTool.cancel();
                            return;
                        }
                        if (isPortrait) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                });
            }
        }), "interactObj");
        cwvMain.getSettings().setSupportZoom(false);
        // 设置长按不显示系统长按弹框菜单
        cwvMain.setOnLongClickListener(view -> true);
        // 获取默认的WebView的USER-AGENT，后面添加语言和版本信息
        String userAgentSuffix = String.format(Locale.getDefault(),
                " Language/%s JingYun/Android/%s %s H5GamePage",
                Env.getLanguage(),
                String.valueOf(1000201),
                "1.0.2.1");
        cwvMain.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(this) + userAgentSuffix);
        // Loads right away; the layout listener above loads gamePath again when the view first
        // gets a size.
        cwvMain.loadUrl(gamePath);
        cwvMain.setTag(R.id.tag_first, true);

        // 获取软键盘高度
        HolderUtil.getKeyBoardHeight(this, keyBoardHeight -> HolderUtil.setMargin(cwvMain, 0, 0, 0, keyBoardHeight));

        // First tick comes after one second, then one tick each second. The count drives
        // share-data retries and the cost report every 30 ticks.
        tickTimer = new Timer();
        tickTimerTask = new TickTimerTask();
        tickTimer.schedule(tickTimerTask, 1000, 1000);
        // Guarded so a repeat onLoad does not register twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    Timer tickTimer;
    TimerTask tickTimerTask;
    String shareDataStr;
    private int tick_count = 0;
    /**
     * True while a share data request is outstanding; the tick task reads it so it does not start
     * a second request.
     */
    boolean isRequesting;
    /**
     * Fetches share data for gameKey. Only a JSON body whose status is 200 fills shareDataStr with
     * its data field; any other reply leaves the field as it was, so the tick task asks again
     * while it is empty.
     */
    private void requestShareData() {
        isRequesting = true;
        OpenApiRequest.requestShareData(gameKey, new HttpResultListener() {
            @Override
            public void onResponse(String msg, int code, String msg2) {
                isRequesting = false;
                LogUtils.d("onResponse===" + msg + ",code===" + code + ",msg===" + msg2);
                if (!BaseUtil.isEmptyStr(msg)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int status = jsonObject.optInt("status");
                        // Example: {"status":200,"data":"x"} stores x. Status 500 or no status at
                        // all (optInt gives 0) keeps the old value.
                        if (status == 200) {
                            shareDataStr = jsonObject.optString("data");
                        }
                    } catch (JSONException e) {
                        LogUtils.e("请求分享数据解析发生异常===" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                isRequesting = false;
                LogUtils.e("请求分享失败===" + e.getMessage());
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of Back opens the dialog and is consumed; every other key event
        // goes to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            exitDialog(DIALOG_QUIT_OK_CANCEL);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds a new non-cancelable confirm dialog on each call and keeps it in mDialog so onStop
     * can dismiss it. Yes runs exitGame and No only closes the dialog. Any other id shows whatever
     * mDialog still holds, if anything.
     */
    private void exitDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (id == DIALOG_QUIT_OK_CANCEL) {
            builder.setMessage("是否确认退出？")
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialog, which) -> exitGame("h5返回键退出"))
                    .setNegativeButton("No", (dialog, which) -> dialog.cancel());
            mDialog = builder.create();
        }

        if (mDialog != null) {
            mDialog.show();
        }
    }
    /**
     * Tells the server that session scId stopped, then finishes from either callback, so a failed
     * request never keeps the player in the game.
     */
    public void exitGame(String str) {
        LogUtils.d("existGame ===" + str);
        OpenApiRequest.stopGame(scId, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int status, String message) {
                LogUtils.e("h5.exitGame onResponse |" + result + ",msg===" + message);
                finish();
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtils.e("h5.exitGame onFailure e | " + exception.getMessage());
                finish();
            }
        });
    }
    @Override
    protected void onStop() {
        // Dismisses any open exit dialog and stops the tick timer. onResume only calls super, so
        // the ticks are not scheduled again when the activity returns.
        super.onStop();
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        if (tickTimer != null)
            tickTimer.cancel();

        if (tickTimerTask != null)
            tickTimerTask.cancel();
    }

    /**
     * Sends every link inside the page back into cwvMain so navigation stays in this web view, and
     * drives the progress overlay.
     */
    private void ChromeWebListener() {
        super.setOnChromeListener(new OnChromeListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                cwvMain.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d("onPageStarted syncCookie:" + ChromeWebView.syncCookie(url));
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // The overlay shows when progress restarts at 0 and hides at 100; values in
                // between only move the ring.
                rpbMain.setProgress(newProgress);
                if (newProgress == 0) {
                    flyRpbMain.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    flyRpbMain.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d("onPageFinished:" + url);
                try {
                    flyRpbMain.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUrlLoadFail(WebView view, int errorCode, CharSequence description) {

            }
        });
    }

    /**
     * Runs on the Timer's own background thread, not on the UI thread.
     */
    private class TickTimerTask extends TimerTask {
        @Override
        public void run() {
            // Stops both the timer and this task once the activity is finishing, even if onStop
            // has not run yet.
            if (isFinishing()) {
                if (tickTimer != null)
                    tickTimer.cancel();

                if (tickTimerTask != null)
                    tickTimerTask.cancel();
                return;
            }
            tick_count ++;
            boolean needRequest = BaseUtil.isEmptyStr(shareDataStr) && !isRequesting;
            // 分享数据尚未获取到时重新请求
            if (needRequest && tick_count % 5 != 0) {
                requestShareData();
            }

            // Cost is reported only on ticks 30, 60, 90 and so on, which is about every 30
            // seconds.
            if (tick_count % 30 != 0)
                return;

            OpenApiRequest.cost(scId, 3, new HttpResultListener() {
                @Override
                public void onResponse(String msg, int code, String msg2) {
                    if (code == 200 && !BaseUtil.isEmptyStr(msg)) {
                        try {
                            costEntity costEntity = new Gson().fromJson(msg, costEntity.class);
                            // A reply with remind equal to 1 shows its remain_times in the toast;
                            // a missing data object or any parse error shows nothing.
                            if (costEntity != null && costEntity.data != null && costEntity.data.remind == 1) {
                                int remain_times = costEntity.data.remain_times;
                                // Posted through MainHandler so the toast is shown from that
                                // handler's thread rather than from the callback's thread.
                                MainHandler.getInstance().post(() -> {
                                    ToastUtil.Toast(getApplicationContext(), "剩余时间小于"+ remain_times +"秒，请充值");
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }
    @Override
    protected ChromeWebView initView() {
        // Pads the root layout by the status bar height so the content starts below the
        // translucent status bar, resets the progress ring to 0, and returns cwvMain as the page's
        // web view.
        StatusBarUtil.setTransucentStatus(this, true);
        View rootView = HolderUtil.getRootLayout(this);
        rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        cwvMain = findViewById(R.id.cwv_main);
        flyRpbMain = findViewById(R.id.fly_rpb_main);

        rpbMain = findViewById(R.id.rpb_main);
        rpbMain.setProgress(0);

        return cwvMain;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onExitEvent(StopActivityEvent event) {
        // ThreadMode.BACKGROUND delivers this off the UI thread; only events whose activityName
        // equals this class's full name exit the game.
        if (event != null && event.activityName.equals(getClass().getName())) {
            LogUtil.d("远程指令退出H5游戏");
            exitGame("远程指令退出H5游戏");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10001 matches the ad launched in onCreate; only a RESULT_OK close is
        // logged.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            LogUtils.d("onCloseAd=====广告关闭，开始倒计时");
        }
    }

}
