/*
 * Runs the subclass's runnable() repeatedly on a java.util.Timer background thread after an
 * initial delay, with one timer per instance; start is ignored until stop clears the timer, and
 * updateTime restarts it with new timings.
 */
package com.miretix.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器
 */

public abstract class TimerUtil {

    private Timer timer;
    private TimerTask timerTask;

    public void start(final float delay, final float period) {
        // A second start while a timer exists does nothing, so a new schedule needs updateTime.
        if (timer != null) return;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runnable();
            }
        };
        // Delay and period are rounded to whole milliseconds, e.g. 1.6f becomes 2; Timer.schedule
        // throws if the period rounds to zero or less.
        timer.schedule(timerTask, Math.round(delay), Math.round(period));
    }


    public void stop() {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            timer = null;
            LogUtil.e("TimerUtil ====" + e.getMessage());
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void updateTime(final float delay, final float period) {
        stop();
        start(delay, period);
    }


    public abstract void runnable();

}
