/*
 * Wraps an Android CountDownTimer that ticks every second and forwards each tick and the finish to
 * the subclass. Each instance runs at most one timer.
 */
package com.briteto.rtwhalecloud.utils;

import android.os.CountDownTimer;

/**
 * @description 倒计时定时器工具
 */
public abstract class CountdownUtil {
    private CountDownTimer countDownTimer;

    /**
     * 开始
     */
    public final void start(long millisInFuture) {
        // A start call while a timer is running is ignored; call stop first to restart.
        if (countDownTimer != null) {
            return;
        }

        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountdownUtil.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Clearing the timer before onFinish lets the subclass call start again from
                // onFinish.
                CountdownUtil.this.stop();
                CountdownUtil.this.onFinish();
            }
        };

        countDownTimer.start();
    }

    /**
     * 停止
     */
    public final void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * @param millisUntilFinished 剩余时间
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
