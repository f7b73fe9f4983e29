/*
 * Tracks back-key presses, long-press repeats and view clicks through one shared instance, picked
 * by an integer tag. The back-key methods and clickOneOrTwo share one Handler and one exit flag. A
 * pending timer resets that flag or reports a single click, and a second press before it runs
 * counts as a double. isFastClick throttles clicks by comparing each one with the time of the last
 * accepted click.
 */
package com.miretix.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

/**
 * 点击事件监听
 */
public class ClickUtil {
    public static final int LONG_CLICK_START = 0;
    public static final int LONG_CLICK_FINISH = 1;
    public static final int LONG_CLICK_ING = -1;
    private Handler mHandler = new Handler();
    private static int tag;
    private static ClickUtil instance;
    private boolean isExit;
    private long lastClickTime;
    private int clickSum = 0;
    private ClickSumListener listener;
    private boolean isLongClickFinish;

    private ClickUtil() {
    }

    /**
     * 构建
     */
    public static ClickUtil build(int tag) {
        // A tag that differs from the cached one replaces the instance and loses its state. For
        // example, build(1), build(1), build(2), build(1) gives one instance, then a new one, then
        // another new one.
        if (ClickUtil.tag != tag || ClickUtil.instance == null) {
            ClickUtil.instance = new ClickUtil();
            ClickUtil.tag = tag;
        }
        return ClickUtil.instance;
    }

    public boolean isExit(Activity activity, int keyCode) {
        //退出activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press sets the flag and returns true so the key is consumed. A second
            // press within 2000 ms, before the posted reset clears the flag, finishes the task and
            // ends the process.
            if (!isExit) {
                isExit = true;
                ToastUtil.Toast(activity, "再次点击退出");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAndRemoveTask();
                } else {
                    activity.finish();
                }
                System.exit(0);
                return true;
            }
        }
        return false;
    }

    /**
     * 点击一次和两次
     *
     * @param keyCode   对应KeyEvent.KEYCODE_*
     */
    public boolean isExit(int keyCode, ClickSumListener listener) {
        //第一次点击和第二次点击
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first press calls onSingleClick. A press within the 2000 ms window calls
            // onDoubleClick, and the flag stays set until the posted reset runs.
            if (!isExit) {
                isExit = true;
                if (listener != null) listener.onSingleClick();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
                return true;
            } else {
                if (listener != null) listener.onDoubleClick();
                return true;
            }
        }
        return false;
    }

    public int longClick(KeyEvent event, int keyCode) {
        // Repeat count 0 marks a fresh press. The keyCode argument is used as the repeat count
        // that ends the press, so with 20 the twentieth repeat returns LONG_CLICK_FINISH.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            isLongClickFinish = false;
            return LONG_CLICK_START;//长按开始(含回调)
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == keyCode)) {
            isLongClickFinish = true;
            return LONG_CLICK_FINISH;//长按完成
        }
        // After finishing, events return -999 until a new press with repeat count 0 clears the
        // flag.
        if (isLongClickFinish) {
            return -999;//长按完成后不做处理
        } else {
            return LONG_CLICK_ING;//长按中(不含回调)
        }
    }

    /**
     * 判断是否快速连续点击
     *
     * @param intervalTime 判断时间间隔
     */
    public boolean isFastClick(int intervalTime) {
        long time = System.currentTimeMillis();
        // lastClickTime only moves on an accepted click. With an interval of 500, clicks at 0, 300
        // and 600 give false, true, false.
        if ((time - lastClickTime) < intervalTime) {//距上一次点击小于指定时间，属于快速点击
            return true;
        } else {
            lastClickTime = time;
            return false;
        }

    }

    public void clickOneOrTwo(View view, ClickSumListener listener) {
        // This clears every pending callback on the shared handler, including a pending single
        // click and any back-key flag reset.
        mHandler.removeCallbacksAndMessages(null);
        if (this.listener != listener || view != null) {
            this.listener = listener;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickOneOrTwo(null, ClickUtil.this.listener);
                    }
                });
            }
        }
        // Only calls with a null view, from the registered click listener, count a click.
        // Registering a view leaves the count unchanged.
        if (view == null) clickSum++;
        if (clickSum == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickSum = 0;
                    if (ClickUtil.this.listener != null) ClickUtil.this.listener.onSingleClick();
                }
            }, 300);
        } else if (clickSum == 2) {
            // The second click comes within 300 ms because the pending single click was removed
            // above.
            clickSum = 0;
            if (this.listener != null) this.listener.onDoubleClick();
        }

    }

    public interface ClickSumListener {
        void onSingleClick();

        void onDoubleClick();
    }
}
