/*
 * Runs a self-reposting Runnable on a main-looper Handler; each interval call replaces any running
 * task and restarts numbering at 0.
 */
package com.briteto.roamtool.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程定时器：interval 每隔 ms 毫秒回调一次 doNext(次数，从0开始)，直到 cancel
 * （每次 getInstance 得到一个独立的定时器，由调用方持有并取消）
 */
public class RxTimerTool {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public interface IRxNext {
        void doNext(long number);
    }

    public static RxTimerTool getInstance() {
        return new RxTimerTool();
    }

    public void interval(long milliseconds, IRxNext next) {
        cancel();
        task = new Runnable() {
            long number = 0;

            @Override
            public void run() {
                // Reposting before doNext runs lets a cancel inside doNext remove the next tick.
                handler.postDelayed(this, milliseconds);
                next.doNext(number++);
            }
        };
        // The first tick fires after one full interval, not at once.
        handler.postDelayed(task, milliseconds);
    }

    public void cancel() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
