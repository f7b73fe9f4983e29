/*
 * Runs while a cloud game is minimized, showing a draggable 60dp icon over other apps that returns
 * the user to MainActivity when tapped. start checks overlay permission, packs the game icon and
 * launch extras into an intent, and starts the service (as a foreground service on API 26+).
 * onStartCommand either builds the ongoing notification, which also prepares the resume intent, or
 * keeps the raw intent on older APIs, then adds the floating window. The static isRunning flag is
 * shared with the static helpers: it is set in onCreate and cleared in onDestroy or when an
 * EventBus map carrying stop_cloud_game_mini_server arrives. onDestroy removes the window.
 */
package com.briteto.roamtool.rt.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.common.ad.utils.LogUtils;
import com.lid.lib.LabelImageView;
import com.miretix.util.MainHandler;
import com.miretix.util.ScreenUtil;
import com.miretix.util.ToastUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.roamtool.R;
import com.briteto.rt_android_open.MainActivity;
import com.briteto.rt_android_open.utils.AppTopUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudGameMinimizeService extends Service {
    /**
     * On API 26+ the package name is put in front of this, e.g. "com.example" gives
     * "com.example.mini".
     */
    public static final String CHANNEL_ID = ".mini";
    private WindowManager windowManager;
    private LabelImageView labelImageView;
    private WindowManager.LayoutParams windowParams;
    private static final int NOTIFICATION_ID = 1;
    private Intent resumeActivityIntent;
    private Intent sysIntent;
    /**
     * Static, so it says whether an instance is alive for the whole process; stop relies on it.
     */
    private static boolean isRunning;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // EventBus throws if the same subscriber registers twice, so this guard keeps register
        // from running a second time.
        if (!EventBus.getDefault().isRegistered(this)) { // 是否注册了
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns false only when the overlay settings page was opened instead; the extra keys must
     * match those read in onStartCommand.
     */
    public static boolean start(Context context, String gameIcon, JyConfig.START_GAME_MODE startGameMode, int scId, boolean showAd) {
        if (checkOverlayPermission(context)) {
            Intent intent = new Intent(context, CloudGameMinimizeService.class);
            intent.putExtra("gameIcon", gameIcon);
            intent.putExtra("start_game_mode", startGameMode);
            intent.putExtra("scId", scId);
            intent.putExtra("showAd", showAd);

            // startForegroundService obliges the service to call startForeground, which
            // onStartCommand does on the same API 26+ branch.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }

            return true;
        }
        return false;

    }

    public static void stop(Context context) {
        // When isRunning is false nothing is stopped, even if the system still holds a service
        // instance.
        if (isServiceWork(context, CloudGameMinimizeService.class.getName()))
            context.stopService(new Intent(context, CloudGameMinimizeService.class));
    }

    /**
     * Both parameters are ignored; the answer is only the static flag.
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        return isRunning;
    }

    /**
     * Besides answering, this shows a toast and may open the settings page as side effects.
     */
    public static boolean checkOverlayPermission(Context context) {
        LogUtils.e("checkOverlayPermission ====" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < 23) { // 避免Call requires API level 23
            return true;
        }

        if (Settings.canDrawOverlays(context)) {
            LogUtils.e("checkOverlayPermission 权限有了====");

        } else {
            //没有悬浮窗权限,打开设置界面
            ToastUtil.Toast(context, "请打开悬浮在其它应用的设置");
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));

            // 仅在存在可处理的设置页时跳转
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (null != infos && !infos.isEmpty()) {
                context.startActivity(intent);
                return false;
            }

            LogUtils.e("checkOverlayPermission infos====" + infos);

            // With no activity to grant the permission, this still returns true, so start goes
            // ahead and a failing addView is caught in onStartCommand.
            return true;

        }
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= 26) {
            // These extras are used only for the notification's resume intent; gameIcon is read
            // below for both branches.
            JyConfig.START_GAME_MODE startGameMode = (JyConfig.START_GAME_MODE) intent.getSerializableExtra("start_game_mode");
            int scId = intent.getIntExtra("scId", 0);
            boolean showAd = intent.getBooleanExtra("showAd", false);
            Notification notification = buildNotification(startGameMode, scId, showAd);
            // The notification has to be posted before the system's foreground-service time limit
            // runs out after startForegroundService.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // Below API 26 no notification or resume intent is built, so clickToResume rebuilds
            // one from these stored extras.
            sysIntent = intent;
        }
        try {
            String gameIcon = intent.getStringExtra("gameIcon");

            showFloatingWindow(gameIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not recreated after the process is killed, so a null intent is never redelivered here.
        return START_NOT_STICKY;
    }

    private Notification buildNotification(JyConfig.START_GAME_MODE startGameMode, int scId, boolean showAd) {
        String text = "云游戏正在运行中...";
        // 创建一个返回到应用内的Intent
        resumeActivityIntent = new Intent(this, MainActivity.class);
        resumeActivityIntent.putExtra("start_game_mode", startGameMode);
        resumeActivityIntent.putExtra("scId", scId);
        resumeActivityIntent.putExtra("showAd", showAd);
        resumeActivityIntent.putExtra("showSplash", true);

        resumeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // SINGLE_TOP hands the intent to an existing MainActivity on top of its task instead of
        // creating a second one.
        resumeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With request code 0, each new start replaces the extras of the already-registered
        // PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent resumeActivityPendingIntent = PendingIntent.getActivity(this, 0, resumeActivityIntent, flags);

        String channelID = CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getPackageName();
            channelID = name + CHANNEL_ID;
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channelID, "cloudGame", importance);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists keeps its user settings, so calling this
            // on every start does no harm.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = new NotificationCompat.Builder(this, channelID)
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentTitle(text)
                .setContentIntent(resumeActivityPendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .build();
        return notification;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;

        if (EventBus.getDefault().isRegistered(this)) { // 是否注册了
            EventBus.getDefault().unregister(this);
        }

        // Also runs when stopped through the EventBus message, since stopSelf leads to onDestroy.
        hideFloatBox();
    }

    private void showFloatingWindow(String gameIcon) {
        // Repeated start commands do not add a second icon, and the shown icon is not reloaded
        // from their gameIcon.
        if (windowManager != null) return;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_FOCUSABLE leaves key input with the app below, and NOT_TOUCH_MODAL lets touches
        // outside the icon pass through to it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = ScreenUtil.dip2px(getApplicationContext(), 60);
        windowParams.height = ScreenUtil.dip2px(getApplicationContext(), 60);
        windowParams.gravity = Gravity.TOP;
        windowParams.x = getResources().getDisplayMetrics().widthPixels;
        windowParams.y = 0;
        labelImageView = new LabelImageView(getApplicationContext());

        // The app logo shows while the game icon loads or if it fails; both source and transformed
        // images are cached on disk.
        Glide.with(getApplicationContext()).load(gameIcon).apply(new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.icon_logo)).diskCacheStrategy(DiskCacheStrategy.ALL).into(labelImageView);

        labelImageView.setOnTouchListener(onTouchListener);
        try {
            windowManager.addView(labelImageView, windowParams);
        } catch (RuntimeException e) {
            // Clearing the fields lets a later start retry and keeps hideFloatBox from removing a
            // view that was never added.
            windowManager = null;
            labelImageView = null;
            throw e;
        }
    }


    public void hideFloatBox() {
        if (windowManager != null && labelImageView != null) {
            windowManager.removeView(labelImageView);
            // Nulling both fields lets showFloatingWindow add the icon again, and a second hide
            // does nothing.
            windowManager = null;
            labelImageView = null;
        }
    }


    /**
     * The flag tag is 1 while a drag is under way; the start position is captured only while it is
     * 0, so it stays fixed for the whole gesture.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        float lastX, lastY;

        int tag = 0;
        int oldOffsetX, oldOffsetY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            // 未处于拖动中时记录悬浮窗的起始位置
            if (tag == 0) {
                oldOffsetX = windowParams.x;
                oldOffsetY = windowParams.y;
            }
            // 手指按下记录数据
            if (action == MotionEvent.ACTION_DOWN) {
                lastX = x;
                lastY = y;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // lastX/lastY stay at the ACTION_DOWN point, so each move event adds a third of
                // the finger's current distance from that point within the view.
                windowParams.x += (int) (x - lastX) / 3;
                windowParams.y += (int) (y - lastY) / 3;
                tag = 1;
                windowManager.updateViewLayout(v, windowParams);
            } else if (action == MotionEvent.ACTION_UP) {
                int newOffsetX = windowParams.x;
                int newOffsetY = windowParams.y;
                // 如果手指离开屏幕时，悬浮窗口的位置相对于按下时偏移不超过20像素，则视为触发了点击事件
                if (Math.abs(oldOffsetX - newOffsetX) <= 20
                        && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                    clickToResume();
                } else {
                    // After a real drag the start position is cleared so the next gesture records
                    // its own; after a click tag is left as it was.
                    tag = 0;
                }
            }
            // Consuming every event keeps the view's own click handling from ever running.
            return true;
        }
    };

    //单击转成前台
    private void clickToResume() {
        if (AppTopUtils.isTopApp(this)) {
            AppTopUtils.bring2Front(this);
        }

        // The start runs on the main thread after a 500 ms delay.
        MainHandler.getInstance().postDelayed(() -> {
            // Set only on API 26+ by buildNotification; if starting it throws, the code falls
            // through to rebuild it.
            if (resumeActivityIntent != null) {
                try {
                    startActivity(resumeActivityIntent);
                    return;
                } catch (Exception e) {
                    LogUtils.e("=================clickToResume===================" + e.getMessage());
                }
            }

            resumeActivityIntent = new Intent(this, MainActivity.class);
            // The stored extras carry gameIcon, start_game_mode, scId and showAd, so all of them
            // go to MainActivity.
            Bundle bundle = sysIntent.getExtras();
            resumeActivityIntent.putExtras(bundle);

            resumeActivityIntent.putExtra("showSplash", true);
            resumeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resumeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(resumeActivityIntent);


        }, 500);

    }

    /**
     * 主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Map<String, Object> message) {

        // Only the key is checked and its value is ignored; isRunning is cleared right away so
        // stop and isServiceWork see false before onDestroy runs.
        if (message.containsKey("stop_cloud_game_mini_server")) {
            isRunning = false;
            stopSelf();
        }
    }

    private void updateNotification() {
    }

}
