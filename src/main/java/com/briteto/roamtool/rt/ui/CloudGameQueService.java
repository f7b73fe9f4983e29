/*
 * Keeps a player's place in a cloud-game queue while the app runs as a foreground service. QueCmd
 * events from EventBus start, stop or refresh the queue. A start builds a draggable floating
 * overlay button that shows the queue position, then polls the playQueue API through queueTimer. A
 * 201 reply updates the position and stores the queue object, and a 200 reply stops polling,
 * removes the button and shows a confirm dialog with a 30-second countdown. OK posts a success
 * QueEvent, while cancel or timeout calls stopQue, which cancels the server entry, posts a stop
 * QueEvent and zeroes the queue id and grade.
 */
package com.briteto.roamtool.rt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.ad.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lid.lib.LabelButtonView;
import com.seleuco.mame4droid.MAME4droid;
import com.miretix.eventbus.QueCmd;
import com.miretix.eventbus.QueEvent;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.NotificationUtils;
import com.miretix.util.TimerUtil;
import com.briteto.roamtool.R;
import com.briteto.rt_android_open.utils.RtActivityManager;
import com.briteto.rt_android_open.utils.HttpUtils.HttpResultListener;
import com.briteto.roamtool.rt.api.OpenApiRequest;
import com.briteto.roamtool.rt.entity.cancelQueueEntity;
import com.briteto.roamtool.rt.entity.playQueueEntity;
import com.briteto.roamtool.ui.H5GamesActivity;
import com.briteto.rt_android_open.SplashActivity;
import com.briteto.rt_android_open.utils.AppTopUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CloudGameQueService extends Service {
    private static final String TAG = "CloudGameQueService";
    /**
     * Dialog shown when the queue reaches the player. It is cancelled and replaced each time a new
     * 200 reply arrives, and its title carries the countdown.
     */
    Dialog mDiaglog;
    /**
     * On O and above it is appended to the package name to form the channel id; below O it is
     * passed to the builder as it stands.
     */
    public static final String CHANNEL_ID = ".que";
    NotificationUtils notificationUtils;
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isStarted = false;
    /**
     * Overwritten by every QUE_START command and copied into every QueEvent this service posts.
     */
    public static String game_key = "jy999999999";
    /**
     * True while the floating button is shown and polling runs. startQue sets it and hide clears
     * it; onQueCmd uses it to decide whether to build a new button.
     */
    public static boolean isQue = false;

    /**
     * Set true only by startGame; startQue and stopQue reset it to false.
     */
    public static boolean isQueSucc = false;


    /**
     * Sent with each poll. Both values come from QUE_START, and stopQue resets them to 0.
     */
    public int queue_grade;
    /**
     * A value of 0 or below makes requestQueApi return without a request, so after stopQue any
     * later timer tick or refresh command sends nothing.
     */
    public int play_queue_id;

    public static interface Callback {
        public void onQueSucc();
    }


    /**
     * Returned from onBind, so a bound client can call into this exact service instance.
     */
    public class FloatingButtonBinder extends Binder {
        public CloudGameQueService getService() {
            return CloudGameQueService.this;
        }
    }

    private final FloatingButtonBinder floatingButtonBinder = new FloatingButtonBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onCreate");
        // The service is promoted to the foreground with notification id 2 only on O and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = buildNotification();
            startForeground(2, notification);
        }
        isStarted = true;
        // createButton, the touch listener, startQue and hide all use this manager, so they rely
        // on onCreate having run first.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The guard is needed because greenrobot EventBus throws when the same subscriber
        // registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds the ongoing, non-auto-cancel notification whose tap opens SplashActivity. On O and
     * above the low-importance channel is created first, because a notification there must name an
     * existing channel.
     */
    private Notification buildNotification() {
        Intent i = new Intent(this, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        String cid = CHANNEL_ID;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            cid = this.getPackageName() + CHANNEL_ID;
            NotificationChannel channel = new NotificationChannel(cid, "Main", NotificationManager.IMPORTANCE_LOW);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
        }

        return new NotificationCompat.Builder(this, cid)
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentTitle(getString(R.string.app_name) + "正在运行中...")
                .setContentIntent(pi)
                .setAutoCancel(false)
                .setOngoing(true)
                .build();
    }

    /**
     * Shared by createButton, which creates it, startQue, which adds the view with it, and the
     * touch listener, which shifts its x and y while dragging.
     */
    private WindowManager.LayoutParams btLayoutParams;
    private WindowManager.LayoutParams dgLayoutParams;

    /**
     * Built on QUE_START only while no queue is running; hide sets it to null after removing it
     * from the window.
     */
    LabelButtonView labelButtonView;

    /**
     * Builds the overlay layout params and the square label button for the floating queue
     * indicator, with the game icon at url as its background.
     */
    private LabelButtonView createButton(String url){
        btLayoutParams = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY on O and above; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            btLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            btLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        btLayoutParams.format = PixelFormat.RGBA_8888;
        btLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Not focusable and not touch-modal, so key input stays with the app below and touches
        // outside the button pass to windows behind it.
        btLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // The 60 dp side is converted to pixels and used for both width and height; at density 3
        // that gives 180 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                BUTTON_WIDTH, getResources().getDisplayMetrics());
        btLayoutParams.width = width;
        btLayoutParams.height = width;
        // With TOP|LEFT gravity these are pixel offsets from the top-left corner.
        btLayoutParams.x = 50;
        btLayoutParams.y = 50;



        LabelButtonView bt = new LabelButtonView(getApplicationContext());
        bt.setBackgroundColor(Color.parseColor("#03a9f4"));
        bt.setBackgroundResource(R.mipmap.icon_logo);//设置背景图片
        // Until the image loads the logo placeholder shows; when it is ready, onResourceReady
        // replaces the background with the fetched drawable.
        Glide.with(getApplicationContext())
                .load(url)
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.icon_logo))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new ViewTarget<LabelButtonView, Drawable>(bt) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        bt.setBackground(resource);
                    }
                });

        //设置样式1，设置按钮文字默认颜色
        bt.setTextColor(Color.parseColor("#03a9f4"));
        bt.setGravity(Gravity.CENTER);
        bt.setText("");//设置按钮文字
        bt.setTextSize(BUTTON_TEXT_SIZE);//设置按钮文字大小

        //设置样式2，设置悬浮文字显示
        bt.setLabelBackgroundColor(Color.parseColor("#03A9F4"));
        // The 7 dp label band becomes pixels, for example 14 px at density 2.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                LABEL_WIDTH, getResources().getDisplayMetrics());
        bt.setLabelHeight(h);
        bt.setLabelOrientation(1);
        bt.setLabelText("");
        bt.setLabelTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                LABEL_TEXT_SIZE, getResources().getDisplayMetrics()));
        bt.setLabelTextStyle(LABEL_TEXT_STYLE);
        // LABEL_WIDTH / 2 is integer division, so this is 60/√2 − 3 ≈ 42.43 − 3 = 39.43 dp.
        float w = (float) (BUTTON_WIDTH / Math.sqrt(2) - LABEL_WIDTH / 2);
        LogUtil.d("labelDistance:" + w);
        LogUtil.d("BUTTON_WIDTH:" + BUTTON_WIDTH);
        LogUtil.d("LABEL_WIDTH:" + LABEL_WIDTH);
        int wd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w,
                getResources().getDisplayMetrics());
        // Half the pixel distance is used; at density 2, 39.43 dp becomes 78 px, so the distance
        // passed is 39.
        bt.setLabelDistance(wd / 2);

        return bt;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return floatingButtonBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("=================================onDestroy==================");
        isStarted = false;
        if(notificationUtils != null){
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notificationUtils.cancel(0);
                }
            });
        }
        stopQue("onDestroy");
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Button and label widths are in dp and the text sizes are the values passed on; createButton
     * converts the widths to pixels.
     */
    private final int BUTTON_WIDTH = 60;
    private final int LABEL_WIDTH = 7;
    private final int LABEL_TEXT_SIZE = 9;
    private final int BUTTON_TEXT_SIZE = 10;
    private final int LABEL_TEXT_STYLE = Typeface.BOLD;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("=================================onStartCommand==================");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Tells a tap from a drag on the floating button. tag is 0 until a move happens, and while it
     * is 0 each event records the window position as the start point for the tap check on release.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        int tag = 0;
        int oldOffsetX;
        int oldOffsetY;
        float lastX;
        float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            int eid = e.getAction();
            float x = e.getX();
            float y = e.getY();
            if (tag == 0) {
                oldOffsetX = btLayoutParams.x;
                oldOffsetY = btLayoutParams.y;//保存第一次按下的坐标，以免移动之后抬起释放误触
            }

            if (eid == MotionEvent.ACTION_DOWN) {
                lastX = x;
                lastY = y;
            } else if (eid == MotionEvent.ACTION_MOVE) {
                // The button moves by a third of the finger offset from the down point, truncated.
                // An offset of 30.7 px becomes 30 and then 10 px per move event, and offsets under
                // 3 px do not move it.
                btLayoutParams.x += ((int) (x - lastX) / 3);
                btLayoutParams.y += ((int) (y - lastY) / 3);
                tag = 1;
                try {
                    // Errors are caught so a failed layout update, for example after hide removed
                    // the view, does not end the touch handling.
                    windowManager.updateViewLayout(v, btLayoutParams);
                }catch (Exception  exception){
                    exception.printStackTrace();
                }
                //刷新
            } else if (eid == MotionEvent.ACTION_UP) {
                int newOffsetX, newOffsetY;
                newOffsetX = btLayoutParams.x;
                newOffsetY = btLayoutParams.y;
                // If the window moved at most 20 px on both axes since the recorded start, the
                // gesture counts as a click. Otherwise tag resets so the next gesture records a
                // fresh start.
                if ((Math.abs(oldOffsetX - newOffsetX)) <= 20
                        && (Math.abs(oldOffsetY - newOffsetY)) <= 20) {
                    clickToResume();
                } else {
                    tag = 0;
                }
            }
            return true; //返回true，表示此事件已经处理完毕，不再向上层传递。
        }
    }

    private WindowManager windowManager;

    /**
     * Clears isQue and removes the button on the main thread. The null check runs now, but the
     * runnable reads the field later, and labelButtonView is nulled only if removeView succeeded.
     */
    final void hide(){
        if(isQue == true){
            isQue = false;
        }

        if (labelButtonView != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.removeView(labelButtonView);
                        labelButtonView = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * queue_object from the latest 201 reply, passed along when the floating button is clicked.
     */
    JSONObject queObject ;

    /**
     * If the app is in front and a queue object is stored, it posts a Map keyed
     * "show_prompt_dialog" for a subscriber to act on. With no stored object nothing happens; if
     * the app is in the background it is brought to the front instead.
     */
    private void clickToResume() {
        if (AppTopUtils.isTopApp(this)) {
            if(queObject != null){
                Map map = new HashMap();
                map.put("show_prompt_dialog",queObject);
                EventBus.getDefault().post(map);
            }
        } else {
            // 回到界面
            AppTopUtils.bring2Front(this);
        }
    }


    /**
     * 30-second auto-cancel timer for the success dialog. It is cancelled and nulled by startGame,
     * by the negative button, by its own onFinish and before a new one is created.
     */
    CountDownTimer countDownTimer = null;

    /**
     * Polls the server for this queue entry. HTTP status and body are checked first, then the
     * entity status: 200 means the player's turn has come, 201 means still waiting, and any other
     * value stops the queue.
     */
    private void requestQueApi(boolean... reGame) {
        LogUtil.d("playque :"+play_queue_id);
        if (play_queue_id<=0){
            return;
        }
        OpenApiRequest.playQueue(play_queue_id,queue_grade, new HttpResultListener() {
            @Override
            public void onResponse(String response, int status, String msg) {
                LogUtil.d("playque onResponse");
                if (status == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            playQueueEntity obj = new Gson().fromJson(response, playQueueEntity.class);
                            if (obj != null) {
                                if (obj.status == 200) {
                                    // The id is captured before stopQue or a later command can
                                    // zero play_queue_id, so the dialog's OK button still reports
                                    // the right queue.
                                    final String playQueueIdStr = String.valueOf(play_queue_id);

                                    LogUtil.d("排队成功!");
                                    if (AppTopUtils.isTopApp(getApplicationContext()) == false) {
                                        // 回到界面
                                        AppTopUtils.bring2Front(getApplicationContext());
                                    }
                                    LogUtil.d("停止计时器");
                                    // Polling stops first so no further requests go out while the
                                    // dialog is up.
                                    if (queueTimer != null) {
                                        queueTimer.stop();
                                    }

                                    // Toast and dialog work is posted to the main handler, since
                                    // both must be created on a looper thread.
                                    MainHandler.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), getString(R.string.dialog_que_succ), Toast.LENGTH_LONG).show();

                                            // The dialog attaches to the current activity when one
                                            // can be found. Otherwise it falls back to the
                                            // application context, which needs an overlay window
                                            // type to show at all.
                                            Activity currentActivity  = RtActivityManager.get().getCurrentActivity();
                                            LogUtils.d("service activity1===="+currentActivity);
                                            if(currentActivity == null){
                                                currentActivity = AppTopUtils.getCurrentActivity();
                                            }
                                            LogUtils.d("service activity2===="+currentActivity);

                                            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity != null ? currentActivity:getApplicationContext());
                                            builder.setMessage(R.string.dialog_que_succ);
                                            builder.setNegativeButton(R.string.dialog_que_succ_cancel, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    stopQue("NegativeButton");
                                                    if (countDownTimer != null) {
                                                        countDownTimer.cancel();
                                                        countDownTimer = null;
                                                    }
                                                }
                                            });

                                            builder.setPositiveButton(R.string.dialog_que_succ_ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    startGame(playQueueIdStr);
                                                }
                                            });

                                            try {
                                                if(mDiaglog != null){
                                                    mDiaglog.cancel();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            mDiaglog = builder.create();
                                            mDiaglog.setCanceledOnTouchOutside(false);
                                            // With no activity, the overlay window type is used.
                                            // If show still throws, the game starts directly and
                                            // the method returns before any countdown is created.
                                            if(currentActivity == null){
                                                try {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        mDiaglog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                                                    } else {
                                                        mDiaglog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                                    }

                                                    mDiaglog.show();
                                                } catch (Exception e) {
                                                    startGame(playQueueIdStr);
                                                    return;
                                                }
                                            } else {
                                                mDiaglog.show();
                                            }

                                            if (countDownTimer != null) {
                                                countDownTimer.cancel();
                                                countDownTimer = null;
                                            }
                                            // 30,000 ms in 1,000 ms steps. The title shows raw
                                            // milliseconds left, so a second in it reads about
                                            // 29000.
                                            countDownTimer = new CountDownTimer(30 * 1000, 1000) {

                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    LogUtil.d("排队成功倒计时 onTick====="+millisUntilFinished);
                                                    MainHandler.getInstance().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                mDiaglog.setTitle("" +millisUntilFinished);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFinish() {
                                                    // On timeout the dialog is closed and stopQue
                                                    // cancels the server entry and posts a stop event.
                                                    countDownTimer.cancel();
                                                    countDownTimer = null;
                                                    try {
                                                        mDiaglog.cancel();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    stopQue("onFinish");
                                                    Toast.makeText(getApplicationContext(), "太久未操作，自动取消排队", Toast.LENGTH_LONG).show();
                                                }
                                            };
                                            countDownTimer.start();
                                        }
                                    });
                                    // This runs at once on the callback thread, not after the
                                    // posted dialog code, so the button is removed and isQue
                                    // cleared straight away.
                                    hide();

                                } else if (obj.status == 201) {
                                    try {
                                        // queue_object is read with org.json and kept for
                                        // clickToResume; if data is absent the resulting exception
                                        // is caught and queObject keeps its old value.
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        queObject = data.optJSONObject("queue_object");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    LogUtil.d("继续排队!: " + response);
                                    // queue_pos is zero-based, so "0" is shown as "第1位".
                                    String queue_pos = obj.data.queue_pos;
                                    if (!BaseUtil.isEmptyStr(queue_pos)) {
                                        int position = Integer.parseInt(queue_pos);
                                        MainHandler.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Activity currentActivity  = RtActivityManager.get().getCurrentActivity();
                                                // The toast is skipped while an H5GamesActivity or
                                                // MAME4droid screen is in front, but the button
                                                // label is still updated.
                                                if (!(currentActivity instanceof H5GamesActivity) && !(currentActivity instanceof MAME4droid)) {
                                                    Toast.makeText(getApplicationContext(), "排队中，目前处于第 " + (position + 1) + "位", Toast.LENGTH_LONG).show();
                                                }
                                                if(labelButtonView != null) labelButtonView.setLabelText("第" + (position + 1) + "位");
                                            }
                                        });
                                    }
                                } else {
                                    LogUtil.d("排队返回异常: " + response);
                                    MainHandler.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "排队异常，请重新开始排队 | " + obj.status, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // Any other entity status ends the queue, with the status in
                                    // the reason, for example "playQueue500".
                                    stopQue("playQueue"+ obj.status);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // A non-200 HTTP status, like onFailure below, is only logged, so the timer
                    // keeps polling.
                    LogUtil.d("排队返回异常 code=" + status+" msg="+msg);
                }
            }
            @Override
            public void onFailure(Exception error) {
                LogUtil.e("playque onFailure");
            }
        });
    }

    /**
     * Marks success, posts the success QueEvent with game_key and the id parsed back to an int,
     * and cancels the countdown. It does not call stopQue, so no cancel request is sent.
     */
    final void startGame(String playQueueId) {
        isQueSucc = true;
        sendQueEventSucc(game_key, playQueueId);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Each timer run performs one poll; start and stop come from startQue, stopQue and a 200
     * reply.
     */
    final TimerUtil queueTimer = new TimerUtil() {
        @Override
        public void runnable() {
            requestQueApi();
        }
    };

    /**
     * Starts or updates the queue display. A missing overlay permission on M and above only raises
     * a toast, and the code goes on to add the button anyway. postion is zero-based and shown plus
     * one.
     */
    private void startQue(int postion) {
        LogUtil.d("startQue");
        isQueSucc = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "请打开悬浮在其它应用的设置！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            LogUtil.d("startQue  error: android version need update!");
        }
        // On the first start the button is added, given the drag listener and labelled, then the
        // timer starts with 100 and 10 * 1000. A repeat start only relabels the existing button.
        if (isQue == false) {
            LogUtil.d("startQue isShow:"+isQue);
            isQue = true;
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failed addView is caught, and the listener and label are still applied
                        // to the unattached button.
                        windowManager.addView(labelButtonView, btLayoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    labelButtonView.setOnTouchListener(new FloatingOnTouchListener());
                    labelButtonView.setLabelText("第"+(postion+1)+"位");
                }
            });
            queueTimer.start(100, 10 * 1000);
        }else{
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    labelButtonView.setLabelText("第"+(postion+1)+"位");
                }
            });
        }
    }

    /**
     * Tells the server to drop the entry for play_queue_id. The result is only logged and nothing
     * is retried.
     */
    public void cancelQueueOpenApi(String reason,int play_queue_id) {
        LogUtil.d("cancelQueueOpenApi:"+play_queue_id);
        OpenApiRequest.cancelQueue(reason,play_queue_id, new HttpResultListener() {
            @Override
            public void onResponse(String response, int status, String msg) {
                try {
                    cancelQueueEntity obj = new Gson().fromJson(response, cancelQueueEntity.class);
                    if (obj != null && obj.status == 200) {
                        LogUtil.d("取消排队成功");
                    }else{
                        LogUtil.d("取消排队失败");
                    }
                } catch (JsonSyntaxException e) {
                    LogUtil.d("取消排队失败~");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception error) {
                LogUtil.d("取消排队失败!");
            }
        });
    }


    /**
     * Order matters here: the id must still be set when cancelQueueOpenApi runs, so play_queue_id
     * and queue_grade are zeroed only after the cancel request and the stop event. onDestroy calls
     * this even if no queue was started, in which case id 0 is sent.
     */
    void stopQue(String reason) {
        isQueSucc = false;
        hide();
        LogUtil.d("停止计时器");
        if (queueTimer != null) {
            queueTimer.stop();
        }
        cancelQueueOpenApi(reason,play_queue_id);
        sendQueEventStop(game_key);
        play_queue_id = 0;
        LogUtil.d("cancelQueueOpenApi->0 11111");
        queue_grade = 0;
    }


    /**
     * BACKGROUND mode delivers commands off the main thread, which is why all view work in
     * startQue and hide is posted to MainHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onQueCmd(QueCmd cmd) {
        LogUtil.d("cmd queue_grade:"+cmd.queue_grade);
        LogUtil.d("cmd play_queue_id:"+cmd.play_queue_id);
        if (cmd.id == QueCmd.QUE_START) {
            this.queue_grade = cmd.queue_grade;
            LogUtil.d("cancelQueueOpenApi->0 2222");
            this.play_queue_id = cmd.play_queue_id;
            this.game_key = cmd.game_key;
            // A repeat QUE_START while queuing keeps the existing button and icon, and only the
            // stored ids, key and label change.
            if (isQue == false) {
                labelButtonView = createButton(cmd.gameIcon);
            }
            startQue(cmd.queue_postion);
        } else if (cmd.id == QueCmd.QUE_STOP) {
            stopQue("onQueCmd");
        } else if(cmd.id == QueCmd.REFRESH_QUE_INTERFACE){
            // Runs one poll at once, outside the timer schedule.
            requestQueApi(true);
            //刷新一下排队api
        }
    }


    void sendQueEventSucc(String game_key, String queue_id) {
        QueEvent queEvent = new QueEvent();
        queEvent.id = QueEvent.QUE_EVENT_SUCC;
        queEvent.game_key = game_key;
        // The queue id is passed as text and parsed back here, so it must hold a plain integer.
        queEvent.play_queue_id = Integer.parseInt(queue_id);
        EventBus.getDefault().post(queEvent);
    }

    /**
     * A stop event carries only the game key and no queue id.
     */
    void sendQueEventStop(String game_key) {
        QueEvent queEvent = new QueEvent();
        queEvent.id = QueEvent.QUE_EVENT_STOP;
        queEvent.game_key = game_key;
        EventBus.getDefault().post(queEvent);
    }

    void sendQueEventFail(String game_key) {
        QueEvent queEvent = new QueEvent();
        queEvent.id = QueEvent.QUE_EVENT_FAIL;
        queEvent.game_key = game_key;
        EventBus.getDefault().post(queEvent);
    }

}
