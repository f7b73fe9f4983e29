/*
 * Abstract wrapper around java.util.Timer that calls the subclass's runnable() repeatedly on the
 * timer's own thread after an initial delay. It keeps at most one live timer: start is ignored
 * while one exists, so changing the schedule goes through updateTime, which stops and then
 * restarts. A copied byte array and a counter are held for subclasses, and setting a new array
 * resets the counter to zero.
 */
package com.briteto.common.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一个基础的定时器封装。
 */
public abstract class TimerUtil {
    public Timer timer;

    public TimerTask timerTask;
    public int count = 0;
    public byte[] array;

    public void setArray(byte[] array) {
        count = 0;
        this.array = new byte[array.length];
        // The array is copied, so later changes by the caller do not affect what runnable() reads.
        System.arraycopy(array, 0, this.array, 0, array.length);
    }

    public abstract void runnable();

    public void start(float delayTime, float time) {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                runnable();
            }
        };
        // Float times are rounded to whole milliseconds, for example 1.6f becomes 2, and the
        // period must be positive or Timer.schedule throws.
        timer.schedule(timerTask, Math.round(delayTime), Math.round(time));
    }

    public void stop() {
        try {
            if (timer != null) {
                timer.cancel();
                // A cancelled Timer cannot be rescheduled, so the field is cleared to let the next
                // start build a new one.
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

    public void updateTime(float delayTime, float time) {
        stop();
        start(delayTime, time);
    }

}
